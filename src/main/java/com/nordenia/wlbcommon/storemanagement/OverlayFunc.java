/*
 * Starts Overlay in one of its three modes by filling the intent extras that
 * Overlay.initOverlayData reads, then finishes the calling screen. Each method casts the Context
 * to Activity, so callers must pass an Activity.
 */
package com.nordenia.wlbcommon.storemanagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OverlayFunc {

	/**
	 * 显示指定操作员的签到轨迹
	 * */
	public static void ShowOverlayByOperater(Context mContext, String loginid,
			String startDate, String endDate,String vchcode) {
		
		// A non-null loginid selects the single-operator trajectory; vchcode may be null to skip
		// that filter.
		Intent intent = new Intent();
		intent.putExtra("vchcode", vchcode);
		intent.putExtra("loginid", loginid);
		intent.putExtra("startDate", startDate);
		intent.putExtra("endDate", endDate);
		intent.setClass(mContext, Overlay.class);
		mContext.startActivity(intent);
		((Activity) mContext).finish();
	}

	/**
	 * 显示这个时间段内每个操作员的签到轨迹
	 * */
	public static void ShowOverlay(Context mContext, String startDate,
			String endDate) {
		
		// No loginid extra is set, so Overlay draws a trajectory for each login in the range.
		Intent intent = new Intent();
		intent.putExtra("startDate", startDate);
		intent.putExtra("endDate", endDate);
		intent.setClass(mContext, Overlay.class);
		mContext.startActivity(intent);
		((Activity) mContext).finish();
	}

	/**
	 * 显示这个时间段内每个操作员的最近签到点
	 * */
	public static void ShowOverlayLastPoints(Context mContext, String startDate,
			String endDate) {
		
		Intent intent = new Intent();
		// Overlay compares this value with "true" to switch to latest points only.
		intent.putExtra("lastPoints", "true");
		intent.putExtra("startDate", startDate);
		intent.putExtra("endDate", endDate);
		intent.setClass(mContext, Overlay.class);
		mContext.startActivity(intent);
		((Activity) mContext).finish();
	}

}
