/*
 * Shows monthly business data: it requests GetBusinessData and turns the response's "list" array
 * into a three-series line chart and a table. The series are sales income, cost and gross profit,
 * and the table has one row per period. title is set before the parent's onCreate runs, and the
 * fetch starts once the subclass's function code is set. The parent calls the overridden hooks for
 * the table columns, the chart and the row parsing.
 */
package com.nordenia.wlbbossoffice.businessreport;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.achartengine.LineChart;
import com.nordenia.wlbbossoffice.adapter.BusiListViewAdapter;
import com.nordenia.wlbbossoffice.report.ColorS;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.view.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiReportInMonthActivity extends ABusinessReportParent {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set when the parent's creation
        // runs.
        title = R.string.busireport_busidata;
        super.onCreate(savedInstanceState);
        WlbMiddlewareApplication.getInstance().addActivity(this);
        funcType = "GetBusinessData";
        getDataFromServer();
    }

    @Override
    protected void initReportView() {
        // Replaces the parent's adapter with BusiListViewAdapter before the columns are added.
        tAdapter = new BusiListViewAdapter(mContext, listView, true, true);
        addTableFiled();

        LinearLayout titleView = (LinearLayout) this.findViewById(R.id.title_layout);
        tAdapter.clearTitleView(titleView);
        tAdapter.initAdapter(titleView);

        tAdapter.setTableData(reportData);
        listView.setAdapter(tAdapter);
        listView.setHorizontalScrollView((MyHorizontalScrollView) backLayout
                .findViewById(R.id.HorizontalScrollView01));
        listView.setFootViewWidth(tAdapter.getViewWidth());

        setListViewListener();
    }

    @Override
    protected void initChart() {
        // Labels and colours line up by index with the order in which setChartData adds the three
        // series.
        new LineChart(this, this, new String[] {
                "销售收入", "销售成本", "销售毛利"
        }, chartData, new int[] {
                ColorS.OrangeRed, ColorS.CadetBlue, ColorS.LightGreen
        });
    }

    @Override
    protected void setChartData(JSONObject result) {
        try {
            JSONArray jArray = result.getJSONArray("list");
            List<Object> list1 = new ArrayList<Object>();
            List<Object> list2 = new ArrayList<Object>();
            List<Object> list3 = new ArrayList<Object>();
            // Each month adds one point to each of the three series; the last row, 合计, is no point.
            for (int i = 0; i < jArray.length() - 1; i++) {
                JSONObject jObj = jArray.getJSONObject(i);
                // Values are added as the raw strings from the JSON, not as numbers.
                list1.add(jObj.getString("saleincome"));
                list2.add(jObj.getString("salecost"));
                list3.add(jObj.getString("saleprofit"));
            }

            // A JSONException from any row skips these adds, so a partly parsed response adds no
            // series at all.
            chartData.add(list1);
            chartData.add(list2);
            chartData.add(list3);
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
                // The total row keeps "合计", and any other period gets "月" appended: 3 becomes
                // "3月".
                map.put("period", jObj.get("period").equals("合计") ? jObj.get("period") : jObj.get("period") + "月");
                map.put("date", jObj.getString("date"));
                map.put("saleincome", ComFunc.keep2digits(jObj.getDouble("saleincome")));
                map.put("salecost", ComFunc.keep2digits(jObj.getDouble("salecost")));
                map.put("saleprofit", ComFunc.keep2digits(jObj.getDouble("saleprofit")));

                // A JSONException stops the loop, but rows added before it stay in reportData.
                reportData.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void addTableFiled() {
        // Columns are wider on high-resolution screens, for example sales income at 400 instead of
        // 300.
        tAdapter.addField("period", "期间", highResolution ? 120 : 100);
        tAdapter.addField("saleincome", "销售收入", highResolution ? 400 : 300);
        tAdapter.addField("salecost", "销售成本", highResolution ? 400 : 200);
        tAdapter.addField("saleprofit", "销售毛利", highResolution ? 400 : 300);
    }

    @Override
    protected void onItemClickAction(int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // 百度统计
        StatService.onPageStart(BusiReportInMonthActivity.this, "BusiReportInMonthActivityp");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 百度统计
        StatService.onPageEnd(BusiReportInMonthActivity.this, "BusiReportInMonthActivityp");
    }
}
