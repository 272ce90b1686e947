package com.nordenia.wlbbossoffice.sysmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenia.testing.AppTest;
import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Link settings: add a server, test it, and the checks on its fields. */
public class BossOfficeLinkSetActivityTest extends AppTest {

	/**
	 * Opens the add dialog, fills its three fields and presses OK; the dialog is returned so the
	 * caller can check that it stayed open after a refusal.
	 */
	private AlertDialog addServer(BossOfficeLinkSetActivity activity, String name, String address, String port) {
		activity.findViewById(R.id.btn_addserver).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_servername)).setText(name);
		((EditText) dialog.findViewById(R.id.et_serveraddress)).setText(address);
		((EditText) dialog.findViewById(R.id.et_serverport)).setText(port);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	@Test
	public void addsAndTestsAServerOnThisMachine() {
		BossOfficeLinkSetActivity activity = Robolectric.buildActivity(BossOfficeLinkSetActivity.class).setup().get();
		addServer(activity, "本机", "127.0.0.1", String.valueOf(server.port()));
		ListView list = activity.findViewById(R.id.listview);
		assertEquals(1, list.getCount());

		// The connection test runs in the background, so waitFor polls until the result field has
		// text.
		activity.findViewById(R.id.btn_testserver).performClick();
		AlertDialog test = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		test.findViewById(R.id.testserver_btntest).performClick();
		EditText result = test.findViewById(R.id.testserver_edttestresult);
		waitFor(() -> result.getText().length() > 0);
		assertEquals(activity.getString(R.string.TestServerAddress_sub_testsuccess), result.getText().toString());
		// After a successful test, the row's guid is a braced value followed by the port; for port
		// 8080 the pattern is '{%}8080'.
		assertTrue(SQLiteTemplate.getSysDBInstance().isExistsBySQL(
				"select 1 from t_sys_serverlist where name='本机' and guid like '{%}" + server.port() + "'", null));
	}

	@Test
	public void refusesAnEmptyAddressAndAWrongPort() {
		BossOfficeLinkSetActivity activity = Robolectric.buildActivity(BossOfficeLinkSetActivity.class).setup().get();
		// An empty address is refused with a toast, and the dialog stays showing.
		AlertDialog dialog = addServer(activity, "本机", "", "8080");
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.ServerConfig_msg_wrongnulladdress), ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.et_serveraddress)).setText("127.0.0.1");
		((EditText) dialog.findViewById(R.id.et_serverport)).setText("80a");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(activity.getString(R.string.ServerConfig_msg_wrongnullport), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getCount());
		assertEquals(activity.getString(R.string.memo_bossoffice),
				((TextView) activity.findViewById(R.id.tv_memo)).getText().toString());
	}
}
