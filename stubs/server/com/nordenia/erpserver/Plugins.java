// The plug-in server's part of the ERP server stand-in, at /plugins: the list of plug-ins for the
// app's version (?displayversion=, a compressed JSON array like every answer) and each plug-in's
// installation file at /plugins/<apkname>.
package com.nordenia.erpserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

class Plugins {
	private final ErpServer server;

	Plugins(ErpServer server) {
		this.server = server;
	}

	void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		int status = 200;
		try {
			synchronized (server.db) {
				if (path.equals("/plugins") || path.equals("/plugins/")) {
					body = ErpServer.compress(list(exchange.getRequestURI().getQuery()).toString()).getBytes(StandardCharsets.UTF_8);
				} else {
					try (java.sql.PreparedStatement st = server.db.prepareStatement("select content from files where path = ?")) {
						st.setString(1, path.substring(1));
						java.sql.ResultSet rs = st.executeQuery();
						if (!rs.next()) {
							throw new IOException("no file " + path);
						}
						body = rs.getBytes(1);
					}
				}
			}
		} catch (Exception e) {
			status = 404;
			body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
		}
		ErpServer.reply(exchange, status, body);
	}

	/** The plug-ins, when the app's displayversion is at least the server's pluginsfromversion. */
	private JSONArray list(String query) throws Exception {
		String version = "0";
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("displayversion=")) {
				version = pair.substring(15);
			}
		}
		if (Double.parseDouble(version) < Double.parseDouble(server.setting("pluginsfromversion"))) {
			return new JSONArray();
		}
		JSONArray rows = server.rows("select appname, pakagename, startactivity, '' as imageurl, discription,"
				+ " '' as backstagerecord, version, apksize, cast(apkcode as varchar) as apkcode, apkname, apklog"
				+ " from plugins order by apkcode");
		for (int i = 0; i < rows.length(); i++) {
			rows.getJSONObject(i).put("downurl", "http://127.0.0.1:" + server.port() + "/plugins/"
					+ rows.getJSONObject(i).getString("apkname"));
		}
		return rows;
	}
}
