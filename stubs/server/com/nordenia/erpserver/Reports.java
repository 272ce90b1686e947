// Part of the ERP server stand-in: the daily report's dashboards and detail tables, computed
// from the bills, accounts and stock of the seed data for the day, week, month or quarter asked.
package com.nordenia.erpserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.Date;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Map;

class Reports {
	private final ErpServer server;

	Reports(ErpServer server) {
		this.server = server;
	}

	void register(Map<String, ErpServer.Handler> handlers) {
		handlers.put("cashdailyreport", call -> ok(cash(call)));
		handlers.put("ardailyreport", call -> ok(server.rows("select fullname as bfullname, ar as artotal from ("
				+ ARAP + ") where isclient and ar <> 0 order by ar desc limit 10")));
		handlers.put("apdailyreport", call -> ok(server.rows("select fullname as bfullname, -ar as aptotal from ("
				+ ARAP + ") where not isclient and ar <> 0 order by ar limit 10")));
		handlers.put("ardailyreportlist", call -> arapList(call, true));
		handlers.put("apdailyreportlist", call -> arapList(call, false));
		handlers.put("saledailyreport", call -> ok(chart(trade(call, 11))));
		handlers.put("purchasedailyreport", call -> ok(chart(trade(call, 34))));
		handlers.put("saledailyreportlist", call -> page(call, trade(call, 11)));
		handlers.put("purchasedailyreportlist", call -> page(call, trade(call, 34)));
		handlers.put("storagedailyreport", call -> ok(withPercent(storage(call))));
		handlers.put("costdailyreport", call -> ok(withPercent(server.rows(
				"select a.atypename, sum(l.total) as total from bills b join billlines l on l.vchcode = b.vchcode"
						+ " join accounts a on a.atypeid = l.atypeid where b.vchtype = 36 and b.billdate >= ?"
						+ " group by a.atypename order by total desc", since(call)))));
	}

	/** Receivable (positive) or payable (negative) of each partner from its bills. */
	private static final String ARAP = "select t.typeid, t.fullname, t.isclient, coalesce(sum(case b.vchtype"
			+ " when 11 then b.total when 4 then -b.total when 34 then -b.total when 66 then b.total else 0 end), 0) as ar"
			+ " from btypes t left join bills b on b.btypeid = t.typeid group by t.typeid, t.fullname, t.isclient";

	private static JSONObject ok(JSONArray list) throws Exception {
		return new JSONObject().put("msg", "0").put("list", list);
	}

	/** The first day of the period: day, week, month or quarter. */
	private static Date since(ErpServer.Call call) {
		LocalDate today = LocalDate.now();
		switch (call.get("timeobject")) {
		case "week":
			return Date.valueOf(today.with(DayOfWeek.MONDAY));
		case "month":
			return Date.valueOf(today.withDayOfMonth(1));
		case "quarter":
			return Date.valueOf(today.withMonth((today.getMonthValue() - 1) / 3 * 3 + 1).withDayOfMonth(1));
		default:
			return Date.valueOf(today);
		}
	}

	/** Level 1: the top fund accounts with their sub-accounts' sum; level 2: the sub-accounts of atypeid. */
	private JSONArray cash(ErpServer.Call call) throws Exception {
		boolean second = "2".equals(call.get("leveal"));
		return server.rows("select a.atypename, a.balance + coalesce((select sum(c.balance) from accounts c"
				+ " where c.parentid = a.atypeid), 0) as atypevalue, a.atypeid, '0' as botheratype,"
				+ " cast((select count(*) from accounts c where c.parentid = a.atypeid) as varchar) as sonnum, ? as leveal"
				+ " from accounts a where a.kind = 'fund' and a.parentid = ? and a.atypename like ? order by a.atypeid",
				second ? "2" : "1", second ? call.get("atypeid") : "", "%" + call.get("filter") + "%");
	}

	/** The join of a bill line (l) of a bill (b) to its product, employee, customer or vendor (o). */
	static String objectJoin(String analysisobject) {
		switch (analysisobject) {
		case "employee":
			return "employees o on o.typeid = b.etypeid";
		case "customer":
		case "vendor":
			return "btypes o on o.typeid = b.btypeid";
		default:
			return "ptypes o on o.typeid = l.ptypeid";
		}
	}

