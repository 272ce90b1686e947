/*
 * Shows two kinds of AlertDialog: a titled notice whose single confirm button just closes it, and
 * an untitled question whose confirm button runs the caller's listener while cancel only closes
 * it.
 */
package com.nordenia.wlbmiddleware.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nordenia.wlbmiddleware.R;

/**
 * 提示框与确认框
 */
public class DialogFactory {

	public static void ToastDialog(Context context, int title, int msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(R.string.confirm, null)
				.show();
	}

	public static void confirm(Context context, String msg, DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(R.string.confirm, onOk)
				.setNegativeButton(R.string.cancel, null).show();
	}
}
