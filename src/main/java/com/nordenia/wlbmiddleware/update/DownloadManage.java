/*
 * Checks the server for a newer app package and, once the user agrees, downloads and installs it.
 * checkDownload sends FuncType GetApkUpdateInfo with the app's version. A reply with an empty
 * apkname means no update, which is announced only when showLatest is set. Otherwise confirm shows
 * the version, size and change log, and its download button starts a DownloadAsyncTask, with a
 * DownloadInstall callback, that saves to a path built from apkname.
 */
package com.nordenia.wlbmiddleware.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;

import org.json.JSONObject;

/**
 * 新版本：取服务器上安装包的版本、大小和更新说明，确认后下载（GetApkUpdateFile）并安装
 */
public class DownloadManage {
	private final Context context;
	private final boolean showLatest;

	/** showLatest：已是最新版本时也提示 */
	public DownloadManage(Context context, boolean showLatest) {
		this.context = context;
		this.showLatest = showLatest;
	}

	public void checkDownload() {
		// Checked here so the user gets this update-specific message instead of HttpUtils' generic
		// network error.
		if (!ComFunc.isNetworkAvailable(context)) {
			ToastUtil.showMessage(context, R.string.DownloadManage_msg_wrongnetconnect);
			return;
		}
		// No process listener is given, so the request goes out once the main thread runs the task
		// HttpUtils posts; the wait dialog uses R.string.load_more and is not closed by touching
		// outside.
		HttpUtils.httpGetObject(context, new String[] { "FuncType", "version" },
				new String[] { "GetApkUpdateInfo", WlbMiddlewareApplication.VERSION_TOSERVER }, R.string.load_more,
				new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {
					@Override
					public void doHttpSucess(JSONObject result) {
						// optString returns "" for a missing key, so a reply without apkname
						// counts as already up to date.
						if (result.optString("apkname").equals("")) {
							if (showLatest) {
								ToastUtil.showMessage(context, R.string.DownloadManage_msg_wronghaslatest);
							}
							return;
						}
						confirm(result);
					}
				}, null, new HttpAsyncTaskBase.OnHttpErroListener() {
					@Override
					public void doHttpError() {
						ToastUtil.showMessage(context, R.string.DownloadManage_msg_wrongdatagetfail);
					}
				}, false);
	}

	private void confirm(final JSONObject apk) {
		final String version = apk.optString("apkversion");
		String message = context.getString(R.string.DownloadManage_sub_apkversion) + version + "\n"
				+ context.getString(R.string.DownloadManage_sub_apksize) + apk.optString("apksize") + "\n"
				+ context.getString(R.string.DownloadManage_sub_apklog) + "\n" + apk.optString("apklog");
		new AlertDialog.Builder(context).setTitle(R.string.DownloadManage_sub_title).setMessage(message)
				.setPositiveButton(R.string.DownloadManage_sub_download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The same path goes to DownloadInstall, which installs from it, and to
						// the task, which writes the download there.
						String path = WlbMiddlewareApplication.getDefalutDir(context, "/" + apk.optString("apkname"));
						new DownloadAsyncTask(new DownloadInstall(context, path, version, 0))
								.execute(WlbMiddlewareApplication.GetDownloadUrl("uPhoneServer.pas"), path);
					}
				}).setNegativeButton(R.string.DownloadManage_sub_cancel, null).show();
	}
}
