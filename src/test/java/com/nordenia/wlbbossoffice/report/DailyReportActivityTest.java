package com.nordenia.wlbbossoffice.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenia.testing.AppTest;
import com.nordenia.wlbbossoffice.R;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The daily report's dashboards: each menu's chart from the server's data, and the rights. */
public class DailyReportActivityTest extends AppTest {

	/**
	 * Any menu ids in withoutMenus are deleted from the server's rights before login, so the
	 * activity starts without those rights.
	 */
	private DailyReportActivity open(int loginid, int... withoutMenus) throws Exception {
		loginAs(loginid, withoutMenus);
		return Robolectric.buildActivity(DailyReportActivity.class).setup().get();
	}

	/**
	 * The chart is added once the data arrives in the background, so waitFor polls until the
	 * container has a child, and that child is the chart view.
	 */
	private static View chart(DailyReportActivity activity) {
		waitFor(() -> {
			ViewGroup chart = activity.findViewById(R.id.chart);
			return chart != null && chart.getChildCount() > 0;
		});
		return ((ViewGroup) activity.findViewById(R.id.chart)).getChildAt(0);
	}

	private static void menu(DailyReportActivity activity, int position) {
		// The menu list is the first child of the mfl_report container, and clicking a position
		// switches the dashboard.
		ListView menus = (ListView) ((ViewGroup) activity.findViewById(R.id.mfl_report)).getChildAt(0);
		shadowOf(menus).performItemClick(position);
	}

	/**
	 * Reads each subject row as "key value;", for example "现金 12,850.50元;", so the whole list can
	 * be compared as one string.
	 */
	private static String subjects(DailyReportActivity activity) {
		LinearLayout list = activity.findViewById(R.id.ll_subject_zj);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			text.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_zj_subject_key)).getText()).append(' ')
					.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_zj_subject_value)).getText()).append(';');
		}
		return text.toString();
	}

	@Test
	public void fundPieDrillsIntoTheBankAccounts() throws Exception {
		DailyReportActivity activity = open(1);
		View pie = chart(activity);
		assertTrue(pie instanceof GraphicalView);
		assertEquals("现金 12,850.50元;银行存款 129,710.75元;支付宝 5,600.00元;", subjects(activity));
		// A touch at 60% of the width and half the height lands on the 银行存款 slice, and the subject
		// list changes to that account's banks.
		touch(pie, 0.6f, 0.5f);
		waitFor(() -> subjects(activity).startsWith("工商银行"));
		assertEquals("工商银行 86,500.00元;农业银行 43,210.75元;", subjects(activity));
	}

	@Test
	public void receivableBarTapShowsItsValue() throws Exception {
		DailyReportActivity activity = open(1);
		chart(activity);
		menu(activity, 1);
		// the flat title follows the dashboard chosen
		assertEquals("应收", ((TextView) activity.findViewById(com.nordenia.wlbmiddleware.R.id.txt_title)).getText().toString());
		View bars = chart(activity);
		assertTrue(bars instanceof GraphicalView);
		// the customers by receivable, largest first: 好又多商行 at the left of the axis
		touch(bars, 0.2f, 0.75f);
		assertEquals("好又多商行:4710元", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stockPieByWarehouseThenByAge() throws Exception {
		DailyReportActivity activity = open(1);
		chart(activity);
		// Position 5 is the stock dashboard; tapping its pie at the same point as the fund pie
		// gives the 总仓 slice's toast.
		menu(activity, 5);
		touch(chart(activity), 0.6f, 0.5f);
		assertEquals("总仓:5640.00元", ShadowToast.getTextOfLatestToast());
		// The second tab regroups stock by age, and the legend fills with four age ranges,
		// starting with 0-30天.
		activity.findViewById(R.id.tv_tab2).performClick();
		LinearLayout legend = activity.findViewById(R.id.ll_chart_flag);
		waitFor(() -> legend.getChildCount() == 4);
		assertEquals("0-30天", ((TextView) legend.getChildAt(0).findViewById(R.id.tv_chart_flag)).getText().toString());
	}

	@Test
	public void aMenuWithoutTheRightShowsNoChart() throws Exception {
		// User 2 has no right to menu 3, so choosing it shows the refusal toast and leaves no
		// chart container in the view tree.
		DailyReportActivity activity = open(2);
		chart(activity);
		menu(activity, 3);
		assertEquals(activity.getString(R.string.menu_nolimite), ShadowToast.getTextOfLatestToast());
		assertEquals(null, activity.findViewById(R.id.chart));
	}
}
