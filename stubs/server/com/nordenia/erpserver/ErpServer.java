// Stand-in for the company's ERP server (uPhoneServer.pas), which can't be had: a small HTTP
// server on 127.0.0.1 that answers the app's calls from an in-memory H2 database seeded from
// seed.sql. Every answer is computed with parameterised SQL from that data; writes change it.
// Wire format: query or form parameters; "json" travels as Base64 of GZIP (CompressUtils);
// every answer body is compressed the same way; an error is HTTP 500 with {code, message}.
package com.nordenia.erpserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ErpServer {

	/** A call's parameters and the user that made it. */
	public static class Call {
		public final Map<String, String> params;
		/** The multipart part "file", if one came. */
		byte[] file;

		Call(Map<String, String> params) {
			this.params = params;
		}

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		/** The same call with one parameter more. */
		Call with(String name, String value) {
			Map<String, String> more = new LinkedHashMap<String, String>(params);
			more.put(name, value);
			return new Call(more);
		}

		/** The decompressed "json" parameter. */
		public JSONObject json() throws Exception {
			String packed = get("json");
			return packed.isEmpty() ? new JSONObject() : new JSONObject(decompress(packed));
		}
	}

	/** A refusal: HTTP 500 with {code, message}. */
	public static class Refusal extends RuntimeException {
		final int code;

		public Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	interface Handler {
		Object answer(Call call) throws Exception;
	}

	/** A call whose answer is a file's bytes, not compressed JSON. */
	interface RawHandler {
		byte[] answer(Call call) throws Exception;
	}

	private static final AtomicInteger databases = new AtomicInteger();
	private final HttpServer http;
	final Connection db;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Map<String, RawHandler> rawHandlers = new HashMap<String, RawHandler>();

	public ErpServer(int port) throws Exception {
		db = DriverManager.getConnection("jdbc:h2:mem:erp" + databases.incrementAndGet() + ";DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
		runScript("seed.sql");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/uPhoneServer.pas", this::serve);
		http.createContext("/Pics/", this::serveFile);
		http.createContext("/plugins", new Plugins(this)::serve);
		http.setExecutor(Executors.newFixedThreadPool(4));
		new Login(this).register(handlers, rawHandlers);
		new Reports(this).register(handlers);
		new MonthReports(this).register(handlers);
		new Audit(this).register(handlers, rawHandlers);
		new Notices(this).register(handlers);
		new Bills(this).register(handlers);
		new Stock(this).register(handlers);
	}

	public ErpServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
		try {
			db.close();
		} catch (SQLException ignored) {
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	private void runScript(String name) throws IOException, SQLException {
		try (InputStream in = ErpServer.class.getResourceAsStream(name)) {
			String script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			for (String statement : script.split(";\\s*\\n")) {
				if (!statement.replaceAll("(?m)^--.*$", "").trim().isEmpty()) {
					db.createStatement().execute(statement);
				}
			}
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		byte[] file = null;
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (type != null && type.startsWith("multipart/form-data")) {
			file = filePart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0]);
		} else if ("POST".equals(exchange.getRequestMethod())) {
			parse(new String(body, StandardCharsets.UTF_8), params);
		}
		Call call = new Call(params);
		call.file = file;
		RawHandler raw = rawHandlers.get(params.get("FuncType"));
		if (raw != null) {
			serveRaw(exchange, raw, call);
			return;
		}
		int status = 200;
		Object answer;
		try {
			try {
			Handler handler = handlers.get(params.get("FuncType"));
			if (handler == null) {
				throw new Refusal(1, "unknown FuncType " + params.get("FuncType"));
			}
			synchronized (db) {
				answer = handler.answer(call);
			}
			} catch (Refusal r) {
				status = 500;
				answer = new JSONObject().put("code", r.code).put("message", r.getMessage());
			} catch (Exception e) {
				status = 500;
				answer = new JSONObject().put("code", 2).put("message", String.valueOf(e));
			}
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
		byte[] packed = compress(answer.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, packed.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(packed);
		}
	}

	private void serveRaw(HttpExchange exchange, RawHandler raw, Call call) throws IOException {
		byte[] body;
		int status = 200;
		try {
			synchronized (db) {
				body = raw.answer(call);
			}
		} catch (Exception e) {
			status = 404;
			body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
		}
		reply(exchange, status, body);
	}

	/** Answers with the status and the bytes as they are. */
	static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The content of the part named "file" of a multipart body, or null. */
	static byte[] filePart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd > 0 && part.substring(0, headerEnd).contains("name=\"file\"")) {
				String content = part.substring(headerEnd + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
				return content.getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}

	/** A kept file, such as a notice's picture, by its path. */
	private void serveFile(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body = null;
		try {
			synchronized (db) {
				try (PreparedStatement st = db.prepareStatement("select content from files where path = ?")) {
					st.setString(1, path);
					ResultSet rs = st.executeQuery();
					body = rs.next() ? rs.getBytes(1) : null;
				}
			}
		} catch (SQLException e) {
			body = null;
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	private static void parse(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	public static String compress(String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			gzip.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	public static String decompress(String packed) throws IOException {
		try (InputStreamReader in = new InputStreamReader(
				new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(packed))),
				StandardCharsets.UTF_8)) {
			StringBuilder text = new StringBuilder();
			char[] buf = new char[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				text.append(buf, 0, n);
			}
			return text.toString();
		}
	}

	/** Rows of a parameterised query as JSON objects; unquoted column labels in lower case. */
	public JSONArray rows(String sql, Object... args) throws Exception {
		try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
			ResultSetMetaData meta = rs.getMetaData();
			JSONArray rows = new JSONArray();
			while (rs.next()) {
				JSONObject row = new JSONObject();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					Object value = rs.getObject(i);
					String label = meta.getColumnLabel(i);
					row.put(label.equals(label.toUpperCase()) ? label.toLowerCase() : label, value == null ? "" : value);
				}
				rows.put(row);
			}
			return rows;
		}
	}

	/** The first row, or null. */
	public JSONObject row(String sql, Object... args) throws Exception {
		JSONArray rows = rows(sql, args);
		return rows.length() == 0 ? null : rows.getJSONObject(0);
	}

	public int update(String sql, Object... args) throws SQLException {
		try (PreparedStatement st = prepare(sql, args)) {
			return st.executeUpdate();
		}
	}

	public String setting(String name) throws Exception {
		JSONObject row = row("select value from settings where name=?", name);
		return row == null ? "" : row.getString("value");
	}

	private PreparedStatement prepare(String sql, Object... args) throws SQLException {
		PreparedStatement st = db.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			st.setObject(i + 1, args[i]);
		}
		return st;
	}

	/** Runs standalone: java ... com.nordenia.erpserver.ErpServer [port] */
	public static void main(String[] args) throws Exception {
		ErpServer server = new ErpServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
		System.out.println("ERP server on 127.0.0.1:" + server.port());
	}
}
