/*
 * Adapts the inherited link-settings screen: after the parent's setup, it hides the update-server
 * button and update-date label and shows this app's memo text.
 */
package com.nordenia.wlbbossoffice.sysmanagement;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbmiddleware.sysmanagement.LinkSetParentActivity;

/**
 * @Description: 老板通连接
 */
public class BossOfficeLinkSetActivity extends LinkSetParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		((Button) findViewById(R.id.btn_updateserver)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.tv_memo)).setText(R.string.memo_bossoffice);
		((TextView) findViewById(R.id.tv_NewUpdateDate)).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void Title(int title) {
		// The title argument is ignored, so every call shows the same link-set menu title.
		FlatTitle(R.string.menu_detail_linkset);
	}

}
