/*
 * Wraps Android SQLite with one cached template per key: "sys" for the system database and the
 * account guid for each account database. open reuses a cached template unless its database is
 * closed or it was built on a different Application instance. A new file gets its tables from the
 * schema array, and an account file is also seeded with voucher types and their configs from
 * string-array resources, plus a printname config row. The query helpers read rows through
 * RowMapper or take the first cell, and the write helpers pass straight through to SQLiteDatabase.
 */
package com.nordenia.wlbmiddleware.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库访问：系统库（账套列表）与每个账套一个的账套库。表在库第一次打开时创建，账套库同时写入单据类型及其配置。
 */
public class SQLiteTemplate {

	/**
	 * Called once per row with the cursor on that row and its position in the result.
	 */
	public interface RowMapper<T> {
		T mapRow(Cursor cursor, int index);
	}

	/** 系统库的表 */
	private static final String[] SYS_SCHEMA = {
			"create table t_sys_serverlist (_id integer primary key autoincrement, name text, address text, port text,"
					+ " guid text default '', current integer default 0, sys text default 'yes', deletebaseinfo text)" };

	/** 单据表头的列（vchcode 之外） */
	private static final String NDX = ", vchtype integer, date text, arrivedate text, loginid text, btypeid text, dtypeid text,"
			+ " etypeid text, ktypeid text, ktypeid2 text, userdefined01 text, userdefined02 text, userdefined03 text,"
			+ " submitcount integer default 0, summary text, system text, sourcevchtype text, sourcevchcode text, guid text,"
			+ " attachmentpath text default '', account text default '', accounttotal real default 0,"
			+ " wipezerototal real default 0, realtotal real default 0, isar integer default 0, printed text default 'false'";

