/*
 * Implements DownloadCallback with a horizontal progress dialog and an installer launch.
 * onDownloadStart creates the dialog that the other callbacks use, so it has to run first.
 * Cancelling the dialog sets a flag that the download polls through isCancelled. On finish the
 * dialog is dismissed: a non-null message is shown as a toast, while null opens the saved file at
 * apkPath as an Android package.
 */
package com.nordenia.wlbmiddleware.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.common.ToastUtil;

import java.io.File;

/**
 * 下载安装包时显示进度，下载完成后交给系统安装程序
 */
public class DownloadInstall implements DownloadCallback {
	private final Context context;
	private final String apkPath;
	private final String version;
	private ProgressDialog dialog;
	/**
	 * Set by the dialog's cancel listener on the UI thread and read through isCancelled by the
	 * download's background loop.
	 */
	private boolean cancelled;

	public DownloadInstall(Context context, String apkPath, String version, int code) {
		this.context = context;
		this.apkPath = apkPath;
		this.version = version;
	}

	@Override
	public void onDownloadStart() {
		dialog = new ProgressDialog(context);
		dialog.setTitle(context.getString(R.string.DownloadInstall_sub_title) + " " + version);
		dialog.setMessage(context.getString(R.string.DownloadInstall_sub_progress));
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Matches the 0–100 percentages that DownloadAsyncTask publishes.
		dialog.setMax(100);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				cancelled = true;
			}
		});
		dialog.show();
	}

	@Override
	public void onDownloadProgress(int percent) {
		dialog.setProgress(percent);
	}

	@Override
	public void onDownloadFinish(String message) {
		dialog.dismiss();
		if (message != null) {
			ToastUtil.showMessage(context, message);
			return;
		}
		// a file: address for the installer, which the platform otherwise refuses to hand on
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an Activity.
		context.startActivity(new Intent(Intent.ACTION_VIEW)
				.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}
}
