/*
 * Checks the settings screen of the boss-office app, logged in as user 1. Each handler is either
 * triggered by its view or called directly with a null view. Each test then asserts on the
 * activity or service that was started. The logout test also reads the saved auto-password flag
 * before and after the call. The exit test answers the confirmation dialog and checks that the
 * screen finishes.
 */
package com.nordenia.wlbbossofficemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.nordenia.testing.AppTest;
import com.nordenia.wlbcommon.userconfig.ChangePassword;
import com.nordenia.wlbcompanyplatform.service.NotificationService;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.sysmanagement.AboutActivity;
import com.nordenia.wlbmiddleware.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings: auto messages, about, feedback, change password, logout and exit. */
public class SettingTest extends AppTest {

	/**
	 * Logs in first and then builds the screen with no intent extras, so the screen reads the
	 * logged-in user.
	 */
	private SettingActivity settings() throws Exception {
		loginAs(1);
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * Reads the class of the activity most recently started from the screen and consumes it, so
	 * each call sees the next start.
	 */
	private static String opened(SettingActivity settings) {
		return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void autoMessagesAboutFeedbackAndChangePassword() throws Exception {
		SettingActivity settings = settings();
		CheckBox auto = settings.findViewById(R.id.switch_autogetinfo);
		// Ticking the switch alone starts the notification service, on the application rather than
		// on the screen.
		auto.setChecked(true);
		assertEquals(NotificationService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// The handlers are called directly with a null view, so none of them may use their view
		// argument.
		settings.aboutShow(null);
		assertEquals(AboutActivity.class.getName(), opened(settings));
		settings.feedBack(null);
		assertEquals(com.umeng.fb.FeedbackActivity.class.getName(), opened(settings));
		// User 1 has the change-password row shown, so its handler can be reached from the screen.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_changepsd).getVisibility());
		settings.changePassword(null);
		assertEquals(ChangePassword.class.getName(), opened(settings));
	}

	@Test
	public void logoutReturnsToTheLoginWithoutAutoLogin() throws Exception {
		SettingActivity settings = settings();
		SharePreferenceUtil util = new SharePreferenceUtil(settings, WlbMiddlewareApplication.SAVE_FILENAME);
		// The login leaves auto password on. Logout must clear it, or the login screen would sign
		// the user straight back in.
		assertTrue(util.getIsAutoPasswd());
		settings.logout(null);
		Intent login = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The "from" extra tells the login screen that it was opened from the settings.
		assertEquals("setting", login.getStringExtra("from"));
		assertFalse(util.getIsAutoPasswd());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void exitAsksThenQuits() throws Exception {
		SettingActivity settings = settings();
		// Exit asks first: the screen is not checked for finishing until the confirm button of the
		// dialog is clicked.
		settings.exitclick(null);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// The confirm button belongs to the middleware module's layout, hence that module's R
		// class.
		ask.findViewById(com.nordenia.wlbmiddleware.R.id.logout_comfirm).performClick();
		assertTrue(settings.isFinishing());
	}
}
