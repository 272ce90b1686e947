/*
 * Drives the bill screens end to end on Robolectric. Each test logs in, opens a bill activity for
 * a bill type and code, and fills it through the same pickers and line editor a user would. It
 * then checks the local tables (dlyndx, bakdly, the template table) or the test server's rows
 * after a save or commit. Scanning tests set the device model and broadcast codes, and first set
 * AllBillParent.firstTimeForQtyEdit so the bill sees enough time since the last scan. The request
 * field holds the code that answer returns a screen's result under, so tests that open nested
 * screens put it back before answering.
 */
package com.nordenia.wlbcommon.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenia.testing.AppTest;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcommon.report.SigninDetailsReportActivity;
import com.nordenia.wlbmiddleware.baseinfo.BaseInfoActivity;
import com.nordenia.wlbmiddleware.baseinfo.PtypeInfoActivity;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** The bill screens: pickers, the line editor, save and commit, templates, a server bill, the other types. */
public class BillsTest extends BillAppTest {
	/**
	 * Builds a sale bill of two products. The edited line ends as 3 at 29.5 and the other keeps 1
	 * at 55, so the quantity total reads 3 + 1 = 4 and the server total is 3 × 29.5 + 1 × 55 =
	 * 88.5 + 55 = 143.50.
	 */
	@Test
	public void aSaleBillFromThePickersIsSavedThenCommitted() throws Exception {
		SQLiteTemplate db = login();
		SaleBill bill = bill(SaleBill.class, 11, 0);
		choose(bill, R.id.textview_bfullname, "华联超市");
		choose(bill, R.id.textview_kfullname, "总仓");
		choose(bill, R.id.textview_efullname, "张伟");
		// Both products are added in one pick; the editor returned is the line whose quantity and
		// price are set below, which the server later stores as P01.
		PtypeDetailInfo line = addProducts(bill, "矿泉水", "方便面");
		((EditText) line.findViewById(R.id.ptype_qty)).setText("3");
		((EditText) line.findViewById(R.id.ptype_price)).setText("29.5");
		// Saving the line puts it back into the bill, which updates the quantity total checked
		// next.
		saveLine(bill, line);
		assertEquals("4", ((TextView) bill.findViewById(R.id.textview_qtyall)).getText().toString());
		shadowOf(bill).clickMenuItem(R.id.abtn_overflowmenu_save);
		assertEquals(bill.getString(R.string.savesuccess), ShadowToast.getTextOfLatestToast());

		// The newest vchcode is the bill just saved; reopening it under that code checks that the
		// header was stored.
		String vchcode = db.getStringFromSQL("select max(vchcode) from dlyndx", null);
		SaleBill saved = bill(SaleBill.class, 11, Integer.parseInt(vchcode));
		assertEquals("华联超市", ((TextView) saved.findViewById(R.id.textview_bfullname)).getText().toString());
		// The guid is read before the commit because the commit is then followed by guid;
		// submitcount reaching 1 marks the bill as sent.
		String guid = db.getStringFromSQL("select guid from dlyndx where vchcode = ?", new String[] { vchcode });
		shadowOf(saved).clickMenuItem(R.id.abtn_overflowmenu_commit);
		// a save rewrites the bill under a new vchcode; its guid stays
		waitFor(() -> db.getIntFromSQL("select submitcount from dlyndx where guid = ?", new String[] { guid }) == 1);
		// The lines are looked up by the server's vchcode taken from this row, not by the local
		// code.
		JSONObject stored = server.row("select vchcode, btypeid, ktypeid, etypeid, total from bills where guid = ?", guid);
		assertEquals("B01 K01 E01 143.50", stored.getString("btypeid") + " " + stored.getString("ktypeid") + " "
				+ stored.getString("etypeid") + " " + stored.get("total"));
		assertEquals("P01 3.0000 29.500000;P02 1.0000 55.000000;", lines(stored.getInt("vchcode")));
	}

	/**
	 * Lists the server's lines of one bill in rowno order as "ptypeid qty discountprice;", with
	 * the numbers formatted as the server returns them, e.g. "P01 3.0000 29.500000;".
	 */
	private String lines(int vchcode) throws Exception {
		StringBuilder text = new StringBuilder();
		org.json.JSONArray rows = server.rows("select ptypeid, qty, discountprice from billlines where vchcode = ? order by rowno",
				vchcode);
		for (int i = 0; i < rows.length(); i++) {
			text.append(rows.getJSONObject(i).get("ptypeid")).append(' ').append(rows.getJSONObject(i).get("qty"))
					.append(' ').append(rows.getJSONObject(i).get("discountprice")).append(';');
		}
		return text.toString();
	}

