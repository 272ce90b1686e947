/*
 * Screen for typing an audit comment on one bill. It keeps the vchtype, vchcode and type extras it
 * was started with and, on submit, sends them with the typed text through SubmitAudit.submitAudit.
 */
package com.nordenia.wlbbossoffice.auditbill;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordenia.wlbbossoffice.BossOfficeParent;
import com.nordenia.wlbbossoffice.R;

/**
 * 审核详情
 * 
 * 
 */
public class AuditContent extends BossOfficeParent {

	TextView content;
	String vchtype;
	String vchcode;
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auditcontent);

		FlatTitleWithScan(R.string.auditcontent);
		preData();
		initWidget();
		hideScanButton();
	}

	protected void preData() {
		vchtype = this.getIntent().getStringExtra("vchtype");
		vchcode = this.getIntent().getStringExtra("vchcode");
		type = this.getIntent().getStringExtra("type");
	}

	protected void initWidget() {
		content = (TextView) findViewById(R.id.content);
	}

	/**
	 * 清除数据
	 * 
	 * @param v
	 */
	public void clearText(View v) {
		content.setText("");
	}

	/**
	 * 提交数据
	 * 
	 * @param v
	 */
	public void submitAudit(View v) {
		// The request runs asynchronously, so this screen closes before any reply arrives;
		// SubmitAudit reports the outcome itself.
		SubmitAudit.submitAudit(mContext, vchtype, vchcode, type, content.getText().toString());
		finish();
	}

	/**
	 * 隐藏标题栏上的扫描按钮
	 */
	protected void hideScanButton() {
		findViewById(R.id.ptype_button_scan).setVisibility(View.GONE);
	}
}
