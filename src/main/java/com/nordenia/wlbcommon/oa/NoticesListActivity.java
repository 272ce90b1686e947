/*
 * Shows company notices from the local t_sys_notice table and keeps that table in step with the
 * server. Each onResume first lists what is already stored. It then asks the server for notices
 * after the stored noticemaxrec; the reply goes through saveNotices, which inserts unseen rows and
 * advances noticemaxrec, and the list is rebuilt. The list and the adapter share one List object,
 * which showNotices fills in place. Tapping a row opens the detail screen with that row's rec, and
 * the menu opens the screen for writing a new notice.
 */
package com.nordenia.wlbcommon.oa;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcommon.util.CommonUtil;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公司公告：本地 t_sys_notice 中的公告，新的在前；打开时从服务器取 noticemaxrec 之后的公告
 */
public class NoticesListActivity extends ActivitySupportParent {
	/**
	 * Backing list of the adapter; each map holds rec, title, comment, date and efullname. It is
	 * refilled in place rather than replaced, so the adapter built in onCreate keeps seeing it.
	 */
	private final List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWlbMiddlewareApplication().addActivity(this);
		setContentView(R.layout.activity_noticesinfo);
		FlatTitle(R.string.companyplatform);
		ListView list = (ListView) findViewById(R.id.noticeinfo_listview);
		// Binds map keys to row views pairwise: title, efullname, date and comment go to the four
		// text views in that order. rec stays in the map only for the click handler.
		adapter = new SimpleAdapter(this, notices, R.layout.item_noticeinfo,
				new String[] { "title", "efullname", "date", "comment" },
				new int[] { R.id.item_notice_title, R.id.item_notice_name, R.id.item_notice_date, R.id.item_notice_context });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes notices directly because the adapter is backed by that same
				// list; the notice's rec is passed as a string extra named rec.
				startActivity(new Intent(mContext, NoticeDetailActivity.class).putExtra("rec",
						notices.get(position).get("rec").toString()));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Local rows are shown at once and the server fetch then updates them. Because this runs
		// on every resume, a notice sent from SendNoticeActivity is picked up on return.
		showNotices();
		refreshNotices();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_newnotice, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_newnotice) {
			startActivity(new Intent(this, SendNoticeActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}

	/** 取服务器上 noticemaxrec 之后的公告，存入 t_sys_notice */
	private void refreshNotices() {
		// An empty noticemaxrec, as before any notice has been saved, is sent as 0, giving the
		// body {"rec":"0"}; a stored value of 12 gives {"rec":"12"}.
		final String maxrec = getConfig("noticemaxrec");
		HttpUtils.httpGetArray(mContext, new String[] { "FuncType", "json" },
				new String[] { "GetNotice", "{\"rec\":\"" + (maxrec.equals("") ? "0" : maxrec) + "\"}" }, -1,
				new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>() {
					@Override
					public void doHttpSucess(JSONArray result) {
						// Saving must come before showing, because showNotices reads only the
						// table.
						saveNotices(db, result);
						showNotices();
					}
				}, null, null, false);
	}

	/** 存入新公告，记下最大的 rec；返回新公告数。缺字段或时间不对的公告跳过，其后的照存 */
	public static int saveNotices(SQLiteTemplate db, JSONArray notices) {
		int count = 0;
		for (int i = 0; i < notices.length(); i++) {
			try {
				JSONObject notice = notices.getJSONObject(i);
				// A rec already in the table is skipped, so a repeated reply adds nothing and is
				// not counted.
				if (db.isExistsBySQL("select 1 from t_sys_notice where rec=?", new String[] { notice.getString("rec") })) {
					continue;
				}
				ContentValues values = new ContentValues();
				// getString throws if any of these keys is absent; the catch below then drops just
				// this notice and the loop goes on.
				for (String key : new String[] { "rec", "title", "comment", "efullname", "picpath", "picname" }) {
					values.put(key, notice.getString(key));
				}
				// Time is stored as epoch milliseconds so showNotices can sort on it; an
				// unparsable time skips the notice without counting it.
				Date time = ComFunc.StringToDateTime(notice.getString("time"));
				if (time == null) {
					continue;
				}
				values.put("time", time.getTime());
				db.insert("t_sys_notice", values);
				count++;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// noticemaxrec is taken from the table, not the reply, so it also covers rows saved
		// earlier. The config row is written with CONFLICT_REPLACE even when nothing new arrived.
		String max = db.getStringFromSQL("select max(rec) from t_sys_notice", null);
		ContentValues config = new ContentValues();
		config.put("name", "noticemaxrec");
		config.put("value", max);
		db.getDatabase().insertWithOnConflict("t_sys_config", null, config,
				android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
		return count;
	}

	private void showNotices() {
		notices.clear();
		// Rows come newest first by time, with rec breaking ties. The RowMapper reads columns by
		// position, so the select list and the indexes 0 to 4 must stay in the same order.
		notices.addAll(db.queryForList(new SQLiteTemplate.RowMapper<Map<String, Object>>() {
			@Override
			public Map<String, Object> mapRow(Cursor cursor, int index) {
				Map<String, Object> notice = new HashMap<String, Object>();
				notice.put("rec", cursor.getString(0));
				notice.put("title", cursor.getString(1));
				notice.put("comment", cursor.getString(2));
				// Stored epoch milliseconds become a today-style or full date string, with no
				// prefix.
				notice.put("date", CommonUtil.DateTimeToNoticeString("", new Date(cursor.getLong(3))));
				notice.put("efullname", cursor.getString(4));
				return notice;
			}
		}, "select rec, title, comment, time, efullname from t_sys_notice order by time desc, rec desc", null));
		adapter.notifyDataSetChanged();
	}
}