	/**
	 * Even with a saved line, the commit is refused with the toast asking for a customer when none
	 * has been picked.
	 */
	@Test
	public void aBillWithoutACustomerIsNotCommitted() throws Exception {
		login();
		SaleBill bill = bill(SaleBill.class, 11, 0);
		saveLine(bill, addProducts(bill, "大米"));
		shadowOf(bill).clickMenuItem(R.id.abtn_overflowmenu_commit);
		assertEquals(bill.getString(R.string.BillParent_msg_enterctype), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The order keeps its arrival date and line in the template table. A new order opened from the
	 * template with isBillTemplet set carries the template's customer, arrival date and line into
	 * dlyndx and bakdly.
	 */
	@Test
	public void aSaleOrderIsKeptAsATemplateAndANewOrderIsMadeFromIt() throws Exception {
		SQLiteTemplate db = login();
		SaleOrderBill order = bill(SaleOrderBill.class, 151, 0);
		choose(order, R.id.textview_bfullname, "好又多商行");
		saveLine(order, addProducts(order, "食用油"));
		// Pressing the date picker's positive button sets the arrival date to the picker's current
		// value; the text read afterwards is what the template must keep.
		order.findViewById(R.id.textview_arivedate).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		String arrive = ((TextView) order.findViewById(R.id.textview_arivedate)).getText().toString();
		shadowOf(order).clickMenuItem(R.id.abtn_overflowmenu_savetemplet);
		// The template name goes into the dialog's own view, which is an EditText; the positive
		// button saves the template and closes the order.
		AlertDialog name = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(name).getView()).setText("节日备货");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(order::isFinishing);
		String templet = db.getStringFromSQL("select vchcode from dlyndxtemplet where templetname = '节日备货'", null);
		assertEquals(arrive, db.getStringFromSQL("select arrivedate from dlyndxtemplet where vchcode = ?", new String[] { templet }));

		SaleOrderBill fromTemplet = Robolectric.buildActivity(SaleOrderBill.class, new Intent().putExtra("vchtype", 151)
				.putExtra("vchcode", Integer.parseInt(templet)).putExtra("isBillTemplet", true)).setup().get();
		shadowOf(fromTemplet).clickMenuItem(R.id.abtn_overflowmenu_save);
		// The earlier order went only into the template, so the single order of type 151 here is
		// the one made from the template.
		String made = db.getStringFromSQL("select vchcode from dlyndx where vchtype = 151", null);
		assertEquals("B02 " + arrive, db.getStringFromSQL("select btypeid || ' ' || arrivedate from dlyndx where vchcode = ?",
				new String[] { made }));
		assertEquals("P03 110.0", db.getStringFromSQL("select ptypeid || ' ' || price from bakdly where vchcode = ?",
				new String[] { made }));
	}

	/**
	 * viewRemoteBill fetches bill 2 of type 11 from the server and starts a bill screen with
	 * isView set. That screen, built from the same intent, shows the server's customer and a
	 * quantity total of 13, and leaves the customer picker unclickable.
	 */
	@Test
	public void aSubmittedBillOpensReadOnlyFromTheServer() throws Exception {
		SQLiteTemplate db = login();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new BillFactory(host, db).viewRemoteBill(11, 2, false);
		waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent view = shadowOf(host).getNextStartedActivity();
		assertEquals(true, view.getBooleanExtra("isView", false));
		SaleBill bill = Robolectric.buildActivity(SaleBill.class, view).setup().get();
		assertEquals("好又多商行", ((TextView) bill.findViewById(R.id.textview_bfullname)).getText().toString());
		assertEquals("13", ((TextView) bill.findViewById(R.id.textview_qtyall)).getText().toString());
		assertEquals(false, bill.findViewById(R.id.textview_bfullname).isClickable());
	}

	@Test
	public void aPurchaseOrderASaleReturnAndATransferAreSaved() throws Exception {
		SQLiteTemplate db = login();
		PurchasesOrderBill purchase = bill(PurchasesOrderBill.class, 150, 0);
		choose(purchase, R.id.textview_bfullname, "康师傅经销部");
		saveLine(purchase, addProducts(purchase, "方便面"));
		shadowOf(purchase).clickMenuItem(R.id.abtn_overflowmenu_save);
		SaleBackBill back = bill(SaleBackBill.class, 45, 0);
		choose(back, R.id.textview_bfullname, "城东便利店");
		saveLine(back, addProducts(back, "纸巾"));
		shadowOf(back).clickMenuItem(R.id.abtn_overflowmenu_save);
		TransferringBill transfer = bill(TransferringBill.class, 21, 0);
		choose(transfer, R.id.textview_kfullname, "总仓");
		choose(transfer, R.id.textview_kfullname2, "城东分仓");
		saveLine(transfer, addProducts(transfer, "大米"));
		shadowOf(transfer).clickMenuItem(R.id.abtn_overflowmenu_save);
		// Each of the three saves leaves one header and one line. The query joins them in vchcode
		// order, that is save order, as "type party product;", where the transfer (type 21) shows
		// its two warehouses as from>to in place of a customer, giving "21 K01>K02 P04".
		assertEquals("150 B11 P02;45 B03 P06;21 K01>K02 P04;", db.getStringFromSQL("select group_concat(t, ';') || ';' from"
				+ " (select n.vchtype || ' ' || case when n.vchtype = 21 then n.ktypeid || '>' || n.ktypeid2 else n.btypeid end"
				+ " || ' ' || d.ptypeid as t from dlyndx n join bakdly d on d.vchcode = n.vchcode order by n.vchcode)", null));
	}

	/**
	 * In the carsale connection, saving a bill with a customer also signs in at the device
	 * location. The sign-in details for employee 1, over a range wide enough for any date, then
	 * show one row with that customer.
	 */
	@Test
	public void aCarSaleBillSignsInAtItsCustomer() throws Exception {
		login();
		// Both settings are made before the bill is opened and restored in finally, so later tests
		// run as bossoffice without a faked location.
		WlbMiddlewareApplication.CONNECTSYS = "carsale";
		System.setProperty("baidu.location", "31.2304,121.4737,上海市黄浦区");
		try {
			SaleBill bill = bill(SaleBill.class, 11, 0);
			waitFor(() -> true);
			choose(bill, R.id.textview_bfullname, "华联超市");
			saveLine(bill, addProducts(bill, "矿泉水"));
			shadowOf(bill).clickMenuItem(R.id.abtn_overflowmenu_save);
		} finally {
			WlbMiddlewareApplication.CONNECTSYS = "bossoffice";
			System.clearProperty("baidu.location");
		}
		SigninDetailsReportActivity details = Robolectric.buildActivity(SigninDetailsReportActivity.class,
				new Intent().putExtra("startDate", "1900-01-01").putExtra("endDate", "2500-01-01").putExtra("employeeid", "1"))
				.setup().get();
		ListView list = details.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		assertNotNull(list.getAdapter().getItem(0));
		assertEquals("华联超市", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("fullname"));
	}

	/** A code from the Urovo scanner, as its broadcast, lastScanMs after the one before. */
	private static void urovoScan(String code, long lastScanMs) {
		// Moving firstTimeForQtyEdit lastScanMs into the past makes the bill see that much time
		// since the previous scan. As the tests below show, 2000 passes the bill's guard against
		// repeated scans and 500 is stopped by it.
		AllBillParent.firstTimeForQtyEdit = System.currentTimeMillis() - lastScanMs;
		// The code is sent as bytes under the extra "barocode", together with its length.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("urovo.rcv.message")
				.putExtra("barocode", code.getBytes()).putExtra("length", code.length()));
		waitFor(() -> true);
	}

