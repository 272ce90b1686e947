/*
 * Activity that shows the error message returned for an audit submission. When the result code is
 * "4", it also offers a title-bar button that resubmits the same bill with type "4" and the
 * original content, then closes.
 */
package com.nordenia.wlbbossoffice.auditbill;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordenia.wlbbossoffice.BossOfficeParent;
import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

/**
 * 异常信息查看
 * 
 * 
 * 
 */
public class ErrorMessage extends BossOfficeParent implements View.OnClickListener {
	private String code = "";
	private String vchtype = "";
	private String vchcode = "";
	private String type = "";
	private String content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_errormessage);

		Log.v("ErrorMessage", "1");
		code = this.getIntent().getStringExtra("code");
		vchtype = this.getIntent().getStringExtra("vchtype");
		vchcode = this.getIntent().getStringExtra("vchcode");
		type = this.getIntent().getStringExtra("type");
		content = this.getIntent().getStringExtra("content");
		// Only code "4" gets the title variant with the scan button and this click listener; every
		// other code shows a plain title.
		if (code.equals("4")) {
			Log.v("4", "4");
			FlatTitleWithScan(R.string.error);
			getScanButton().setOnClickListener(this);
		} else {
			FlatTitle(R.string.error);
		}
		Button buttonPtypeScan = (Button) findViewById(R.id.ptype_button_scan);
		// 更换审核按钮的背景
		buttonPtypeScan.setBackgroundResource(R.drawable.selector_titlebar_audit_click);
		// Literal backslash-n sequences in the message text are replaced with the nextrow string
		// resource before display.
		TextView ms = (TextView) findViewById(R.id.msg);

		ms.setText(getIntent().getStringExtra("msg").replace("\\n",
				WlbMiddlewareApplication.getInstance().getApplicationContext().getResources().getString(R.string.nextrow)));
	}

	// 审核按钮事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ptype_button_scan:
			// The received type extra is not reused here; the resubmission always sends "4".
			SubmitAudit.submitAudit(mContext, String.valueOf(vchtype), String.valueOf(vchcode), "4", content);
			finish();
			break;
		default:
			break;
		}
	}

}
