/*
 * Application subclass that keeps global session values as static fields, together with those
 * inherited from Constants. It also holds the list of open activities for exit and two listener
 * hooks through which other code starts and stops services. onCreate stores the instance returned
 * by getInstance, which SQLiteTemplate uses as its Context. notify posts notifications, creating a
 * channel first on API 26 and later.
 */
package com.nordenia.wlbmiddleware.common;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.nordenia.wlbbossoffice.model.AuditBillHistoryModel;
import com.nordenia.wlbbossoffice.model.AuditBillListModel;
import com.nordenia.wlbbossoffice.model.AuditBillNdxModel;
import com.nordenia.wlbmiddleware.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application. Its static fields are the ones of {@link Constants}, so that login, which
 * writes WlbMiddlewareApplication.*, and the classes that read Constants.* share each value.
 */
public class WlbMiddlewareApplication extends Constants {

	public interface OnExecuteStartServiceListenner {
		void onExecuteChildStartService(boolean hasSign, boolean hasMessage, boolean hasMenu);
	}

	public interface OnExecuteStopServiceListenner {
		void onExecuteChildStopService();
	}

	public static String LOGINCODE = "";
	public static boolean ISMANAGER = false;
	/** 服务器是否 3.74 以上 */
	public static boolean ISUP374 = true;
	public static int unitCount = 3;
	public static String fileprovider = "com.nordenia.wlbbossofficemenu.fileprovider";
	public static String PLUGINSERVER = "";

	/**
	 * Channel id that notify creates before every post on API 26+; creating a channel that already
	 * exists with the same values has no effect.
	 */
	private static final String CHANNEL = "wlb_message";
	/**
	 * Null until onCreate runs, so getInstance called earlier returns null.
	 */
	private static WlbMiddlewareApplication instance;
	/**
	 * Activities stay referenced here until exit clears the list.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();
	private OnExecuteStartServiceListenner startServiceListenner;
	private OnExecuteStopServiceListenner stopServiceListenner;

	public static WlbMiddlewareApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 关闭登记过的界面，停止服务 */
	public void exit() {
		if (stopServiceListenner != null) {
			stopServiceListenner.onExecuteChildStopService();
		}
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	public void setOnExecuteStartServiceListenner(OnExecuteStartServiceListenner listenner) {
		this.startServiceListenner = listenner;
	}

	public void setOnExecuteStopServiceListenner(OnExecuteStopServiceListenner listenner) {
		this.stopServiceListenner = listenner;
	}

	/**
	 * Only forwards the flags; with no listener set, nothing starts.
	 */
	public void startService(boolean hasSign, boolean hasMessage, boolean hasMenu) {
		if (startServiceListenner != null) {
			startServiceListenner.onExecuteChildStartService(hasSign, hasMessage, hasMenu);
		}
	}

	public boolean isNetworkAvailable() {
		return ComFunc.isNetworkAvailable(this);
	}

	/** 程序文件目录下的 name */
	public static String getDefalutDir(Context context, String name) {
		// Only builds the path under the internal files directory; the file or folder is not
		// created.
		return new File(context.getFilesDir(), name).getPath();
	}

	/** iconType：1 公告，5 审核，0 全部 */
	public void setNotiType(String title, String content, Class<?> activity, int iconType) {
		// iconType serves as both the notification id and the PendingIntent request code, so a new
		// notification of the same type replaces the previous one, and CacelNotiType with that
		// type removes it.
		notify(iconType, title, content, new Intent(this, activity));
	}

	public void setNotiTypeByParam(String title, String content, Class<?> activity, int iconType, int vchcode,
			String vchtype, String vchname, AuditBillNdxModel ndxModel, ArrayList<AuditBillListModel> detailList,
			ArrayList<AuditBillHistoryModel> historyList) {
		Intent intent = new Intent(this, activity).putExtra("vchcode", vchcode).putExtra("vchtype", vchtype)
				.putExtra("vchname", vchname).putExtra("ndxModel", ndxModel).putExtra("detailList", detailList)
				.putExtra("historyList", historyList);
		notify(iconType, title, content, intent);
	}

	public void CacelNotiType(int iconType) {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(iconType);
	}

	private void notify(int id, String title, String content, Intent intent) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// NEW_TASK is needed because the activity is started from outside any activity task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT makes the stored intent take the latest extras for this request
		// code, and FLAG_IMMUTABLE satisfies the explicit mutability required on Android 12 and
		// later.
		PendingIntent pending = PendingIntent.getActivity(this, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(
					new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		// setAutoCancel removes the notification when the user taps it.
		manager.notify(id, builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
				.setContentText(content).setContentIntent(pending).setAutoCancel(true).build());
	}
}
