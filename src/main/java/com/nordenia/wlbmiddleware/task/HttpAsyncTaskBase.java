/*
 * Runs one HTTP request off the UI thread and converts the reply into the caller's result type.
 * doInBackground builds a URL-encoded query from the shared pair list. For GET it compresses any
 * "json" value first and puts the query in the URL; for POST it sends the query as a form body.
 * The body goes through CompressUtils.decompressToString and becomes a JSONObject, JSONArray or
 * String, a ServerError for non-200 replies, or null on any failure. onPostExecute closes the wait
 * dialog and routes the result to the success listener, a toast or fail().
 */
package com.nordenia.wlbmiddleware.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.util.CompressUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 访问服务器的任务：发送参数，把压缩的应答还原为 JSONObject、JSONArray 或 String，
 * 在界面线程回调监听
 */
public class HttpAsyncTaskBase<T> extends AsyncTask<Void, Void, Object> {

	public interface OnHttpSucessListener<T> {
		void doHttpSucess(T result);
	}

	/** 追加参数；返回 false 时不发送，按失败处理 */
	public interface OnHttpProcessListener {
		boolean doHttpProcess(List<NameValuePair> nameValuePairs);
	}

	public interface OnHttpErroListener {
		void doHttpError();
	}

	/** 服务器返回的错误 {code, message} */
	private static class ServerError {
		final int code;
		final String message;

		ServerError(int code, String message) {
			this.code = code;
			this.message = message;
		}
	}

	private final Context context;
	private final String url;
	private final List<NameValuePair> pairs;
	private final boolean post;
	private final Class<T> resultType;
	private final OnHttpSucessListener<T> sucessListener;
	private final OnHttpErroListener erroListener;
	private final int errorMsgRes;
	/**
	 * Null unless showDialog was given a positive resource id; onPostExecute checks for null
	 * before dismissing.
	 */
	private ProgressDialog dialog;

	public HttpAsyncTaskBase(Context context, String url, List<NameValuePair> pairs, boolean post, Class<T> resultType,
			OnHttpSucessListener<T> sucessListener, OnHttpErroListener erroListener, int errorMsgRes) {
		this.context = context;
		this.url = url;
		this.pairs = pairs;
		this.post = post;
		this.resultType = resultType;
		this.sucessListener = sucessListener;
		this.erroListener = erroListener;
		this.errorMsgRes = errorMsgRes;
	}

	/** 显示等待框（loadingMsgRes 大于 0 时） */
	public HttpAsyncTaskBase<T> showDialog(int loadingMsgRes, boolean canceledOnTouch) {
		// Must be called before execute so the dialog is up while the request runs; HttpUtils
		// chains showDialog(...).execute().
		if (loadingMsgRes > 0) {
			dialog = ProgressDialog.show(context, "请等待...", context.getString(loadingMsgRes) + "...", true);
			dialog.setCanceledOnTouchOutside(canceledOnTouch);
		}
		return this;
	}

	/** 发送；GET 时压缩 json */
	@Override
	protected Object doInBackground(Void... params) {
		try {
			// The !post test in the loop condition skips the whole loop for POST. The list is
			// changed in place, so the caller's list holds the compressed value afterwards.
			for (int i = 0; i < pairs.size() && !post; i++) {
				if ("json".equals(pairs.get(i).getName())) {
					pairs.set(i, new BasicNameValuePair("json", CompressUtils.compressString(pairs.get(i).getValue())));
				}
			}
			StringBuilder query = new StringBuilder();
			for (NameValuePair pair : pairs) {
				// A null value becomes an empty string; e.g. a="x y" and b=null give "a=x+y&b=".
				// Only values are encoded, not names.
				query.append(query.length() == 0 ? "" : "&").append(pair.getName()).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(post ? url
					: url + (url.contains("?") ? "&" : "?") + query).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			// Status 400 and above reads the error stream, which may be null; read() then yields
			// an empty array and the method returns null.
			byte[] body = read(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
			if (body.length == 0) {
				return null;
			}
			// Error bodies are also expected in the compressed form; text that is not Base64 GZIP
			// throws, and the catch returns null.
			String text = CompressUtils.decompressToString(new ByteArrayInputStream(body));
			// Any status other than 200, including other 2xx codes, is parsed as a {code, message}
			// object; missing fields give 0 and "".
			if (status != 200) {
				JSONObject error = new JSONObject(text);
				return new ServerError(error.optInt("code"), error.optString("message"));
			}
			if (resultType == JSONObject.class) {
				return new JSONObject(text);
			}
			// Any other resultType receives the decompressed text unparsed.
			return resultType == JSONArray.class ? new JSONArray(text) : text;
		} catch (Exception e) {
			// Null from any failure is not an instance of resultType, so onPostExecute sends it to
			// fail().
			return null;
		}
	}

	/** 读出整个流（null 为空）并关闭 */
	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			try {
				byte[] buf = new byte[8192];
				// Stops when read returns 0 or -1; the finally closes the stream even if a read
				// throws.
				for (int n; (n = in.read(buf)) > 0;) {
					bytes.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
		}
		return bytes.toByteArray();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(Object result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// isInstance(null) is false, so null results fall through to the checks below.
		if (resultType.isInstance(result)) {
			sucessListener.doHttpSucess((T) result);
			return;
		}
		// Only server code -1 shows the server's message, and this branch neither shows
		// errorMsgRes nor calls the error listener; any other ServerError goes to fail().
		if (result instanceof ServerError && ((ServerError) result).code == -1) {
			ToastUtil.showMessage(context,
					context.getString(R.string.HttpAsyncTaskBase_sub_wrongback) + ":" + ((ServerError) result).message);
		} else {
			fail();
		}
	}

	/** 失败：提示 errorMsgRes（大于 0 时），回调错误监听 */
	public void fail() {
		// HttpUtils also calls this directly when a process listener returns false.
		if (errorMsgRes > 0) {
			ToastUtil.showMessage(context, errorMsgRes);
		}
		if (erroListener != null) {
			erroListener.doHttpError();
		}
	}
}
