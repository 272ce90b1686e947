package com.nordenia.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nordenia.erpserver.ErpServer;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;

import org.json.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
