// The stock reports' part of the ERP server stand-in: GetStorage gives the stock of a level of the
// product class tree (quantities, value, open purchase and sale orders), GetStorageDistribute the
// stock of products by warehouse; both page their rows and put the totals and the row count on
// every row. With no warehouse chosen they cover the warehouses the calling user has rights to.
package com.nordenia.erpserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

class Stock {
	private final ErpServer server;

	Stock(ErpServer server) {
		this.server = server;
	}

	void register(Map<String, ErpServer.Handler> handlers) {
		handlers.put("GetStorage", this::storage);
		handlers.put("GetStorageDistribute", this::distribute);
	}

	/** The warehouses of a user's rights (loginid), or the chosen one of them (ktypeid, "" for all). */
	private static final String WAREHOUSES = " in (select ktypeid from stocklimit where loginid = ? and (? = '' or ktypeid = ?))";
	/** The stock of the products under a tree node in the warehouses. */
	private static final String QTY = "(select ifnull(sum(s.%s), 0) from stock s join ptypetree l on l.ptypeid = s.ptypeid"
			+ " where l.treeid like t.treeid || '%%' and s.ktypeid" + WAREHOUSES + ")";
	/** The quantity on open orders of a type for the products under a tree node. */
	private static final String ORDERED = "(select ifnull(sum(bl.qty), 0) from bills b join billlines bl on bl.vchcode = b.vchcode"
			+ " join ptypetree l on l.ptypeid = bl.ptypeid where b.vchtype = %d and l.treeid like t.treeid || '%%'"
			+ " and b.ktypeid" + WAREHOUSES + ")";

	/** The nodes under ptypeid: the top classes for "", a class's children, or the one node of a product's id. */
	private Object storage(ErpServer.Call call) throws Exception {
		JSONObject ask = call.json();
		String node = ask.optString("ptypeid");
		String k = ask.optString("ktypeid");
		int user = Integer.parseInt(call.get("loginid").isEmpty() ? "0" : call.get("loginid"));
		JSONArray rows = server.rows("select t.treeid as ptypeid, coalesce(t.ptypeid, t.treeid) as pusercode,"
				+ " t.fullname as pfullname, (select count(*) from ptypetree c where c.treeid like t.treeid || '_____') as sonnum,"
				+ " ifnull(p.unit, '') as unit1, '' as standard, '' as type, " + String.format(QTY, "qty") + " as qty, "
				+ String.format(QTY, "total") + " as total, " + String.format(ORDERED, 150) + " as inorderqty, "
				+ String.format(ORDERED, 151) + " as outorderqty from ptypetree t left join ptypes p on p.typeid = t.ptypeid"
				+ " where case when ? = '' then length(t.treeid) = 5"
				+ " when exists (select 1 from ptypetree x where x.treeid = ?) then t.treeid like ? || '_____'"
				+ " else t.ptypeid = ? end and t.fullname like '%' || ? || '%' order by t.treeid",
				user, k, k, user, k, k, user, k, k, user, k, k, node, node, node, node, ask.optString("querystr"));
		JSONArray kept = new JSONArray();
		double[] totals = new double[5];
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			double qty = row.getDouble("qty");
			if (qty == 0 && !ask.optBoolean("displayzero")) {
				continue;
			}
			row.put("price", qty == 0 ? 0 : row.getDouble("total") / qty)
					.put("virtualqty", qty + row.getDouble("inorderqty") - row.getDouble("outorderqty"));
			String[] keys = { "qty", "total", "inorderqty", "outorderqty", "virtualqty" };
			for (int j = 0; j < keys.length; j++) {
				totals[j] += row.getDouble(keys[j]);
			}
			kept.put(row);
		}
		return page(kept, ask, new JSONObject().put("qtytotal", totals[0]).put("totaltotal", totals[1])
				.put("inorderqtytotal", totals[2]).put("outorderqtytotal", totals[3]).put("virtualqtytotal", totals[4]));
	}

	/** Each product under ptypeid (all for "") in each warehouse (ktypeid's, or all). */
	private Object distribute(ErpServer.Call call) throws Exception {
		JSONObject ask = call.json();
		String node = ask.optString("ptypeid");
		String k = ask.optString("ktypeid");
		int user = Integer.parseInt(call.get("loginid").isEmpty() ? "0" : call.get("loginid"));
		JSONArray rows = server.rows("select p.typeid as pusercode, p.fullname as pfullname, w.fullname as kfullname,"
				+ " ifnull(sum(s.qty), 0) as qty, ifnull(sum(s.total), 0) as total from ptypes p cross join stocks w"
				+ " join ptypetree t on t.ptypeid = p.typeid left join stock s on s.ptypeid = p.typeid and s.ktypeid = w.typeid"
				+ " where (? = '' or p.typeid = ? or t.treeid like ? || '%') and w.typeid" + WAREHOUSES
				+ " group by p.typeid, p.fullname, w.typeid, w.fullname order by p.typeid, w.typeid", node, node, node, user, k, k);
		JSONArray kept = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			double qty = row.getDouble("qty");
			if (qty != 0 || ask.optBoolean("displayzero")) {
				kept.put(row.put("price", qty == 0 ? 0 : row.getDouble("total") / qty));
			}
		}
		return page(kept, ask, new JSONObject());
	}

	/** One page (pageindex is the offset of its first row), each row with the totals and the row count. */
	private static JSONArray page(JSONArray rows, JSONObject ask, JSONObject totals) throws Exception {
		int offset = ask.optInt("pageindex", 0);
		int size = ask.optInt("pagesize", 20);
		JSONArray page = new JSONArray();
		for (int i = offset; i < Math.min(rows.length(), offset + size); i++) {
			JSONObject row = rows.getJSONObject(i).put("recordcount", rows.length());
			for (java.util.Iterator<String> keys = totals.keys(); keys.hasNext();) {
				String key = keys.next();
				row.put(key, totals.get(key));
			}
			page.put(row);
		}
		return page;
	}
}
