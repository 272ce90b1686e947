/*
 * Front end for HttpAsyncTaskBase. Each public method picks the service address, GET or POST, and
 * the result type, then calls send. send checks connectivity and builds the parameter list: five
 * common values, then the caller's names and values paired by index. The rest is posted to the
 * main thread, where an optional process listener may add parameters or veto the request. Methods
 * that take errorMsgRes use the success listener as the error listener when it implements one. The
 * others take an explicit error listener and pass -1, so no failure toast is shown.
 */
package com.nordenia.wlbmiddleware.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase.OnHttpErroListener;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase.OnHttpProcessListener;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase.OnHttpSucessListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 访问服务器。先加公共参数（账套、账套服务器、操作员、版本、设备），再加调用者的参数；
 * 过程监听在界面线程稍后追加参数。GET 时 json 参数压缩后发送；POST 的调用者已压缩。
 * loadingMsgRes 大于 0 时显示等待框；errorMsgRes 大于 0 时失败提示。
 */
public class HttpUtils {

	public static void httpGetObject(Context context, String[] names, String[] values, int loadingMsgRes,
			OnHttpSucessListener<JSONObject> sucess, OnHttpProcessListener process, OnHttpErroListener erro,
			boolean canceledOnTouch) {
		send(context, WlbMiddlewareApplication.GetWebService(), false, JSONObject.class, names, values, loadingMsgRes,
				-1, sucess, process, erro, canceledOnTouch);
	}

	public static void httpGetArray(Context context, String[] names, String[] values, int loadingMsgRes,
			OnHttpSucessListener<JSONArray> sucess, OnHttpProcessListener process, OnHttpErroListener erro,
			boolean canceledOnTouch) {
		send(context, WlbMiddlewareApplication.GetWebService(), false, JSONArray.class, names, values, loadingMsgRes,
				-1, sucess, process, erro, canceledOnTouch);
	}

	/** 访问给定地址（不是账套服务器） */
	public static void httpGetArray(String url, Context context, String[] names, String[] values, int loadingMsgRes,
			OnHttpSucessListener<JSONArray> sucess, OnHttpProcessListener process, OnHttpErroListener erro,
			boolean canceledOnTouch) {
		send(context, url, false, JSONArray.class, names, values, loadingMsgRes, -1, sucess, process, erro,
				canceledOnTouch);
	}

	/**
	 * Without an explicit error listener, a failure only shows errorMsgRes unless the success
	 * listener also implements OnHttpErroListener.
	 */
	public static void httpGetObject(Context context, String[] names, String[] values, int loadingMsgRes,
			int errorMsgRes, OnHttpSucessListener<JSONObject> sucess, OnHttpProcessListener process,
			boolean canceledOnTouch) {
		send(context, WlbMiddlewareApplication.GetWebService(), false, JSONObject.class, names, values, loadingMsgRes,
				errorMsgRes, sucess, process, erroOf(sucess), canceledOnTouch);
	}

	/**
	 * POST values are sent as given, so a json value must already be compressed; HttpAsyncTaskBase
	 * compresses only for GET.
	 */
	public static void httpPostObject(Context context, String[] names, String[] values, int loadingMsgRes,
			int errorMsgRes, OnHttpSucessListener<JSONObject> sucess, OnHttpProcessListener process,
			boolean canceledOnTouch) {
		send(context, WlbMiddlewareApplication.GetWebService(), true, JSONObject.class, names, values, loadingMsgRes,
				errorMsgRes, sucess, process, erroOf(sucess), canceledOnTouch);
	}

	public static void httpPostArray(Context context, String[] names, String[] values, int loadingMsgRes,
			int errorMsgRes, OnHttpSucessListener<JSONArray> sucess, OnHttpProcessListener process,
			boolean canceledOnTouch) {
		send(context, WlbMiddlewareApplication.GetWebService(), true, JSONArray.class, names, values, loadingMsgRes,
				errorMsgRes, sucess, process, erroOf(sucess), canceledOnTouch);
	}

	/**
	 * The reply is still decompressed; only JSON parsing is skipped.
	 */
	public static void httpPostString(Context context, String[] names, String[] values, int loadingMsgRes,
			int errorMsgRes, OnHttpSucessListener<String> sucess, OnHttpProcessListener process,
			boolean canceledOnTouch) {
		send(context, WlbMiddlewareApplication.GetWebService(), true, String.class, names, values, loadingMsgRes,
				errorMsgRes, sucess, process, erroOf(sucess), canceledOnTouch);
	}

	/** 成功监听同时是错误监听时，失败也告诉它 */
	private static OnHttpErroListener erroOf(Object listener) {
		// instanceof is false for null, so a null listener yields null.
		return listener instanceof OnHttpErroListener ? (OnHttpErroListener) listener : null;
	}

	private static <T> void send(Context context, String url, boolean post, Class<T> type, String[] names,
			String[] values, final int loadingMsgRes, int errorMsgRes, OnHttpSucessListener<T> sucess,
			final OnHttpProcessListener process, OnHttpErroListener erro, final boolean canceledOnTouch) {
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Created before the network check so it shares the same pairs list that the process
		// listener later fills; on the offline path it is never executed.
		final HttpAsyncTaskBase<T> task = new HttpAsyncTaskBase<T>(context, url, pairs, post, type, sucess, erro,
				errorMsgRes);
		// Offline, the toast and error listener run at once in the caller's thread, and
		// errorMsgRes is not shown.
		if (!ComFunc.isNetworkAvailable(context)) {
			ToastUtil.showMessage(context, R.string.network_error);
			if (erro != null) {
				erro.doHttpError();
			}
			return;
		}
		pairs.add(new BasicNameValuePair("connectsys", WlbMiddlewareApplication.CONNECTSYS));
		pairs.add(new BasicNameValuePair("guid", WlbMiddlewareApplication.CURRSERVERGUID));
		pairs.add(new BasicNameValuePair("loginid", WlbMiddlewareApplication.OPERATORID));
		pairs.add(new BasicNameValuePair("version", WlbMiddlewareApplication.VERSION_TOSERVER));
		pairs.add(new BasicNameValuePair("deviceid",
				Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
		// Names and values are paired by index; if values is shorter this throws, and extra values
		// are ignored.
		for (int i = 0; i < names.length; i++) {
			pairs.add(new BasicNameValuePair(names[i], values[i]));
		}
		// 界面的 onCreate 做完后再取过程监听的参数并发送
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The listener sees the full list, common parameters included, and may add to it.
				// Returning false runs fail(), which shows errorMsgRes and calls the error
				// listener; no request is sent.
				if (process != null && !process.doHttpProcess(pairs)) {
					task.fail();
				} else {
					task.showDialog(loadingMsgRes, canceledOnTouch).execute();
				}
			}
		});
	}
}
