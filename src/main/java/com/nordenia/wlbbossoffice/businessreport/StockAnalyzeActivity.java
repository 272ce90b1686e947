/*
 * Shows a purchase trend analysis. It requests purchasetrendanalysis once at creation, draws a
 * single-series line chart of tax-inclusive purchase totals and lists each period in a table.
 * title is set before the parent's onCreate. funcType is set after it but before
 * getDataFromServer. Tapping a month row with a non-zero amount opens
 * StockStructureAnalyzeActivity with that period.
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

public class StockAnalyzeActivity extends ABusinessReportParent {
    //进货趋势分析
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = R.string.busireport_stockanalyze;
        super.onCreate(savedInstanceState);
        WlbMiddlewareApplication.getInstance().addActivity(this);
        // This must be assigned before getDataFromServer, which is called on the next line.
        funcType = "purchasetrendanalysis";
        getDataFromServer();
    }

    @Override
    protected void initChart() {
        // One series name and one colour match the single list that setChartData adds to
        // chartData.
        new LineChart(this, this, new String[]{"进货价税合计"}, chartData, new int[]{ColorS.OrangeRed});
    }

    @Override
    protected void setChartData(JSONObject result) {
        List<Object> list = new ArrayList<Object>();
        try {
            JSONArray jArray = result.getJSONArray("list");
            // The loop stops one short, so a list of 13 entries gives 12 chart points.
            // setReportData keeps every entry.
            for (int i = 0; i < jArray.length() - 1; i++) {
                list.add(jArray.getJSONObject(i).get("tax_total"));
            }
            chartData.add(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void addTableFiled() {
        tAdapter.addField("period", "期间", highResolution ? 200 : 120);
        tAdapter.addField("total", "进货金额", 400);
        tAdapter.addField("taxtotal", "税额", highResolution ? 400 : 200);
        tAdapter.addField("tax_total", "进货价税合计", 400);
    }

    @Override
    protected void setReportData(JSONObject result) {
        try {
            org.json.JSONArray jArray = result.getJSONArray("list");
            for (int i = 0; i < jArray.length(); i++) {
                org.json.JSONObject jObj = jArray.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                // Every period except 合计 gets 月 appended, so "3" is shown as "3月".
                map.put("period", jObj.get("period").equals("合计") ? jObj.get("period") : jObj.get("period") + "月");
                map.put("total", ComFunc.keep2digits(jObj.getDouble("total")));
                map.put("tax_total", ComFunc.keep2digits(jObj.getDouble("tax_total")));
                map.put("taxtotal", ComFunc.keep2digits(jObj.getDouble("taxtotal")));
                reportData.add(map);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onItemClickAction(int position) {
        // Rows whose formatted tax_total is exactly the string "0", and the 合计 row, do nothing
        // when tapped.
        if (!reportData.get(position).get("tax_total").equals("0") && !reportData.get(position).get("period").equals("合计")) {
            Intent intent = new Intent(mContext, StockStructureAnalyzeActivity.class);
            // Row position plus one is sent as text. Position 2 becomes 3 and then "3", because
            // the int addition happens before the string concatenation.
            intent.putExtra("period", position + 1 + "");
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "StockAnalyzeActivityp");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "StockAnalyzeActivityp");
    }
}
