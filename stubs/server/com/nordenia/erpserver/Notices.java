// Part of the ERP server stand-in: company notices and their replies, with the pictures sent
// with them (a notice's picture as the "file" part, a reply's pictures zipped in it); the
// pictures are served back under their path.
package com.nordenia.erpserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class Notices {
	static final String NOTICE_PICTURES = "Pics/PlatformNotice/";
	static final String REPLY_PICTURES = "Pics/PlatformNotice/Reply/";
	private final ErpServer server;

	Notices(ErpServer server) {
		this.server = server;
	}

	void register(Map<String, ErpServer.Handler> handlers) {
		handlers.put("GetNotice", call -> notices(call.json().optInt("rec")));
		handlers.put("GetNoticeReply", call -> {
			JSONArray replies = server.rows("select cast(id as varchar) as rec, cast(rec as varchar) as sourceid, username,"
					+ " content, replytime, picname <> '' as haspicture, picpath, picname from replies where rec = ?"
					+ " order by id", call.json().optInt("rec"));
			for (int i = 0; i < replies.length(); i++) {
				JSONObject reply = replies.getJSONObject(i);
				reply.put("replaytime", ((Timestamp) reply.remove("replytime")).getTime());
			}
			return replies;
		});
		handlers.put("SendNotice", this::send);
		handlers.put("ReplyNotice", this::reply);
	}

	/** The notices after rec, oldest first. */
	JSONArray notices(int after) throws Exception {
		return server.rows("select cast(rec as varchar) as rec, title, comment, formatdatetime(time, 'yyyy-MM-dd HH:mm:ss')"
				+ " as time, efullname, picpath, picname from notices where rec > ? order by rec", after);
	}

	private String username(ErpServer.Call call) throws Exception {
		JSONObject user = server.row("select username from users where loginid = ?",
				Integer.parseInt(call.get("loginid").isEmpty() ? "0" : call.get("loginid")));
		return user == null ? "" : user.getString("username");
	}

	private Object send(ErpServer.Call call) throws Exception {
		JSONObject notice = call.json();
		String picname = notice.optString("picname");
		if (!picname.isEmpty() && call.file != null) {
			server.update("merge into files key (path) values (?, ?)", NOTICE_PICTURES + picname, call.file);
		}
		Timestamp now = new Timestamp(System.currentTimeMillis() / 1000 * 1000);
		server.update("insert into notices (title, comment, time, efullname, picpath, picname) values (?, ?, ?, ?, ?, ?)",
				notice.getString("title"), notice.getString("context"), now, username(call),
				picname.isEmpty() ? "" : NOTICE_PICTURES, picname);
		JSONObject rec = server.row("select max(rec) as rec from notices");
		return new JSONObject().put("rec", rec.getInt("rec"))
				.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
	}

	private Object reply(ErpServer.Call call) throws Exception {
		JSONObject reply = call.json();
		if (reply.optString("content").trim().isEmpty() && call.file == null) {
			return new JSONObject().put("code", 1).put("message", "回复内容不能为空");
		}
		if (call.file != null) {
			try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(call.file))) {
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
					server.update("merge into files key (path) values (?, ?)", REPLY_PICTURES + entry.getName(),
							zip.readAllBytes());
				}
			}
		}
		String picname = reply.optString("picname");
		long now = System.currentTimeMillis();
		int loginid = Integer.parseInt(call.get("loginid").isEmpty() ? "0" : call.get("loginid"));
		server.update("insert into replies (rec, loginid, username, content, replytime, picpath, picname)"
				+ " values (?, ?, ?, ?, ?, ?, ?)", reply.optInt("rec"), loginid, username(call), reply.optString("content"),
				new Timestamp(now), picname.isEmpty() ? "" : REPLY_PICTURES, picname);
		JSONObject id = server.row("select max(id) as id from replies");
		return new JSONObject().put("message", "回复成功").put("code", 0).put("rec", id.get("id").toString())
				.put("sourceid", reply.optString("rec")).put("username", username(call)).put("secondaryusername", "")
				.put("replayid", String.valueOf(loginid)).put("content", reply.optString("content"))
				.put("replaytime", now).put("haspicture", !picname.isEmpty())
				.put("picpath", picname.isEmpty() ? "" : REPLY_PICTURES).put("picname", picname)
				.put("userpicpath", "").put("userpicname", "");
	}
}
