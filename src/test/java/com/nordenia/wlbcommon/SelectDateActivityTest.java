/*
 * Drives the date-range picker through its starting intent and its search menu item. With tag "3"
 * the picker answers RESULT_OK with the first and last day of the current month. With tag "5" and
 * the other-date switch on, it reads the typed fields and refuses a start after the end with a
 * toast.
 */
package com.nordenia.wlbcommon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.nordenia.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The date range picker (started by an intent): a preset, and a custom range that must run forward. */
public class SelectDateActivityTest extends AppTest {

	/**
	 * Each screen gets the same backward extras, 2026-01-05 to 2026-01-02, and only the tag
	 * differs.
	 */
	private SelectDateActivity open(String tag) {
		return Robolectric.buildActivity(SelectDateActivity.class, new Intent().putExtra("dateTag", tag)
				.putExtra("startDate", "2026-01-05").putExtra("endDate", "2026-01-02")).setup().get();
	}

	@Test
	public void thisMonthAndABackwardRange() {
		// With tag "3" the stored extras are ignored: the result runs from day 1 to the month's
		// last day, for example the 1st to the 28th in a February that is not a leap year.
		SelectDateActivity month = open("3");
		shadowOf(month).clickMenuItem(R.id.actionbutton_search);
		Intent result = shadowOf(month).getResultIntent();
		LocalDate today = LocalDate.now();
		assertEquals(Activity.RESULT_OK, shadowOf(month).getResultCode());
		assertEquals(today.withDayOfMonth(1).toString(), result.getStringExtra("startDate"));
		assertEquals(today.withDayOfMonth(today.lengthOfMonth()).toString(), result.getStringExtra("endDate"));

		// Tag "5" uses the typed fields once the switch is on. 5 January before 2 January is
		// refused with a toast.
		SelectDateActivity custom = open("5");
		((Switch) custom.findViewById(R.id.query_condition_otherdateswitch)).setChecked(true);
		((TextView) custom.findViewById(R.id.query_condition_tvobegindatefield)).setText("2026-01-05");
		((TextView) custom.findViewById(R.id.query_condition_tvenddatefield)).setText("2026-01-02");
		shadowOf(custom).clickMenuItem(R.id.actionbutton_search);
		assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
	}
}
