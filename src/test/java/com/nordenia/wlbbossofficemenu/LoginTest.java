package com.nordenia.wlbbossofficemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.nordenia.testing.AppTest;
import com.nordenia.wlbbossoffice.sysmanagement.BossOfficeLinkSetActivity;
import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Splash, login and its refusals, link settings from login, and the update when the server is newer. */
public class LoginTest extends AppTest {

	@Test
	public void splashOpensTheLoginAndCloses() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Idling the main looper for two seconds runs the splash screen's delayed start of the
		// login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void loginOpensTheMainMenuWithTheRights() throws Exception {
		// User 2 logs in; the main menu's intent carries "from" = "login", and the operator id
		// becomes "2".
		Intent main = loginAs(2);
		assertEquals(BossOfficeMainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("login", main.getStringExtra("from"));
		assertEquals("2", WlbMiddlewareApplication.OPERATORID);
		assertTrue(WlbMiddlewareApplication.getInstance() != null);
	}

	@Test
	public void aWrongPasswordAndAnEmptyUserAreRefused() throws Exception {
		LoginActivity login = loginScreen(1, "000000");
		login.findViewById(R.id.login_btn_login).performClick();
		// The refusal arrives after the server answers, as a toast, so waitFor polls for it; the
		// login screen stays open.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!login.isFinishing());
		((EditText) login.findViewById(R.id.login_edittext_id)).setText("");
		login.findViewById(R.id.login_btn_login).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(login.getString(R.string.usernamepswdnotnull), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void linkSettingsFromTheLoginScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_btn_settings).performClick();
		Intent settings = shadowOf(login).getNextStartedActivity();
		assertEquals(BossOfficeLinkSetActivity.class.getName(), settings.getComponent().getClassName());
		// isLogin set to true tells the settings screen that it was opened from the login screen.
		assertTrue(settings.getBooleanExtra("isLogin", false));
	}

	@Test
	public void aNewerServerOffersTheUpdateAndHandsItToTheInstaller() throws Exception {
		// Raising the server's mobileversion makes the login offer a download instead of opening
		// the main menu.
		server.update("update settings set value = '7' where name = 'mobileversion'");
		LoginActivity login = loginScreen(1, "123456");
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
				&& login.getString(R.string.DownloadManage_sub_title).equals(
						shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString()));
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The offer dialog's message must contain "3.76".
		assertTrue(shadowOf(offer).getMessage().toString().contains("3.76"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting starts the download; waitFor polls until the application starts the installer,
		// whose intent has the package-archive type and points at a file that is not empty.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
		// The login screen itself starts nothing, so the main menu is not opened during the
		// update.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