	/** 单据明细的列（vchcode 之外） */
	private static final String DLY = ", ptypeid text, atypeid text, qty real, price real, total real, discount real,"
			+ " discountprice real, discounttotal real, taxprice real, tax_total real, taxtotal real, tax real, unit integer,"
			+ " comment text, blockno text, prodate text, goodsno integer, userdefined01 text, userdefined02 text,"
			+ " freedom01 text, freedom02 text, freedom03 text, sourcedlyorder text, sourcevchtype text, sourcevchcode text,"
			+ " detailktypeid text, gift integer default 0";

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
					+ " mobileno text, baidux text, baiduy text, vchcode text, vchtype text, ctypeid text, signfrom text)",
			"create table t_base_ptype (typeid text, usercode text, fullname text, barcode text, barcode1 text, barcode2 text,"
					+ " unitrate1 real, unitrate2 real, unit1 text, unit2 text, unit3 text, standard text, type text,"
					+ " bblockno integer default 0, comment text, deleted integer default 0, sonnum integer default 0)",
			"create table t_base_ptypeunit (ptypeid text, nunit integer, barcode text, tradeprice1 real, tradeprice2 real,"
					+ " tradeprice3 real, tradeprice4 real, tradeprice5 real, retailprice real)",
			"create table t_base_stock (typeid text, usercode text, fullname text)",
			"create table t_base_department (typeid text, usercode text, fullname text)",
			"create table t_base_employee (typeid text, usercode text, fullname text)",
			"create table t_base_atypecw (typeid text, usercode text, fullname text, sonnum integer, deleted integer,"
					+ " cashorbank integer, prearaccount integer)",
			"create table t_base_ptypelimit (typeid text, loginid text)",
			"create table t_base_btypelimit (typeid text, loginid text)",
			"create table t_base_stocklimit (typeid text, loginid text)",
			"create table t_jxc_customeragreementprice (btypeid text, ptypeid text, nunit text, agreementprice real)",
			"create table t_base_vchtype (vchtype integer, vchname text, saletype integer)",
			"create table t_base_vchconfig (vchtype integer, datatype integer, titlename text, visible integer)",
			"create table t_base_vchconfigdetail (vchtype integer, titlename text, visible integer)",
			"create table dlyndx (vchcode integer primary key autoincrement" + NDX + ")",
			"create table dlyndxtemplet (vchcode integer primary key autoincrement" + NDX + ", templetname text)",
			"create table bakdly (vchcode integer" + DLY + ", snRelationDlyorder integer default 0)",
			"create table bakdlytemplet (vchcode integer" + DLY + ")",
			"create table dlybillsn (vchcode integer, vchtype integer, ptypeid text, sn text, comment text, blockno text,"
					+ " prodate text, snRelationDlyorder integer)" };


	/**
	 * Access is synchronized only through open and freeDBInstance.
	 */
	private static final Map<String, SQLiteTemplate> instances = new HashMap<String, SQLiteTemplate>();
	private static final String SYS = "sys";
	private final SQLiteDatabase database;
	private final Context context;

	/**
	 * Opens or creates the named file at version 1 and keeps the writable database. onCreate runs
	 * only when the file is new, and onUpgrade is empty, so existing files keep the tables they
	 * were first created with.
	 */
	private SQLiteTemplate(Context context, String name, final String[] schema) {
		this.context = context;
		database = new SQLiteOpenHelper(context, name, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String sql : schema) {
					db.execSQL(sql);
				}
				// A reference comparison is enough here because callers pass the ACCOUNT_SCHEMA
				// constant itself.
				if (schema == ACCOUNT_SCHEMA) {
					seed(db, "t_base_vchtype", R.array.t_base_vchtype, "vchtype", "vchname", "saletype");
					seed(db, "t_base_vchconfig", R.array.t_base_vchconfig, "vchtype", "datatype", "titlename", "visible");
					seed(db, "t_base_vchconfigdetail", R.array.t_base_vchconfigdetail, "vchtype", "titlename", "visible");
					// 单据明细与小票默认显示商品名称
					db.execSQL("insert into t_sys_config (name, value) values ('printname', 'true')");
				}
			}

			/** 单据类型及其配置：资源里每项为逗号分隔的一行 */
			private void seed(SQLiteDatabase db, String table, int array, String... columns) {
				// Each resource item is split on commas and its values are matched to the columns
				// by position; an item with fewer values than columns throws
				// ArrayIndexOutOfBoundsException.
				for (String item : SQLiteTemplate.this.context.getResources().getStringArray(array)) {
					String[] values = item.split(",");
					ContentValues row = new ContentValues();
					for (int i = 0; i < columns.length; i++) {
						row.put(columns[i], values[i]);
					}
					db.insert(table, null, row);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	private static synchronized SQLiteTemplate open(String key, String file, String[] schema) {
		SQLiteTemplate template = instances.get(key);
		// A new template is built on first use, after the database was closed, or when the
		// Application instance no longer matches the one stored.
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
		// The raw guid is the cache key, while only its letters and digits form the file name; for
		// example "{AB-12}" opens account_AB12.db.
		return open(guid, "account_" + guid.replaceAll("[^0-9A-Za-z]", "") + ".db", ACCOUNT_SCHEMA);
	}

	/** 关闭当前账套的库，下次取用时重新打开 */
	public static synchronized void freeDBInstance() {
		// Only the current account's template is closed and removed, so the next getDBInstance
		// opens a new one; other cached templates stay open.
		SQLiteTemplate template = instances.remove(WlbMiddlewareApplication.CURRSERVERGUID);
		if (template != null) {
			template.database.close();
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public <T> List<T> queryForList(RowMapper<T> mapper, String sql, String[] args) {
		// A page size of Integer.MAX_VALUE returns every row.
		return queryForList(mapper, sql, args, 0, Integer.MAX_VALUE);
	}

	/** 从第 start 行起取 pageSize 行 */
	public <T> List<T> queryForList(RowMapper<T> mapper, String sql, String[] args, int start, int pageSize) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = database.rawQuery(sql, args);
		try {
			// moveToPosition fails when start is past the end, giving an empty list. Otherwise
			// rows are added until pageSize is reached or no row remains; for example, start 20
			// with pageSize 10 on 25 rows returns rows 20 to 24.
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
			// Returns an empty string when there is no row, no column, or a NULL first cell.
			return cursor.moveToFirst() && cursor.getColumnCount() > 0 && !cursor.isNull(0) ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}

	public int getIntFromSQL(String sql, String[] args) {
		// The cast truncates, so "12.7" gives 12, and an empty result gives 0.
		return (int) getDoubleFromSQL(sql, args);
	}

	public double getDoubleFromSQL(String sql, String[] args) {
		String value = getStringFromSQL(sql, args);
		try {
			// Empty or non-numeric text gives 0, so callers cannot tell a missing value from a
			// real zero.
			return value.equals("") ? 0 : Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 是否有结果行 */
	public boolean getBooleanFromSQL(String sql, String[] args) {
		// Counts rows without reading their values, so a single row holding 0 or 'false' still
		// gives true.
		return getCount(sql, args) > 0;
	}

	public boolean isExistsBySQL(String sql, String[] args) {
		return getCount(sql, args) > 0;
	}

	/** 结果的行数 */
	public int getCount(String sql, String[] args) {
		Cursor cursor = database.rawQuery(sql, args);
		try {
			// getCount covers the whole result set; nothing here limits the rows.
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
		// Deletes every row whose field equals the value, binding the value as an argument.
		database.delete(table, field + "=?", new String[] { value });
	}
}
