/*
 * Shows the monthly sales trend ("saletrendanalysis") as a line chart of tax-inclusive totals and
 * as a table of amount, tax and total. onCreate sets the title before the parent runs and sets
 * funcType before getDataFromServer. setChartData calls the parent first and then adds one series
 * without the final 合计 row, while setReportData turns every row, 合计 included, into table entries.
 * Tapping a month opens SaleStructureAnalyzeActivity for that period.
 */
package com.nordenia.wlbbossoffice.businessreport;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.achartengine.LineChart;
import com.nordenia.wlbbossoffice.report.ColorS;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAnalyzeActivity extends ABusinessReportParent {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		title = R.string.busireport_sellanalyze;

		super.onCreate(savedInstanceState);

		// 加入退出集合，以达到一次退出所有activity
		WlbMiddlewareApplication.getInstance().addActivity(this);

		funcType = "saletrendanalysis";// 分析类型
		getDataFromServer();
	}

	@Override
	protected void initChart() {

		// A single series labelled 销售价税合计, built from the list that setChartData adds.
		new LineChart(this, this, new String[]{"销售价税合计"}, chartData, new int[]{ColorS.OrangeRed});
	}

	@Override
	protected void setChartData(JSONObject result) {
		super.setChartData(result);
		try {
			JSONArray jArray = result.getJSONArray("list");
			// 添加各期销售数据（不含最后的合计行）
			List<Object> list = new ArrayList<Object>();
			// Stops before the last element so the 合计 row is not plotted; a list holding only the
			// total gives an empty series.
			for (int i = 0; i < jArray.length() - 1; i++) {
				list.add(jArray.getJSONObject(i).getString("tax_total")); // 价税合计
			}
			chartData.add(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void addTableFiled() {

		// 期间、销售金额、税额、销售价税合计
		tAdapter.addField("period", "期间", highResolution ? 200 : 100);
		tAdapter.addField("total", "销售金额", 400);
		tAdapter.addField("taxtotal", "税额", highResolution ? 400 : 200);
		tAdapter.addField("tax_total", "销售价税合计", highResolution ? 400 : 300);
	}

	@Override
	protected void setReportData(JSONObject result) {
		try {
			JSONArray jArray = result.getJSONArray("list");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				// A period such as 7 is shown as "7月", while 合计 keeps its label.
				map.put("period", jObj.get("period").equals("合计") ? jObj.get("period") : (jObj.get("period") + "月"));
				map.put("total", ComFunc.keep2digits(jObj.getDouble("total")));
				map.put("taxtotal", ComFunc.keep2digits(jObj.getDouble("taxtotal")));
				map.put("tax_total", ComFunc.keep2digits(jObj.getDouble("tax_total")));
				reportData.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onItemClickAction(int position) {

		// 跳转到销售结构分析
		if (reportData.get(position).get("tax_total").equals("0") || reportData.get(position).get("period").equals("合计")) {
			return;
		}

		Intent intent = new Intent(mContext, SaleStructureAnalyzeActivity.class);
		// The row index plus one becomes the period, so the first row passes "1".
		intent.putExtra("period", (position + 1) + "");
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the same page name as onPause so the start and end of the page visit match.
		StatService.onPageStart(this, "SaleAnalyzeActivityp");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "SaleAnalyzeActivityp");
	}
}
