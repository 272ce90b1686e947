/*
 * Shows the monthly gross-profit trend ("profittrendanalysis") as a line chart of profittotal and
 * as a table of sales, cost, profit and margin. onCreate sets the title before the parent runs and
 * sets funcType before getDataFromServer. setChartData and setReportData both read the JSON
 * "list"; the chart leaves out the final 合计 row and the table keeps it. Tapping a month row opens
 * ProfitStructureAnalyzeActivity for that month.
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

public class ProfitAnalyzeActivity extends ABusinessReportParent {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        title = R.string.busireport_profitanalyze;

        super.onCreate(savedInstanceState);

        // 加入退出集合，以达到一次退出所有activity
        WlbMiddlewareApplication.getInstance().addActivity(this);

        funcType = "profittrendanalysis";// 分析类型
        getDataFromServer();
    }

    @Override
    protected void initChart() {
        // A single series labelled 销售毛利, built from the one list that setChartData adds.
        new LineChart(this, this, new String[]{"销售毛利"}, chartData, new int[]{ColorS.OrangeRed});
    }

    @Override
    protected void addTableFiled() {
        // 期间、销售金额、成本、毛利、毛利率(合计显示)
        tAdapter.addField("period", "期间", highResolution ? 200 : 100);
        tAdapter.addField("total", "销售金额", highResolution ? 400 : 300);
        tAdapter.addField("costtotal", "成本金额", highResolution ? 400 : 200);
        tAdapter.addField("profittotal", "销售毛利", highResolution ? 400 : 300);
        // The margin column has a fixed width of 200 on every screen, while the other columns
        // depend on highResolution.
        tAdapter.addField("profitrate", "毛利率(%)", 200);
    }

    @Override
    protected void setChartData(JSONObject result) {
        List<Object> list = new ArrayList<Object>();
        try {
            JSONArray jArray = result.getJSONArray("list");
            // Skips the last element, the 合计 row, so 12 months plus a total give 12 points; the
            // raw values are charted without rounding.
            for (int i = 0; i < jArray.length() - 1; i++) {
                list.add(jArray.getJSONObject(i).get("profittotal"));
            }
            chartData.add(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setReportData(JSONObject result) {
        try {
            JSONArray jArray = result.getJSONArray("list");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                // A numeric period such as 5 is shown as "5月"; 合计 is left as it is.
                map.put("period", jObj.get("period").equals("合计") ? jObj.get("period") : (jObj.get("period") + "月"));
                map.put("total", ComFunc.keep2digits(jObj.getDouble("total")));
                map.put("costtotal", ComFunc.keep2digits(jObj.getDouble("costtotal")));
                map.put("profittotal", ComFunc.keep2digits(jObj.getDouble("profittotal")));
                map.put("profitrate", ComFunc.keep2digits(jObj.getDouble("profitrate")));
                reportData.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onItemClickAction(int position) {// listview item点击事件
        // 跳转到利润结构分析
        if (reportData.get(position).get("profittotal").equals("0") || reportData.get(position).get("period").equals("合计")) {
            return;
        }
        Intent intent = new Intent(mContext, ProfitStructureAnalyzeActivity.class);
        // The period is taken from the row index, so tapping the row at position 2 passes "3".
        intent.putExtra("period", (position + 1) + "");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as onPause so the start and end of the page visit match.
        StatService.onPageStart(this, "ProfitAnalyzeActivityp");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "ProfitAnalyzeActivityp");
    }
}
