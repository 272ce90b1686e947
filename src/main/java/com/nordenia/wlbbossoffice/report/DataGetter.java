/*
 * Sends HTTP POST requests built from parallel name and value arrays through HttpUtils and reports
 * the result. A caller first sets the parameters with requestParma, and optionally paging with
 * requestPage. It then calls getterArray, getterString or getterObject to match the reply type,
 * passing one listener that handles success, error and request-building callbacks. Parameters and
 * paging live in static fields, so every instance and call shares the latest values.
 * requestArrData and requestObjData wrap this flow: they refill the caller's list through
 * DataParser and send the handler a Message whose what is 0 for data, 1 for none and 2 for
 * failure.
 */
package com.nordenia.wlbbossoffice.report;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;

import java.util.List;
import java.util.concurrent.ConcurrentMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataGetter {

	/**
	 * Static and shared by all instances: each construction overwrites them, so a DataGetter
	 * always sends the most recent parameters, not necessarily the ones it was built with.
	 */
	private static String[] mParamsName;

	private static String[] mParamsValue;

	/**
	 * -1 means unset. requestPage sets both values, and they stay in effect for every later
	 * requestArrData call until changed again.
	 */
	private static int mPageindex = -1;

	private static int mPageSize = -1;

	private DataGetter(String[] paramsName, String[] paramsValue) {
		super();
		mParamsName = paramsName;
		mParamsValue = paramsValue;
	}

	/**
	 * Does nothing and never calls the listener when either array is null. The one listener is
	 * passed in both listener positions, and the daily-report wait and error strings are used as
	 * the messages.
	 */
	public void getterArray(Context context,
			DataGetterListener<JSONArray> listener, boolean canceledOnTouch) {
		if (mParamsName != null && mParamsValue != null) {
			HttpUtils.httpPostArray(context, mParamsName, mParamsValue,
					R.string.dailyreport_wait_msg, R.string.dailyreport_wrong_msg,
					listener, listener, canceledOnTouch);
		}
	}

	/**
	 * Same flow as getterArray, typed for a plain string reply.
	 */
	public void getterString(Context context,
			DataGetterListener<String> listener, boolean canceledOnTouch) {
		if (mParamsName != null && mParamsValue != null) {
			HttpUtils.httpPostString(context, mParamsName, mParamsValue,
					R.string.dailyreport_wait_msg, R.string.dailyreport_wrong_msg,
					listener, listener, canceledOnTouch);
		}
	}

	/**
	 * Same flow as getterArray, typed for a JSON object reply.
	 */
	public void getterObject(Context context,
			DataGetterListener<JSONObject> listener, boolean canceledOnTouch) {
		if (mParamsName != null && mParamsValue != null) {
			HttpUtils.httpPostObject(context, mParamsName, mParamsValue,
					R.string.dailyreport_wait_msg, R.string.dailyreport_wrong_msg,
					listener, listener, canceledOnTouch);
		}
	}

	/**
	 * 方法功能：将要发送请求的服务名称及对应的入参的名称和对应的值初始化读取器
	 * 
	 * @param paramsName
	 *            参数1：入参名称
	 * @param paramsValue
	 *            参数2：入参值
	 */

	public static DataGetter requestParma(String[] paramsName,
			String[] paramsValue) {
		return new DataGetter(paramsName, paramsValue);
	}

	/**
	 * Paging is read only by requestArrData. For example, requestPage(2, 20) adds pageindex=2 and
	 * pagesize=20 to each later array request.
	 */
	public static void requestPage(int pageindex, int pagesize) {
		mPageindex = pageindex;
		mPageSize = pagesize;
	}

	/**
	 * Runs with canceledOnTouch false. On success the list is replaced by the parsed rows and
	 * msg.obj carries the raw JSON text. On failure the handler gets an empty message with what 2
	 * and no obj.
	 */
	public static void requestArrData(Context context, String[] paramsName,
			String[] paramsValue, final Handler handler,
			final List<ConcurrentMap<String, String>> mData) {

		requestParma(paramsName, paramsValue).getterArray(context,
				new DataGetterListener<JSONArray>() {

					@Override
					public void doHttpSucess(JSONArray result) {
						// Clearing before adding keeps rows from an earlier call or page from
						// staying in the list.
						mData.clear();
						mData.addAll(DataParser.parser(result));
						Message msg = new Message();
						if (mData.isEmpty()) {
							msg.what = 1;
						} else {
							msg.what = 0;
						}

						// 将获取到的原始数据进行赋值
						msg.obj = result.toString();

						handler.sendMessage(msg);
					}

					@Override
					public boolean doHttpProcess(List<NameValuePair> nameValuePairs) {
						// Only -1 is skipped, so a pageindex of 0 or below is still sent, while
						// pagesize is sent only when positive. For example, requestPage(0, 0)
						// sends pageindex=0 and no pagesize.
						if (mPageindex != -1) {
							nameValuePairs
									.add(new BasicNameValuePair("pageindex", mPageindex
											+ ""));
						}
						if (mPageSize != -1 && mPageSize > 0) {
							nameValuePairs.add(new BasicNameValuePair("pagesize",
									mPageSize + ""));
						}
						return true;
					}

					@Override
					public void doHttpError() {
						handler.sendEmptyMessage(2);
					}
				}, false);
	}

	/**
	 * If mNameValuePairs is not null, it is appended to the request's pairs. Paging set by
	 * requestPage is not applied on this path.
	 */
	public static void requestObjData(Context context, final String[] paramsName,
			final String[] paramsValue, final Handler handler,
			final List<ConcurrentMap<String, String>> mData,
			final List<NameValuePair> mNameValuePairs) {
		requestParma(paramsName, paramsValue).getterObject(context,
				new DataGetterListener<JSONObject>() {

					@Override
					public void doHttpSucess(JSONObject result) {
						// The log tag is built from the first parameter value, so paramsValue must
						// hold at least one element.
						Log.i("functype=" + paramsValue[0], result.toString());
						Message msg = new Message();
						try {
							mData.clear();
							// A msg of "0" means success. Any other value gives what 1 and leaves
							// mData empty. If a key is missing, the exception is logged and
							// the message is sent with what 2, the error code.
							if (("0").equals(result.getString("msg"))) {
								msg.what = 0;
								
								mData.addAll(DataParser.parser(result
										.getJSONArray("list")));
							} else {
								msg.what = 1;
							}

						} catch (Exception e) {
							e.printStackTrace();
							// Parsing may fail after some rows were added, so the list is cleared
							// again to leave it empty on error.
							mData.clear();
							msg.what = 2;
						}
						// obj carries the raw reply in all three outcomes, including a parse
						// failure.
						msg.obj = result.toString();

						handler.sendMessage(msg);
					}

					@Override
					public boolean doHttpProcess(List<NameValuePair> nameValuePairs) {
						if (mNameValuePairs != null) {
							nameValuePairs.addAll(mNameValuePairs);
						}
						return true;
					}

					@Override
					public void doHttpError() {
						// A transport failure also gives what 2, but unlike a parse failure it
						// carries no obj, so handlers can't rely on obj being set.
						handler.sendEmptyMessage(2);
					}
				}, false);
	}

	/**
	 * Combines the success, error and process callbacks so one anonymous class can be passed
	 * wherever HttpUtils expects any of them.
	 */
	static interface DataGetterListener<T> extends
			HttpAsyncTaskBase.OnHttpSucessListener<T>, HttpAsyncTaskBase.OnHttpErroListener,
			HttpAsyncTaskBase.OnHttpProcessListener {
	}

}
