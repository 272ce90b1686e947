/*
 * Shows an error message for a bill audit and, when the audit status code is "4", lets the user
 * confirm and resubmit. onCreate switches ComFunc by CONNECTSYS and reads the status code, bill
 * type, bill number, operation type, content and message from the intent. It then picks a title
 * style per system. In bossoffice the confirm control is the title's scan button; in carsale and
 * oa it is an options-menu item. Both call SubmitAudit with operation "4" and the passed content,
 * then close the screen.
 */
package com.nordenia.wlbcommon.auditbill;

import com.nordenia.wlbbossoffice.auditbill.SubmitAudit;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

public class ErrorMessage extends ActivitySupportParent implements View.OnClickListener {
    /**
     * 单据审核状态
     */
    private String code = "";

    /**
     * 单据类型
     */
    private String vchtype = "";

    /**
     * 单据号
     */
    private String vchcode = "";

    /**
     * 操作类型
     */
    private String type = "";
    /**
     * Audit content that is passed on unchanged to SubmitAudit on confirmation.
     */
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (WlbMiddlewareApplication.CONNECTSYS.equals("bossoffice"))
            ComFunc.ChangeToBO();
        else if (WlbMiddlewareApplication.CONNECTSYS.equals("oa"))
            ComFunc.ChangeToOA();
        else if (WlbMiddlewareApplication.CONNECTSYS.equals("carsale") || WlbMiddlewareApplication.CONNECTSYS.equals("stockmanage")) {
            ComFunc.ChangeToCarSaleOrStockManage();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_errormessage);

        // These overwrite the "" defaults; a missing extra leaves the field null.
        code = getIntent().getStringExtra("code");
        vchtype = getIntent().getStringExtra("vchtype");
        vchcode = getIntent().getStringExtra("vchcode");
        type = getIntent().getStringExtra("type");
        content = getIntent().getStringExtra("content");
        if (WlbMiddlewareApplication.CONNECTSYS.equals("bossoffice")) {
            // Only code "4" gets a title with a clickable scan button, and this activity becomes
            // its click listener.
            if (code.equals("4")) {
                FlatTitleWithScan(R.string.error);
                getScanButton().setOnClickListener(this);
            } else {
                FlatTitle(R.string.error);
            }
            // The scan button's background is replaced in both bossoffice branches.
            Button scan = (Button) findViewById(R.id.ptype_button_scan);
            scan.setBackgroundResource(R.drawable.selector_titlebar_audit_click);
        } else  if (WlbMiddlewareApplication.CONNECTSYS.equals("oa")) {
            // The else branch below covers carsale, stockmanage and any other CONNECTSYS value.
            ComFunc.ChangeToOA();
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(R.string.error);
        } else {
            ComFunc.ChangeToCarSaleOrStockManage();
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(R.string.error);
        }

        TextView msg = (TextView) findViewById(R.id.msg);
        // Each two-character backslash-n sequence in the message text, not a real newline, is
        // replaced with the nextrow string resource before display.
        msg.setText(getIntent().getStringExtra("msg").replace("\\n", WlbMiddlewareApplication.getInstance().getApplicationContext().getResources().getString(R.string.nextrow)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        // stockmanage is not listed here, so on that system no confirm menu appears, even for code
        // "4".
        if ((WlbMiddlewareApplication.CONNECTSYS.equals("carsale") && code.equals("4")) || (WlbMiddlewareApplication.CONNECTSYS.equals("oa") && code.equals("4"))) {
            getMenuInflater().inflate(R.menu.menu_audit_error, menu1);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            // String.valueOf on a null String gives the text "null", so a missing bill type or
            // number reaches SubmitAudit as "null". The type extra is not used; the operation is
            // always "4".
            SubmitAudit.submitAudit(mContext, String.valueOf(vchtype), String.valueOf(vchcode), "4", content);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ptype_button_scan) {
            // Same submission as the menu's confirm item, triggered from the bossoffice title
            // button.
            SubmitAudit.submitAudit(mContext, String.valueOf(vchtype), String.valueOf(vchcode), "4", content);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "ErrorMessagep");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "ErrorMessagep");
    }
}
