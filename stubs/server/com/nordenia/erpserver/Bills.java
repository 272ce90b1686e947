// The bills' part of the ERP server stand-in: the base data an app downloads after login, prices,
// serial numbers, and the bills themselves: SubmitBill stores what it gets (a resubmitted guid
// replaces its bill), GetOneBill/GetOneDraft give a bill back, makeBill makes a new bill from one.
package com.nordenia.erpserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class Bills {
	static final String ATTACHMENTS = "Pics/BillAccessory/";
	private final ErpServer server;

	Bills(ErpServer server) {
		this.server = server;
	}

	void register(Map<String, ErpServer.Handler> handlers) {
		handlers.put("GetBaseInfo", this::baseInfo);
		handlers.put("getbilllimitset", call -> new JSONObject().put("baccessorylimit", server.setting("baccessorylimit")));
		handlers.put("GetOnePrice", this::price);
		handlers.put("getptypebyserialno", this::serial);
		handlers.put("SubmitBill", this::submit);
		handlers.put("GetOneBill", this::oneBill);
		handlers.put("GetOneDraft", this::oneBill);
		handlers.put("makeBill", this::makeBill);
	}

	private static final String UNITS = "select p.typeid, p.typeid as usercode, p.fullname, ifnull(u1.barcode, '') as barcode,"
			+ " ifnull(u2.barcode, '') as barcode1, ifnull(u3.barcode, '') as barcode2, ifnull(u2.rate, 0) as unitrate1,"
			+ " ifnull(u3.rate, 0) as unitrate2, p.unit as unit1, ifnull(u2.unitname, '') as unit2,"
			+ " ifnull(u3.unitname, '') as unit3, '' as standard, '' as type, 0 as bblockno, '' as comment, 0 as deleted,"
			+ " 0 as sonnum from ptypes p left join ptypeunits u1 on u1.ptypeid = p.typeid and u1.nunit = 1"
			+ " left join ptypeunits u2 on u2.ptypeid = p.typeid and u2.nunit = 2"
			+ " left join ptypeunits u3 on u3.ptypeid = p.typeid and u3.nunit = 3";

	/** Every base table for the caller, with the rights of its loginid and the settings the bills read. */
	private Object baseInfo(ErpServer.Call call) throws Exception {
		int loginid = Integer.parseInt(call.get("loginid").isEmpty() ? "0" : call.get("loginid"));
		return new JSONObject().put("t_base_ptype", server.rows(UNITS + " order by p.typeid"))
				.put("t_base_ptypeunit", server.rows("select ptypeid, nunit, barcode, tradeprice1, 0 as tradeprice2,"
						+ " 0 as tradeprice3, 0 as tradeprice4, 0 as tradeprice5, retailprice from ptypeunits order by ptypeid, nunit"))
				.put("t_base_btype", server.rows("select typeid, typeid as usercode, fullname,"
						+ " case when isclient then 1 else 0 end as isclient, preprice from btypes order by typeid"))
				.put("t_base_stock", server.rows("select typeid, typeid as usercode, fullname from stocks order by typeid"))
				.put("t_base_department", server.rows("select typeid, typeid as usercode, fullname from departments"))
				.put("t_base_employee", server.rows("select typeid, typeid as usercode, fullname from employees"))
				.put("t_base_atypecw", server.rows("select a.atypeid as typeid, a.atypeid as usercode, a.atypename as fullname,"
						+ " (select count(*) from accounts c where c.parentid = a.atypeid) as sonnum, 0 as deleted,"
						+ " case when a.kind = 'fund' then 1 else 0 end as cashorbank, 0 as prearaccount from accounts a"))
				.put("t_base_ptypelimit", server.rows("select typeid, ? as loginid from ptypes", String.valueOf(loginid)))
				.put("t_base_btypelimit", server.rows("select typeid, ? as loginid from btypes", String.valueOf(loginid)))
				.put("t_base_stocklimit", server.rows("select ktypeid as typeid, ? as loginid from stocklimit where loginid = ?",
						String.valueOf(loginid), loginid))
				.put("t_sys_serverconfig", server.rows("select name, value from settings where name in ('allrate',"
						+ " 'AllowWipeZero', 'useremoteprint', 'basic_kehu', 'basic_cunhuo', 'basic_cangku')"));
	}

	/** The price of a product's unit for a partner: its preset trade price, else the retail price. */
	private Object price(ErpServer.Call call) throws Exception {
		JSONObject ask = call.json();
		JSONObject unit = server.row("select u.retailprice, u.tradeprice1, b.preprice from ptypeunits u left join btypes b"
				+ " on b.typeid = ? where u.ptypeid = ? and u.nunit = ?", ask.optString("btypeid"), ask.optString("ptypeid"),
				ask.optInt("nunit", 1));
		if (unit == null) {
			throw new ErpServer.Refusal(1, "没有该商品单位的价格");
		}
		double price = "2".equals(unit.optString("preprice")) ? unit.getDouble("tradeprice1") : unit.getDouble("retailprice");
		return new JSONArray().put(new JSONObject().put("price", price).put("discount", 1));
	}

	private Object serial(ErpServer.Call call) throws Exception {
		JSONObject sn = server.row("select ptypeid, sn, comment, blockno, prodate from serials where sn = ? and ktypeid = ?",
				call.get("serialno"), call.get("ktypeid"));
		if (sn == null) {
			throw new ErpServer.Refusal(1, "没有该序列号");
		}
		return sn;
	}

	/** Each bill type's number prefix and name. */
	private static final Map<Integer, String[]> TYPES = Map.of(11, new String[] { "XS", "销售单" }, 45,
			new String[] { "XT", "销售退货单" }, 151, new String[] { "XD", "销售订单" }, 150, new String[] { "JD", "进货订单" }, 21,
			new String[] { "DB", "调拨单" });

	private static String prefix(int vchtype) {
		return TYPES.getOrDefault(vchtype, TYPES.get(21))[0];
	}

	private static String vchname(int vchtype) {
		return TYPES.getOrDefault(vchtype, TYPES.get(21))[1];
	}

	/** Stores each bill; a bill without lines, or without a known partner where one is needed, is refused. */
	private Object submit(ErpServer.Call call) throws Exception {
		JSONArray bills = new JSONArray(ErpServer.decompress(call.get("json")));
		StringBuilder message = new StringBuilder();
		for (int b = 0; b < bills.length(); b++) {
			JSONObject title = bills.getJSONObject(b).getJSONObject("billtitle");
			JSONArray lines = bills.getJSONObject(b).getJSONArray("billdetail");
			int vchtype = title.getInt("vchtype");
			if (lines.length() == 0) {
				return new JSONObject().put("code", 1).put("message", vchname(vchtype) + "没有明细，不能提交");
			}
			String btypeid = title.optString("btypeid");
			if ((vchtype != 21 || !btypeid.isEmpty()) && server.row("select 1 from btypes where typeid = ?", btypeid) == null) {
				return new JSONObject().put("code", 1).put("message", "往来单位不存在：" + btypeid);
			}
		}
		for (int b = 0; b < bills.length(); b++) {
			message.append(b == 0 ? "" : "\n").append(store(bills.getJSONObject(b), call));
		}
		return new JSONObject().put("code", 0).put("message", message.toString());
	}

	private String store(JSONObject bill, ErpServer.Call call) throws Exception {
		JSONObject title = bill.getJSONObject("billtitle");
		JSONArray lines = bill.getJSONArray("billdetail");
		int vchtype = title.getInt("vchtype");
		JSONObject same = server.row("select vchcode from bills where guid = ?", title.optString("guid"));
		int vchcode = same != null ? same.getInt("vchcode")
				: server.row("select ifnull(max(vchcode), 0) + 1 as next from bills").getInt("next");
		server.update("delete from billlines where vchcode = ?", vchcode);
		server.update("delete from bills where vchcode = ?", vchcode);
		double total = 0;
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			total += line.optDouble("discounttotal", 0);
			server.update("insert into billlines (vchcode, rowno, ptypeid, atypeid, qty, price, total, tax, discount,"
					+ " discountprice, discounttotal, taxrate, taxprice, tax_total, comment, blockno, prodate, gift, sn)"
					+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", vchcode, i + 1, line.optString("ptypeid"),
					line.optString("atypeid"), line.optDouble("qty", 0), line.optDouble("price", 0),
					line.optDouble("discounttotal", 0), line.optDouble("taxtotal", 0), line.optDouble("discount", 1),
					line.optDouble("discountprice", 0), line.optDouble("discounttotal", 0), line.optDouble("tax", 0),
					line.optDouble("taxprice", 0), line.optDouble("tax_total", 0), line.optString("comment"),
					line.optString("blockno"), line.optString("prodate"), line.optInt("gift", 0), serialOf(bill, line));
		}
		String picname = title.optString("picname");
		if (call.file != null) {
			try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(call.file))) {
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
					server.update("merge into files key (path) values (?, ?)", ATTACHMENTS + entry.getName(), zip.readAllBytes());
				}
			}
		}
		String number = prefix(vchtype) + "-" + String.format("%03d", vchcode);
		server.update("insert into bills (vchcode, vchtype, vchname, number, billdate, btypeid, etypeid, ktypeid, summary, total,"
				+ " guid, loginid, ktypeid2, dtypeid, arrivedate, userdefined01, userdefined02, userdefined03, account,"
				+ " accounttotal, wipezerototal, realtotal, picname, remoteprint, sourcevchcode)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", vchcode, vchtype,
				vchname(vchtype), number, java.sql.Date.valueOf(title.getString("date")), title.optString("btypeid"),
				title.optString("etypeid"), title.optString("ktypeid"), title.optString("summary"), total,
				title.optString("guid"), title.optInt("loginid", 0), title.optString("ktypeid2"), title.optString("dtypeid"),
				title.optString("arrivedate"), title.optString("userdefined01"), title.optString("userdefined02"),
				title.optString("userdefined03"), title.optString("account"), title.optDouble("accounttotal", 0),
				title.optDouble("wipezerototal", 0), title.optDouble("realtotal", 0), picname,
				"1".equals(call.get("print")) ? 1 : 0, title.optInt("sourcevchcode", 0));
		return vchname(vchtype) + number + "提交成功，金额" + String.format("%.2f", total);
	}

	/** The serial number sent for a line, by its link number. */
	private static String serialOf(JSONObject bill, JSONObject line) throws Exception {
		JSONArray sns = bill.optJSONArray("billsn");
		for (int i = 0; sns != null && i < sns.length(); i++) {
			JSONObject sn = sns.getJSONObject(i);
			if (line.optInt("snRelationDlyorder") != 0 && sn.optInt("snRelationDlyorder") == line.optInt("snRelationDlyorder")) {
				return sn.optString("sn");
			}
		}
		return "";
	}

	private JSONObject title(int vchcode) throws Exception {
		return server.row("select b.vchtype, ifnull(p.fullname, '') as bfullname, ifnull(k.fullname, '') as kfullname,"
				+ " ifnull(k2.fullname, '') as kfullname2, ifnull(d.fullname, '') as dfullname, ifnull(e.fullname, '') as efullname,"
				+ " ifnull(b.arrivedate, '') as arrivedate, ifnull(b.userdefined01, '') as userdefined01,"
				+ " ifnull(b.userdefined02, '') as userdefined02, ifnull(b.userdefined03, '') as userdefined03, b.summary,"
				+ " ifnull(a.atypename, '') as afullname, ifnull(b.accounttotal, 0) as accounttotal,"
				+ " ifnull(b.wipezerototal, 0) as wipezerototal, ifnull(b.realtotal, 0) as realtotal, b.btypeid, b.ktypeid,"
				+ " ifnull(b.ktypeid2, '') as ktypeid2, ifnull(b.dtypeid, '') as dtypeid, b.etypeid, ifnull(b.account, '') as account,"
				+ " ifnull(b.picname, '') as picname from bills b left join btypes p on p.typeid = b.btypeid"
				+ " left join stocks k on k.typeid = b.ktypeid left join stocks k2 on k2.typeid = b.ktypeid2"
				+ " left join departments d on d.typeid = b.dtypeid left join employees e on e.typeid = b.etypeid"
				+ " left join accounts a on a.atypeid = b.account where b.vchcode = ?", vchcode);
	}

	private JSONArray details(int vchcode) throws Exception {
		return server.rows("select l.rowno, l.ptypeid, p.fullname as pfullname, p.usercode as pusercode, l.qty, l.price,"
				+ " l.qty * l.price as total, l.discount, l.discountprice, l.discounttotal, l.taxprice, l.tax_total,"
				+ " l.tax as taxtotal, l.taxrate as tax, 1 as unit, l.comment, l.blockno, l.prodate, '' as freedom01,"
				+ " '' as freedom02, '' as freedom03, p.unit1, p.unit2, p.unit3, p.unitrate1, p.unitrate2, p.barcode,"
				+ " p.barcode1, p.barcode2, p.standard, p.bblockno, p.comment as pcomment, p.type, l.gift, l.sn"
				+ " from billlines l join (" + UNITS + ") p on p.typeid = l.ptypeid where l.vchcode = ? order by l.rowno", vchcode);
	}

	/** A stored bill, in base units; its attachment, if it has one, as the path of its picture. */
	private Object oneBill(ErpServer.Call call) throws Exception {
		int vchcode = Integer.parseInt(call.get("vchcode"));
		JSONObject title = title(vchcode);
		if (title == null || !call.get("vchtype").equals(title.get("vchtype").toString())) {
			return new JSONObject().put("code", -1).put("msg", "单据不存在");
		}
		if (!title.getString("picname").isEmpty()) {
			title.put("accessoryname", title.getString("picname")).put("accessorypath", ATTACHMENTS + title.getString("picname"));
		}
		return new JSONObject().put("billtitle", new JSONArray().put(title)).put("billdetail", details(vchcode));
	}

	/** A new bill of json's vchtype from the stored bill json.sourcevchcode, pointing back at it. */
	private Object makeBill(ErpServer.Call call) throws Exception {
		JSONObject ask = call.json();
		int source = ask.getInt("sourcevchcode");
		JSONObject title = title(source);
		if (title == null) {
			return new JSONObject().put("billtitle", "").put("billdetail", "");
		}
		title.put("sourcevchcode", String.valueOf(source)).put("sourcevchtype", title.get("vchtype").toString())
				.put("accountname", title.getString("afullname")).put("guid", "{" + UUID.randomUUID().toString().toUpperCase() + "}")
				.put("vchtype", ask.optInt("vchtype", 11));
		JSONArray lines = details(source);
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			line.put("userdefined01", "").put("userdefined02", "").put("goodsno", 0)
					.put("sourcedlyorder", line.get("rowno").toString()).put("sourcevchtype", title.getString("sourcevchtype"))
					.put("sourcevchcode", String.valueOf(source)).put("detailktypeid", "");
		}
		return new JSONObject().put("billtitle", new JSONArray().put(title)).put("billdetail", lines);
	}
}
