/*
 * Downloads the URL in params[0] to the file path in params[1] and reports through a
 * DownloadCallback. onPreExecute and onPostExecute run on the UI thread on either side of the
 * transfer. For each buffer it checks callback.isCancelled(), writes, and publishes a percentage.
 * The result is null on success, or a localized message for a non-200 reply, cancellation or any
 * exception.
 */
package com.nordenia.wlbmiddleware.update;

import android.os.AsyncTask;

import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件：execute(地址, 保存路径)，报告进度，完成或失败时回调
 */
public class DownloadAsyncTask extends AsyncTask<String, Integer, String> {
	private final DownloadCallback callback;

	public DownloadAsyncTask(DownloadCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		callback.onDownloadStart();
	}

	@Override
	protected String doInBackground(String... params) {
		WlbMiddlewareApplication app = WlbMiddlewareApplication.getInstance();
		InputStream in = null;
		FileOutputStream out = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
			// Checked before the file is opened, so a refused request leaves no file behind.
			if (conn.getResponseCode() != 200) {
				return app.getString(R.string.DownloadAsyncTask_msg_callbackconnectfail);
			}
			// -1 when the server sends no length; progress is then reported as 0 throughout.
			int length = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(params[1]);
			byte[] buf = new byte[8192];
			int done = 0;
			for (int n; (n = in.read(buf)) > 0;) {
				// Checked before each write, so cancelling stops within one buffer; the partly
				// written file stays at params[1].
				if (callback.isCancelled()) {
					out.close();
					in.close();
					return app.getString(R.string.DownloadAsyncTask_msg_callbackupdatecancel);
				}
				out.write(buf, 0, n);
				done += n;
				// Widened to long so done * 100 cannot overflow int past about 21 MB; e.g.
				// 5,000,000 of 20,000,000 bytes gives 25.
				publishProgress(length > 0 ? (int) ((long) done * 100 / length) : 0);
			}
			out.close();
			in.close();
			return null;
		} catch (Exception e) {
			// Either stream may still be null here; closeQuietly skips nulls and ignores close
			// errors.
			closeQuietly(out);
			closeQuietly(in);
			return app.getString(R.string.DownloadAsyncTask_msg_callbackupdatefail);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		callback.onDownloadProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String message) {
		callback.onDownloadFinish(message);
	}
}
