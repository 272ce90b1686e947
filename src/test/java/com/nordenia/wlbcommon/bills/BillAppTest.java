package com.nordenia.wlbcommon.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eztlib.DeviceListActivity;
import com.nordenia.testing.AppTest;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcommon.report.SigninDetailsReportActivity;
import com.nordenia.wlbmiddleware.baseinfo.BaseInfoActivity;
import com.nordenia.wlbmiddleware.baseinfo.PtypeInfoActivity;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The bill screens' tests: log in with the base data, open a started screen as the system would, answer its caller. */
public abstract class BillAppTest extends AppTest {
	/** Taps a header field and picks the named row in the chooser. */
	protected void choose(AllBillParent bill, int field, String name) {
		bill.findViewById(field).performClick();
		BaseInfoActivity chooser = open(bill, BaseInfoActivity.class);
		tapRow(chooser.findViewById(com.nordenia.wlbmiddleware.R.id.listview), name);
		answer(bill, chooser);
	}

	/** Adds products from the product picker; the line editor opens on the first and is saved as it is. */
	protected PtypeDetailInfo addProducts(AllBillParent bill, String... names) {
		shadowOf(bill).clickMenuItem(R.id.abtn_add);
		PtypeInfoActivity picker = open(bill, PtypeInfoActivity.class);
		for (String name : names) {
			tapRow(picker.findViewById(com.nordenia.wlbmiddleware.R.id.listview), name);
		}
		picker.findViewById(com.nordenia.wlbmiddleware.R.id.baseinfo_button_ok).performClick();
		answer(bill, picker);
		return open(bill, PtypeDetailInfo.class);
	}

	/** Connects the print screen to a paired Bluetooth printer: 连接, then the printer's row of the device list. */
	protected void connectPrinter(ABillPrint print) {
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bluetooth).setEnabled(true);
		BluetoothDevice printer = bluetooth.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(bluetooth).setBondedDevices(Collections.singleton(printer));
		print.findViewById(R.id.btnConnect).performClick();
		DeviceListActivity devices = open(print, DeviceListActivity.class);
		shadowOf(devices.getListView()).performItemClick(0);
		answer(print, devices);
	}

	@After
	public void disconnectPrinter() {
		if (ABillPrint.mService != null) {
			ABillPrint.mService.stop();
		}
	}

	protected void saveLine(AllBillParent bill, PtypeDetailInfo line) {
		shadowOf(line).clickMenuItem(R.id.abtn_save);
		answer(bill, line);
	}

	protected static <T extends AllBillParent> T bill(Class<T> type, int vchtype, int vchcode) {
		return Robolectric.buildActivity(type, new Intent().putExtra("vchtype", vchtype).putExtra("vchcode", vchcode))
				.setup().get();
	}

	/** A saved bill of type with the partner (when given) and one product; its vchcode. */
	protected String savedBill(Class<? extends AllBillParent> type, int vchtype, String partner, String product) {
		AllBillParent bill = bill(type, vchtype, 0);
		if (partner != null) {
			choose(bill, R.id.textview_bfullname, partner);
		}
		saveLine(bill, addProducts(bill, product));
		shadowOf(bill).clickMenuItem(R.id.abtn_overflowmenu_save);
		return SQLiteTemplate.getDBInstance().getStringFromSQL("select max(vchcode) from dlyndx", null);
	}
}
