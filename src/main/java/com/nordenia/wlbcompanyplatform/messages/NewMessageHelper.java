/*
 * Pulls new rows for a message feed from the server and stores them locally, calling back with how
 * many were new. refreshNewMessage issues one request per feed. refreshAllNewMessage chains the
 * notice and audit requests and reports their sum. save picks the storage routine by tag.
 */
package com.nordenia.wlbcompanyplatform.messages;

import android.content.Context;

import com.nordenia.wlbcommon.oa.NoticesListActivity;
import com.nordenia.wlbmiddleware.database.RemoteTableToLocalTableHelper;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;

import org.json.JSONArray;

/**
 * 从服务器取新消息存到本地：公告（GetNotice，t_sys_notice）、审核消息（GetAudit，t_app_message）
 */
public class NewMessageHelper {
	private final Context context;

	public NewMessageHelper(Context context) {
		this.context = context;
	}

	/** 取 funcType 的新消息存入 table，回调新消息数 */
	public void refreshNewMessage(final String funcType, final String table, final String tag,
			final RemoteTableToLocalTableHelper.OnLoadOver onLoadOver) {
		// The rec sent is always the stored noticemaxrec, whatever funcType is; an empty value
		// becomes 0.
		String maxrec = SQLiteTemplate.getDBInstance().getStringFromSQL(
				"select value from t_sys_config where name='noticemaxrec'", null);
		HttpUtils.httpGetArray(context, new String[] { "FuncType", "json" },
				new String[] { funcType, "{\"rec\":\"" + (maxrec.equals("") ? "0" : maxrec) + "\"}" }, -1,
				new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>() {
					@Override
					public void doHttpSucess(JSONArray result) {
						onLoadOver.onLoaded(save(table, tag, result));
					}
				}, null, null, false);
	}

	/** 公告和审核消息都取，回调两者的新消息数之和 */
	public void refreshAllNewMessage(final RemoteTableToLocalTableHelper.OnLoadOver onLoadOver) {
		// The audit request starts only inside the notice callback, so the two run one after the
		// other and onLoadOver fires once. For example, 3 new notices and 2 new audits report 5.
		refreshNewMessage("GetNotice", "t_sys_notice", "notice", new RemoteTableToLocalTableHelper.OnLoadOver() {
			@Override
			public void onLoaded(final int notices) {
				refreshNewMessage("GetAudit", "t_app_message", "audit", new RemoteTableToLocalTableHelper.OnLoadOver() {
					@Override
					public void onLoaded(int audits) {
						onLoadOver.onLoaded(notices + audits);
					}
				});
			}
		});
	}

	/** 存入新消息，返回新消息数 */
	public static int save(String table, String tag, JSONArray rows) {
		SQLiteTemplate db = SQLiteTemplate.getDBInstance();
		// The notice tag goes through saveNotices, which also advances noticemaxrec. Other tags
		// are keyed by msgid and store msgid and content.
		if ("notice".equals(tag)) {
			return NoticesListActivity.saveNotices(db, rows);
		}
		return RemoteTableToLocalTableHelper.save(db, table, "msgid", new String[] { "msgid", "content" }, rows);
	}
}
