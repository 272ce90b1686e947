/*
 * Copies JSON rows from a server response into a local table through SQLiteTemplate, optionally
 * skipping rows whose key value already exists locally. OnLoadOver passes the inserted row count
 * back to callers.
 */
package com.nordenia.wlbmiddleware.database;

import android.content.ContentValues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把服务器返回的行存入本地表：只存本地还没有的（按 key 列）
 */
public class RemoteTableToLocalTableHelper {

	public interface OnLoadOver {
		void onLoaded(int count);
	}

	/** 存入 key 列值本地没有的行的 columns 列（key 为 null 时全部存入），返回存入的行数 */
	public static int save(SQLiteTemplate db, String table, String key, String[] columns, JSONArray rows) {
		int count = 0;
		try {
			for (int i = 0; i < rows.length(); i++) {
				// getJSONObject and getString throw on a non-object element or a missing key. The
				// catch is outside the loop, so processing stops there, rows already inserted
				// stay, and the count covers only those.
				JSONObject row = rows.getJSONObject(i);
				// The check runs against the table as it grows, so a key repeated within the same
				// array is inserted only once.
				if (key != null && db.isExistsBySQL("select 1 from " + table + " where " + key + "=?",
						new String[] { row.getString(key) })) {
					continue;
				}
				ContentValues values = new ContentValues();
				for (String column : columns) {
					// optString returns an empty string for an absent field, so missing columns
					// are stored as empty text rather than NULL.
					values.put(column, row.optString(column));
				}
				db.insert(table, values);
				count++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}
}
