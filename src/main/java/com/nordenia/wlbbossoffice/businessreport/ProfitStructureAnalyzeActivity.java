/*
 * Breaks one period's gross profit down by item, employee or customer, as a top-10 chart and as a
 * paged table. onCreate reads period and from out of the launching intent and sets both request
 * types before the parent starts. currentPosition selects the tab, and postChartParams maps it to
 * analysisobject; postReportParams then reuses that value together with filter. setReportData
 * appends rows and keeps running subtotals across loaded pages until resetReportArgs clears them,
 * then adds a 小计 row and a 合计 row to the footer list.
 */
package com.nordenia.wlbbossoffice.businessreport;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfitStructureAnalyzeActivity extends AStructureAnalyzeParent {
	String from = "";// 由哪里进入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both request types are set before super.onCreate so they are in place when the parent
		// starts.
		funcTypeChart = "profitstructuretop10";
		funTypeReport = "profitstructurelist";
		/**
		 * 由毛利分析跳转过去带有period参数，图表时有period参数，报表的时候需要用得到period参数
		 */

		period = (this.getIntent().hasExtra("period")) ? this.getIntent().getStringExtra("period") : "";
		// Both extras fall back to "" when absent, so period is sent as an empty string when this
		// screen is opened without one.
		from = (this.getIntent().hasExtra("from")) ? this.getIntent().getStringExtra("from") : "";

		super.onCreate(savedInstanceState);

		// 加入退出集合，以达到一次退出所有activity
		WlbMiddlewareApplication.getInstance().addActivity(this);
	}

	@Override
	protected void resetReportArgs() {
		// Clears the profit-specific running subtotals that setReportData accumulates, then calls
		// the parent's reset.
		subcosttotal = 0;
		subprofittotal = 0;
		subprofiterate = 0;
		super.resetReportArgs();
	}

	@Override
	protected void onShowChartLayout() {
		super.onShowChartLayout();
		// Called after the parent has shown the chart layout, so the third action button stays
		// hidden in chart view.
		hideActionBtnThird();
	}

	@Override
	protected void setTabTitles() {
		// The order matters: tab index 0, 1 and 2 must match the cases in postChartParams and the
		// currentPosition == 0 checks for the qty column.
		tabTitles.add("存货");
		tabTitles.add("职员");
		tabTitles.add("客户");
	}

	@Override
	protected String postChartParams() {
		// Tab 0 (存货) maps to "ptype", 1 (职员) to "employee" and 2 (客户) to "customer"; any other
		// index leaves analysisobject as it was.
		switch (currentPosition) {
		case 0:
			analysisobject = "ptype";
			break;
		case 1:
			analysisobject = "employee";
			break;
		case 2:
			analysisobject = "customer";
			break;
		}
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("period", period + "");
			jObj.put("analysisobject", analysisobject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj.toString();
	}

	@Override
	protected String postReportParams() {
		// The parent's return value is discarded, and analysisobject is not set here, so the
		// report sends whatever value was last assigned, for example by postChartParams.
		super.postReportParams();
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("period", period + "");
			jObj.put("analysisobject", analysisobject);
			jObj.put("filter", filter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj.toString();
	}

	@Override
	protected void setChartData(JSONArray result) {
		super.setChartData(result);
		try {
			// names is replaced on every call, while chartData receives one [index, profittotal]
			// pair per row, so names.get(i) labels point i.
			names = new ArrayList<String>();
			for (int i = 0; i < result.length(); i++) {
				JSONObject jObj = result.getJSONObject(i);
				names.add(jObj.get("fullname") + "");
				List<Object> list = new ArrayList<Object>();
				list.add(i);
                list.add(jObj.get("profittotal"));
                chartData.add(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setReportData(JSONArray result, boolean isLoadMore) {
		super.setReportData(result, isLoadMore);
		// Grand totals are overwritten on each row, so the values from the last row are the ones
		// shown; with an empty result they stay 0 and recordCount stays 0.
		double qtytotal = 0, totaltotal = 0, costtotaltotal = 0, profittotaltotal = 0, profitratetotal = 0;
        int recordCount = 0;
		try {
			for (int i = 0; i < result.length(); i++) {
				JSONObject jObj = result.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("rownum", jObj.get("RowNum"));
				map.put("typeid", jObj.get("typeid"));
				map.put("usercode", jObj.get("usercode"));
				map.put("fullname", jObj.get("fullname"));
				if (currentPosition == 0)
					map.put("qty", jObj.get("qty"));
				map.put("total", ComFunc.keep2digits(jObj.getDouble("total")));
				map.put("costtotal", ComFunc.keep2digits(jObj.getDouble("costtotal")));
				map.put("profittotal", ComFunc.keep2digits(jObj.getDouble("profittotal")));
				map.put("profitrate", ComFunc.keep2digits(jObj.getDouble("profitrate")));
				// recordcount is read from every row, and the last row's value is passed to
				// loadComplete.
				recordCount = jObj.getInt("recordcount");
				reportData.add(map);

				// Subtotals are fields that are not reset here, so after loading more they cover
				// every page loaded since the last resetReportArgs.
				subqty = subqty + jObj.getDouble("qty");
				subtotal = subtotal + jObj.getDouble("total");
				subcosttotal = subcosttotal + jObj.getDouble("costtotal");
				subprofittotal = subprofittotal + jObj.getDouble("profittotal");
				subprofiterate = subprofiterate + jObj.getDouble("profitrate");
				qtytotal = jObj.getDouble("qtytotal");
				totaltotal = jObj.getDouble("totaltotal");
				costtotaltotal = jObj.getDouble("costtotaltotal");
				profittotaltotal = jObj.getDouble("profittotaltotal");
				profitratetotal = jObj.getDouble("profitratetotal");
			}
			// A JSONException partway through leaves the rows added so far and skips both
			// loadComplete calls and the footer rows.
			listView.loadComplete(recordCount);

			Map<String, Object> mapSubTotal = new HashMap<String, Object>();
			Map<String, Object> mapTotal = new HashMap<String, Object>();
			mapSubTotal.put("fullname", "小计");
			if (currentPosition == 0)
				mapSubTotal.put("qty", ComFunc.QtyZeroToEmpty(subqty));
			mapSubTotal.put("total", ComFunc.keep2digits(subtotal));
			mapSubTotal.put("costtotal", ComFunc.keep2digits(subcosttotal));
			mapSubTotal.put("profittotal", ComFunc.keep2digits(subprofittotal));
			// The subtotal margin is recomputed from the sums rather than averaged; for example, a
			// total of 200 with a profit of 50 gives 25.00, and a zero total gives 0 instead of
			// dividing by zero.
			mapSubTotal.put("profitrate", ComFunc.keep2digits(subtotal == 0 ? 0 : ((subprofittotal / subtotal) * 100)));
			mList_ext_reportData.add(mapSubTotal);

			mapTotal.put("fullname", "合计");
			if (currentPosition == 0)
				mapTotal.put("qty", ComFunc.QtyZeroToEmpty(qtytotal));
			mapTotal.put("total", ComFunc.keep2digits(totaltotal));
			mapTotal.put("costtotal", ComFunc.keep2digits(costtotaltotal));
			mapTotal.put("profittotal", ComFunc.keep2digits(profittotaltotal));
			// The 合计 margin comes straight from the server field profitratetotal.
			mapTotal.put("profitrate", ComFunc.keep2digits(profitratetotal));
			mList_ext_reportData.add(mapTotal);
			mListView_ext.loadComplete(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void addTableFiled() {
		// The qty column is added to both adapters only on tab 0, matching the qty entries that
		// setReportData puts only on that tab.
		tAdapter.addField("rownum", "行号", highResolution ? 120 : 100);
		tAdapter.addField("usercode", "编号", highResolution ? 150 : 120);
		tAdapter.addField("fullname", "全名", 300);
		if (currentPosition == 0)
			tAdapter.addField("qty", "数量", highResolution ? 200 : 180);
		tAdapter.addField("total", "销售金额", 300);
		tAdapter.addField("costtotal", "成本", highResolution ? 300 : 200);
		tAdapter.addField("profittotal", "毛利金额", 300);
		tAdapter.addField("profitrate", "毛利率(%)", highResolution ? 250 : 200);

		// The width equals the main table's first three columns (120+150+300=570, or
		// 100+120+300=520), so the footer columns after it line up with the main table.
		mAdapter_ext.addField("fullname", "全名", highResolution ? 570 : 520);
		if (currentPosition == 0)
			mAdapter_ext.addField("qty", "数量", highResolution ? 200 : 180);
		mAdapter_ext.addField("total", "销售金额", 300);
		mAdapter_ext.addField("costtotal", "成本", highResolution ? 300 : 200);
		mAdapter_ext.addField("profittotal", "毛利金额", 300);
		mAdapter_ext.addField("profitrate", "毛利率", highResolution ? 250 : 200);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the same page name as onPause so the start and end of the page visit match.
		StatService.onPageStart(this, "ProfitStructureAnalyzeActivityp");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "ProfitStructureAnalyzeActivityp");
	}
}
