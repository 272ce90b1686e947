/*
 * Tests the bill-audit screens against the test server's auditbills data, logged in as user 1. The
 * audit menu lays out its grid and reads every type name and then every count. The bill list waits
 * for its rows, searches, pages and sorts them. A row click is followed to the detail screen, and
 * each started screen is built from the intent it was given. Results are checked on screen, in
 * toasts and in the server's tables. Examples are pass, reject, a warning forced through, and
 * attachments handed to the detail and the picture viewer.
 */
package com.nordenia.wlbcommon.auditbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenia.testing.AppTest;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Bill audit: types with counts, the bills of a type, detail, pass, reject, errors and attachments. */
public class AuditTest extends AppTest {

	/**
	 * Joins the text of every TextView with that id under root, each followed by ';', in
	 * depth-first order. For example, three names give "a;b;c;".
	 */
	private static String texts(View root, int id) {
		StringBuilder text = new StringBuilder();
		collect(root, id, text);
		return text.toString();
	}

	/**
	 * Looks at the view itself before its children, so a parent's text comes before its
	 * children's.
	 */
	private static void collect(View view, int id, StringBuilder text) {
		if (view.getId() == id && view instanceof TextView) {
			text.append(((TextView) view).getText()).append(';');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), id, text);
			}
		}
	}

	/**
	 * Asserts that the last start went to type, then builds that screen from the very intent it
	 * was given. It throws if nothing was started.
	 */
	private <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Builds the list for one bill type and waits until at least one bill row sits between the
	 * list's header and footer views.
	 */
	private AuditBillNdxList list(String vchtype, String vchname) {
		AuditBillNdxList list = Robolectric.buildActivity(AuditBillNdxList.class,
				new Intent().putExtra("vchtype", vchtype).putExtra("vchname", vchname)).setup().get();
		ListView rows = list.findViewById(R.id.xlist);
		waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		return list;
	}

	private AuditBillDetail open(AuditBillNdxList list, int row) {
		ListView rows = list.findViewById(R.id.xlist);
		// Item positions include the header views, so bill row 0 is at position
		// getHeaderViewsCount().
		rows.performItemClick(null, row + rows.getHeaderViewsCount(), 0);
		// The detail screen can start some time after the click, so the test waits for the start
		// before reading it.
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		return next(list, AuditBillDetail.class);
	}

	private static String counts(AuditBillMain main) {
		GridView grid = main.findViewById(R.id.gridview);
		// Before the types load there is no grid adapter. Returning "" lets waitFor keep polling
		// instead of throwing.
		if (grid == null || grid.getAdapter() == null) {
			return "";
		}
		// A grid creates its cell views only when measured and laid out; without this texts would
		// find no cells.
		grid.measure(0, 0);
		grid.layout(0, 0, 1000, 2000);
		// Gives all names, then all counts: for three types, "进货订单;销售订单;费用报销单;1;3;1;".
		return texts(grid, R.id.item_name) + texts(grid, R.id.item_count);
	}

	@Test
	public void billTypesWithTheirCounts() throws Exception {
		loginAs(1);
		AuditBillMain main = Robolectric.buildActivity(AuditBillMain.class).setup().get();
		waitFor(() -> counts(main).equals("进货订单;销售订单;费用报销单;1;3;1;"));
	}

	@Test
	public void searchAndPassABill() throws Exception {
		loginAs(1);
		AuditBillMain main = Robolectric.buildActivity(AuditBillMain.class).setup().get();
		// Waits for 3 sales orders before anything is audited, so the later drop to 2 comes from
		// this pass.
		waitFor(() -> counts(main).endsWith("1;3;1;"));
		AuditBillNdxList list = list("8", "销售订单");
		ListView rows = list.findViewById(R.id.xlist);
		assertEquals(3, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		TextView keyword = list.findViewById(R.id.et_keyword);
		keyword.setText("华联");
		// Puts focus on the keyword field, as a user typing would have it, before search is
		// called.
		shadowOf(list).setCurrentFocus(keyword);
		list.search(list.findViewById(R.id.et_keyword));
		waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);

		AuditBillDetail detail = open(list, 0);
		detail.findViewById(R.id.audit).performClick();
		AuditContent content = next(detail, AuditContent.class);
		((TextView) content.findViewById(R.id.content)).setText("同意");
		content.submitAudit(null);
		waitFor(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()));
		// The one row left after searching "华联" is bill 101.
		assertEquals("passed", server.row("select state from auditbills where vchcode = 101").getString("state"));
		// The audit menu, still open, is refreshed: the sales-order count falls from 3 to 2 while
		// the other types stay at 1.
		waitFor(() -> counts(main).endsWith("1;2;1;"));
		assertEquals("1", server.row("select count(*) as n from audithistory where vchcode = 101 and content = '同意'")
				.get("n").toString());
	}

	/**
	 * Reads the model titles of the bill rows only, skipping the header and footer views.
	 */
	private static String titles(ListView rows) {
		StringBuilder text = new StringBuilder();
		for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
			text.append(((com.nordenia.wlbbossoffice.model.AuditBillListModel) rows.getAdapter().getItem(i)).title).append(';');
		}
		return text.toString();
	}

	@Test
	public void pagesSortsByPartnerAndSearchesADate() throws Exception {
		loginAs(1);
		// PAGESIZE is static and shared. With "2", the first page holds 2 of the 3 orders, and the
		// footer click loads the third. It is set back to "20" before the later loads.
		WlbMiddlewareApplication.PAGESIZE = "2";
		AuditBillNdxList list = list("8", "销售订单");
		ListView rows = list.findViewById(R.id.xlist);
		assertEquals("华联超市;好又多商行;", titles(rows));
		list.findViewById(R.id.xlistview_footer_hint_textview).performClick();
		waitFor(() -> titles(rows).split(";").length == 3);
		WlbMiddlewareApplication.PAGESIZE = "20";

		// Clicking the title opens a popup of sort keys, and the "往来单位" item sorts the rows by
		// partner.
		list.findViewById(com.nordenia.wlbmiddleware.R.id.txt_title).performClick();
		android.view.ViewGroup items = (android.view.ViewGroup) shadowOf(
				org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < items.getChildCount(); i++) {
			if ("往来单位".equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
			}
		}
		waitFor(() -> titles(rows).equals("华联超市;城东便利店;好又多商行;"));

		TextView keyword = list.findViewById(R.id.et_keyword);
		// Today's date in yyyy.MM.dd form is searched as a keyword and leaves only 华联超市's order.
		keyword.setText(java.time.LocalDate.now().toString().replace('-', '.'));
		shadowOf(list).setCurrentFocus(keyword);
		list.search(keyword);
		waitFor(() -> titles(rows).equals("华联超市;"));
	}

	@Test
	public void rejectShowsInTheHistory() throws Exception {
		loginAs(1);
		// Row 2 is bill 103. Rejecting it adds exactly one row to the history list of the detail
		// screen that is already open.
		AuditBillDetail detail = open(list("8", "销售订单"), 2);
		ListView history = detail.findViewById(R.id.lv_auditHistory);
		int before = history.getAdapter().getCount();
		detail.findViewById(R.id.reject).performClick();
		waitFor(() -> history.getAdapter().getCount() == before + 1);
		assertEquals("rejected", server.row("select state from auditbills where vchcode = 103").getString("state"));
	}

	@Test
	public void aWarningOpensTheErrorScreenWhichForcesThePass() throws Exception {
		loginAs(1);
		// Row 1 is bill 102, whose pass raises a credit-limit warning instead of a success toast.
		AuditBillDetail detail = open(list("8", "销售订单"), 1);
		detail.findViewById(R.id.audit).performClick();
		AuditContent content = next(detail, AuditContent.class);
		content.submitAudit(null);
		waitFor(() -> shadowOf(content).peekNextStartedActivity() != null);
		ErrorMessage error = next(content, ErrorMessage.class);
		assertTrue(((TextView) error.findViewById(R.id.msg)).getText().toString().startsWith("客户好又多商行超出信用额度\n"));
		// The error screen's button submits the pass again and forces it through.
		error.findViewById(com.nordenia.wlbmiddleware.R.id.ptype_button_scan).performClick();
		waitFor(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("passed", server.row("select state from auditbills where vchcode = 102").getString("state"));
	}

	@Test
	public void aBillWithoutAttachmentsGetsNoneOfTheBillOpenedBefore() throws Exception {
		loginAs(1);
		// Gives bill 101 one attachment named 合同.
		server.update("insert into attachments values (9, 101, '合同', 'png', ?)", new byte[] { 1 });
		AuditBillNdxList list = list("8", "销售订单");
		assertTrue(open(list, 0).getIntent().getStringExtra("attachment").contains("合同"));
		// Bill 102, opened right after bill 101, must not carry over bill 101's list: its extra is
		// the empty JSON array "[]".
		assertEquals("[]", open(list, 1).getIntent().getStringExtra("attachment"));
	}

	@Test
	public void aPictureAttachmentOpensInTheViewer() throws Exception {
		loginAs(1);
		// The first bill of type 145 has two attachments. getView builds row 0 outside any layout
		// so that its open button can be clicked.
		AuditBillDetail detail = open(list("145", "费用报销单"), 0);
		ListView files = detail.findViewById(R.id.listview_attachment);
		assertEquals(2, files.getAdapter().getCount());
		View row = files.getAdapter().getView(0, null, files);
		row.findViewById(R.id.item_open).performClick();
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		com.nordenia.wlbcommon.bills.AttachmentBrowseActivity viewer = next(detail,
				com.nordenia.wlbcommon.bills.AttachmentBrowseActivity.class);
		// The viewer gets a path ending in the attachment's name and extension.
		assertTrue(viewer.getIntent().getStringExtra("picpath").endsWith("车票_1.png"));
	}
}
