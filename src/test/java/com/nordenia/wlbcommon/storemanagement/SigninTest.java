/*
 * Signs in at a faked device location through SigninHelper. It then checks that the sign-in
 * details report for employee 1 shows that address, and that tapping the row opens the map screen,
 * which stays open.
 */
package com.nordenia.wlbcommon.storemanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.nordenia.testing.AppTest;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcommon.report.SigninDetailsReportActivity;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.util.SigninHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A bill sign-in at the device's location, its details, and the map of it (screens started by an intent). */
public class SigninTest extends AppTest {

	@Test
	public void aSignInShowsInTheDetailsAndOnTheMap() throws Exception {
		loginAs(1);
		// The location property is set before the helper is created and cleared once the sign-in
		// is made, so no later test sees it.
		System.setProperty("baidu.location", "31.2304,121.4737,上海市黄浦区");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SigninHelper helper = new SigninHelper(host);
		waitFor(() -> true);
		helper.SigninDeal(1, 11, "B01", WlbMiddlewareApplication.SIGN_BILL, "送货");
		System.clearProperty("baidu.location");

		// The date range is wide enough to hold the sign-in whatever the current date is.
		SigninDetailsReportActivity details = Robolectric.buildActivity(SigninDetailsReportActivity.class,
				new Intent().putExtra("startDate", "1900-01-01").putExtra("endDate", "2500-01-01")
						.putExtra("employeeid", "1")).setup().get();
		ListView list = details.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("上海市黄浦区", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("address"));
		shadowOf(list).performItemClick(0);
		Intent map = shadowOf(details).getNextStartedActivity();
		assertEquals(Overlay.class.getName(), map.getComponent().getClassName());
		Overlay overlay = Robolectric.buildActivity(Overlay.class, map).setup().get();
		assertEquals(false, overlay.isFinishing());
	}
}
