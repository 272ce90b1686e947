// Part of the ERP server stand-in: bill audit. Bills waiting for audit, their lines, history and
// attachments; passing and rejecting change them, and a pass meets the refusal (code 3) or the
// warning that may be forced (code 4) that the data gives the bill.
package com.nordenia.erpserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

class Audit {
	private final ErpServer server;

	Audit(ErpServer server) throws Exception {
		this.server = server;
		// the expense claim's picture attachment and a text attachment
		try (PreparedStatement st = server.db.prepareStatement("insert into attachments values (?, ?, ?, ?, ?)")) {
			Object[][] files = { { 1, 105, "车票", "png", png(64, 40, 0x1e88e5) },
					{ 2, 105, "说明", "txt", "出差三天，住宿两晚。".getBytes("UTF-8") } };
			for (Object[] f : files) {
				for (int i = 0; i < f.length; i++) {
					st.setObject(i + 1, f[i]);
				}
				st.executeUpdate();
			}
		}
	}

	void register(Map<String, ErpServer.Handler> handlers, Map<String, ErpServer.RawHandler> raw) {
		handlers.put("getbilltypeauditing", call -> server.rows("select cast(b.vchtype as varchar) as vchtype, vchname,"
				+ " cast(count(*) as varchar) as \"count\", 'audit_' || b.vchtype as imageurl from auditbills"
				+ " b where state = 'waiting' group by b.vchtype, vchname order by b.vchtype"));
		handlers.put("getbillauditingcount", call -> new JSONObject().put("billqty",
				server.row("select cast(count(*) as varchar) as n from auditbills where state = 'waiting'").getString("n")));
		handlers.put("updatemsgstate", call -> {
			int operator = Integer.parseInt(call.get("operatorid").isEmpty() ? "0" : call.get("operatorid"));
			String msgid = call.get("msgid");
			server.update("insert into readmessages select ?, vchcode from auditbills where state = 'waiting'"
					+ " and (? = '-1' or cast(vchcode as varchar) = ?)", operator, msgid, msgid);
			return new JSONArray();
		});
		handlers.put("GetAudit", this::messages);
		handlers.put("getauditbillndxlist", this::list);
		handlers.put("getauditbilldlylist", this::detail);
		handlers.put("auditingbill", this::audit);
		raw.put("getserverimage", call -> png(48, 48, 0x8e24aa));
		raw.put("downloadaccessoryfile", call -> {
			try (PreparedStatement st = server.db.prepareStatement("select content from attachments where id = ?")) {
				st.setInt(1, Integer.parseInt(call.get("id")));
				java.sql.ResultSet rs = st.executeQuery();
				if (!rs.next()) {
					throw new ErpServer.Refusal(1, "no attachment " + call.get("id"));
				}
				return rs.getBytes(1);
			}
		});
	}

	/** The operator's unread messages: each bill waiting for audit that the operator has not read, with its detail. */
	private Object messages(ErpServer.Call call) throws Exception {
		String operator = call.get("loginid");
		JSONArray bills = server.rows("select vchcode, vchtype, vchname, number from auditbills b where state = 'waiting'"
				+ " and not exists (select 1 from readmessages r where r.operatorid = ? and r.msgid = b.vchcode)"
				+ " order by vchcode", Integer.parseInt(operator.isEmpty() ? "0" : operator));
		JSONArray messages = new JSONArray();
		for (int i = 0; i < bills.length(); i++) {
			JSONObject bill = bills.getJSONObject(i);
			JSONObject detail = (JSONObject) detail(call.with("vchcode", bill.get("vchcode").toString()));
			messages.put(detail.put("msgid", bill.get("vchcode").toString()).put("operatorid", operator)
					.put("vchtype", bill.get("vchtype").toString()).put("vchcode", bill.get("vchcode").toString())
					.put("vchname", bill.getString("vchname"))
					.put("content", bill.getString("vchname") + " " + bill.getString("number") + " 等待审核"));
		}
		return messages;
	}

	/** One page of the type's waiting bills, filtered by maker, partner or date, in the order asked. */
	private Object list(ErpServer.Call call) throws Exception {
		String order = "btypeid".equals(call.get("orderrule")) ? "o.fullname, b.vchcode desc" : "b.billdate desc, b.vchcode desc";
		String query = call.get("query").trim();
		return server.rows("select cast(b.billdate as varchar) as \"date\", cast(b.total as varchar) as total, b.number,"
				+ " coalesce(o.fullname, '') as fullname, cast(b.vchcode as varchar) as vchcode from auditbills b"
				+ " left join btypes o on o.typeid = b.btypeid left join employees e on e.typeid = b.etypeid"
				+ " where b.state = 'waiting' and b.vchtype = ? and (? = '' or e.fullname like ? or o.fullname like ?"
				+ " or cast(b.billdate as varchar) = ?) order by " + order + " limit ? offset ?",
				Integer.parseInt(call.get("vchtype")), query, "%" + query + "%", "%" + query + "%", query,
				Integer.parseInt(call.get("pagesize").isEmpty() ? "20" : call.get("pagesize")),
				Integer.parseInt(call.get("pageindex").isEmpty() ? "0" : call.get("pageindex")));
	}

