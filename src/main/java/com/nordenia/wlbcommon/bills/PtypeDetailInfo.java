package com.nordenia.wlbcommon.bills;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcommon.util.Util;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.ComFunc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 单据明细行的编辑：单位、数量、单价、折扣、备注与批号；金额、折后金额与税额随之重算。
 * 上一行、下一行在 minIndex 与最后一行之间移动；保存时把整个 listItem 交回单据。
 */
public class PtypeDetailInfo extends ActivitySupportParent {
	private ArrayList<HashMap<String, Object>> listItem;
	private int index, minIndex, vchtype;
	private boolean readonly, discountVisible, taxVisible;
	private final List<Integer> units = new ArrayList<Integer>();
	private int shownUnit;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_detail_pqty);
		FlatTitle(R.string.ptypedetailinfo);
		listItem = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("listItem");
		index = getIntent().getIntExtra("selectedIndex", 0);
		minIndex = getIntent().getIntExtra("minIndex", 0);
		vchtype = getIntent().getIntExtra("vchtype", 0);
		readonly = getIntent().getBooleanExtra("readonly", false);
		discountVisible = "1".equals(vchconfigdetail("折扣"));
		taxVisible = "1".equals(vchconfigdetail("价税合计"));
		findViewById(R.id.ll_discount).setVisibility(discountVisible ? View.VISIBLE : View.GONE);
		findViewById(R.id.ll_discountprice).setVisibility(discountVisible ? View.VISIBLE : View.GONE);
		findViewById(R.id.ll_discounttotal).setVisibility(discountVisible ? View.VISIBLE : View.GONE);
		for (int id : new int[] { R.id.ll_tax, R.id.ll_taxprice, R.id.ll_taxtotal, R.id.ll_tax_total }) {
			findViewById(id).setVisibility(taxVisible ? View.VISIBLE : View.GONE);
		}
		for (int id : new int[] { R.id.ptype_qty, R.id.ptype_price, R.id.ptype_discount, R.id.ptype_comment,
				R.id.ptype_blockno, R.id.ptype_unit }) {
			findViewById(id).setEnabled(!readonly);
		}
		((Spinner) findViewById(R.id.ptype_unit)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				changeUnit(units.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		findViewById(R.id.ptype_edit_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				move(index - 1);
			}
		});
		findViewById(R.id.ptype_edit_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				move(index + 1);
			}
		});
		show();
	}

	private String vchconfigdetail(String titlename) {
		return db.getStringFromSQL("select [visible] from t_base_vchconfigdetail where vchtype=? and [titlename] = ?",
				new String[] { String.valueOf(vchtype), titlename });
	}

	private String text(int id) {
		return ((TextView) findViewById(id)).getText().toString();
	}

	private void setText(int id, Object value) {
		((TextView) findViewById(id)).setText(value == null ? "" : value.toString());
	}

	private static double rate(HashMap<String, Object> row, int unit) {
		double rate = unit == 2 ? ComFunc.StringToDouble(String.valueOf(row.get("unitrate")))
				: unit == 3 ? ComFunc.StringToDouble(String.valueOf(row.get("unitrate2"))) : 1;
		return rate > 0 ? rate : 1;
	}

	/** 显示当前行 */
	private void show() {
		HashMap<String, Object> row = listItem.get(index);
		setText(R.id.ptype_edit_fullname, row.get("fullname"));
		setText(R.id.ptype_edit_usercode, row.get("usercode"));
		setText(R.id.ptype_qty, row.get("qty"));
		setText(R.id.ptype_price, row.get("price"));
		setText(R.id.ptype_discount, row.get("discount"));
		setText(R.id.ptype_comment, row.get("comment"));
		setText(R.id.ptype_blockno, row.get("blockno"));
		showTotals(row);
		units.clear();
		List<String> names = new ArrayList<String>();
		for (int unit = 1; unit <= 3; unit++) {
			Object name = row.get("unit" + unit);
			if (name != null && !name.toString().equals("") || unit == 1) {
				units.add(unit);
				names.add(name == null ? "" : name.toString());
			}
		}
		shownUnit = (Integer) row.get("unit");
		Spinner spinner = (Spinner) findViewById(R.id.ptype_unit);
		spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
		spinner.setSelection(Math.max(0, units.indexOf(shownUnit)));
		findViewById(R.id.ptype_edit_left).setEnabled(index > minIndex);
		findViewById(R.id.ptype_edit_right).setEnabled(index < listItem.size() - 1);
	}

	private void showTotals(HashMap<String, Object> row) {
		setText(R.id.ptype_total, row.get("total"));
		setText(R.id.ptype_discountprice, row.get("discountprice"));
		setText(R.id.ptype_discounttotal, row.get("discounttotal"));
		setText(R.id.ptype_tax, row.get("tax"));
		setText(R.id.ptype_taxprice, row.get("taxprice"));
		setText(R.id.ptype_taxtotal, row.get("taxtotal"));
		setText(R.id.ptype_tax_total, row.get("tax_total"));
	}

	/** 换单位时单价按单位换算率换算 */
	private void changeUnit(int unit) {
		if (unit == shownUnit) {
			return;
		}
		HashMap<String, Object> row = listItem.get(index);
		double price = ComFunc.StringToDouble(text(R.id.ptype_price)) / rate(row, shownUnit) * rate(row, unit);
		setText(R.id.ptype_price, ComFunc.PriceZeroToEmpty(ComFunc.roundDouble(price, 6)));
		shownUnit = unit;
	}

	/** 把输入写回当前行并重算；数量不合要求时返回 false */
	private boolean apply() {
		if (readonly) {
			return true;
		}
		if (!Util.canSaveQty(this, text(R.id.ptype_qty), vchtype)) {
			return false;
		}
		HashMap<String, Object> row = listItem.get(index);
		double qty = ComFunc.StringToDouble(text(R.id.ptype_qty));
		double price = ComFunc.roundDouble(ComFunc.StringToDouble(text(R.id.ptype_price)), 6);
		double discount = ComFunc.StringToDouble(text(R.id.ptype_discount));
		if (discount < 0.0001) {
			discount = 1;
		}
		double total = ComFunc.roundDouble(qty * price, 2);
		double discounttotal = ComFunc.roundDouble(total * discount, 2);
		row.put("unit", shownUnit);
		row.put("qty", ComFunc.QtyZeroToEmpty(qty));
		row.put("price", ComFunc.PriceZeroToEmpty(price));
		row.put("discount", discount);
		row.put("total", ComFunc.TotalZeroToEmpty(total));
		row.put("discountprice", ComFunc.PriceZeroToEmpty(ComFunc.roundDouble(price * discount, 6)));
		row.put("discounttotal", ComFunc.TotalZeroToEmpty(discounttotal));
		// 税率为服务器的 allrate（%）；类型 4 不计税
		double tax = vchtype == 4 ? 0
				: db.getDoubleFromSQL("select value from t_sys_serverconfig where name = 'allrate'", null);
		double taxtotal = ComFunc.roundDouble(tax * discounttotal / 100, 2);
		double taxTotal = vchtype == 4 ? total : ComFunc.roundDouble(discounttotal + taxtotal, 2);
		row.put("tax", tax);
		row.put("taxtotal", taxtotal);
		row.put("tax_total", taxTotal);
		row.put("taxprice", vchtype == 4 ? 0
				: qty != 0 ? ComFunc.roundDouble(taxTotal / qty, 6)
						: ComFunc.roundDouble(price * discount * (1 + tax / 100), 6));
		row.put("comment", ComFunc.stringBaseInfoFilter(text(R.id.ptype_comment)));
		row.put("blockno", ComFunc.stringBaseInfoFilter(text(R.id.ptype_blockno)));
		Object unitName = row.get("unit" + shownUnit);
		row.put("qtydisp", ComFunc.QtyZeroToEmpty(qty)
				+ (unitName == null || unitName.toString().equals("") ? "" : "(" + unitName + ")"));
		showTotals(row);
		return true;
	}

	private void move(int to) {
		if (to >= minIndex && to < listItem.size() && apply()) {
			index = to;
			show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_ptypedetailinfo, menu);
		menu.findItem(R.id.abtn_save).setVisible(!readonly);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.abtn_save && apply()) {
			setResult(RESULT_OK, new Intent().putExtra("listItem", listItem));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
