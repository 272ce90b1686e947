/*
 * Exercises the local bill list and its printing through BillAppTest's helpers. Bills are saved
 * into the local dlyndx table, listed, searched by date, submitted to the test server, and printed
 * to a paired Bluetooth printer. The printer's output is read back from PrinterEscCmd's file. Rows
 * are ticked by clicking each row's check box, so ticks build up across actions within a test.
 * Other tests cover the bill settings, the scanner broadcast, the employee sales report print, and
 * the tax-inclusive print of one bill with its result sent back to the bill.
 */
package com.nordenia.wlbcommon.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.eztlib.PrinterEscCmd;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcommon.SelectDateActivity;
import com.nordenia.wlbcommon.report.EmployeeDailySaleReportPrint;
import com.nordenia.wlbmiddleware.bluetooth.MyBluetoothManager;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nordenia.wlbmiddleware.report.model.EachlineItem;
import com.nordenia.wlbmiddleware.report.model.EmployeeDailySaleReportModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;

/** The bill list: dates, submitting and deleting several, printing; the bill settings; the sales report print. */
public class BillListTest extends BillAppTest {

	/**
	 * pageparam is the only extra. 0 lists both bill types saved in these tests, and 11 is used
	 * for the sale-bill list.
	 */
	private static BillList list(int pageparam) {
		return Robolectric.buildActivity(BillList.class, new Intent().putExtra("pageparam", pageparam)).setup().get();
	}

	private static ListView rows(BillList list) {
		return list.findViewById(R.id.ListView01);
	}

	/** Ticks the check box of a row, as a finger does. */
	private static void check(BillList list, int row) {
		// The list creates row views only when populated, and getChildAt needs them. The check box
		// is the row's first child.
		shadowOf(rows(list)).populateItems();
		((CheckBox) ((android.view.ViewGroup) rows(list).getChildAt(row)).getChildAt(0)).performClick();
	}

