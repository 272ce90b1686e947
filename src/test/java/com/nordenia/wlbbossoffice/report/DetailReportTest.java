package com.nordenia.wlbbossoffice.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.ViewGroup;

import com.nordenia.testing.AppTest;
import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.view.LoadMoreListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The detail tables of the daily report: paging, periods, filter, footer totals and drill-down. */
public class DetailReportTest extends AppTest {

	private <T extends Activity> T open(Class<T> type, String menu, String tab) throws Exception {
		loginAs(1);
		Intent intent = new Intent().putExtra("menu", menu);
		if (tab != null) {
			intent.putExtra("tab", tab);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Joins one key from every row with a ';' after each, for example "小计;合计;"; a missing key
	 * shows up as "null".
	 */
	private static String column(DetailReportParent activity, List<Map<String, Object>> rows, String key) {
		StringBuilder text = new StringBuilder();
		for (Map<String, Object> row : rows) {
			text.append(row.get(key)).append(';');
		}
		return text.toString();
	}

	@Test
	public void salesByCustomerPageByPeriodAndFilter() throws Exception {
		// a third customer buys today, so each period holds three customers whatever the date
		server.update("insert into bills (vchcode, vchtype, vchname, number, billdate, btypeid, etypeid, ktypeid, summary, total) values (50, 11, '销售单', 'XS-050', current_date, 'B03', 'E02', 'K02', '', 500)");
		server.update("insert into billlines (vchcode, rowno, ptypeid, atypeid, qty, price, total, tax) values (50, 1, 'P06', '', 25, 20, 500, 85)");
		// PAGESIZE is a static field of the application, so each request returns two rows until
		// the test sets it back to "20" at the end.
		WlbMiddlewareApplication.PAGESIZE = "2";
		DetailXSReport activity = open(DetailXSReport.class, "销售", "客户");
		waitFor(() -> activity.mList.size() == 2);
		assertEquals("客户销售汇总", ((TextView) activity.findViewById(com.nordenia.wlbmiddleware.R.id.txt_title)).getText().toString());
		// The sort button here opens a popup that states the rule behind the figures.
		activity.getSortButton().performClick();
		assertEquals("取数规则：销售收入包括正常销售与委托代销", ((android.widget.TextView) shadowOf(
				RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getText().toString());
		assertEquals("好又多商行;华联超市;", column(activity, activity.mList, "fullname"));
		assertEquals("小计;合计;", column(activity, activity.mList_ext, "fullname"));
		// the page's 1710 and 1150; the 合计 is the server's grand total of the three
		assertEquals("2860.00;3360.00;", column(activity, activity.mList_ext, "total"));
		LoadMoreListView list = activity.findViewById(R.id.listView);
		// Load more fetches the next page, which holds the third customer; the adapter count of 4
		// covers those three rows plus one more entry.
		activity.findViewById(com.nordenia.wlbmiddleware.R.id.load_more).performClick();
		waitFor(() -> activity.mList.size() == 3);
		assertEquals(list.getAdapter().getCount(), 4);

		// Switching to the quarter reloads from the first page, so the list goes back to two rows.
		activity.findViewById(R.id.btn_quarter).performClick();
		waitFor(() -> activity.mList.size() == 2);
		// The get button opens the filter popup; confirming "城东" leaves only 城东便利店.
		activity.getGetButton().performClick();
		PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) filter.getContentView().findViewById(R.id.et_searchbar_search)).setText("城东");
		filter.getContentView().findViewById(R.id.btn_searchbar_confirm).performClick();
		waitFor(() -> activity.mList.size() == 1);
		assertEquals("城东便利店;", column(activity, activity.mList, "fullname"));
		// the list on screen redraws with the filtered row
		shadowOf(list).populateItems();
		assertEquals("城东便利店", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());
		WlbMiddlewareApplication.PAGESIZE = "20";
	}

	@Test
	public void fundTableDrillsIntoTheSubAccounts() throws Exception {
		DetailZJReport activity = open(DetailZJReport.class, "资金", null);
		waitFor(() -> activity.mList.size() == 3);
		assertEquals("现金;银行存款;支付宝;", column(activity, activity.mList, "atypename"));
		// Both footer rows hold 148161.25, which is 12,850.50 + 129,710.75 + 5,600.00.
		assertEquals("148161.25;148161.25;", column(activity, activity.mList_ext, "atypevalue"));
		// Tapping the 银行存款 row starts this same activity for its sub-accounts, and the started
		// intent is used as it is to build the child screen.
		shadowOf((ListView) activity.findViewById(R.id.listView)).performItemClick(1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		DetailZJReport sub = Robolectric.buildActivity(DetailZJReport.class, next).setup().get();
		waitFor(() -> sub.mList.size() == 2);
		assertEquals("工商银行;农业银行;", column(sub, sub.mList, "atypename"));
	}

	@Test
	public void stockAgeAndExpenseTables() throws Exception {
		DetailKCReport stock = open(DetailKCReport.class, "库存", "库龄");
		waitFor(() -> stock.mList.size() > 0);
		assertEquals("0-30天;31-60天;61-90天;91天以上;", column(stock, stock.mList, "daterange"));
		// No second login is needed, because the session from open is still in place.
		DetailFYReport expense = Robolectric.buildActivity(DetailFYReport.class,
				new Intent().putExtra("menu", "费用")).setup().get();
		waitFor(() -> expense.mList.size() > 0);
		assertEquals("营业费用;销售费用;", column(expense, expense.mList, "atypename"));
		// the month's subjects, as many as the server's expense bills of this month name
		int subjects = Integer.parseInt(server.row("select count(distinct l.atypeid) as n from bills b join billlines l"
				+ " on l.vchcode = b.vchcode where b.vchtype = 36 and b.billdate >= ?",
				java.sql.Date.valueOf(java.time.LocalDate.now().withDayOfMonth(1))).get("n").toString());
		// The month button reloads the table. waitFor also waits for the footer, because the rows
		// can arrive before it.
		expense.findViewById(R.id.btn_month).performClick();
		waitFor(() -> expense.mList.size() == subjects && !expense.mList_ext.isEmpty());
		assertNotNull(expense.mList_ext.get(0));
	}
}
