/*
 * Signs an operator into a chosen server account and hands off to the main screen. On creation it
 * seeds a demo server and demo user when the system database has no non-system server, copies the
 * preferences into the application's static fields, prefills the form, and may log in straight
 * away with the stored password hash. Picking an account writes that server to the preferences and
 * clears the user, and picking a user fetches that server's user list. login() sends the name and
 * an MD5 password, and loginSuccess() rewrites the local menu rights, menus and version settings
 * in one transaction before calling toMain. The SharePreferenceUtil instance is the shared state
 * that every step reads and writes.
 */
package com.nordenia.wlbmiddleware;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenia.wlbbossoffice.sysmanagement.BossOfficeLinkSetActivity;
import com.nordenia.wlbmiddleware.baseinfo.BaseInfoAsyncLoader;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nordenia.wlbmiddleware.sysmanagement.LinkSetParentActivity;
import com.nordenia.wlbmiddleware.sysmanagement.LinkSetParentActivity.Server;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.update.DownloadManage;
import com.nordenia.wlbmiddleware.util.DialogFactory;
import com.nordenia.wlbmiddleware.util.EverInstallUtil;
import com.nordenia.wlbmiddleware.util.HttpUtils;
import com.nordenia.wlbmiddleware.util.SharePreferenceUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线登录：选择账套（本地的服务器列表）和用户（服务器的用户列表），输入密码登录。
 * 登录成功后保存权限、菜单和服务器设置，再由子类的 toMain 进入主界面。
 */
public class LoginOnlineParentActivity extends ActivitySupportParent implements View.OnClickListener {

	/** 登录用户 */
	public static class WLBOnlineUserInfo {
		final String loginid;
		final String username;
		final String logincode;
		/**
		 * In the default userinfo mapping this is true only when the server's ismanager field is
		 * the string "1".
		 */
		final boolean ismanager;

		public WLBOnlineUserInfo(String loginid, String username, String logincode, boolean ismanager) {
			this.loginid = loginid;
			this.username = username;
			this.logincode = logincode;
			this.ismanager = ismanager;
		}
	}