	/**
	 * Printing writes its bytes to this file, which is decoded as GBK so that Chinese text can be
	 * compared. It gives "" when nothing was printed.
	 */
	private static String printed() throws Exception {
		File file = PrinterEscCmd.outputFile();
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), Charset.forName("GBK")) : "";
	}

	@Test
	public void todaysBillsOfTwoTypesAndADateSearch() throws Exception {
		SQLiteTemplate db = login();
		// Two bills of two types are saved today, and the list shows the later one, the order,
		// first.
		savedBill(SaleBill.class, 11, "华联超市", "矿泉水");
		String order = savedBill(SaleOrderBill.class, 151, "好又多商行", "大米");
		BillList list = list(0);
		assertEquals("销售订单;销售单;", column(list, "vchname"));
		// the order was made yesterday: the search for yesterday finds it alone
		db.getStringFromSQL("update dlyndx set date = ? where vchcode = ?",
				new String[] { LocalDate.now().minusDays(1).toString(), order });
		// The search opens SelectDateActivity, and answer hands its result back to the list.
		shadowOf(list).clickMenuItem(R.id.abtn_menu_search);
		SelectDateActivity dates = open(list, SelectDateActivity.class);
		dates.findViewById(R.id.query_condition_yesterday).performClick();
		shadowOf(dates).clickMenuItem(R.id.actionbutton_search);
		answer(list, dates);
		assertEquals("销售订单;", column(list, "vchname"));
	}

	/**
	 * Skips the adapter's last item and reads key from each bill row's map.
	 */
	private static String column(BillList list, String key) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < rows(list).getAdapter().getCount() - 1; i++) {
			text.append(((java.util.Map<?, ?>) rows(list).getAdapter().getItem(i)).get(key)).append(';');
		}
		return text.toString();
	}

	@Test
	public void twoBillsSubmittedTogetherOnePrintedAndOneDeleted() throws Exception {
		SQLiteTemplate db = login();
		savedBill(SaleBill.class, 11, "华联超市", "矿泉水");
		savedBill(SaleOrderBill.class, 151, "好又多商行", "大米");
		BillList list = list(0);
		// Both rows are ticked and committed together. The wait ends when both local rows record
		// one submission.
		check(list, 0);
		check(list, 1);
		shadowOf(list).clickMenuItem(R.id.abtn_overflowmenu_commit);
		waitFor(() -> db.getCount("select 1 from dlyndx where submitcount = 1", null) == 2);
		// The server got the order for partner B02 totalling 140 and the sale for B01 totalling
		// 30.
		assertNotNull(server.row("select 1 from bills where vchtype = 151 and btypeid = 'B02' and total = 140"));
		assertNotNull(server.row("select 1 from bills where vchtype = 11 and btypeid = 'B01' and total = 30"));

		PrinterEscCmd.outputFile().delete();
		// The list reloads after the commit: two bills plus its last item give a count of 3.
		waitFor(() -> rows(list).getAdapter().getCount() == 3);
		// Row 0 is the submitted order, and only submitted bills may be printed.
		check(list, 0);
		shadowOf(list).clickMenuItem(R.id.abtn_overflowmenu_print);
		BillListPrint print = open(list, BillListPrint.class);
		connectPrinter(print);
		print.findViewById(R.id.btnPrint).performClick();
		assertTrue(printed(), printed().contains("销售订单") && printed().contains("140") && printed().contains("好又多商行"));

		// Row 0 is still ticked from printing. Ticking row 1 and unticking row 0 leaves only the
		// sale bill (type 11) ticked, so after deleting it only type 151 is left.
		check(list, 1);
		check(list, 0);
		shadowOf(list).clickMenuItem(R.id.abtn_overflowmenu_delete);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(list).getAdapter().getCount() == 2);
		assertEquals("151", db.getStringFromSQL("select group_concat(vchtype) from dlyndx", null));
	}

	@Test
	public void nothingCheckedOrAnUnsubmittedBillIsRefused() throws Exception {
		login();
		savedBill(SaleBill.class, 11, "华联超市", "矿泉水");
		// The list holds one sale bill that was saved but never submitted.
		BillList list = list(11);
		shadowOf(list).clickMenuItem(R.id.abtn_overflowmenu_commit);
		// Committing with nothing ticked is refused with a toast.
		assertEquals(list.getString(R.string.nobilltosumbit), ShadowToast.getTextOfLatestToast());
		check(list, 0);
		shadowOf(list).clickMenuItem(R.id.abtn_overflowmenu_print);
		// Ticking the unsubmitted bill and printing is refused, since it is not uploaded.
		assertEquals(list.getString(R.string.unuploadbillcannotbeprint), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSettingsHideAHeaderFieldAndLinkTheBluetoothScanner() throws Exception {
		login();
		BillList list = list(11);
		shadowOf(list).clickMenuItem(R.id.abtn_overflowmenu_djpz);
		BillConfig config = open(list, BillConfig.class);
		ListView settings = config.findViewById(R.id.billconfig_list);
		// Finds the 摘要 field and the scanner link by their titles, wherever they stand in the
		// list, and flips each one.
		for (int i = 0; i < settings.getAdapter().getCount(); i++) {
			String title = settings.getAdapter().getItem(i).toString();
			if (title.endsWith("摘要") || title.equals("连接蓝牙扫描枪")) {
				settings.setItemChecked(i, !settings.isItemChecked(i));
			}
		}
		shadowOf(config).clickMenuItem(R.id.actionbar_billconfig_save);
		try {
			// Saving the settings connects the scanner.
			assertTrue(MyBluetoothManager.isBluetoothConnected());
			SaleBill bill = bill(SaleBill.class, 11, 0);
			// A new sale bill now hides its summary row.
			assertEquals(View.GONE, bill.findViewById(R.id.ll_summary).getVisibility());
			AllBillParent.firstTimeForQtyEdit = System.currentTimeMillis() - 2000;
			// A scanned barcode arrives as a broadcast, and the bill opens the quantity editor for
			// the matching product.
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("device.bluetooth.SCAN").putExtra("code", "6901000000011"));
			waitFor(() -> true);
			QtyEditDialogActivity dialog = open(bill, QtyEditDialogActivity.class);
			assertEquals("矿泉水", ((android.widget.TextView) dialog.findViewById(R.id.txtPname)).getText().toString());
		} finally {
			// Disconnects even when an assert fails, so the scanner connection does not carry into
			// later tests.
			MyBluetoothManager.disconnect();
		}
	}

	@Test
	public void theEmployeeSalesReportPrintsItsRowsWithinTheUrovoPage() throws Exception {
		login();
		// Runs as model i9000s, the device this print test is named for.
		ShadowBuild.setModel("i9000s");
		PrinterEscCmd.outputFile().delete();
		ArrayList<EachlineItem> data = new ArrayList<EachlineItem>();
		EachlineItem line = new EachlineItem();
		line.item1 = new EmployeeDailySaleReportModel("张伟", "1,200.00");
		line.item2 = new EmployeeDailySaleReportModel("李娜", "860.50");
		data.add(line);
		EmployeeDailySaleReportPrint print = Robolectric.buildActivity(EmployeeDailySaleReportPrint.class,
				new Intent().putExtra("data", data).putExtra("date", "2026-12-16")).setup().get();
		// 80mm paper: a row of the two employees is wider than the printer's page of 384 dots
		print.findViewById(R.id.btnConfig).performClick();
		// Picks the second entry, index 1, of the config dialog's list.
		shadowOf(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView()).performItemClick(1);
		print.findViewById(R.id.btnPrint).performClick();
		String text = printed();
		// Both employees' names and amounts must appear in the output.
		assertTrue(text, text.contains("张伟") && text.contains("1,200.00") && text.contains("李娜") && text.contains("860.50"));
		// the centred title is wider than the page: it wraps whole, nothing is cut at the page's edge
		assertTrue(text, text.replace("\n", "").contains("【业务员销售日报】"));
	}

	@Test
	public void aBillPrintsItsTaxInclusiveTotalOnceAPrinterIsConnectedAndIsMarkedPrinted() throws Exception {
		SQLiteTemplate db = login();
		String vchcode = savedBill(SaleBill.class, 11, "华联超市", "纸巾");
		// Reopens the saved bill by the vchcode that savedBill returned.
		SaleBill bill = bill(SaleBill.class, 11, Integer.parseInt(vchcode));
		PrinterEscCmd.outputFile().delete();
		shadowOf(bill).clickMenuItem(R.id.abtn_overflowmenu_print);
		BillPrint print = open(bill, BillPrint.class);
		// Without a connected printer, printing only shows a toast and writes nothing.
		print.findViewById(R.id.btnPrint).performClick();
		assertEquals("请先连接蓝牙打印设备", ShadowToast.getTextOfLatestToast());
		assertEquals("", printed());
		connectPrinter(print);
		// 18 plus 13% tax is 18 × 1.13 = 20.34, the total expected in the output.
		print.findViewById(R.id.btnPrint).performClick();
		// 纸巾 at 18 with 13% tax, 价税合计 being on for sale bills
		assertTrue(printed(), printed().contains("华联超市") && printed().contains("纸巾") && printed().contains("20.34"));
		// Going back returns result code 54 with printed=true to the bill, and the local row is
		// marked printed.
		print.onBackPressed();
		assertEquals(54, shadowOf(print).getResultCode());
		assertEquals(true, shadowOf(print).getResultIntent().getBooleanExtra("printed", false));
		assertEquals("true", db.getStringFromSQL("select printed from dlyndx where vchtype = 11", null));
	}
}
