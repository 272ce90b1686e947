package com.nordenia.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.nordenia.erpserver.ErpServer;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;

import org.json.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Base of the tests that run the app against the ERP server stand-in on a free port. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication.class)
public abstract class AppTest {
	protected ErpServer server;

	@Before
	public void startServer() throws Exception {
		// a device has an id; Robolectric's has none until one is set
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"robolectric");
		server = new ErpServer(0).start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Logs the user in as login does until the login screen is built: the server and user of the
	 * session, and the user's menu rights in the account database.
	 */
	protected void loginAs(int loginid, int... withoutMenus) throws Exception {
		WlbMiddlewareApplication.SERVERADDRESS = "127.0.0.1";
		WlbMiddlewareApplication.SERVERPORT = String.valueOf(server.port());
		WlbMiddlewareApplication.CURRSERVERGUID = server.setting("guid") + server.port();
		WlbMiddlewareApplication.OPERATORID = String.valueOf(loginid);
		SQLiteTemplate db = SQLiteTemplate.getDBInstance();
		db.execSQL("delete from t_base_menulimit");
		JSONArray rights = server.rows("select menuid from menulimit where loginid=?", loginid);
		for (int i = 0; i < rights.length(); i++) {
			String menuid = rights.getJSONObject(i).get("menuid").toString();
			if (Arrays.stream(withoutMenus).noneMatch(m -> String.valueOf(m).equals(menuid))) {
				db.execSQL("insert into t_base_menulimit (loginid, menuid) values ('" + loginid + "', '" + menuid + "')");
			}
		}
	}

	/** Taps a view at a share of its width and height, as a finger would. */
	public static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		float px = view.getWidth() * x, py = view.getHeight() * y;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background work included), at most 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
