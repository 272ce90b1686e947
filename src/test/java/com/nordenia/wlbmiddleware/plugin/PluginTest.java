/*
 * Runs the plug-in screens under Robolectric against the `server` of AppTest. list() logs in,
 * points WlbMiddlewareApplication.PLUGINSERVER at that server's /plugins and starts
 * PluginMainActivity. Each test then waits on the list or on a toast. The first follows a tapped
 * row through its detail screen to the install intent for the downloaded file. The second changes
 * a server setting before the screen starts.
 */
package com.nordenia.wlbmiddleware.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenia.testing.AppTest;
import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The plug-in list from the plug-in server, a plug-in's detail with its download and installation, an empty list. */
public class PluginTest extends AppTest {

	private PluginMainActivity list() throws Exception {
		loginAs(1);
		// Set before setup(), which runs the activity through create, start and resume, so the
		// address is in place by the time the screen starts.
		WlbMiddlewareApplication.PLUGINSERVER = "http://127.0.0.1:" + server.port() + "/plugins";
		return Robolectric.buildActivity(PluginMainActivity.class).setup().get();
	}

	@Test
	public void aPluginFromTheListIsDownloadedAndHandedToTheInstaller() throws Exception {
		PluginMainActivity main = list();
		ListView plugins = main.findViewById(R.id.listview);
		// Polls rather than checking once, since the three rows may arrive after setup() returns.
		waitFor(() -> plugins.getAdapter().getCount() == 3);
		// Position 1 is the second row, whose detail is asserted below.
		shadowOf(plugins).performItemClick(1);
		// getNextStartedActivity() takes the intent off the shadow's queue, so the detail screen
		// is built from the very intent the list sent.
		Intent detailIntent = shadowOf(main).getNextStartedActivity();
		PluginDetailActivity detail = Robolectric.buildActivity(PluginDetailActivity.class, detailIntent).setup().get();
		assertEquals("外勤签到", ((TextView) detail.findViewById(R.id.item_appname)).getText().toString());
		assertEquals("业务员外勤签到与轨迹", ((TextView) detail.findViewById(R.id.item_detail)).getText().toString());
		assertEquals("开通", ((TextView) detail.findViewById(R.id.item_openapp)).getText().toString());
		detail.findViewById(R.id.item_openapp).performClick();
		// peek leaves the intent queued on the application's shadow, so the next line can still
		// take it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The path is the failure message, shown when the name or the length of 4 bytes does not
		// match.
		assertTrue(apk.getPath(), apk.getName().equals("wlbsigninplugin.apk") && apk.length() == 4);
	}

	@Test
	public void anEmptyListFromTheServerShowsNoPlugin() throws Exception {
		// Changed before list() so the setting is in effect when the screen asks the server.
		server.update("update settings set value = '4.0' where name = 'pluginsfromversion'");
		PluginMainActivity main = list();
		waitFor(() -> ShadowToast.shownToastCount() > 0 && main.getString(R.string.noplugin).equals(ShadowToast.getTextOfLatestToast()));
		// Even with no plug-in the adapter reports one row, not zero.
		assertEquals(1, ((ListView) main.findViewById(R.id.listview)).getAdapter().getCount());
	}
}
