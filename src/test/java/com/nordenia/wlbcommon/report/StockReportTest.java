/*
 * Drives the stock conditions screen into the stock report or the distribution report as a given
 * user, then reads the report rows from the list adapter. search waits for the synced products,
 * picks an optional warehouse and product through their pickers, sets the zero and report options,
 * and builds whichever report the search starts. One test changes PAGESIZE and restores it in
 * finally, so the other tests keep pages of 20.
 */
package com.nordenia.wlbcommon.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenia.testing.AppTest;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbmiddleware.baseinfo.BaseInfoActivity;
import com.nordenia.wlbmiddleware.baseinfo.PtypeInfoActivity;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/** The stock reports: conditions, the report by product class with drill-down, paging, zero rows, the distribution. */
public class StockReportTest extends AppTest {

	/** The conditions screen of the user (loginid) with the warehouse and product picked (null for none), searched. */
	private <T extends android.app.Activity> T search(int user, String warehouse, String product, boolean zero,
			boolean distribution, Class<T> report) throws Exception {
		loginAs(user);
		// The search waits until the local product table holds 6 rows, so the pickers and the
		// report see the synced products.
		waitFor(() -> SQLiteTemplate.getDBInstance().getCount("select 1 from t_base_ptype", null) == 6);
		StockReportCound cound = Robolectric.buildActivity(StockReportCound.class).setup().get();
		if (warehouse != null) {
			cound.findViewById(R.id.textview_kfullname).performClick();
			BaseInfoActivity chooser = open(cound, BaseInfoActivity.class);
			tapRow(chooser.findViewById(R.id.listview), warehouse);
			answer(cound, chooser);
		}
		if (product != null) {
			cound.findViewById(R.id.textview_pfullname).performClick();
			PtypeInfoActivity picker = open(cound, PtypeInfoActivity.class);
			tapRow(picker.findViewById(R.id.listview), product);
			answer(cound, picker);
		}
		((android.widget.CheckBox) cound.findViewById(R.id.checkbox_showzero)).setChecked(zero);
		((android.widget.RadioButton) cound.findViewById(distribution ? R.id.radiobtn_stockdistribute : R.id.radiobtn_stock))
				.setChecked(true);
		shadowOf(cound).clickMenuItem(R.id.actionbutton_search);
		// The started intent must name the expected report class before that report is built.
		Intent next = shadowOf(cound).getNextStartedActivity();
		assertEquals(report.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(report, next).setup().get();
	}

	private static String rows(ListView list, String... keys) {
		StringBuilder text = new StringBuilder();
		// Joins the given keys of each row with spaces and puts ';' after each row. The adapter's
		// last item is left out, so a count of 3 means two rows.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
			for (int k = 0; k < keys.length; k++) {
				text.append(row.get(keys[k])).append(k == keys.length - 1 ? ";" : " ");
			}
		}
		return text.toString();
	}

	@Test
	public void aWarehousesStockByClassDrillsDownAndBack() throws Exception {
		StockReportActivity report = search(1, "总仓", null, false, false, StockReportActivity.class);
		ListView list = report.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// The main warehouse holds two classes: 130 + 60 = 190 in quantity and 4920 + 720 = 5640
		// in amount, which the totals line repeats.
		assertEquals("食品饮料 130.0000 4920;日用百货 60.0000 720;", rows(list, "pfullname", "qty", "total"));
		assertEquals("合计数量：190　金额：5640　进货订单：0　销售订单：0可用数量190",
				((TextView) report.findViewById(R.id.tv_hj)).getText().toString());
		// Clicking the first class loads its products in place of the classes; the back button
		// returns to the classes and hides the back bar.
		shadowOf(list).performItemClick(0);
		// the emptied list lays out again while the class's products load
		list.layout(0, 0, 480, 800);
		waitFor(() -> rows(list, "pfullname").startsWith("矿泉水"));
		assertEquals("矿泉水 80.0000;方便面 30.0000;食用油 20.0000;", rows(list, "pfullname", "qty"));
		report.findViewById(R.id.btn_backpar).performClick();
		waitFor(() -> rows(list, "pfullname").startsWith("食品饮料"));
		assertEquals(android.view.View.GONE, report.findViewById(R.id.ll_backpar).getVisibility());
	}

	@Test
	public void aSecondPageAndZeroRows() throws Exception {
		WlbMiddlewareApplication.PAGESIZE = "2";
		try {
			StockReportActivity report = search(1, "城东分仓", null, true, false, StockReportActivity.class);
			ListView list = report.findViewById(R.id.listView);
			waitFor(() -> list.getAdapter().getCount() == 3);
			// With zeros shown and two rows a page, the first page holds two zero-quantity
			// products, which show an empty quantity. Load more adds the other two, for 4 rows
			// plus the last item, making 5.
			shadowOf(list).performItemClick(0);
			// 食品饮料 in 城东分仓, zeros shown: four products, two a page
			waitFor(() -> rows(list, "pfullname").startsWith("矿泉水"));
			assertEquals("矿泉水 ;方便面 ;", rows(list, "pfullname", "qty"));
			report.findViewById(com.nordenia.wlbmiddleware.R.id.load_more).performClick();
			waitFor(() -> list.getAdapter().getCount() == 5);
			assertEquals("矿泉水 ;方便面 ;食用油 ;大米 40.0000;", rows(list, "pfullname", "qty"));
		} finally {
			WlbMiddlewareApplication.PAGESIZE = "20";
		}
		// Without zeros, the same class in that warehouse shows only the one product in stock.
		StockReportActivity noZero = search(1, "城东分仓", null, false, false, StockReportActivity.class);
		ListView list = noZero.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 3);
		shadowOf(list).performItemClick(0);
		waitFor(() -> rows(list, "pfullname").startsWith("大米"));
		assertEquals("大米;", rows(list, "pfullname"));
	}

	@Test
	public void theDistributionShowsAProductInEachWarehouse() throws Exception {
		StorageDistributeActivity report = search(1, null, "食用油", true, true, StorageDistributeActivity.class);
		ListView list = report.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Zeros are included, so the warehouse without the product still shows a row, with an
		// empty quantity.
		assertEquals("食用油 总仓 20.0000;食用油 城东分仓 ;", rows(list, "pfullname", "kfullname", "qty"));
	}

	@Test
	public void withNoWarehouseChosenAStoreKeeperSeesOnlyTheWarehousesOfHisRights() throws Exception {
		// 库管 (3) has 总仓 only; 城东分仓 holds 大米
		StockReportActivity report = search(3, null, null, false, false, StockReportActivity.class);
		ListView list = report.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// With no warehouse chosen, user 3's totals match the main warehouse alone: 130 and 60.
		assertEquals("食品饮料 130.0000;日用百货 60.0000;", rows(list, "pfullname", "qty"));
	}
}