	private SaleBill scanningBill() throws Exception {
		login();
		// The handheld's model is set before the bill is built.
		ShadowBuild.setModel("i9000s");
		return bill(SaleBill.class, 11, 0);
	}

	@Test
	public void twoScannersAddTwoLinesThroughTheQuantityDialog() throws Exception {
		SaleBill bill = scanningBill();
		urovoScan("6901000000042", 2000);
		QtyEditDialogActivity dialog = open(bill, QtyEditDialogActivity.class);
		dialog.findViewById(R.id.btnPlus).performClick();
		dialog.findViewById(R.id.btnPlus).performClick();
		dialog.findViewById(R.id.btnReduce).performClick();
		assertEquals(View.GONE, dialog.findViewById(R.id.btnContinueScan).getVisibility());
		dialog.findViewById(R.id.btnSave).performClick();
		answer(bill, dialog);

		shadowOf(bill).clickMenuItem(R.id.abtn_barcode);
		com.nordenia.wlbmiddleware.scanner.CaptureActivity camera = open(bill,
				com.nordenia.wlbmiddleware.scanner.CaptureActivity.class);
		// The camera scan passes through the same time guard, so the time is moved back before its
		// broadcast too.
		AllBillParent.firstTimeForQtyEdit = System.currentTimeMillis() - 2000;
		camera.sendBroadcast(new Intent("device.camera.SCAN").putExtra("code", "6901000000028"));
		waitFor(camera::isFinishing);
		answer(bill, camera);
		// After the camera's result, the bill starts the quantity dialog for a result. Its request
		// code is kept so that answer returns the dialog's result under it, and the dialog is
		// built from the parcelled intent.
		ShadowActivity.IntentForResult next = shadowOf(bill).getNextStartedActivityForResult();
		request = next.requestCode;
		org.robolectric.android.controller.ActivityController<QtyEditDialogActivity> shown = Robolectric
				.buildActivity(QtyEditDialogActivity.class, parcelled(next.intent)).setup();
		dialog = shown.get();
		dialog.findViewById(R.id.btnContinueScan).performClick();
		answer(bill, dialog);
		// continue opens the camera again
		open(bill, com.nordenia.wlbmiddleware.scanner.CaptureActivity.class);
		assertEquals("P03 2;P02 1;", rows(bill));
		// once that dialog is gone, the handheld's scan opens a new one
		shown.destroy();
		urovoScan("6901000000042", 2000);
		open(bill, QtyEditDialogActivity.class);
	}