	private Object detail(ErpServer.Call call) throws Exception {
		int vchcode = Integer.parseInt(call.get("vchcode"));
		JSONObject bill = server.row("select b.*, coalesce(o.fullname, '') as partner, e.fullname as maker,"
				+ " coalesce(k.fullname, '') as stock from auditbills b left join btypes o on o.typeid = b.btypeid"
				+ " left join employees e on e.typeid = b.etypeid left join stocks k on k.typeid = b.ktypeid"
				+ " where b.vchcode = ?", vchcode);
		if (bill == null) {
			return new JSONObject();
		}
		JSONObject ndx = new JSONObject().put("billname", bill.getString("vchname"))
				.put("btypename", bill.getString("partner").isEmpty() ? "仓库" : "往来单位").put("employee", "经手人")
				.put("billdetail", "单据编号\\n单据日期\\n金额\\n摘要")
				.put("billdetailinfo", bill.getString("number") + "\\n" + bill.get("billdate") + "\\n" + bill.get("total")
						+ "\\n" + bill.getString("summary"))
				.put("btypedetail", "名称\\n电话").put("btypedetailinfo",
						(bill.getString("partner").isEmpty() ? bill.getString("stock") : bill.getString("partner")) + "\\n-")
				.put("employeedetail", "姓名\\n电话").put("employeedetailinfo", bill.getString("maker") + "\\n-")
				.put("accessorylistinfo", server.rows(
						"select cast(id as varchar) as id, name, suffix from attachments where vchcode = ? order by id", vchcode));
		JSONArray detail = new JSONArray();
		JSONArray lines = server.rows("select coalesce(p.fullname, a.atypename) as name, l.qty, l.price, l.total"
				+ " from auditlines l left join ptypes p on p.typeid = l.ptypeid left join accounts a on a.atypeid = l.atypeid"
				+ " where l.vchcode = ? order by l.rowno", vchcode);
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			detail.put(new JSONObject().put("firstline", line.getString("name")).put("leftline", "数量\\n单价\\n金额")
					.put("rightline", line.get("qty") + "\\n" + line.get("price") + "\\n" + line.get("total"))
					.put("price", line.get("price").toString()).put("total", line.get("total").toString())
					.put("valuecolorbgnidx", 1).put("valuecolorendidx", 2));
		}
		JSONArray history = server.rows("select auditer, type, formatdatetime(auditdate, 'yyyy-MM-dd HH:mm') as \"date\","
				+ " content from audithistory where vchcode = ? order by auditdate", vchcode);
		return new JSONObject().put("ndx", new JSONArray().put(ndx)).put("detail", detail).put("history", history);
	}

	/** type 0 passes, 1 rejects, 4 passes past the warning. */
	private Object audit(ErpServer.Call call) throws Exception {
		int vchcode = Integer.parseInt(call.get("vchcode"));
		String type = call.get("type");
		JSONObject bill = server.row("select state, auditcode, auditmsg from auditbills where vchcode = ?", vchcode);
		if (bill == null || !"waiting".equals(bill.getString("state"))) {
			return new JSONObject().put("code", "2").put("msg", "单据已审核或不存在");
		}
		JSONObject user = server.row("select username from users where loginid = ?",
				Integer.parseInt(call.get("loginid").isEmpty() ? "0" : call.get("loginid")));
		String auditer = user == null ? "" : user.getString("username");
		boolean reject = "1".equals(type);
		int code = bill.getInt("auditcode");
		if (!reject && (code == 3 || code == 4 && !"4".equals(type))) {
			return new JSONObject().put("code", String.valueOf(code)).put("msg", bill.getString("auditmsg"));
		}
		server.update("update auditbills set state = ? where vchcode = ?", reject ? "rejected" : "passed", vchcode);
		server.update("insert into audithistory values (?, ?, ?, ?, ?)", vchcode, auditer, reject ? "-1" : "1",
				new Timestamp(System.currentTimeMillis()), call.get("content"));
		return new JSONObject().put("code", "1").put("msg", reject ? "驳回成功" : "审核成功");
	}

	/** A plain one-colour PNG picture. */
	static byte[] png(int width, int height, int rgb) throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(0);
			for (int x = 0; x < width; x++) {
				raw.write(rgb >> 16 & 0xff);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		byte[] buf = new byte[raw.size() + 64];
		byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height,
				8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		out.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8),
				(byte) data.length });
		byte[] tag = type.getBytes("US-ASCII");
		out.write(tag);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(tag);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
