package com.nordenia.wlbbossoffice.businessreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenia.testing.AppTest;
import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossofficemenu.MonthReportMenu;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

/** The month reports: the gallery and its rights, the trend reports and the structure analyses. */
public class MonthReportTest extends AppTest {
	/**
	 * The current month as a string with no leading zero, for example "3" for March; it serves as
	 * the 1-based month index into reportData and as the period extra that the drill-down passes
	 * on.
	 */
	private final String month = String.valueOf(LocalDate.now().getMonthValue());

	@Test
	public void galleryOpensAReportOnlyWithItsRight() throws Exception {
		// User 3's rights block gallery item 1 and allow item 3, which is StockAnalyzeActivity.
		loginAs(3);
		MonthReportMenu menu = Robolectric.buildActivity(MonthReportMenu.class).setup().get();
		AdapterView<?> gallery = menu.findViewById(R.id.Gallery01);
		// Without the right, only the refusal toast appears and no activity starts.
		gallery.performItemClick(null, 1, 1);
		assertEquals(menu.getString(R.string.menu_nolimite), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
		gallery.performItemClick(null, 3, 3);
		assertEquals(StockAnalyzeActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void businessDataChartTableAndDrillDown() throws Exception {
		loginAs(1);
		BusiReportInMonthActivity activity = Robolectric.buildActivity(BusiReportInMonthActivity.class,
				new Intent().putExtra("from", 0)).setup().get();
		// Twelve months plus the 合计 row; waitFor keeps idling the looper until the background load
		// has filled the list.
		waitFor(() -> activity.reportData.size() == 13);
		assertTrue(((ViewGroup) activity.findViewById(R.id.chart)).getChildAt(0) instanceof GraphicalView);
		// The list is 0-based, so March ("3") is index 2, and index 12 is the total row.
		Map<String, Object> thisMonth = activity.reportData.get(Integer.parseInt(month) - 1);
		Map<String, Object> total = activity.reportData.get(12);
		assertEquals("合计", total.get("period"));
		// this month's sales are every bill of the last days; the 合计 is the year's
		assertTrue(Double.parseDouble((String) thisMonth.get("saleincome")) >= 2860);

		activity.findViewById(com.nordenia.wlbmiddleware.R.id.ptype_button_scan).performClick();
		ListView table = activity.findViewById(R.id.listView);
		// Robolectric gives views no size until they are laid out, so the table is measured and
		// laid out by hand before its cells are used.
		table.measure(0, 0);
		table.layout(0, 0, 2000, 4000);
		// A tap on this month's sale income starts SaleStructureAnalyzeActivity with the month as
		// its period, while a tap on the 合计 row's cell starts nothing.
		cell(table, Integer.parseInt(month) - 1, "saleincome").performClick();
		Intent drill = shadowOf(activity).getNextStartedActivity();
		assertEquals(SaleStructureAnalyzeActivity.class.getName(), drill.getComponent().getClassName());
		assertEquals(month, drill.getStringExtra("period"));
		cell(table, 12, "saleincome").performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Builds the row's view fresh from the adapter and finds the cell by its tag, which is the
	 * column key; the result is null if no view has that tag.
	 */
	private static TextView cell(ListView table, int row, String key) {
		LinearLayout line = (LinearLayout) table.getAdapter().getView(row, null, table);
		return line.findViewWithTag(key);
	}

	@Test
	public void saleStructureTabsFooterAndFilter() throws Exception {
		loginAs(1);
		SaleStructureAnalyzeActivity activity = Robolectric.buildActivity(SaleStructureAnalyzeActivity.class,
				new Intent().putExtra("period", month).putExtra("from", "adapter")).setup().get();
		waitFor(() -> activity.reportData.size() > 0);
		// last starts at Double.MAX_VALUE, so the first row always passes the largest-first check.
		double sum = 0, last = Double.MAX_VALUE;
		for (Map<String, Object> row : activity.reportData) {
			// Totals may carry thousands separators, for example "1,710.00", so the commas are
			// removed before parsing.
			double total = Double.parseDouble(row.get("total").toString().replace(",", ""));
			assertTrue("largest first", total <= last);
			last = total;
			sum += total;
		}
		// Two footer rows, and the second one (index 1) must equal the sum of all the data rows.
		assertEquals(2, activity.mList_ext_reportData.size());
		assertEquals(sum, Double.parseDouble(activity.mList_ext_reportData.get(1).get("total").toString()
				.replace(",", "")), 0.001);

		// The third tab lists customers. waitFor checks that the first row's fullname is one of
		// the three names, because rows from the previous tab may still be in the list.
		activity.findViewById(R.id.tv_tab3).performClick();
		java.util.Set<String> customers = java.util.Set.of("华联超市", "好又多商行", "城东便利店");
		waitFor(() -> activity.reportData.size() > 0 && customers.contains(activity.reportData.get(0).get("fullname")));
		// At most three rows, one for each customer named above.
		assertTrue(activity.reportData.size() <= 3);
	}
}
