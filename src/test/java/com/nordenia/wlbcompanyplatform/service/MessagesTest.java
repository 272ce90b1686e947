/*
 * Starts the notification service the way the app does and checks which notifications its polling
 * produces. The start gives one message under id 0. A new notice and a waiting audit bill added on
 * the server later give ids 1 and 5, each opening its screen through the notification's pending
 * intent. When messages are turned off, the service is stopped and a later notice or bill produces
 * no notification.
 */
package com.nordenia.wlbcompanyplatform.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nordenia.testing.AppTest;
import com.nordenia.wlbbossoffice.service.ServiceHelper;
import com.nordenia.wlbcommon.auditbill.AuditBillDetail;
import com.nordenia.wlbcommon.oa.NoticesListActivity;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/** The background messages: new notices and bills waiting become notifications while they are on. */
public class MessagesTest extends AppTest {

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Returns the intent that the notification's pending intent would start.
	 */
	private static Intent opens(Notification notification) {
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	/**
	 * Takes the service start the app queued, checks that it targets NotificationService, then
	 * creates the service and starts it with start id 1.
	 */
	private ServiceController<NotificationService> serviceStarted() {
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, start);
		service.create().startCommand(0, 1);
		return service;
	}

	private void newNoticeAndBill() throws Exception {
		server.update("insert into notices (title, comment, time, efullname, picpath, picname)"
				+ " values ('盘点结果', '盘点无差异', current_timestamp, '库管', '', '')");
		// Bill 106 is inserted as waiting, so the next poll reports it and its notification opens
		// the audit detail.
		server.update("insert into auditbills values (106, 8, '销售订单', 'XD-106', current_date, 'B03', 'E03', 'K01', '',"
				+ " 360, 'waiting', 0, '')");
	}

	@Test
	public void newNoticesAndBillsBecomeNotificationsWhileOn() throws Exception {
		loginAs(1);
		WlbMiddlewareApplication app = WlbMiddlewareApplication.getInstance();
		new ServiceHelper(app, app, new SharePreferenceUtil(app, WlbMiddlewareApplication.SAVE_FILENAME)).initService();
		app.startService(false, true, false);
		serviceStarted();
		// on start, everything not yet held is one message that opens the notices
		waitFor(() -> shadowOf(notifications()).getNotification(0) != null);
		assertEquals(NoticesListActivity.class.getName(),
				opens(shadowOf(notifications()).getNotification(0)).getComponent().getClassName());

		newNoticeAndBill();
		// The main looper's clock moves 61 seconds on, so delayed work due within the next minute
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		waitFor(() -> shadowOf(notifications()).getNotification(1) != null
				&& shadowOf(notifications()).getNotification(5) != null);
		assertEquals(NoticesListActivity.class.getName(),
				opens(shadowOf(notifications()).getNotification(1)).getComponent().getClassName());
		Intent audit = opens(shadowOf(notifications()).getNotification(5));
		assertEquals(AuditBillDetail.class.getName(), audit.getComponent().getClassName());
		assertEquals(106, audit.getIntExtra("vchcode", 0));
		// Building the audit detail from the notification's intent checks that it opens for bill
		// 106.
		Robolectric.buildActivity(AuditBillDetail.class, audit).setup();
	}

	@Test
	public void noneComeWhileOff() throws Exception {
		loginAs(1);
		WlbMiddlewareApplication app = WlbMiddlewareApplication.getInstance();
		new ServiceHelper(app, app, new SharePreferenceUtil(app, WlbMiddlewareApplication.SAVE_FILENAME)).initService();
		app.startService(false, true, false);
		ServiceController<NotificationService> service = serviceStarted();
		waitFor(() -> shadowOf(notifications()).getNotification(0) != null);
		// Turning messages off stops the service, as the stopped-service check confirms;
		// destroying the controller ends it in the test as well.
		ServiceHelper.startAutoMessage(false);
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
		service.destroy();
		newNoticeAndBill();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// The sleep and the second idle give any background work a chance to post notifications
		// before their absence is checked.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(notifications()).getNotification(1));
		assertNull(shadowOf(notifications()).getNotification(5));
	}
}
