/*
 * Shows a searchable list of leaf, undeleted products from local base data and returns the choice
 * through setResult. load fills rows from one SQL query, which joins the base-unit row for the
 * price and the operator's permission table. The adapter renders those rows, and a tap either
 * returns one product at once or toggles a checkbox that chosen later collects. The intent extras
 * isMulSelect, btypeid and displayPrice set the mode, the price column and whether prices are
 * shown.
 */
package com.nordenia.wlbmiddleware.baseinfo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品选择：按名称、编号或条码查找没有下级、未删除的商品。
 * 单选时点一行返回 typeid 与 name；多选时勾选后确定，返回 ptypeidlis 以及每个商品的 ptypepricelis、ptypediscountlis。
 * 价格为基本单位的价格：往来单位指定了预设价格（preprice 2-6 批发价一至五、7 零售价）时取该价格，否则取零售价。
 */
public class PtypeInfoActivity extends ActivitySupportParent {
	/**
	 * Backing list shared by the adapter, load and chosen; each map holds typeid, usercode,
	 * fullname, price as Double, pricedisp as text and checked as Boolean.
	 */
	private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;
	private boolean isMulSelect;
	private String btypeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseinfo);
		isMulSelect = getIntent().getBooleanExtra("isMulSelect", false);
		// A missing btypeid becomes an empty string so the query argument in priceField is never
		// null.
		btypeid = getIntent().getStringExtra("btypeid") == null ? "" : getIntent().getStringExtra("btypeid");
		FlatTitle(R.string.ptypetitle);
		ListView list = (ListView) findViewById(R.id.listview);
		adapter = new SimpleAdapter(this, rows, R.layout.baseinfoitem,
				new String[] { "fullname", "usercode", "pricedisp", "checked" },
				new int[] { R.id.tvFullName, R.id.tvUserCode, R.id.tv_price, R.id.item_cb }) {
			// Visibility is set again on every call because list rows are recycled: the checkbox
			// appears only in multi-select mode, and the price only when the displayPrice extra is
			// true.
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				row.findViewById(R.id.item_cb).setVisibility(isMulSelect ? View.VISIBLE : View.GONE);
				row.findViewById(R.id.tv_price).setVisibility(
						getIntent().getBooleanExtra("displayPrice", false) ? View.VISIBLE : View.GONE);
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> row = rows.get(position);
				if (isMulSelect) {
					// Flips the Boolean in the row map that is bound to the checkbox, then redraws
					// so the checkbox matches.
					row.put("checked", !(Boolean) row.get("checked"));
					adapter.notifyDataSetChanged();
				} else {
					setResult(RESULT_OK, new Intent().putExtra("typeid", (String) row.get("typeid"))
							.putExtra("name", (String) row.get("fullname")));
					finish();
				}
			}
		});
		findViewById(R.id.baseinfo_button_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load(((EditText) findViewById(R.id.baseinfo_edittext_key)).getText().toString().trim());
			}
		});
		View ok = findViewById(R.id.baseinfo_button_ok);
		ok.setVisibility(isMulSelect ? View.VISIBLE : View.GONE);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chosen();
			}
		});
		// An empty key matches every non-null name through like '%%', so the first load lists all
		// allowed products.
		load("");
	}

	/** 往来单位的预设价格字段，没有时为零售价 */
	private String priceField() {
		// getIntFromSQL yields 0 when no client row matches, so an unknown or non-client unit
		// falls back to retail price. For example, preprice 4 selects tradeprice3 and preprice 7
		// selects retailprice.
		int preprice = db.getIntFromSQL("select preprice from t_base_btype where typeid = ? and isclient <> 0",
				new String[] { btypeid });
		if (preprice >= 2 && preprice <= 6) {
			return "tradeprice" + (preprice - 1);
		}
		return "retailprice";
	}

	private void load(String key) {
		// True when the server config named by basic_cunhuo is on; it is passed to the query as
		// "1" or "0".
		boolean control = getServerConfigByBoolean(getString(R.string.basic_cunhuo));
		rows.clear();
		// The query takes the price column chosen by priceField from the unit-1 row, with 0 when
		// no such row exists. With the flag "0" every product passes the permission check;
		// otherwise only products with a ptypelimit row for the operator pass. The key matches as
		// a substring of name or code or as an exact barcode. Arguments bind in the order
		// operator, flag, key, key, key.
		rows.addAll(db.queryForList(new SQLiteTemplate.RowMapper<Map<String, Object>>() {
			@Override
			public Map<String, Object> mapRow(Cursor cursor, int index) {
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("typeid", cursor.getString(0));
				row.put("usercode", cursor.getString(1));
				row.put("fullname", cursor.getString(2));
				row.put("price", cursor.getDouble(3));
				// The raw price is kept for returning, while pricedisp is blank for zero so no
				// price text is shown.
				row.put("pricedisp", ComFunc.PriceZeroToEmpty(cursor.getDouble(3)));
				row.put("checked", false);
				return row;
			}
		}, "select a.typeid, a.usercode, a.fullname, ifnull(u." + priceField() + ", 0) from t_base_ptype a"
				+ " left join t_base_ptypeunit u on u.ptypeid = a.typeid and u.nunit = 1"
				+ " left join t_base_ptypelimit l on a.typeid = l.typeid and l.loginid = ?"
				+ " where a.deleted = 0 and a.sonnum = 0 and (? = '0' or not l.rowid is null)"
				+ " and (a.fullname like '%'||?||'%' or a.usercode like '%'||?||'%' or a.barcode = ?) order by a.usercode",
				new String[] { WlbMiddlewareApplication.OPERATORID, control ? "1" : "0", key, key, key }));
		adapter.notifyDataSetChanged();
	}

	/** 勾选的商品及其价格、折扣 */
	private void chosen() {
		// Each checked product's id, base-unit price and a fixed discount of 1.0 are collected in
		// list order.
		ArrayList<String> ids = new ArrayList<String>();
		HashMap<String, Double> prices = new HashMap<String, Double>();
		HashMap<String, Double> discounts = new HashMap<String, Double>();
		for (Map<String, Object> row : rows) {
			if ((Boolean) row.get("checked")) {
				ids.add((String) row.get("typeid"));
				prices.put((String) row.get("typeid"), (Double) row.get("price"));
				discounts.put((String) row.get("typeid"), 1.0);
			}
		}
		// With nothing checked, a toast is shown and the screen stays open.
		if (ids.isEmpty()) {
			showToast(R.string.PtypeInfoActivity_msg_choosecunhuo);
			return;
		}
		// The two maps travel as serializable HashMap extras keyed by product id.
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("ptypeidlis", ids).putExtra("ptypepricelis", prices)
				.putExtra("ptypediscountlis", discounts));
		finish();
	}
}
