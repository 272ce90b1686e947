/*
 * Cancels the previous toast before showing a new one, so the static field holds only the latest
 * and prompts never queue up.
 */
package com.nordenia.wlbmiddleware.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 只保留一个 Toast：新的提示替换正在显示的提示
 */
public class ToastManager {
	private static Toast toast;

	public static void show(Context context, String msg, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, msg, duration);
		toast.show();
	}
}
