// Part of the ERP server stand-in: the month reports, computed from the bills of the current
// year by month (twelve rows and a 合计 row) and, for the structure analyses, by object.
// Amounts travel as strings, as the screens read them.
package com.nordenia.erpserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Locale;
import java.util.Map;

class MonthReports {
	private static final String LINES = "from bills b join billlines l on l.vchcode = b.vchcode"
			+ " left join ptypes p on p.typeid = l.ptypeid where year(b.billdate) = ?";
	private static final String[] COST_SUMS = { "sum(l.total)", "sum(l.qty * p.costprice)",
			"sum(l.total - l.qty * p.costprice)" };
	private static final String[] TAX_SUMS = { "sum(l.total)", "sum(l.tax)", "sum(l.total + l.tax)" };
	private final ErpServer server;

	MonthReports(ErpServer server) {
		this.server = server;
	}

	void register(Map<String, ErpServer.Handler> handlers) {
		handlers.put("GetBusinessData", call -> months(new String[] { "saleincome", "salecost", "saleprofit" },
				COST_SUMS, "b.vchtype = 11"));
		handlers.put("saletrendanalysis", call -> months(new String[] { "total", "taxtotal", "tax_total" },
				TAX_SUMS, "b.vchtype = 11"));
		handlers.put("purchasetrendanalysis", call -> months(new String[] { "total", "taxtotal", "tax_total" },
				TAX_SUMS, "b.vchtype = 34"));
		handlers.put("profittrendanalysis", call -> withRate(months(
				new String[] { "total", "costtotal", "profittotal" },
				COST_SUMS, "b.vchtype = 11")));
		handlers.put("expensetrendanalysis", call -> months(
				new String[] { "financialtotal", "businesstotal", "overheadtotal", "total" },
				new String[] { "sum(case when l.atypeid = 'C03' then l.total else 0 end)",
						"sum(case when l.atypeid in ('C01', 'C04') then l.total else 0 end)",
						"sum(case when l.atypeid = 'C02' then l.total else 0 end)", "sum(l.total)" }, "b.vchtype = 36"));
		handlers.put("salestructurelist", call -> structure(call, 11, false));
		handlers.put("purchasestructurelist", call -> structure(call, 34, false));
		handlers.put("profitstructurelist", call -> structure(call, 11, true));
	}

	private static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	/** Twelve month rows of the current year and a 合计 row. */
	private JSONObject months(String[] fields, String[] sums, String where) throws Exception {
		StringBuilder select = new StringBuilder();
		for (int f = 0; f < sums.length; f++) {
			select.append(f == 0 ? "" : ", ").append("coalesce(").append(sums[f]).append(", 0) as v").append(f);
		}
		JSONArray list = new JSONArray();
		double[] total = new double[fields.length];
		int year = LocalDate.now().getYear();
		for (int month = 1; month <= 13; month++) {
			JSONObject row = new JSONObject().put("period", month == 13 ? "合计" : String.valueOf(month))
					.put("date", month == 13 ? "" : String.format("%d-%02d", year, month));
			JSONArray values = month == 13 ? null
					: server.rows("select " + select + " " + LINES + " and month(b.billdate) = ? and " + where, year, month);
			for (int f = 0; f < fields.length; f++) {
				double value = month == 13 ? total[f] : values.getJSONObject(0).getDouble("v" + f);
				total[f] += month == 13 ? 0 : value;
				row.put(fields[f], money(value));
			}
			list.put(row);
		}
		return new JSONObject().put("msg", "0").put("list", list);
	}

	private static JSONObject withRate(JSONObject answer) throws Exception {
		JSONArray list = answer.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			JSONObject row = list.getJSONObject(i);
			double total = row.getDouble("total");
			row.put("profitrate", money(total == 0 ? 0 : row.getDouble("profittotal") * 100 / total));
		}
		return answer;
	}

	/** One page of the month's rows by product, employee, customer or vendor, with the totals on every row. */
	private JSONArray structure(ErpServer.Call call, int vchtype, boolean profit) throws Exception {
		JSONObject args = call.json();
		String object = Reports.objectJoin(args.optString("analysisobject"));
		String order = "tax_total".equals(args.optString("orderrule")) ? "tax_total" : "total";
		String period = args.optString("period");
		JSONArray rows = server.rows("select o.typeid, o.typeid as usercode, o.fullname, sum(l.qty) as qty,"
				+ " sum(l.total) as total, sum(l.tax) as taxtotal, sum(l.total + l.tax) as tax_total,"
				+ " sum(l.qty * p.costprice) as costtotal, sum(l.total - l.qty * p.costprice) as profittotal"
				+ " from bills b join billlines l on l.vchcode = b.vchcode left join ptypes p on p.typeid = l.ptypeid"
				+ " join " + object + " where year(b.billdate) = ? and month(b.billdate) = ? and b.vchtype = ?"
				+ " and o.fullname like ? group by o.typeid, o.fullname order by " + order + " desc",
				LocalDate.now().getYear(), period.isEmpty() ? 0 : Integer.parseInt(period), vchtype,
				"%" + args.optString("filter") + "%");
		String[] sums = profit ? new String[] { "qty", "total", "costtotal", "profittotal" }
				: new String[] { "qty", "total", "taxtotal", "tax_total" };
		double[] total = new double[sums.length];
		for (int i = 0; i < rows.length(); i++) {
			for (int f = 0; f < sums.length; f++) {
				total[f] += rows.getJSONObject(i).getDouble(sums[f]);
			}
		}
		int offset = Integer.parseInt(call.get("pageindex").isEmpty() ? "0" : call.get("pageindex"));
		int size = Integer.parseInt(call.get("pagesize").isEmpty() ? "10" : call.get("pagesize"));
		JSONArray page = new JSONArray();
		for (int i = offset; i < rows.length() && i < offset + size; i++) {
			JSONObject row = rows.getJSONObject(i).put("RowNum", i + 1).put("recordcount", rows.length());
			for (int f = 0; f < sums.length; f++) {
				row.put(sums[f], sums[f].equals("qty") ? new java.math.BigDecimal(row.get("qty").toString()).stripTrailingZeros().toPlainString() : money(row.getDouble(sums[f])));
				row.put(sums[f] + "total", money(total[f]));
			}
			if (profit) {
				double sale = row.getDouble("total");
				row.put("profitrate", money(sale == 0 ? 0 : row.getDouble("profittotal") * 100 / sale));
				row.put("profitratetotal", money(total[1] == 0 ? 0 : total[3] * 100 / total[1]));
			}
			page.put(row);
		}
		return page;
	}
}
