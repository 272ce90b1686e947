/*
 * Report screen listing stock quantity per product per warehouse, built on ReportParentActivity,
 * which supplies the adapter, list, paging fields and running totals used here. getCound reads the
 * product, warehouse and show-zero filter from the starting Intent. postParams turns them, with
 * the page size and index, into the request JSON. setListData adds each returned row to mList and
 * updates the summary line. Price and total columns, and the total in the summary, appear only
 * when hasPermission is set.
 */
package com.nordenia.wlbcommon.report;

import android.os.Bundle;

import com.nordenia.wlbcommon.R;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.report.ReportParentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 库存分布：所选商品（或类别下的商品）在各仓库的数量，金额只给有权限的人看
 */
public class StorageDistributeActivity extends ReportParentActivity {
	private String ktypeid, ptypeid;
	private boolean showzero;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the request type is already set while the base
		// class's onCreate runs.
		FuncType = "GetStorageDistribute";
		super.onCreate(savedInstanceState);
		getActionBar().setTitle(R.string.report_stockdistribute);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void getCound() {
		ktypeid = getIntent().getStringExtra("ktypeid");
		ptypeid = getIntent().getStringExtra("ptypeid");
		// showzero defaults to false when the Intent lacks it.
		showzero = getIntent().getBooleanExtra("showzero", false);
	}

	@Override
	protected void addTableField() {
		mAdapter.addField("pusercode", getRString(R.string.field_pusercode));
		mAdapter.addField("pfullname", getRString(R.string.field_pfullname));
		mAdapter.addField("kfullname", getRString(R.string.field_kfullname));
		mAdapter.addField("qty", getRString(R.string.field_qty));
		if (hasPermission) {
			mAdapter.addField("price", getRString(R.string.field_price));
			mAdapter.addField("total", getRString(R.string.field_total));
		}
	}

	@Override
	protected void setListData(JSONArray result) {
		int recordcount = 0;
		for (int i = 0; i < result.length(); i++) {
			try {
				JSONObject row = result.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("pusercode", row.getString("pusercode"));
				map.put("pfullname", row.getString("pfullname"));
				map.put("kfullname", row.getString("kfullname"));
				map.put("qty", ComFunc.DataToEmptyFourPoint(row.getDouble("qty")));
				// price and total are put in every map even without permission; they are simply
				// not bound to any column then.
				map.put("price", ComFunc.DataToEmptyFourPoint(row.getDouble("price")));
				map.put("total", ComFunc.TotalZeroToEmpty(row.getDouble("total")));
				// These add onto the base class's subqty and subtotal, which this method never
				// resets, so the summary covers every page loaded so far.
				subqty += row.getDouble("qty");
				subtotal += row.getDouble("total");
				// Each row carries the overall record count. The last parsed row's value is kept,
				// and an empty page leaves 0.
				recordcount = row.getInt("recordcount");
				mList.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		tv_sum.setText(getRString(R.string.StockReportActivity_sub_sumnumber) + ComFunc.RemoveZero(subqty)
				+ (hasPermission ? getRString(R.string.StockReportActivity_sub_sumtotal) + ComFunc.keep2digits(subtotal) : ""));
		mListView.loadComplete(recordcount);
	}

	@Override
	protected String postParams() {
		JSONObject ask = new JSONObject();
		try {
			// org.json drops a key whose value is null, so a missing ptypeid or ktypeid extra is
			// left out of the request.
			ask.put("ptypeid", ptypeid).put("ktypeid", ktypeid).put("displayzero", showzero).put("pagesize", pageSize)
					.put("pageindex", pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ask.toString();
	}
}
