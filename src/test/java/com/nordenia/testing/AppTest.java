package com.nordenia.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.nordenia.erpserver.ErpServer;
import com.nordenia.wlbbossofficemenu.LoginActivity;
import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

	/** The passwords of the server's users, by loginid. */
	private static final String[] PASSWORDS = { "", "123456", "888888", "666666" };

	/** Adds the server stand-in to the link settings' list, tested (with its guid), as a user would. */
	protected void addServer() throws Exception {
		ContentValues row = new ContentValues();
		row.put("name", "本机");
		row.put("address", "127.0.0.1");
		row.put("port", String.valueOf(server.port()));
		row.put("guid", server.setting("guid") + server.port());
		row.put("sys", "yes");
		SQLiteTemplate.getSysDBInstance().insert("t_sys_serverlist", row);
	}

	/** Picks a row of the open choice dialog by its text. */
	protected static void choose(String text) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView items = dialog.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (text.equals(items.getAdapter().getItem(i).toString())) {
				shadowOf(items).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("no choice " + text);
	}

	/** The login screen with the server stand-in's account and the user chosen, the password typed. */
	protected LoginActivity loginScreen(int loginid, String password) throws Exception {
		addServer();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_imgbtn_account).performClick();
		choose("本机");
		login.findViewById(R.id.login_imgbtn_user).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
				&& ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView() != null
				&& ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().getCount() == 3);
		choose(server.row("select username from users where loginid = ?", loginid).getString("username"));
		((EditText) login.findViewById(R.id.login_edittext_psw)).setText(password);
		return login;
	}

	/** Logs in through the login screen, without the menu rights given; returns the main menu's intent. */
	protected Intent loginAs(int loginid, int... withoutMenus) throws Exception {
		for (int menu : withoutMenus) {
			server.update("delete from menulimit where loginid = ? and menuid = ?", loginid, menu);
		}
		LoginActivity login = loginScreen(loginid, PASSWORDS[loginid]);
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor(login::isFinishing);
		return shadowOf(login).getNextStartedActivity();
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

	protected int request;

	/** Logs in and waits for the base data that the app downloads after login. */
	protected SQLiteTemplate login() throws Exception {
		loginAs(1);
		waitFor(() -> SQLiteTemplate.getDBInstance().getCount("select 1 from t_base_ptype", null) == 6);
		return SQLiteTemplate.getDBInstance();
	}

	protected static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** The screen that from started for a result, as the system hands it over. */
	protected <T extends Activity> T open(Activity from, Class<T> type) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		request = next.requestCode;
		return Robolectric.buildActivity(type, parcelled(next.intent)).setup().get();
	}

	/** Hands the finished screen's result back to from. */
	protected void answer(Activity from, Activity done) {
		assertTrue(done.isFinishing());
		shadowOf(from).callOnActivityResult(request, shadowOf(done).getResultCode(),
				parcelled(shadowOf(done).getResultIntent()));
	}

	protected static void tapRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().contains("=" + text + ",")
					|| list.getAdapter().getItem(i).toString().contains("=" + text + "}")) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}
}
