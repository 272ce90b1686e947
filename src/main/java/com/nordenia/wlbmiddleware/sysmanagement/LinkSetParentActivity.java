/*
 * Server link settings backed by the t_sys_serverlist table in the system database. The list is
 * reloaded from the table after every add, edit or successful test, and the single checked row is
 * the server the edit and test buttons act on. Saves go through checkServer, which rejects empty
 * or malformed input and duplicate names or address-port pairs, and every save clears guid. A test
 * calls the server's GetServerGuid function off the UI thread. On success it stores the returned
 * guid followed by the port, which is what servers(true) filters on.
 */
package com.nordenia.wlbmiddleware.sysmanagement;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.CompressUtils;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 链接设置：系统库中的账套服务器列表，新增、修改、测试服务器。测试成功时记下服务器的 guid，
 * 登录时只列出测试过的服务器。
 */
public class LinkSetParentActivity extends ActivitySupportParent {

	/** 服务器：_id, name, address, port, guid, sys */
	public static class Server {
		/**
		 * Row key _id, used for updates and for finding the row again after a reload.
		 */
		public int id;
		/**
		 * Columns kept as text; a sys value of "no" blocks editing, and new rows get "yes".
		 */
		public String name, address, port, guid, sys;

		@Override
		public String toString() {
			// Text shown in the single-choice list: the name, two spaces, then address:port.
			return name + "  " + address + ":" + port;
		}
	}

