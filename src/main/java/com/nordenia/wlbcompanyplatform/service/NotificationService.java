/*
 * Background service that polls the server for notices and audit messages once a minute and
 * announces them by ordered broadcast. The first start broadcasts MESSAGE_ALL and schedules the
 * poll runnable on a main-looper Handler. Each run checks notices and audits and schedules itself
 * again, until onDestroy removes it. Notices are only counted, while new audit messages are saved
 * to t_app_message before the broadcast. Receivers get title and message extras; for audits the
 * message is JSON text.
 */
package com.nordenia.wlbcompanyplatform.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.nordenia.wlbcompanyplatform.messages.NewMessageHelper;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台消息：开着时每分钟查一次服务器。刚开时发 MESSAGE_ALL；之后有新公告发 MESSAGE_NOTICE，
 * 有新的待审单据发 MESSAGE_AUDIT（一张时带单据，多张时 moremsg 为 true）。
 */
public class NotificationService extends Service {
	public static final String MESSAGE_NOTICE = "com.nordenia.industrytrade.service.MESSAGE_NOTICE";
	public static final String MESSAGE_AUDIT = "com.nordenia.industrytrade.service.MESSAGE_AUDIT";
	public static final String MESSAGE_ALL = "com.nordenia.industrytrade.service.MESSAGE_ALL";
	private static final String ACTION_START = "com.nordenia.wlbcompanyplatform.service.START";
	private static final long POLL_INTERVAL = 60 * 1000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Guards against a second schedule: startService can call onStartCommand many times, and only
	 * the first call posts the poll.
	 */
	private boolean started;
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			checkNotices();
			checkAudits();
			// Rescheduling at the end makes the interval count from when the requests were issued,
			// not from when their replies arrive.
			handler.postDelayed(this, POLL_INTERVAL);
		}
	};

	public static void actionStart(Context context) {
		context.startService(new Intent(context, NotificationService.class).setAction(ACTION_START));
	}

	public static void actionStop(Context context) {
		context.stopService(new Intent(context, NotificationService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!started) {
			started = true;
			broadcast(MESSAGE_ALL, "新消息", "您有新的消息");
			// The first poll runs one interval after start, not at once.
			handler.postDelayed(poll, POLL_INTERVAL);
		}
		// START_STICKY lets the system recreate the service. A new instance begins with started
		// false, so MESSAGE_ALL is sent again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Removing the pending runnable ends the poll loop; without this, the Handler would keep
		// re-posting it after the service is gone.
		handler.removeCallbacks(poll);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void broadcast(String action, String title, String message) {
		sendOrderedBroadcast(new Intent(action).putExtra("title", title).putExtra("message", message), null);
	}

	private void checkNotices() {
		String maxrec = SQLiteTemplate.getDBInstance().getStringFromSQL(
				"select value from t_sys_config where name='noticemaxrec'", null);
		HttpUtils.httpGetArray(this, new String[] { "FuncType", "json" },
				new String[] { "GetNotice", "{\"rec\":\"" + (maxrec.equals("") ? "0" : maxrec) + "\"}" }, -1,
				new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>() {
					@Override
					public void doHttpSucess(JSONArray result) {
						// Nothing is stored here, so noticemaxrec does not move. The same notices
						// are counted again on each poll until saveNotices stores them.
						if (result.length() > 0) {
							broadcast(MESSAGE_NOTICE, "公司公告", "您有" + result.length() + "条新公告");
						}
					}
				}, null, null, false);
	}

	/** 新的审核消息先存到本地，再通知 */
	private void checkAudits() {
		HttpUtils.httpGetArray(this, new String[] { "FuncType" }, new String[] { "GetAudit" }, -1,
				new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>() {
					@Override
					public void doHttpSucess(JSONArray result) {
						try {
							JSONArray fresh = new JSONArray();
							for (int i = 0; i < result.length(); i++) {
								// Only msgids not yet in t_app_message count as fresh. Saving them
								// before broadcasting keeps the next poll from reporting them
								// again.
								if (!SQLiteTemplate.getDBInstance().isExistsBySQL("select 1 from t_app_message where msgid=?",
										new String[] { result.getJSONObject(i).getString("msgid") })) {
									fresh.put(result.getJSONObject(i));
								}
							}
							NewMessageHelper.save("t_app_message", "audit", fresh);
							// One fresh message is sent whole with moremsg false. Two or more
							// become a summary such as 您有3张单据等待审核 with moremsg true. None sends
							// nothing.
							if (fresh.length() == 1) {
								broadcast(MESSAGE_AUDIT, "审核", fresh.getJSONObject(0).put("moremsg", "false").toString());
							} else if (fresh.length() > 1) {
								broadcast(MESSAGE_AUDIT, "审核", new JSONObject().put("moremsg", "true")
										.put("operatorid", WlbMiddlewareApplication.OPERATORID)
										.put("content", "您有" + fresh.length() + "张单据等待审核").toString());
							}
						} catch (JSONException e) {
							// A row without msgid throws out of the loop, so that whole batch is
							// neither saved nor broadcast.
							e.printStackTrace();
						}
					}
				}, null, null, false);
	}
}
