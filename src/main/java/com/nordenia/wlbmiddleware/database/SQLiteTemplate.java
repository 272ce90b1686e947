package com.nordenia.wlbmiddleware.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库访问：系统库（账套列表）与每个账套一个的账套库。表在库第一次打开时创建。
 */
public class SQLiteTemplate {

	public interface RowMapper<T> {
		T mapRow(Cursor cursor, int index);
	}

	/** 系统库的表 */
	private static final String[] SYS_SCHEMA = {
			"create table t_sys_serverlist (_id integer primary key autoincrement, name text, address text, port text,"
					+ " guid text default '', current integer default 0, sys text default 'yes', deletebaseinfo text)" };

	/** 账套库的表 */
	private static final String[] ACCOUNT_SCHEMA = {
			"create table t_sys_loginuser (loginid text, loginname text, password text, logincode text, ismanager integer)",
			"create table t_base_menulimit (loginid text, menuid text)",
			"create table t_base_menu (menuid text, menuname text)",
			"create table t_sys_serverconfig (name text, value text)",
			"create table t_sys_config (name text primary key, value text)",
			"create table t_sys_notice (rec integer primary key, title text, comment text, time integer, efullname text,"
					+ " picpath text, picname text)",
			"create table t_app_message (msgid text, type text, title text, content text, time integer)",
			"create table t_temp_attachment (attachmentid text, attachmentshowname text, attachmentbackname text,"
					+ " suffix text, attachmentpath text)",
			"create table t_sys_shortcutmenu (menuid text, menuname text, param text, loginid text, sys text)",
			"create table t_base_btype (typeid text, usercode text, fullname text, isclient integer, preprice text)",
			"create table t_store_signin (loginid text, loginname text, details text, address text, date text,"
					+ " mobileno text, baidux text, baiduy text, vchcode text, vchtype text, ctypeid text, signfrom text)" };

	private static final Map<String, SQLiteTemplate> instances = new HashMap<String, SQLiteTemplate>();
	private static final String SYS = "sys";
	private final SQLiteDatabase database;
	private final Context context;

	private SQLiteTemplate(Context context, String name, final String[] schema) {
		this.context = context;
		database = new SQLiteOpenHelper(context, name, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String sql : schema) {
					db.execSQL(sql);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	private static synchronized SQLiteTemplate open(String key, String file, String[] schema) {
		SQLiteTemplate template = instances.get(key);
		if (template == null || !template.database.isOpen() || template.context != WlbMiddlewareApplication.getInstance()) {
			template = new SQLiteTemplate(WlbMiddlewareApplication.getInstance(), file, schema);
			instances.put(key, template);
		}
		return template;
	}

	/** 系统库 */
	public static SQLiteTemplate getSysDBInstance() {
		return open(SYS, WlbMiddlewareApplication.TEXT_SYSDB + ".db", SYS_SCHEMA);
	}

	/** 当前账套的库 */
	public static SQLiteTemplate getDBInstance() {
		return getDBInstance(WlbMiddlewareApplication.CURRSERVERGUID);
	}

	public static SQLiteTemplate getDBInstance(String guid) {
		return open(guid, "account_" + guid.replaceAll("[^0-9A-Za-z]", "") + ".db", ACCOUNT_SCHEMA);
	}

	/** 关闭当前账套的库，下次取用时重新打开 */
	public static synchronized void freeDBInstance() {
		SQLiteTemplate template = instances.remove(WlbMiddlewareApplication.CURRSERVERGUID);
		if (template != null) {
			template.database.close();
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public <T> List<T> queryForList(RowMapper<T> mapper, String sql, String[] args) {
		return queryForList(mapper, sql, args, 0, Integer.MAX_VALUE);
	}

	/** 从第 start 行起取 pageSize 行 */
	public <T> List<T> queryForList(RowMapper<T> mapper, String sql, String[] args, int start, int pageSize) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = database.rawQuery(sql, args);
		try {
			if (cursor.moveToPosition(start)) {
				do {
					list.add(mapper.mapRow(cursor, cursor.getPosition()));
				} while (list.size() < pageSize && cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** 第一行，没有时返回 null */
	public <T> T queryForObject(RowMapper<T> mapper, String sql, String[] args) {
		List<T> list = queryForList(mapper, sql, args, 0, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 第一行第一列的文字；没有时返回 ""。也用来执行 update 语句 */
	public String getStringFromSQL(String sql, String[] args) {
		Cursor cursor = database.rawQuery(sql, args);
		try {
			return cursor.moveToFirst() && cursor.getColumnCount() > 0 && !cursor.isNull(0) ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}

	public int getIntFromSQL(String sql, String[] args) {
		return (int) getDoubleFromSQL(sql, args);
	}

	public double getDoubleFromSQL(String sql, String[] args) {
		String value = getStringFromSQL(sql, args);
		try {
			return value.equals("") ? 0 : Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 是否有结果行 */
	public boolean getBooleanFromSQL(String sql, String[] args) {
		return getCount(sql, args) > 0;
	}

	public boolean isExistsBySQL(String sql, String[] args) {
		return getCount(sql, args) > 0;
	}

	/** 结果的行数 */
	public int getCount(String sql, String[] args) {
		Cursor cursor = database.rawQuery(sql, args);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	public void execSQL(String sql) {
		database.execSQL(sql);
	}

	public long insert(String table, ContentValues values) {
		return database.insert(table, null, values);
	}

	public int update(String table, ContentValues values, String where, String[] args) {
		return database.update(table, values, where, args);
	}

	public void deleteByField(String table, String field, String value) {
		database.delete(table, field + "=?", new String[] { value });
	}
}