	protected SQLiteTemplate sysDb;
	/**
	 * From the isLogin extra, false by default; it is protected and not read further in this
	 * class.
	 */
	protected boolean isLogin;
	/**
	 * Mirror of the table in _id order; list positions index straight into it.
	 */
	private final List<Server> servers = new ArrayList<Server>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linkset);
		Title(R.string.linksetting);
		isLogin = getIntent().getBooleanExtra("isLogin", false);
		sysDb = SQLiteTemplate.getSysDBInstance();
		listView = (ListView) findViewById(R.id.listview);
		// Single choice lets getCheckedItemPosition report the row the buttons act on.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listView.setItemChecked(position, true);
			}
		});
		((Button) findViewById(R.id.btn_addserver)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editServer(null);
			}
		});
		((Button) findViewById(R.id.btn_editserver)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Server server = selected();
				if (server == null || "no".equals(server.sys)) {
					showToast(R.string.linkset_noservercanedit);
				} else {
					editServer(server);
				}
			}
		});
		((Button) findViewById(R.id.btn_testserver)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Server server = selected();
				if (server == null) {
					showToast(R.string.pleasechooseserver);
				} else {
					testServer(server);
				}
			}
		});
		((TextView) findViewById(R.id.tv_memo)).setText(R.string.LinkSetActivity_sub_servermemo);
		((TextView) findViewById(R.id.tv_NewUpdateDate)).setText(
				getRString(R.string.LinkSetActivity_sub_newupdatedate) + WlbMiddlewareApplication.NEWUPDATETIME);
		loadServers();
	}

	/** 标题，子类可换 */
	protected void Title(int title) {
		FlatTitle(title);
	}

	private Server selected() {
		// getCheckedItemPosition gives INVALID_POSITION (-1) when nothing is checked, which the
		// range check turns into null.
		int position = listView.getCheckedItemPosition();
		return position >= 0 && position < servers.size() ? servers.get(position) : null;
	}

	/** 系统库中的服务器；testedOnly 时只取测试过（有 guid）的 */
	public static List<Server> servers(boolean testedOnly) {
		// Static, reading the shared system database directly, so it needs no activity instance.
		return SQLiteTemplate.getSysDBInstance().queryForList(new SQLiteTemplate.RowMapper<Server>() {
			@Override
			public Server mapRow(Cursor cursor, int index) {
				Server server = new Server();
				// Column indexes 0 to 5 follow the order of the select list.
				server.id = cursor.getInt(0);
				server.name = cursor.getString(1);
				server.address = cursor.getString(2);
				server.port = cursor.getString(3);
				server.guid = cursor.getString(4);
				server.sys = cursor.getString(5);
				return server;
			}
		}, "select _id, name, address, port, guid, sys from t_sys_serverlist" + (testedOnly ? " where guid<>''" : "")
				+ " order by _id", null);
	}

	protected void loadServers() {
		servers.clear();
		servers.addAll(servers(false));
		// A new adapter is set on every reload, so callers restore the checked row afterwards.
		listView.setAdapter(new ArrayAdapter<Server>(this, android.R.layout.simple_list_item_single_choice, servers));
	}

	/** 新增（server 为 null）或修改服务器 */
	private void editServer(final Server server) {
		final View form = getLayoutInflater().inflate(R.layout.server_config, null);
		final EditText name = (EditText) form.findViewById(R.id.et_servername);
		final EditText address = (EditText) form.findViewById(R.id.et_serveraddress);
		final EditText port = (EditText) form.findViewById(R.id.et_serverport);
		if (server != null) {
			name.setText(server.name);
			address.setText(server.address);
			port.setText(server.port);
		}
		// The positive button gets a null listener here and its own listener after show, so a
		// failed check keeps the dialog open instead of it closing by default.
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(server == null ? R.string.addserver : R.string.editserver).setView(form)
				.setPositiveButton(R.string.confirm, null).setNegativeButton(R.string.cancel, null).show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are trimmed before both checking and saving, so " abc " is stored as
				// "abc".
				String error = checkServer(server, name.getText().toString().trim(), address.getText().toString().trim(),
						port.getText().toString().trim());
				if (error != null) {
					showToast(error);
					return;
				}
				ContentValues values = new ContentValues();
				values.put("name", name.getText().toString().trim());
				values.put("address", address.getText().toString().trim());
				values.put("port", port.getText().toString().trim());
				// Any save clears guid, so an edited server must be tested again before
				// servers(true) lists it.
				values.put("guid", "");
				if (server == null) {
					values.put("sys", "yes");
					values.put("deletebaseinfo", "False");
					// New rows are editable (sys "yes") and get deletebaseinfo as the text
					// "False".
					sysDb.insert("t_sys_serverlist", values);
				} else {
					sysDb.update("t_sys_serverlist", values, "_id=?", new String[] { String.valueOf(server.id) });
				}
				dialog.dismiss();
				loadServers();
				// A new row is checked as the last entry in _id order; an edited row is found
				// again by its id.
				listView.setItemChecked(server == null ? servers.size() - 1 : servers.indexOf(find(server.id)), true);
			}
		});
	}

	/**
	 * Linear search by _id in the reloaded list; null when no row matches.
	 */
	private Server find(int id) {
		for (Server s : servers) {
			if (s.id == id) {
				return s;
			}
		}
		return null;
	}

	/** 检查输入，有错时返回提示 */
	protected String checkServer(Server server, String name, String address, String port) {
		// For a new server, -1 is used as the excluded id in the duplicate queries; for an edit,
		// the row itself is excluded, so keeping its own name passes.
		String id = server == null ? "-1" : String.valueOf(server.id);
		if (name.equals("")) {
			return getRString(R.string.ServerConfig_msg_wrongnullname);
		}
		if (address.equals("")) {
			return getRString(R.string.ServerConfig_msg_wrongnulladdress);
		}
		// Letters, digits, dots and hyphens only, e.g. a host name or dotted numbers; any scheme,
		// path, colon or space fails.
		if (!address.matches("[0-9A-Za-z.\\-]+")) {
			return getRString(R.string.ServerConfig_msg_wrongaddressformat);
		}
		// One to five digits: 8080 passes, while 8a, 123456 and an empty port fail.
		if (!port.matches("\\d{1,5}")) {
			return getRString(R.string.ServerConfig_msg_wrongnullport);
		}
		// Duplicate checks run last, so format errors are reported first.
		if (sysDb.isExistsBySQL("select 1 from t_sys_serverlist where name=? and _id<>?", new String[] { name, id })) {
			return getRString(R.string.ServerConfig_msg_existssamename);
		}
		if (sysDb.isExistsBySQL("select 1 from t_sys_serverlist where address=? and port=? and _id<>?",
				new String[] { address, port, id })) {
			return getRString(R.string.ServerConfig_msg_existsipandport);
		}
		// null means the input is acceptable.
		return null;
	}

	/** 测试服务器：取服务器的 guid，成功时记下 */
	private void testServer(final Server server) {
		final View form = getLayoutInflater().inflate(R.layout.test_server, null);
		final String url = String.format("http://%s:%s/uPhoneServer.pas", server.address, server.port);
		((TextView) form.findViewById(R.id.testserver_tvtestaddress))
				.setText(getRString(R.string.TestServerAddress_sub_testaddress) + url);
		final EditText result = (EditText) form.findViewById(R.id.testserver_edttestresult);
		form.findViewById(R.id.testserver_btnclear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				result.setText("");
			}
		});
		form.findViewById(R.id.testserver_btntest).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new task; the dialog stays open while it runs.
				new TestTask(server, url, result).execute();
			}
		});
		// Only a cancel button; the test button inside the form does the work.
		new AlertDialog.Builder(this).setTitle(R.string.testserver).setView(form)
				.setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Does the network call off the UI thread and writes the outcome back to the result field and
	 * the table on the UI thread.
	 */
	private class TestTask extends android.os.AsyncTask<Void, Void, String> {
		private final Server server;
		private final String url;
		private final EditText result;

		TestTask(Server server, String url, EditText result) {
			this.server = server;
			this.url = url;
			this.result = result;
		}

		@Override
		protected String doInBackground(Void... params) {
			HttpURLConnection conn = null;
			try {
				// Sends FuncType=GetServerGuid and the app's CONNECTSYS value as query parameters.
				conn = (HttpURLConnection) new URL(url + "?FuncType=GetServerGuid&connectsys="
						+ WlbMiddlewareApplication.CONNECTSYS).openConnection();
				// Ten-second limits for connecting and reading.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// Any status other than 200 counts as a failure.
				if (conn.getResponseCode() != 200) {
					return null;
				}
				// The body is read in full, decompressed to text and parsed as JSON, and its guid
				// string is the result.
				byte[] body = HttpAsyncTaskBase.read(conn.getInputStream());
				return new JSONObject(CompressUtils.decompressToString(new ByteArrayInputStream(body)))
						.getString("guid");
			} catch (Exception e) {
				// Any exception, such as a missing guid key or a decompress error, becomes null
				// and is shown as a failure.
				return null;
			} finally {
				// Disconnects on every path, including early returns and errors.
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(String guid) {
			if (guid == null) {
				result.setText(R.string.TestServerAddress_sub_testfail);
				return;
			}
			ContentValues values = new ContentValues();
			// Stored as the guid with the port appended, e.g. guid abc and port 8080 give abc8080,
			// so the same server on another port stores a different value.
			values.put("guid", guid + server.port);
			sysDb.update("t_sys_serverlist", values, "_id=?", new String[] { String.valueOf(server.id) });
			result.setText(R.string.TestServerAddress_sub_testsuccess);
			// The checked position is saved before loadServers replaces the adapter, and restored
			// afterwards.
			int position = listView.getCheckedItemPosition();
			loadServers();
			listView.setItemChecked(position, true);
		}
	}
}