	/**
	 * Lists the bill's in-memory rows in list order as "typeid qty;".
	 */
	private static String rows(AllBillParent bill) {
		StringBuilder text = new StringBuilder();
		for (java.util.HashMap<String, Object> row : bill.listItem) {
			text.append(row.get("typeid")).append(' ').append(row.get("qty")).append(';');
		}
		return text.toString();
	}

	@Test
	public void anUnknownCodeOrAScanWithinASecondAddsNothing() throws Exception {
		SaleBill bill = scanningBill();
		urovoScan("123456", 2000);
		assertEquals(bill.getString(R.string.BillParent_msg_noptypebybarcode), ShadowToast.getTextOfLatestToast());
		urovoScan("6901000000042", 500);
		assertEquals(null, shadowOf(bill).getNextStartedActivity());
	}

	@Test
	public void theQuantityDialogRefusesZero() throws Exception {
		// Saving a quantity of 0 keeps the dialog open and shows the zero-quantity toast.
		SaleBill bill = scanningBill();
		urovoScan("6901000000042", 2000);
		QtyEditDialogActivity dialog = open(bill, QtyEditDialogActivity.class);
		((EditText) dialog.findViewById(R.id.edtNum)).setText("0");
		dialog.findViewById(R.id.btnSave).performClick();
		assertEquals(false, dialog.isFinishing());
		assertEquals(bill.getString(R.string.PtypeDetailInfo_msg_wrongzerocunhuo), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aBillIsCommittedWithItsPicture() throws Exception {
		login();
		SaleBill bill = bill(SaleBill.class, 11, 0);
		waitFor(() -> true);
		choose(bill, R.id.textview_bfullname, "华联超市");
		saveLine(bill, addProducts(bill, "大米"));
		java.io.File folder = com.nordenia.wlbmiddleware.photopicker.GalleryPickActivity.pictureFolder();
		folder.mkdirs();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(folder, "receipt.png"))) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(bill).clickMenuItem(R.id.abtn_overflowmenu_attachment);
		AttachmentChooseActivity chooser = open(bill, AttachmentChooseActivity.class);
		// Opening the picker from the chooser replaces request, so the attachment's request code
		// is kept here and put back before the chooser answers the bill.
		int attachmentRequest = request;
		chooser.findViewById(R.id.chooseattachment).performClick();
		com.nordenia.wlbmiddleware.photopicker.GalleryPickActivity picker = open(chooser,
				com.nordenia.wlbmiddleware.photopicker.GalleryPickActivity.class);
		// Grid item 1 is clicked; the back press then closes the chooser with its result.
		shadowOf((android.widget.GridView) picker.findViewById(R.id.rvGalleryImage)).performItemClick(1);
		chooser.onBackPressed();
		request = attachmentRequest;
		answer(bill, chooser);
		shadowOf(bill).clickMenuItem(R.id.abtn_overflowmenu_commit);
		// The commit ends with a toast that starts with the sale bill's name, so the wait ends
		// once that toast appears.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("销售单"));
		JSONObject stored = server.row("select picname from bills where btypeid = 'B01' and total = 150");
		assertTrue(stored.getString("picname").endsWith(".jpg"));
		assertNotNull(server.row("select 1 from files where path = ?", "Pics/BillAccessory/" + stored.getString("picname")));
	}
}
