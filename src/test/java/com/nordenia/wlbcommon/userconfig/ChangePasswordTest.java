/*
 * Checks the change password screen against the stored login password. A wrong old password, new
 * passwords that differ and an empty new password are each refused with their own toast. A valid
 * change finishes the screen and stores the MD5 of the new password both locally and on the
 * server. The about screen is checked for its version text.
 */
package com.nordenia.wlbcommon.userconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.nordenia.testing.AppTest;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.sysmanagement.AboutActivity;
import com.nordenia.wlbmiddleware.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Change password and its checks; about. */
public class ChangePasswordTest extends AppTest {

	/**
	 * Fills the old password and both new fields, then presses the screen's confirm button.
	 */
	private void fill(ChangePassword screen, String before, String password, String again) {
		((EditText) screen.findViewById(R.id.et_before_password)).setText(before);
		((EditText) screen.findViewById(R.id.et_password)).setText(password);
		((EditText) screen.findViewById(R.id.et_password2)).setText(again);
		screen.findViewById(com.nordenia.wlbmiddleware.R.id.ptype_button_scan).performClick();
	}

	@Test
	public void checksThenChangesThePassword() throws Exception {
		loginAs(1);
		SharePreferenceUtil util = new SharePreferenceUtil(WlbMiddlewareApplication.getInstance(),
				WlbMiddlewareApplication.SAVE_FILENAME);
		// The stored password is an MD5 digest, so the old password typed must match the digest of
		// 123456.
		util.setLoginPassword(ComFunc.stringToMD5("123456"));
		ChangePassword screen = Robolectric.buildActivity(ChangePassword.class).setup().get();
		fill(screen, "111111", "654321", "654321");
		assertEquals(screen.getString(R.string.changepassword_wrongold), ShadowToast.getTextOfLatestToast());
		fill(screen, "123456", "654321", "654322");
		assertEquals(screen.getString(R.string.changepassword_notsame), ShadowToast.getTextOfLatestToast());
		fill(screen, "123456", "", "");
		assertEquals(screen.getString(R.string.changepassword_nullnew), ShadowToast.getTextOfLatestToast());
		// Only after the three refusals does a valid change go through.
		fill(screen, "123456", "654321", "654321");
		waitFor(screen::isFinishing);
		assertEquals(ComFunc.stringToMD5("654321"), util.getLoginPassword());
		assertEquals(ComFunc.stringToMD5("654321"), server.row("select password from users where loginid = 1")
				.getString("password"));
	}

	@Test
	public void aboutShowsTheVersion() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(((TextView) about.findViewById(com.nordenia.wlbmiddleware.R.id.tv_version)).getText().toString()
				.endsWith("V3.76"));
	}
}
