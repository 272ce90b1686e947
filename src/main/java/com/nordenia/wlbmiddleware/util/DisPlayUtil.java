package com.nordenia.wlbmiddleware.util;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算
 */
public class DisPlayUtil {

	/**
	 * Uses the display metrics of the context's resources.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 rounds instead of truncating; e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