	private JSONArray trade(ErpServer.Call call, int vchtype) throws Exception {
		String object = objectJoin(call.get("analysisobject"));
		return server.rows("select o.fullname, sum(l.qty) as qty, sum(l.total) as total, sum(l.tax) as taxtotal,"
				+ " sum(l.total + l.tax) as tax_total from bills b join billlines l on l.vchcode = b.vchcode join " + object
				+ " where b.vchtype = ? and b.billdate >= ? and o.fullname like ? group by o.fullname order by total desc",
				vchtype, since(call), "%" + call.get("filter") + "%");
	}

	private static JSONArray chart(JSONArray rows) throws Exception {
		JSONArray chart = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			chart.put(new JSONObject().put("fullname", rows.getJSONObject(i).getString("fullname"))
					.put("total", rows.getJSONObject(i).get("total")));
		}
		return chart;
	}

	private JSONArray arapList(ErpServer.Call call, boolean receivable) throws Exception {
		JSONArray rows = server.rows("select fullname as \"BFullName\", " + (receivable ? "ar" : "-ar") + " as total from ("
				+ ARAP + ") where isclient = ? and ar <> 0 and fullname like ? order by fullname", receivable,
				"%" + call.get("filter") + "%");
		return page(call, rows);
	}

	/** One page (pageindex = offset of the first row); row 0 carries recordcount and the grand totals. */
	private static JSONArray page(ErpServer.Call call, JSONArray rows) throws Exception {
		int offset = Integer.parseInt(call.get("pageindex").isEmpty() ? "0" : call.get("pageindex"));
		int size = Integer.parseInt(call.get("pagesize").isEmpty() ? "20" : call.get("pagesize"));
		JSONArray page = new JSONArray();
		for (int i = offset; i < rows.length() && i < offset + size; i++) {
			page.put(rows.getJSONObject(i));
		}
		if (page.length() > 0) {
			JSONObject first = page.getJSONObject(0).put("recordcount", rows.length());
			for (String key : new String[] { "qty", "total", "taxtotal", "tax_total" }) {
				if (first.has(key)) {
					double sum = 0;
					for (int i = 0; i < rows.length(); i++) {
						sum += rows.getJSONObject(i).getDouble(key);
					}
					first.put(key + "total", sum);
				}
			}
		}
		return page;
	}

	/** By warehouse (ktype) or by stock age bucket (stockage). */
	private JSONArray storage(ErpServer.Call call) throws Exception {
		if (!"stockage".equals(call.get("analysisobject"))) {
			return server.rows("select k.fullname as kfullname, sum(s.total) as total from stock s join stocks k"
					+ " on k.typeid = s.ktypeid where k.fullname like ? group by k.fullname order by total desc",
					"%" + call.get("filter") + "%");
		}
		JSONArray rows = new JSONArray();
		int[][] buckets = { { 0, 30 }, { 31, 60 }, { 61, 90 }, { 91, 36500 } };
		LocalDate today = LocalDate.now();
		for (int[] b : buckets) {
			JSONObject sum = server.row("select coalesce(sum(total), 0) as total from stock where indate between ? and ?",
					Date.valueOf(today.minusDays(b[1])), Date.valueOf(today.minusDays(b[0])));
			if (sum.getDouble("total") != 0) {
				rows.put(new JSONObject().put("daterange", b[1] > 365 ? b[0] + "天以上" : b[0] + "-" + b[1] + "天")
						.put("begindate", today.minusDays(b[1]).toString()).put("enddate", today.minusDays(b[0]).toString())
						.put("total", sum.get("total")));
			}
		}
		return rows;
	}

	private static JSONArray withPercent(JSONArray rows) throws Exception {
		double sum = 0;
		for (int i = 0; i < rows.length(); i++) {
			sum += rows.getJSONObject(i).getDouble("total");
		}
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			row.put("percent", sum == 0 ? 0 : Math.round(row.getDouble("total") * 10000 / sum) / 100.0);
		}
		return rows;
	}
}
