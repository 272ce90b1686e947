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

/** The bill screens' tests: log in with the base data, open a started screen as the system would, answer its caller. */
public abstract class BillAppTest extends AppTest {
	protected int request;

	/** Logs in and waits for the base data that the app downloads after login. */
	protected SQLiteTemplate login() throws Exception {
		loginAs(1);
		waitFor(() -> SQLiteTemplate.getDBInstance().getCount("select 1 from t_base_ptype", null) == 6);
		return SQLiteTemplate.getDBInstance();
	}

	protected static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** The screen that from started for a result, as the system hands it over. */
	protected <T extends Activity> T open(Activity from, Class<T> type) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		request = next.requestCode;
		return Robolectric.buildActivity(type, parcelled(next.intent)).setup().get();
	}

	/** Hands the finished screen's result back to from. */
	protected void answer(Activity from, Activity done) {
		assertTrue(done.isFinishing());
		shadowOf(from).callOnActivityResult(request, shadowOf(done).getResultCode(),
				parcelled(shadowOf(done).getResultIntent()));
	}

	protected static void tapRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().contains("=" + text + ",")
					|| list.getAdapter().getItem(i).toString().contains("=" + text + "}")) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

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
