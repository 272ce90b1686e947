/*
 * Sends one audit request for a bill to the server and routes the reply. The result code is first
 * broadcast under the "auditResult" action. Codes "1" and "2" show the server message as a toast.
 * Codes "3" and "4" open the ErrorMessage activity from the common audit-bill package with the
 * request fields, code and message. Parameters are supplied through the process listener, and a
 * failed connection shows a connect-error toast.
 */
package com.nordenia.wlbbossoffice.auditbill;

import com.nordenia.wlbcommon.auditbill.ErrorMessage;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审核，提交或强制提交的通用方法<br>
 * 在 {@link AuditContent},{@link ErrorMessage}<br>
 * 等处被调用<br>
 *
 * 
 */
public class SubmitAudit {
	
	/**
	 * Overwritten on each call; the callbacks read it when a reply arrives, so they use the
	 * context of the latest call.
	 */
	static Context mContext;
	
	/**
	 * 审核，提交的通用api<br>
	 * @param c 上下文
	 * @param vchtype 传过来的详单vchtype
	 * @param vchcode 传过来的详单vchcode
	 * @param type 上送的审核code
	 * @param content 审核内容
	 */
	public static void submitAudit(Context c, final String vchtype, final String vchcode, final String type, final String content) {
		mContext = c;
		HttpUtils.httpGetObject(mContext, new String[] { "FuncType" },

		new String[] { "auditingbill" },

		-1,

		new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {
			@Override
			public void doHttpSucess(JSONObject result) {
				try {
					Log.v("---", "code=" + result.getString("code"));
					Intent intent2Reciver = new Intent();
					intent2Reciver.setAction("auditResult");
					// The broadcast comes before the branching, so listeners learn the code even
					// when it is none of 1–4 and nothing else happens.
					intent2Reciver.putExtra("code", result.getString("code"));
					mContext.sendBroadcast(intent2Reciver);
					if (result.getString("code").equals("1") || result.getString("code").equals("2")) {
						ToastUtil.showMessage(mContext, result.getString("msg"));
					} else if (result.getString("code").equals("3") || result.getString("code").equals("4")) {
						Intent intent = new Intent();
						intent.putExtra("vchtype", vchtype);
						intent.putExtra("vchcode", vchcode);
						intent.putExtra("type", type);
						intent.putExtra("content", content);
						intent.putExtra("code", result.getString("code"));
						intent.putExtra("msg", result.getString("msg"));
						intent.setClass(mContext, ErrorMessage.class);

						mContext.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},

		new HttpAsyncTaskBase.OnHttpProcessListener() {

			@Override
			public boolean doHttpProcess(List<NameValuePair> list) {

				// Adds the four fields to the request parameters, alongside FuncType=auditingbill.
				list.add(new BasicNameValuePair("vchtype", vchtype));
				list.add(new BasicNameValuePair("vchcode", vchcode));
				list.add(new BasicNameValuePair("type", type));
				list.add(new BasicNameValuePair("content", content));

				Log.i("---", "audit:" + list.toString());
				Log.i("---", "type:" + type);

				return true;
			}
		},

		new HttpAsyncTaskBase.OnHttpErroListener() {

			@Override
			public void doHttpError() {
				ToastUtil.showMessage(mContext, R.string.connect_error);
			}
		},

		false);
	}
}