	protected TextView tv_conectsys;
	private EditText et_chooseserver, et_username, et_password;
	/**
	 * Refilled by loadServers before each use, because validate and the account dialog both index
	 * into it.
	 */
	private final List<Server> servers = new ArrayList<Server>();
	private SharePreferenceUtil util;
	/**
	 * Set only when the login response carries msg "0", immediately before loginSuccess reads it.
	 */
	private JSONObject loginResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so it is already set for anything the base class does
		// during creation.
		WlbMiddlewareApplication.CONNECTSYS = "bossoffice";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		util = new SharePreferenceUtil(mContext, WlbMiddlewareApplication.SAVE_FILENAME);
		EverInstallUtil everInstall = new EverInstallUtil(mContext, WlbMiddlewareApplication.SAVE_FILENAME + "everinstall");
		// Runs before initDemoServer inserts a demo row, so on a first run with no servers the
		// install stays unmarked and the check below may write the demo preferences.
		if (SQLiteTemplate.getSysDBInstance().getBooleanFromSQL("select 1 from t_sys_serverlist where sys=?",
				new String[] { "no" })) {
			everInstall.setEverInstall(true);
		}
		initDemoServer();
		if (!everInstall.getEverInstall() && util.getServerName().equals("")) {
			saveDemoToShare();
		}
		initWidget();
		setApplicationFromShare();
		et_chooseserver.setText(util.getServerName());
		// The field starts empty, so the watcher sees count 0 here and the auto-password flag
		// survives this prefill.
		et_username.setText(util.getLoginName());
		if (util.getIsAutoPasswd()) {
			et_password.setText(util.getLoginPassword());
		}
		// A "from" extra of "setting" suppresses auto-login; a missing extra counts as an empty
		// string.
		String from = getIntent().hasExtra("from") ? getIntent().getStringExtra("from") : "";
		// Auto-login needs the flag, a stored password and a network; with no network only a toast
		// is shown.
		if (util.getIsAutoPasswd() && util.hasLoginPassword() && !"setting".equals(from)) {
			if (!ComFunc.isNetworkAvailable(mContext)) {
				ToastUtil.showMessage(mContext, R.string.network_error);
			} else {
				login();
			}
		}
	}

	/** 演示账套及其用户 */
	private void saveDemoToShare() {
		util.setServerName(WlbMiddlewareApplication.TESTSERVERNAME);
		util.setServerAddress(WlbMiddlewareApplication.TESTSERVERIP);
		util.setServerPort(WlbMiddlewareApplication.TESTSERVERPORT);
		util.setServerGUID(WlbMiddlewareApplication.TESTSERVERGUID);
		util.setServerID(WlbMiddlewareApplication.TESTSERVERID);
		util.setLoginName("超级管理员");
		util.setOperatorid("1");
		util.setLoginCode("00000");
		util.setIsManager(true);
		// This is stored as a hash in the same form login sends in auto mode, not as plain text.
		util.setLoginPassword("d4703f297aedf447c7dd85db46a3d075");
	}

	/** 系统库中没有演示账套时加入它和它的用户 */
	private void initDemoServer() {
		SQLiteTemplate sysDb = SQLiteTemplate.getSysDBInstance();
		// Only rows with sys "no" count, so system rows alone still trigger the demo seed. The
		// server row goes to the system database and its user to the demo server's own database,
		// opened by its GUID.
		if (!sysDb.getBooleanFromSQL("select 1 from t_sys_serverlist where sys=?", new String[] { "no" })) {
			saveDemoToShare();
			ContentValues server = new ContentValues();
			server.put("name", WlbMiddlewareApplication.TESTSERVERNAME);
			server.put("address", WlbMiddlewareApplication.TESTSERVERIP);
			server.put("port", WlbMiddlewareApplication.TESTSERVERPORT);
			server.put("guid", WlbMiddlewareApplication.TESTSERVERGUID);
			server.put("current", 0);
			server.put("sys", "no");
			server.put("deletebaseinfo", "False");
			sysDb.insert("t_sys_serverlist", server);
			ContentValues user = new ContentValues();
			user.put("loginid", "1");
			user.put("loginname", "超级管理员");
			user.put("password", "d4703f297aedf447c7dd85db46a3d075");
			user.put("logincode", "00000");
			user.put("ismanager", 1);
			SQLiteTemplate.getDBInstance(WlbMiddlewareApplication.TESTSERVERGUID).insert("t_sys_loginuser", user);
		}
	}

	protected void initWidget() {
		tv_conectsys = (TextView) findViewById(R.id.tv_conectsys);
		et_chooseserver = (EditText) findViewById(R.id.login_edittext_ac);
		et_username = (EditText) findViewById(R.id.login_edittext_id);
		et_password = (EditText) findViewById(R.id.login_edittext_psw);
		// beforeTextChanged receives count as the number of existing characters about to be
		// replaced. Deleting one character (count 1) turns auto-password off, while typing into an
		// empty field (count 0) does not. With the flag off, login hashes the typed password
		// instead of resending the stored hash.
		TextWatcher notAuto = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (count > 0) {
					util.setIsAutoPasswd(false);
				}
			}

			public void afterTextChanged(Editable s) {
			}
		};
		et_username.addTextChangedListener(notAuto);
		et_password.addTextChangedListener(notAuto);
		// The row and its image button open the same picker.
		for (int id : new int[] { R.id.login_btn_login, R.id.login_ll_account, R.id.login_ll_user,
				R.id.login_imgbtn_account, R.id.login_imgbtn_user, R.id.login_btn_settings }) {
			findViewById(id).setOnClickListener(this);
		}
		// A failed package lookup is only logged, and the version label keeps its layout text.
		try {
			((TextView) findViewById(R.id.tv_version)).setText("V"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the preferences into static application fields. It must run after any preference
	 * change that later code reads through those fields, such as CURRSERVERGUID in loginSuccess.
	 */
	private void setApplicationFromShare() {
		WlbMiddlewareApplication.SERVERNAME = util.getServerName();
		WlbMiddlewareApplication.SERVERADDRESS = util.getServerAddress();
		WlbMiddlewareApplication.SERVERPORT = util.getServerPort();
		WlbMiddlewareApplication.CURRSERVERGUID = util.getServerGUID();
		WlbMiddlewareApplication.OPERATORID = util.getOperatorid();
		WlbMiddlewareApplication.LOGINNAME = util.getLoginName();
		WlbMiddlewareApplication.NEWUPDATETIME = util.getNewUpdateTime();
		WlbMiddlewareApplication.CURRSERVERID = util.getServerID();
		WlbMiddlewareApplication.LOGINCODE = util.getLoginCode();
		WlbMiddlewareApplication.ISMANAGER = util.getIsManager();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the button path validates; the auto-login in onCreate calls login directly.
		if (id == R.id.login_btn_login) {
			if (validate()) {
				login();
			}
		} else if (id == R.id.login_ll_account || id == R.id.login_imgbtn_account) {
			// Loads the list first, because the dialog indexes into it.
			loadServers();
			chooseAccount();
		} else if (id == R.id.login_ll_user || id == R.id.login_imgbtn_user) {
			chooseUser();
		} else if (id == R.id.login_btn_settings) {
			startActivity(new Intent(mContext, BossOfficeLinkSetActivity.class).putExtra("isLogin", true));
		}
	}

	private boolean validate() {
		// Both fields must be non-blank and the server name must match a listed server's name
		// after trimming; a blank password passes.
		if (et_chooseserver.getText().toString().trim().equals("")
				|| et_username.getText().toString().trim().equals("")) {
			DialogFactory.ToastDialog(mContext, R.string.login, R.string.usernamepswdnotnull);
			return false;
		}
		loadServers();
		for (Server server : servers) {
			if (server.name.equals(et_chooseserver.getText().toString().trim())) {
				return true;
			}
		}
		ToastUtil.showMessage(mContext, R.string.nolocalserverfound);
		return false;
	}

	/** 测试过（有 guid）的服务器 */
	private void loadServers() {
		servers.clear();
		servers.addAll(LinkSetParentActivity.servers(true));
	}

	private void chooseAccount() {
		if (servers.isEmpty()) {
			ToastUtil.showMessage(mContext, R.string.nolocaldatabasefound);
			return;
		}
		// Names are built in list order, so the dialog position indexes servers directly.
		String[] names = new String[servers.size()];
		for (int i = 0; i < servers.size(); i++) {
			names[i] = servers.get(i).name;
		}
		new AlertDialog.Builder(mContext).setTitle(R.string.pleasechooseserver)
				.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int position) {
						Server server = servers.get(position);
						et_chooseserver.setText(server.name);
						// The stored user belonged to the previous server, so user, password and
						// auto mode are reset before the new server is saved and republished.
						et_username.setText("");
						et_password.setText("");
						util.setIsAutoPasswd(false);
						util.setServerGUID(server.guid);
						util.setServerName(server.name);
						util.setServerAddress(server.address);
						util.setServerPort(server.port);
						util.setServerID(server.id);
						util.setLoginName("");
						setApplicationFromShare();
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/** 所选账套的用户 */
	private void chooseUser() {
		// Needs a server name in the field, then requests FuncType GetLoginUserList.
		if (et_chooseserver.getText().toString().trim().equals("")) {
			ToastUtil.showMessage(mContext, R.string.pleasechooseserver);
			return;
		}
		HttpUtils.httpGetArray(mContext, new String[] { "FuncType" }, new String[] { "GetLoginUserList" },
				R.string.load_more, new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>() {
					public void doHttpSucess(JSONArray result) {
						final List<WLBOnlineUserInfo> users = new ArrayList<WLBOnlineUserInfo>();
						// A JSON error stops parsing at the bad row but keeps the rows already
						// read. For example, if row 3 fails, rows 0 to 2 are still offered.
						try {
							for (int i = 0; i < result.length(); i++) {
								users.add(userinfo(result.getJSONObject(i)));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (users.isEmpty()) {
							ToastUtil.showMessage(mContext, R.string.nodatafound);
							return;
						}
						String[] names = new String[users.size()];
						for (int i = 0; i < users.size(); i++) {
							names[i] = users.get(i).username;
						}
						new AlertDialog.Builder(mContext).setTitle(R.string.alert_chooseuser)
								.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int position) {
										WLBOnlineUserInfo user = users.get(position);
										et_username.setText(user.username);
										et_password.setText("");
										util.setIsAutoPasswd(false);
										// Saves the picked user's id, name, code and manager flag;
										// a successful login later overwrites id and code with the
										// server's values.
										saveUserToShare(user.loginid, user.username, user.logincode, user.ismanager);
										dialog.dismiss();
									}
								}).setNegativeButton(R.string.cancel, null).show();
					}
				}, null, new HttpAsyncTaskBase.OnHttpErroListener() {
					public void doHttpError() {
						ToastUtil.showMessage(mContext, R.string.connect_error);
					}
				}, false);
	}

	/** 一行用户列表转为用户，子类按服务器的字段读取 */
	protected WLBOnlineUserInfo userinfo(JSONObject jObj) throws JSONException {
		return new WLBOnlineUserInfo(jObj.getString("loginid"), jObj.getString("username"),
				jObj.getString("logincode"), "1".equals(jObj.getString("ismanager")));
	}

	private void saveUserToShare(String id, String name, String usercode, boolean ismanager) {
		util.setOperatorid(id);
		util.setLoginName(name);
		util.setLoginCode(usercode);
		util.setIsManager(ismanager);
		// The code is also written under the generic key "usercode".
		util.save("usercode", usercode);
	}

	/** 登录验证：密码用 MD5，自动登录时用保存的 MD5 */
	private void login() {
		HttpUtils.httpGetObject(mContext, new String[] { "FuncType" }, new String[] { "LoginValidate" },
				R.string.load_more, new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {
					public void doHttpSucess(JSONObject result) {
						try {
							String version = result.optString("version");
							// The version field is checked first, and any of these four values
							// ends handling without logging in. Then an empty object is rejected,
							// any msg other than "0" is shown as an error (an empty msg shows the
							// generic text), and only msg "0" counts as success.
							if (version.equals("accountbigger") || version.equals("bolimit")) {
								ToastUtil.showMessage(mContext, result.getString("msg"));
							} else if (version.equals("mobilebigger")) {
								ToastUtil.showMessage(mContext, R.string.mobilebigger);
							} else if (version.equals("serverbigger")) {
								new DownloadManage(mContext, true).checkDownload();
							} else if (result.length() <= 0) {
								ToastUtil.showMessage(mContext, R.string.nodatafound);
							} else if (!result.getString("msg").equals("0")) {
								ToastUtil.showMessage(mContext, result.getString("msg").equals("") ? getString(R.string.errMsg)
										: result.getString("msg"));
								// For this one fixed message, auto mode is turned off so the next
								// attempt hashes the typed password.
								if ("用户名或密码错误".equals(result.getString("msg"))) {
									util.setIsAutoPasswd(false);
								}
							} else {
								loginResult = result;
								saveUserToShare(result.getString("loginid"), et_username.getText().toString().trim(),
										result.getString("usercode"), result.getBoolean("ismanager"));
								loginSuccess();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new HttpAsyncTaskBase.OnHttpProcessListener() {
					public boolean doHttpProcess(List<NameValuePair> pairs) {
						// In auto mode the stored name and stored hash are sent; otherwise the
						// trimmed field text is sent and the password is hashed here.
						if (util.getIsAutoPasswd()) {
							pairs.add(new BasicNameValuePair("username", util.getLoginName()));
							pairs.add(new BasicNameValuePair("password", util.getLoginPassword()));
						} else {
							pairs.add(new BasicNameValuePair("username", et_username.getText().toString().trim()));
							pairs.add(new BasicNameValuePair("password",
									ComFunc.stringToMD5(et_password.getText().toString().trim())));
						}
						return true;
					}
				}, new HttpAsyncTaskBase.OnHttpErroListener() {
					public void doHttpError() {
						ToastUtil.showMessage(mContext, R.string.connect_error);
					}
				}, false);
	}

	private void loginSuccess() throws JSONException {
		util.setLoginName(et_username.getText().toString().trim());
		// Only a typed password is hashed and stored, and in auto mode the existing hash is kept.
		// The flag is then set so the next start can auto-login.
		if (!util.getIsAutoPasswd()) {
			util.setLoginPassword(ComFunc.stringToMD5(et_password.getText().toString().trim()));
		}
		util.setIsAutoPasswd(true);
		// Must come before reading CURRSERVERGUID and OPERATORID below, which the preferences
		// received in saveUserToShare.
		setApplicationFromShare();
		SQLiteTemplate account = SQLiteTemplate.getDBInstance(WlbMiddlewareApplication.CURRSERVERGUID);
		// Rights, menus and the two config rows are replaced together. A missing JSON key throws
		// before setTransactionSuccessful, so every delete rolls back, and the exception reaches
		// login's catch, which means toMain is never reached.
		account.getDatabase().beginTransaction();
		try {
			// Only this operator's rights are deleted, although each inserted row takes its
			// loginid from its own JSON item.
			account.getDatabase().delete("t_base_menulimit", "loginid=?", new String[] { WlbMiddlewareApplication.OPERATORID });
			JSONArray limits = loginResult.getJSONArray("menulimit");
			for (int i = 0; i < limits.length(); i++) {
				ContentValues values = new ContentValues();
				values.put("loginid", limits.getJSONObject(i).getString("loginid"));
				values.put("menuid", limits.getJSONObject(i).getString("MenuID"));
				account.insert("t_base_menulimit", values);
			}
			account.execSQL("delete from t_base_menu");
			JSONArray menus = loginResult.getJSONArray("menu");
			for (int i = 0; i < menus.length(); i++) {
				ContentValues values = new ContentValues();
				values.put("menuname", menus.getJSONObject(i).getString("MenuName"));
				values.put("menuid", menus.getJSONObject(i).getString("MenuID"));
				account.insert("t_base_menu", values);
			}
			account.execSQL("delete from t_sys_serverconfig where name='Version2' or name='CMGMVersion'");
			// Each pair maps a config name to the response key that holds its value.
			for (String[] config : new String[][] { { "CMGMVersion", "cmgmversion" }, { "Version2", "version2" } }) {
				ContentValues values = new ContentValues();
				values.put("name", config[0]);
				values.put("value", loginResult.getString(config[1]));
				account.insert("t_sys_serverconfig", values);
			}
			account.getDatabase().setTransactionSuccessful();
		} finally {
			account.getDatabase().endTransaction();
		}
		// Points the base class's db at the account database for later screens.
		db = account;
		new BaseInfoAsyncLoader(getApplicationContext()).load(null);
		toMain(ComFunc.isDemoServer());
	}

	/** 登录成功后进入主界面：子类打开主界面，这里关闭登录界面 */
	protected void toMain(boolean isDemoServer) {
		finish();
	}

	/** 连按两次返回键退出 */
	@Override
	public void onBackPressed() {
		if (isDoubleClick(mContext)) {
			doLogOut();
		}
	}
}
