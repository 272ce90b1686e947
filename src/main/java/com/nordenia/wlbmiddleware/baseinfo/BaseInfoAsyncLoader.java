/*
 * Downloads base data with a GetBaseInfo request and, on success, writes it into the current
 * account's database in one transaction. After writing, it shows a toast and passes the inserted
 * row count to the caller's callback. A table in TABLES is emptied and refilled only when the
 * response holds an array under that table's name. Server config rows are replaced name by name,
 * so local names that are absent from the response stay.
 */
package com.nordenia.wlbmiddleware.baseinfo;

import android.content.Context;

import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.database.RemoteTableToLocalTableHelper;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录后下载基本资料（GetBaseInfo）：商品及其单位、往来单位、仓库、部门、职员、帐户、操作员的权限，
 * 以及单据用到的服务器配置。每张表整表换成服务器的数据；服务器配置按名称替换。
 */
public class BaseInfoAsyncLoader {
	/** 表名与列 */
	private static final String[][] TABLES = {
			{ "t_base_ptype", "typeid,usercode,fullname,barcode,barcode1,barcode2,unitrate1,unitrate2,unit1,unit2,unit3,"
					+ "standard,type,bblockno,comment,deleted,sonnum" },
			{ "t_base_ptypeunit", "ptypeid,nunit,barcode,tradeprice1,tradeprice2,tradeprice3,tradeprice4,tradeprice5,retailprice" },
			{ "t_base_btype", "typeid,usercode,fullname,isclient,preprice" },
			{ "t_base_stock", "typeid,usercode,fullname" },
			{ "t_base_department", "typeid,usercode,fullname" },
			{ "t_base_employee", "typeid,usercode,fullname" },
			{ "t_base_atypecw", "typeid,usercode,fullname,sonnum,deleted,cashorbank,prearaccount" },
			{ "t_base_ptypelimit", "typeid,loginid" },
			{ "t_base_btypelimit", "typeid,loginid" },
			{ "t_base_stocklimit", "typeid,loginid" } };

	private final Context context;

	public BaseInfoAsyncLoader(Context context) {
		this.context = context;
	}

	public void load(final RemoteTableToLocalTableHelper.OnLoadOver over) {
		HttpUtils.httpGetObject(context, new String[] { "FuncType" }, new String[] { "GetBaseInfo" }, -1,
				new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {
					@Override
					public void doHttpSucess(JSONObject result) {
						// count is the number of inserted rows, so a response whose arrays are all
						// empty still clears those tables but reports zero and shows the "no
						// update" message.
						int count = save(result);
						ToastUtil.showMessage(context, count > 0 ? R.string.BaseInfoAsyncLoader_msg_postupdatesuccess
								: R.string.BaseInfoAsyncLoader_msg_postnoupdate);
						if (over != null) {
							over.onLoaded(count);
						}
					}
				}, null, null, false);
	}

	/**
	 * All deletes and inserts share one transaction: if any statement throws, endTransaction runs
	 * without setTransactionSuccessful and every table rolls back to its previous rows.
	 */
	private int save(JSONObject result) {
		SQLiteTemplate db = SQLiteTemplate.getDBInstance();
		int count = 0;
		db.getDatabase().beginTransaction();
		try {
			for (String[] table : TABLES) {
				JSONArray rows = result.optJSONArray(table[0]);
				// A missing array leaves that local table untouched, while an empty array empties
				// it.
				if (rows != null) {
					db.execSQL("delete from " + table[0]);
					// key is null, so every row is inserted without a duplicate check; the column
					// list comes from splitting the comma-separated string in TABLES.
					count += RemoteTableToLocalTableHelper.save(db, table[0], null, table[1].split(","), rows);
				}
			}
			JSONArray configs = result.optJSONArray("t_sys_serverconfig");
			// Rows carrying an incoming name are deleted first; otherwise the following save,
			// which skips names that already exist, would keep the old values.
			for (int i = 0; configs != null && i < configs.length(); i++) {
				db.deleteByField("t_sys_serverconfig", "name", configs.optJSONObject(i).optString("name"));
			}
			if (configs != null) {
				count += RemoteTableToLocalTableHelper.save(db, "t_sys_serverconfig", "name", new String[] { "name", "value" },
						configs);
			}
			db.getDatabase().setTransactionSuccessful();
		} finally {
			db.getDatabase().endTransaction();
		}
		return count;
	}
}
