/*
 * Screen where the user types an audit opinion for one bill and submits it. onCreate switches
 * ComFunc to the system named by CONNECTSYS, inflates the layout and sets the title. It then reads
 * the bill identifiers from the launching intent and finds the text box. submitAudit passes those
 * identifiers and the typed text to SubmitAudit, then closes the screen.
 */
package com.nordenia.wlbcommon.auditbill;

import com.nordenia.wlbbossoffice.auditbill.SubmitAudit;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

/**
 * 填写审核意见并提交的页面
 */
public class AuditContent extends ActivitySupportParent {

    String vchtype;
    String vchcode;
    String type;
    TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only "bossoffice", "oa", "carsale" and "stockmanage" trigger a switch; any other
        // CONNECTSYS value leaves ComFunc untouched.
        if (WlbMiddlewareApplication.CONNECTSYS.equals("bossoffice"))
            ComFunc.ChangeToBO();
        else if (WlbMiddlewareApplication.CONNECTSYS.equals("oa"))
            ComFunc.ChangeToOA();
        else if (WlbMiddlewareApplication.CONNECTSYS.equals("carsale") || WlbMiddlewareApplication.CONNECTSYS.equals("stockmanage")) {
            ComFunc.ChangeToCarSaleOrStockManage();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auditcontent);
        // bossoffice uses the flat title; every other system uses the action bar with an up arrow.
        if (WlbMiddlewareApplication.CONNECTSYS.equals("bossoffice")) {
            FlatTitleWithScan(R.string.auditcontent);
        } else {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(R.string.auditcontent);
        }
        preData();
        initWidget();
        // Runs after the title is set, so a scan button placed by the title setup is already in
        // the view tree; the null check covers titles without one.
        hideScanButton();
    }

    /**
     * 接收上一个页面传送来的数
     */
    protected void preData() {
        // A missing extra is null here and is handed on to SubmitAudit unchanged.
        vchtype = getIntent().getStringExtra("vchtype");
        vchcode = getIntent().getStringExtra("vchcode");
        type = getIntent().getStringExtra("type");
    }

    /**
     * 获取控件对象
     */
    protected void initWidget() {
        content = (TextView) findViewById(R.id.content);
    }

    /**
     * 清楚输入的文字
     *
     * @param v
     */
    public void clearText(View v) {
        content.setText("");
    }

    /**
     * 提交审核
     *
     * @param v
     */
    public void submitAudit(View v) {
        // The screen closes right after this call, without waiting for any result from it.
        SubmitAudit.submitAudit(mContext, vchtype, vchcode, type, content.getText().toString());
        finish();
    }

    /**
     * 隐藏标题栏上的扫描按钮（如果存在）
     */
    protected void hideScanButton() {
        Button scan = (Button) findViewById(R.id.ptype_button_scan);
        if (scan != null){
            scan.setVisibility(View.GONE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd under the same page name in onPause.
        StatService.onPageStart(this, "AuditContentp");
    }
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "AuditContentp");
    }
}
