// Part of the ERP server stand-in: the server's identity, login and the user list.
package com.nordenia.erpserver;

import org.json.JSONObject;

import java.util.Map;

class Login {
	private final ErpServer server;

	Login(ErpServer server) {
		this.server = server;
	}

	void register(Map<String, ErpServer.Handler> handlers, Map<String, ErpServer.RawHandler> raw) {
		handlers.put("GetApkUpdateInfo", call -> {
			int client = Integer.parseInt(call.get("version").isEmpty() ? "0" : call.get("version"));
			if (client >= Integer.parseInt(server.setting("mobileversion"))) {
				return new JSONObject();
			}
			return new JSONObject().put("apkversion", server.setting("apkversion")).put("apksize", server.setting("apksize"))
					.put("apklog", server.setting("apklog")).put("apkname", "wlbbossoffice.apk");
		});
		// the installation package: a small zip, as an apk is
		raw.put("GetApkUpdateFile", call -> {
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
				zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
				zip.write(("version " + server.setting("apkversion")).getBytes("UTF-8"));
			}
			return bytes.toByteArray();
		});
		handlers.put("GetServerGuid", call -> new JSONObject().put("guid", server.setting("guid")));
		handlers.put("GetLoginUserList", call -> server.rows(
				"select loginid, username, logincode, case when ismanager then '1' else '0' end as ismanager"
						+ " from users order by loginid"));
		handlers.put("LoginValidate", this::validate);
		handlers.put("ChangePassword", call -> {
			int changed = server.update("update users set password = ? where loginid = ? and password = ?",
					call.get("newpassword").toLowerCase(), Integer.parseInt(call.get("loginid")),
					call.get("oldpassword").toLowerCase());
			return new JSONObject().put("msg", changed == 1 ? "0" : "原密码错误");
		});
	}

	/** Checks the user and the MD5 of the password, and compares the client's version with the server's. */
	private Object validate(ErpServer.Call call) throws Exception {
		JSONObject answer = new JSONObject().put("version", "");
		int client = Integer.parseInt(call.get("version").isEmpty() ? "0" : call.get("version"));
		int own = Integer.parseInt(server.setting("mobileversion"));
		if (client < own) {
			return answer.put("version", "serverbigger").put("msg", "");
		}
		if (client > own) {
			return answer.put("version", "mobilebigger").put("msg", "");
		}
		JSONObject user = server.row("select loginid, logincode, ismanager from users where username=? and password=?",
				call.get("username"), call.get("password").toLowerCase());
		if (user == null) {
			return answer.put("msg", "用户名或密码错误");
		}
		String loginid = user.get("loginid").toString();
		return answer.put("msg", "0").put("loginid", loginid).put("usercode", user.getString("logincode"))
				.put("ismanager", user.getBoolean("ismanager")).put("cmgmversion", server.setting("cmgmversion"))
				.put("version2", server.setting("version2"))
				.put("menulimit", server.rows("select loginid, menuid as \"MenuID\" from menulimit where loginid=?", loginid))
				.put("menu", server.rows("select menuname as \"MenuName\", menuid as \"MenuID\" from menus order by menuid"));
	}
}
