/*
 * Shows a short toast from either a literal string or a string resource id; both overloads call
 * Toast.makeText with LENGTH_SHORT and show it at once.
 */
package com.nordenia.wlbmiddleware.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUtil {

	public static void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context context, int msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
