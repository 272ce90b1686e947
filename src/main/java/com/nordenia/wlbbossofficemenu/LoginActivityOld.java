/*
 * Runs the boss-office login screen. On creation it adds a demo account set (a server row and an
 * admin user) to the system database if none exists, copies saved server and user settings from
 * shared preferences into WlbMiddlewareApplication's static fields, and may log in automatically.
 * A login sends a LoginValidate request built by preparLoginData. On success the JSON reply is
 * kept in loginResult, and loginSuccess saves the credentials, refreshes the static fields, writes
 * menu permissions, menus and server versions into the account's own database, then opens the main
 * activity. The preference store util is shared by almost every method, so the order of writes and
 * reads across them matters.
 */
package com.nordenia.wlbbossofficemenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbbossoffice.sysmanagement.BossOfficeLinkSetActivity;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.update.DownloadManage;
import com.nordenia.wlbmiddleware.util.DialogFactory;
import com.nordenia.wlbmiddleware.util.EverInstallUtil;
import com.nordenia.wlbmiddleware.util.HttpUtils;
import com.nordenia.wlbmiddleware.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivityOld extends ActivitySupportParent implements
		View.OnClickListener {

	/**
	 * Always this activity, set in onCreate; used as the context for dialogs, toasts and
	 * preferences.
	 */
	private Context mContext;
	/** 登陆帐套 */
	private EditText et_chooseserver;
	/** 登陆帐号 */
	private EditText et_username;
	/** 登陆密码 */
	private EditText et_password;
	/** 选择账套 */
	private ImageButton ib_chooseserver;
	private LinearLayout ll_chooseserver;
	/** 选择用户 */
	private ImageButton ib_chooseusername;
	private LinearLayout ll_chooseusername;
	/** 链接设置 */
	private TextView tv_linksetting;

	/** 登录 */
	private Button btn_login_new;

	/**
	 * Replaced, not appended to, by setServerInfoList; getAccount's dialog positions index
	 * straight into it, so it must not change while that dialog is open.
	 */
	private List<SeverInfo> mServerInfoList = new ArrayList<SeverInfo>();
	/**
	 * Rebuilt for each user-list request and filled by its response; getUser_2 dialog positions
	 * index into it.
	 */
	private List<UserInfo> mLoginUserInfoList = new ArrayList<UserInfo>();
	/**
	 * db is reassigned to the current account's database by saveServerConfig and saveMenuLimit;
	 * saveMenu writes through whichever database saveMenuLimit last set.
	 */
	private SQLiteTemplate db, sysDb;
	private SharePreferenceUtil util;
	private EverInstallUtil everinstallUtil;
	/**
	 * Set only when the server accepts a login, just before loginSuccess; the three save methods
	 * read their arrays and versions from it.
	 */
	private JSONObject loginResult;

	/** 判断从哪个界面进入的登录 */
	private String from = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate runs, so the value is already in place during the
		// parent's creation step.
		WlbMiddlewareApplication.CONNECTSYS="bossoffice";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		WlbMiddlewareApplication.getInstance().addActivity(this);
		mContext = LoginActivityOld.this;
		initWidget();
		sysDb = SQLiteTemplate.getSysDBInstance();// 系统数据库
		db = SQLiteTemplate.getDBInstance();
		util = new SharePreferenceUtil(mContext,
				WlbMiddlewareApplication.SAVE_FILENAME);
		everinstallUtil = new EverInstallUtil(mContext,
				WlbMiddlewareApplication.SAVE_FILENAME + "everinstall");
		
		// This runs before initDemoServer, so on a first launch no sys='no' row exists yet, the
		// flag stays false and the demo defaults are saved below.
		if (sysDb
				.getBooleanFromSQL(
						"select 1 from t_sys_serverlist where sys=?",
						new String[] { "no" })) {
			everinstallUtil.setEverInstall(true);
		}

		// 判断test账套是否存在，若不存在，，则初始化
		initDemoServer();

		// 首次安装且未设置账套时，保存 TEST账套 用户信息
		if (!everinstallUtil.getEverInstall() && util.getServerName().equals("")) {
			saveInfoToshare(util);
		}
		setServerInfoList();
		setWlbMiddlewareApplicationFromShare();
		
		// A value of "setting" suppresses the automatic login below; any other value, or none,
		// leaves it allowed.
		from = getIntent().hasExtra("from") ? getIntent()
		.getStringExtra("from") : "";
		initContent();
		// Automatic login needs the saved auto-password flag, a stored password and an entry not
		// from settings; it skips validate, unlike the login button.
		if (util.getIsAutoPasswd() && util.hasLoginPassword() && !"setting".equals(from)) {
			if (!ComFunc.isNetworkAvailable(mContext))
				ToastUtil.showMessage(mContext, R.string.network_error);
			else {
				login();
			}
		}
	}

	/**
	 * Overwrites the selected server and user in preferences with the demo account and admin user.
	 * The password is stored as given and not passed through ComFunc.stringToMD5, because
	 * preparLoginData sends the stored value unchanged during automatic login.
	 */
	protected void saveInfoToshare(SharePreferenceUtil util2) {
		// 保存 当前账套信息
		util2.setServerName(WlbMiddlewareApplication.TESTSERVERNAME);
		util2.setServerAddress(WlbMiddlewareApplication.TESTSERVERIP);
		util2.setServerPort(WlbMiddlewareApplication.TESTSERVERPORT);
		util2.setServerGUID(WlbMiddlewareApplication.TESTSERVERGUID);
		util2.setServerID(WlbMiddlewareApplication.TESTSERVERID);
		// 保存 当前用户信息
		util2.setLoginName("超级管理员");
		util2.setOperatorid("1");
		util2.setLoginCode("00000");
		util2.setIsManager(true);
		util2.setLoginPassword("d4703f297aedf447c7dd85db46a3d075");
	}

	/**
	 * 判断TEST账套是否存在系统库里， 若不存在，则加入。
	 */
	public void initDemoServer() {
		String name = WlbMiddlewareApplication.TESTSERVERNAME;
		String address = WlbMiddlewareApplication.TESTSERVERIP;
		String port = WlbMiddlewareApplication.TESTSERVERPORT;
		String guid = WlbMiddlewareApplication.TESTSERVERGUID;

		// Same existence test as in onCreate: any row with sys='no' counts as the demo account
		// being present.
		boolean hasDemoServer = SQLiteTemplate
				.getSysDBInstance()
				.getBooleanFromSQL(
						"select * from t_sys_serverlist where sys=?",
						new String[] { "no" });
		if (!hasDemoServer) {
			// Resets the preferences to the demo account every time the demo row is missing,
			// replacing whatever server was selected.
			saveInfoToshare(util);

			// The insert-select with "where not exists" adds the row only if no sys='no' row
			// exists, so a repeated call cannot create a second demo entry; current is stored as
			// 0.
			SQLiteTemplate.getSysDBInstance()
					.execSQL(
							"insert into t_sys_serverlist (name,address,port,guid,current,sys,deletebaseinfo) "
									+ "select '"
									+ name
									+ "','"
									+ address
									+ "','"
									+ port
									+ "','"
									+ guid
									+ "',0,'no','False' where not exists"
									+ " (select 1 from t_sys_serverlist where sys='no')");

			// Opens the per-account database keyed by the demo GUID; the user row is written only
			// if that database is available.
			SQLiteTemplate db = SQLiteTemplate.getDBInstance(WlbMiddlewareApplication.TESTSERVERGUID);
			// 插入用户信息
			if (db != null) {
				// Unlike the server row, this insert has no existence check, so each pass through
				// this branch adds an admin row.
				db.execSQL("insert into t_sys_loginuser (loginid,loginname,password,logincode,ismanager) "
						+ "select '1','超级管理员','d4703f297aedf447c7dd85db46a3d075','00000',1");
			}
		}

	}

	   /**
		 * 初始化控件
		 */
	private void initWidget() {

		// Button logins go through validate first; the automatic login in onCreate does not.
		btn_login_new = (Button) this.findViewById(R.id.login_btn_login);
		btn_login_new.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (validate()) {
					login();
				}
			}
		});

		ll_chooseserver =  (LinearLayout) findViewById(R.id.login_ll_account);
		ll_chooseusername = (LinearLayout) findViewById(R.id.login_ll_user);

		ib_chooseserver = (ImageButton) this
				.findViewById(R.id.login_imgbtn_account);
		ib_chooseusername = (ImageButton) this
				.findViewById(R.id.login_imgbtn_user);

		et_chooseserver = (EditText) this.findViewById(R.id.login_edittext_ac);

		tv_linksetting = (TextView) this.findViewById(R.id.login_btn_settings);
		et_username = (EditText) this.findViewById(R.id.login_edittext_id);
		et_password = (EditText) this.findViewById(R.id.login_edittext_psw);
		et_username.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// count is the number of existing characters about to be replaced, so only edits
				// that remove or overwrite text clear the flag. Example: with "abc" in the field,
				// deleting one character gives count 1 and clears it; typing into an empty field
				// gives count 0 and leaves it set.
				if (count > 0) {
					util.setIsAutoPasswd(false);
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		et_password.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// Same rule as the user-name field: removing or replacing password characters
				// turns automatic login off, so the next login hashes what the user typed.
				if (count > 0) {
					util.setIsAutoPasswd(false);
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// 选择账号
		ll_chooseserver.setOnClickListener(this);
		// Both the layouts and the image buttons use this listener, but onClick acts only on the
		// image-button and settings ids; a tap on a layout matches none of them.
		ll_chooseusername.setOnClickListener(this);
		ib_chooseserver.setOnClickListener(this);
		ib_chooseusername.setOnClickListener(this);
		tv_linksetting.setOnClickListener(this);

	}

	/**
	 * 页面设置数据
	 * 
	 */
	private void initContent() {
		// Fills the fields from preferences. With the auto flag set, the password field shows the
		// stored value and not a typed password.
		et_chooseserver.setText(util.getServerName());
		et_username.setText(util.getLoginName());

		// 是否勾选自动登录
		if (util.getIsAutoPasswd()) {
			// This setText fires the password watcher; on an empty field count is 0, so the auto
			// flag stays set.
			et_password.setText(util.getLoginPassword());
		}

	}

	/**
	 * 设置 WlbMiddlewareApplication 各项变量值
	 */
	private void setWlbMiddlewareApplicationFromShare() {
		// Copies the preference values into the static fields that other screens read; called at
		// start and again after saveLoginData has stored the new login.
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
		
		Log.i("bo  login-------------常量-----", "guid>>" + WlbMiddlewareApplication.CURRSERVERGUID+"  "+util.getOperatorid());
	}

	private boolean validate() {
		// Only the account and user name must be non-empty; an empty password is still sent.
		if ("".equals(et_chooseserver.getText().toString().trim())) {
			DialogFactory.ToastDialog(mContext, R.string.login,
					R.string.usernamepswdnotnull);
			return false;
		} else if ("".equals(et_username.getText().toString().trim())) {
			DialogFactory.ToastDialog(mContext, R.string.login,
					R.string.usernamepswdnotnull);
			return false;
		} else {
			// Reloads the server list first, so a server added in settings since startup is found.
			setServerInfoList();
			if (!checkLocalServer()) {
				ToastUtil.showMessage(mContext, R.string.nolocalserverfound);
				return false;
			}
		}

		return true;
	}

	/**
	 * 检测 选择的服务器 是否存在于本地数据库
	 */
	private Boolean checkLocalServer() {
		// The match is exact and case-sensitive on the trimmed account name; if no name matches, b
		// stays false.
		Boolean b = false;
		for (int i = 0; i < mServerInfoList.size(); i++) {
			if (mServerInfoList.get(i).name.equals(et_chooseserver.getText()
					.toString().trim())) {
				return b = true;
			}
		}
		return b;
	}

	private void saveLoginData() {
		util.setLoginName(et_username.getText().toString().trim());
		// When the auto flag is already set, the field holds the stored value; hashing it again
		// would replace a working stored password with the hash of that value.
		if (!util.getIsAutoPasswd()) {
			util.setLoginPassword(
					ComFunc.stringToMD5(et_password.getText().toString()
							.trim()));
		}
		// Set after every successful login, so the next start can log in automatically unless an
		// edit or error clears it.
		util.setIsAutoPasswd(true);
	}

	/**
	 * 登录成功后的 数据处理
	 */
	private void loginSuccess() {
		// Preferences are saved before the static fields are refreshed, so CURRSERVERGUID and
		// OPERATORID are current when the database writes below use them.
		saveLoginData();
		setWlbMiddlewareApplicationFromShare();

		// saveMenuLimit must run before saveMenu, because it points db at the current account's
		// database that saveMenu then writes to.
		saveMenuLimit();
		saveMenu();
		saveServerConfig();

		Intent intent = new Intent(mContext, BossOfficeMainActivity.class);
		intent.putExtra("from", "login");
		startActivity(intent);
		finish();
	}

	/**
	 * Replaces the CMGMVersion and Version2 rows in one transaction; a JSONException ends it
	 * without marking success, so the delete is rolled back too.
	 */
	private void saveServerConfig() {
		try {
			db = SQLiteTemplate
					.getDBInstance(WlbMiddlewareApplication.CURRSERVERGUID);
			db.getDatabase().beginTransaction();
			try {
			db.execSQL("delete from t_sys_serverconfig where name='Version2' or name='CMGMVersion'");
			ContentValues values = null;

			values = new ContentValues();
			values.put("name", "CMGMVersion");
			values.put("value", loginResult.getString("cmgmversion"));
			db.insert("t_sys_serverconfig", values);

			// The same ContentValues object is reused: put overwrites the name and value keys, so
			// this second insert stores only Version2.
			values.put("name", "Version2");
			values.put("value", loginResult.getString("version2"));
			db.insert("t_sys_serverconfig", values);

			db.getDatabase().setTransactionSuccessful();
			} finally {
				db.getDatabase().endTransaction();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tries sources in order: the static OPERATORID, then the stored operator id, then a lookup by
	 * the typed user name in the current db; the first non-empty value wins.
	 */
	private String getLoginid() {
		return !WlbMiddlewareApplication.OPERATORID.equals("") ? WlbMiddlewareApplication.OPERATORID
				: !util.getOperatorid().equals("") ? util.getOperatorid()
						: db.getStringFromSQL(
								"select loginid from t_sys_loginuser where loginname=?",
								new String[] { et_username.getText().toString()
										.trim() });

	}

	/**
	 * 保存权限
	 */
	private void saveMenuLimit() {
		try {
			JSONArray array = loginResult.getJSONArray("menulimit");
			db = SQLiteTemplate
					.getDBInstance(WlbMiddlewareApplication.CURRSERVERGUID);
			// The delete runs before the transaction begins, so it stays committed even if a later
			// insert step throws.
			db.execSQL("delete from t_base_menulimit where loginid="
					+ getLoginid());
			db.getDatabase().beginTransaction();
			try {
			// Each array element gives one row from its loginid and MenuID fields; an element
			// without them throws and ends the whole save.
			for (int i = 0; i < array.length(); i++) {
				JSONObject jObj = array.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("loginid", jObj.getString("loginid"));
				values.put("menuid", jObj.getString("MenuID"));
				db.insert("t_base_menulimit", values);
			}
			db.getDatabase().setTransactionSuccessful();
			} finally {
				db.getDatabase().endTransaction();
			}
			System.out.println(loginResult.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存菜单
	 */
	private void saveMenu() {
		try {
			JSONArray array = loginResult.getJSONArray("menu");
			// Clears every menu row, not only those of this user, before the fresh list is
			// inserted.
			db.execSQL("delete from t_base_menu ");
			db.getDatabase().beginTransaction();
			try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jObj = array.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("menuname", jObj.getString("MenuName"));
				values.put("menuid", jObj.getString("MenuID"));
				db.insert("t_base_menu", values);
			}
			db.getDatabase().setTransactionSuccessful();
			} finally {
				db.getDatabase().endTransaction();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录验证
	 */
	private void login() {

		// Sends FuncType=LoginValidate; the user name and password are added later by
		// preparLoginData in the process listener.
		HttpUtils.httpGetObject(mContext, new String[] { "FuncType" },
				new String[] { "LoginValidate" }, R.string.load_more,
				new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {
					public void doHttpSucess(JSONObject result) {
						try {
							// The version field is checked first: the accountbigger and bolimit
							// values show the server's message, mobilebigger shows a local notice,
							// serverbigger starts a package download; only the remaining cases
							// count as a login answer.
							if (result.getString("version").equals(
									"accountbigger")
									|| result.getString("version").equals(
											"bolimit")) {
								ToastUtil.showMessage(mContext,
										result.getString("msg"));
							} else if (result.getString("version").equals(
									"mobilebigger")) {// 服务器版本号小于手机版本号
								ToastUtil.showMessage(mContext,
										R.string.mobilebigger);
							} else if (result.getString("version").equals(
									"serverbigger")) { // 检测到新版本，下载安装包
								DownloadManage downManger = new DownloadManage(
										mContext, true);
								downManger.checkDownload();
							} else if (result.length() <= 0) {
								ToastUtil.showMessage(mContext,
										R.string.nodatafound);
							} else {
								/**判断是否有 登陆信息*/
								if (!result.getString("msg").equals("0") ) {
									ToastUtil.showMessage(mContext,
											result.getString("msg"));

									// For this exact server message the auto flag is cleared, so
									// the next attempt sends the hash of the typed password
									// instead of the stored one.
									if ("用户名或密码错误"
											.equals(result.getString("msg"))) {
										util.setIsAutoPasswd(false);
									}
									if (result.getString("msg").equals("")) {
										ToastUtil.showMessage(mContext,
												R.string.errMsg);
									}
								} else {
									/**保存登陆信息到 SharePreferenceUtil */
									loginResult = result;
									// The user name stored is the typed one; loginid, usercode and
									// ismanager come from the server reply.
									saveLoginUserInfoToShare(
											result.getString("loginid"),
											et_username.getText().toString()
													.trim(), result
													.getString("usercode"),
											result.getBoolean("ismanager"));
									loginSuccess();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showMessage(mContext,
									R.string.errMsg);
						}
					}
				}, new HttpAsyncTaskBase.OnHttpProcessListener() {
					public boolean doHttpProcess(List<NameValuePair> pairs2) {
						preparLoginData(pairs2);
						return true;
					}
				}, new HttpAsyncTaskBase.OnHttpErroListener() {
					public void doHttpError() {
						ToastUtil.showMessage(mContext,
								R.string.connect_error);
					}
				}, false);
	}

	/**
	 * Clears only the user entries in preferences; the selected server settings are kept.
	 */
	private void clearLocalUserInfo() {
		util.setOperatorid("");
		util.setLoginName("");
		util.setLoginPassword("");
		util.setIsAutoPasswd(false);
		util.setLoginCode("");
		util.setIsManager(false);
	}

	/**
	 * With the auto flag set, the stored name and stored password are sent unchanged. Otherwise
	 * the typed name is sent with the MD5 of the trimmed password, so " abc " is sent as the hash
	 * of "abc".
	 */
	private void preparLoginData(List<NameValuePair> pairs2) {
		String psd = et_password.getText().toString().trim();
		if (util.getIsAutoPasswd()) {
			pairs2.add(new BasicNameValuePair("username", util.getLoginName()));
			pairs2.add(new BasicNameValuePair("password", util
					.getLoginPassword()));
		} else {
			pairs2.add(new BasicNameValuePair("username", et_username.getText()
					.toString().trim()));
			pairs2.add(new BasicNameValuePair("password", ComFunc
					.stringToMD5(psd)));
		}
	}

	/**
	 * 获取数据库信息
	 */
	private void setServerInfoList() {
		// Only rows with a non-empty guid are listed; _id becomes id, and the selected current
		// column is not mapped.
		mServerInfoList = SQLiteTemplate.getSysDBInstance().queryForList(
				new SQLiteTemplate.RowMapper<SeverInfo>() {

					
					public SeverInfo mapRow(Cursor cursor, int index) {
						SeverInfo ai = new SeverInfo();
						ai.id = cursor.getInt(cursor.getColumnIndex("_id"));
						ai.name = cursor.getString(cursor
								.getColumnIndex("name"));
						ai.address = cursor.getString(cursor
								.getColumnIndex("address"));
						ai.port = cursor.getString(cursor.getColumnIndex("port"));
						ai.guid = cursor.getString(cursor.getColumnIndex("guid"));
						return ai;
					}
				},
				"select _id, name, address, port, guid, current from t_sys_serverlist where guid<>'' ",
				null);
	}

	/**
	 * 选择 数据库账套
	 */
	@SuppressLint("NewApi")
	private void getAccount() {

		String[] list = new String[mServerInfoList.size()];
		for (int i = 0; i < mServerInfoList.size(); i++) {
			list[i] = mServerInfoList.get(i).name;
		}
		// An empty list shows a notice, but the dialog below still opens, with no items.
		if (mServerInfoList.size() == 0) {
			ToastUtil.showMessage(mContext, R.string.nolocaldatabasefound);
		}
		new AlertDialog.Builder(mContext)
				.setTitle(getString(R.string.pleasechooseserver))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(list, 0,
						new DialogInterface.OnClickListener() {

							// Choosing an account clears the user fields and the auto flag, and
							// writes the server's details to both preferences and the static
							// fields, so the next login goes to this account.
							public void onClick(DialogInterface dialog,
									int position) {
								et_chooseserver.setText(mServerInfoList
										.get(position).name);
								et_username.setText("");
								et_password.setText("");
								util.setIsAutoPasswd(false);
								util.setServerGUID(mServerInfoList
										.get(position).guid);
								util.setServerName(mServerInfoList
										.get(position).name);
								util.setServerAddress(mServerInfoList
										.get(position).address);
								util.setServerPort(mServerInfoList
										.get(position).port);
								util.setServerID(mServerInfoList
										.get(position).id);
								util.setLoginName("");

								WlbMiddlewareApplication.CURRSERVERGUID = mServerInfoList
										.get(position).guid;
								WlbMiddlewareApplication.SERVERNAME = mServerInfoList
										.get(position).name;
								WlbMiddlewareApplication.SERVERADDRESS = mServerInfoList
										.get(position).address;
								WlbMiddlewareApplication.SERVERPORT = mServerInfoList
										.get(position).port;
								WlbMiddlewareApplication.CURRSERVERID = mServerInfoList
										.get(position).id;
								dialog.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 获取所在服务器下用户列表
	 */
	private void setLoginUserInfoList() {
		// A user list is fetched only once an account name is filled in.
		if ((et_chooseserver.getText().toString().trim()).compareTo("") == 0) {
			ToastUtil.showMessage(mContext, R.string.pleasechooseserver);
		} else {
			mLoginUserInfoList = new ArrayList<UserInfo>();

			HttpUtils.httpGetArray(mContext, new String[] { "FuncType" },
					new String[] { "GetLoginUserList" }, R.string.load_more,
					new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>() {
						public void doHttpSucess(JSONArray result) {
							if (result.length() > 0) {
								for (int i = 0; i < result.length(); i++) {
									try {
										JSONObject jObj = result
												.getJSONObject(i);
										UserInfo info = new UserInfo(
												jObj.getString("loginid"),
												jObj.getString("username"),
												jObj.getString("logincode"),
												jObj.getInt("ismanager") == 1);
										mLoginUserInfoList.add(info);
										// Overwritten for each element, so after the loop it holds
										// the last listed user's loginid.
										WlbMiddlewareApplication.OPERATORID = info.loginid;
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								getUser_2();
							} else {
								ToastUtil.showMessage(mContext,
										R.string.nodatafound);
							}
						}
					}, new HttpAsyncTaskBase.OnHttpProcessListener() {
						public boolean doHttpProcess(List<NameValuePair> nameValuePairs) {
							return true;
						}
					}, new HttpAsyncTaskBase.OnHttpErroListener() {
						public void doHttpError() {
							clearLocalUserInfo();
							ToastUtil.showMessage(mContext,
									R.string.connect_error);
						}
					}, false);
		}
	}

	/**
	 * 选择用户名
	 */
	@SuppressLint("NewApi")
	private void getUser_2() {
		// With no users loaded, no dialog is shown.
		if (mLoginUserInfoList.size() > 0) {
			String[] list = new String[mLoginUserInfoList.size()];
			for (int i = 0; i < mLoginUserInfoList.size(); i++) {
				list[i] = mLoginUserInfoList.get(i).username;
			}
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.alert_chooseuser))
					.setSingleChoiceItems(list, 0,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int position) {
									et_username
											.setText(mLoginUserInfoList
													.get(position).username);
									et_password.setText("");
									util.setIsAutoPasswd(false);
									// The chosen user's id, code and manager flag go into
									// preferences at once, before any login; the password field is
									// cleared for new input.
									saveLoginUserInfoToShare(
											mLoginUserInfoList.get(position).loginid,
											mLoginUserInfoList.get(position).username,
											mLoginUserInfoList.get(position).usercode,
											mLoginUserInfoList.get(position).ismanager);

									dialog.dismiss();
								}
							})
					.setNegativeButton(getString(R.string.cancel), null).show();
		}
	}

	/**
	 * The user code is stored twice: through setLoginCode and under a separate "usercode" key.
	 */
	private void saveLoginUserInfoToShare(String id, String name,
			String usercode, boolean ismanager) {
		util.setOperatorid(id);
		util.setLoginName(name);
		util.setLoginCode(usercode);
		util.setIsManager(ismanager);
		util.save("usercode", usercode);
	}

	/**
	 * 双击退出程序
	 */
	public void onBackPressed() {
		// isDoubleClick decides whether this back press counts; only then is doLogOut called.
		if (isDoubleClick(mContext)) {
			doLogOut();
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.login_imgbtn_account) {
			setServerInfoList();
			getAccount();
		} else if (id == R.id.login_imgbtn_user) {
			setLoginUserInfoList();
		} else if (id == R.id.login_btn_settings) {
			Intent intent = new Intent();
			intent.setClass(mContext, BossOfficeLinkSetActivity.class);
			/** 是否从登陆处跳转到设置 */
			intent.putExtra("isLogin", true);
			startActivity(intent);
		}
	}

	/**
	 * 账套
	 * 
	 * 
	 */
	class SeverInfo {
		// "_id", "name","address" ,"port","guid","current"
		private int id;
		private String name;
		private String address;
		private String port;
		private String guid;
	}

	/**
	 * 登录用户类
	 * 
	 * 
	 */
	private class UserInfo {
		private String username;// 用户名
		private String loginid;
		private String usercode;
		private boolean ismanager;

		UserInfo() {

		}

		UserInfo(String loginid, String username, String usercode,
				boolean isManager) {
			this.loginid = loginid;
			this.username = username;
			this.usercode = usercode;
			ismanager = isManager;
		}
	}

	@Override
	protected void hideTitle() {
	}
	//百度数据接口     进入界面
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd, so the start and end events pair
		// up.
		StatService.onPageStart(this, "LoginActivityp"); //统计页面，"LoginActivityp"为页面名称，可自定义
	}
	// 百度统计发送接口    退出界面
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "LoginActivityp");
	}

}
