package com.nordenia.wlbcommon.bills;

import android.os.Bundle;
import android.widget.TextView;

import com.nordenia.wlbcommon.R;
import com.nordenia.wlbmiddleware.ActivitySupportParent;

/**
 * 批量提交或删除单据时不能进行的原因（extra msg），每行一条
 */
public class BillSubmitMessage extends ActivitySupportParent {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billsubmitmessage);
		FlatTitle(R.string.billlist);
		((TextView) findViewById(R.id.msg)).setText(getIntent().getStringExtra("msg"));
	}
}
