/*
 * Checks the boss-office main menu as it runs under Robolectric. The first test logs in as user 3
 * and clicks each button. Buttons that open a screen are checked by the class of the activity they
 * start. The audit button is first refused with a toast, then opens the audit screen once a
 * menulimit row is added and the menu is rebuilt. The second test logs in as user 1 and follows
 * the audit badge: after each change to the server's auditbills table, the menu is taken away and
 * brought back, and the badge must show the new count.
 */
package com.nordenia.wlbbossofficemenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.nordenia.testing.AppTest;
import com.nordenia.wlbbossoffice.report.DailyReportActivity;
import com.nordenia.wlbcommon.auditbill.AuditBillMain;
import com.nordenia.wlbcommon.oa.NoticesListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main menu: its buttons and their rights, and the badge of bills waiting for audit. */
public class MainMenuTest extends AppTest {

	/**
	 * Clicks the button, then returns the class name of the activity the click started. It throws
	 * when the click started nothing, so it only suits buttons that open a screen.
	 */
	private static String opened(Activity from, int button) {
		from.findViewById(button).performClick();
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachButtonOpensItsScreenOrIsRefusedWithoutTheRight() throws Exception {
		// User 3 has no audit right at first: the badge is GONE and the audit button only shows
		// the refusal toast instead of starting a screen.
		BossOfficeMainActivity main = Robolectric.buildActivity(BossOfficeMainActivity.class, loginAs(3)).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.tv_auditcount).getVisibility());
		main.findViewById(R.id.btn_check).performClick();
		assertEquals(main.getString(R.string.menu_nolimite), ShadowToast.getTextOfLatestToast());
		assertEquals(NoticesListActivity.class.getName(), opened(main, R.id.btn_companyplatform));
		assertEquals(MonthReportMenu.class.getName(), opened(main, R.id.btn_monthreport));
		assertEquals(DailyReportActivity.class.getName(), opened(main, R.id.btn_dayreport));
		assertEquals(SettingActivity.class.getName(), opened(main, R.id.iv_setting));
		// Gives user 3 a menulimit row, then builds a second menu under the same login so the
		// audit button is tried with the new right.
		server.update("insert into menulimit values (3, 610)");
		BossOfficeMainActivity again = Robolectric.buildActivity(BossOfficeMainActivity.class, loginAs(3)).setup().get();
		assertEquals(AuditBillMain.class.getName(), opened(again, R.id.btn_check));
	}

	@Test
	public void theBadgeCountsTheBillsWaitingAndIsRefreshedOnReturn() throws Exception {
		ActivityController<BossOfficeMainActivity> controller = Robolectric.buildActivity(BossOfficeMainActivity.class,
				loginAs(1)).setup();
		TextView badge = controller.get().findViewById(R.id.tv_auditcount);
		// User 1 starts with 5 waiting bills. The count arrives after setup, so the test waits for
		// the text and the visibility together.
		waitFor(() -> "5".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
		// Adds 100 waiting sales orders with codes 1001 to 1100, so 105 are waiting; a count past
		// 99 is shown as "99+".
		server.update("insert into auditbills select 1000 + x, 8, '销售订单', 'XD-' || x, current_date, 'B01', 'E01',"
				+ " 'K01', '', 10, 'waiting', 0, '' from system_range(1, 100)");
		// Takes the menu through the calls of leaving and coming back, which must reload the
		// count.
		controller.pause().stop().restart().start().resume();
		waitFor(() -> "99+".equals(badge.getText().toString()));
		server.update("update auditbills set state = 'passed'");
		controller.pause().stop().restart().start().resume();
		// With nothing waiting, the badge is INVISIBLE, not GONE as it was for the user without
		// the right.
		waitFor(() -> badge.getVisibility() == View.INVISIBLE);
	}
}
