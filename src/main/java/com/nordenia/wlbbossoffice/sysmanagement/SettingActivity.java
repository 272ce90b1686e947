/*
 * Settings screen whose button handlers open the link-settings screen, the about screen and the
 * Umeng feedback screen.
 */
package com.nordenia.wlbbossoffice.sysmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordenia.wlbbossoffice.BossOfficeParent;
import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbmiddleware.sysmanagement.AboutActivity;
import com.umeng.fb.FeedbackAgent;

public class SettingActivity extends BossOfficeParent {
	FeedbackAgent agent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting);
		
		this.FlatTitle(R.string.setting_title);
		
		// 意见反馈
		agent = new FeedbackAgent(mContext);
		// The agent is created here because feedBack uses it; it stays null until onCreate has
		// run.
		agent.sync();
		
	}
	
	/**
	 * 跳转到设置页面
	 * @param view
	 */
	public void linkSet(View view){
		// Has the single View-parameter signature that a layout onClick attribute requires.
		Intent intent = new Intent(mContext,BossOfficeLinkSetActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 跳转到关于页面
	 * @param view
	 */
	public void aboutShow(View view){
		Intent intent = new Intent(mContext,AboutActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 反馈页面
	 * @param view
	 */
	public void feedBack(View view){
		agent.startFeedbackActivity();
	}
	
	public void logout(View view){
	}
}
