/*
 * Shows a month-by-month expense trend as a line chart and as a table, using the analysis type
 * "expensetrendanalysis". onCreate sets the title before calling the parent and sets funcType
 * before calling getDataFromServer. The returned JSON "list" is turned into chart points by
 * setChartData and into table rows by setReportData, and addTableFiled sets the columns. The
 * second action button is shown only while the chart is displayed, and any configuration change
 * requests landscape.
 */
package com.nordenia.wlbbossoffice.businessreport;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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

public class CostAnalyzeActivity extends ABusinessReportParent {

    /**
     * Screen configuration captured at the end of onCreate.
     */
    Configuration old;// 获得屏幕方向

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate so the title resource id is already set when the parent's
        // onCreate runs.
        title = R.string.busireport_costanalyze;

        super.onCreate(savedInstanceState);

        // 加入退出集合，以达到一次退出所有activity
        WlbMiddlewareApplication.getInstance().addActivity(this);

        // Set before getDataFromServer is called, so the request made there carries this analysis
        // type.
        funcType = "expensetrendanalysis";// 分析类型
        getDataFromServer();

        old = this.getResources().getConfiguration();// 获得屏幕方向
    }

    @Override
    protected void onShowReportLayout() {
        // Hidden in table view and shown again in onShowChartLayout, so the second action button
        // appears only alongside the chart.
        hideActionBtnSecond();
        super.onShowReportLayout();
    }

    @Override
    protected void onShowChartLayout() {
        showActionBtnSecond();
        super.onShowChartLayout();
    }

    @Override
    protected void setRuleText() {
        super.setRuleText();
        busi_search_rule.setText(R.string.busireport_top10_search_rule_costnanalyze);
    }

    @Override
    protected void initChart() {
        // One series named 费用 in orange red, drawn from the single list of per-period totals that
        // setChartData adds to chartData.
        new LineChart(mContext, this, new String[]{"费用"}, chartData, new int[]{ColorS.OrangeRed});
    }

    @Override
    protected void addTableFiled() {
        // 期间、财务费用、营业费用、管理费用、合计
        tAdapter.addField("period", "期间", highResolution ? 200 : 120);
        // Widths depend on highResolution; for example, the period column is 200 on
        // high-resolution screens and 120 otherwise.
        tAdapter.addField("financialtotal", "财务费用", highResolution ? 350 : 200);
        tAdapter.addField("businesstotal", "营业费用", highResolution ? 350 : 200);
        tAdapter.addField("overheadtotal", "管理费用", highResolution ? 350 : 200);
        tAdapter.addField("total", "合计", highResolution ? 400 : 300);
    }

    @Override
    protected void setChartData(JSONObject result) {
        try {
            JSONArray jArray = result.getJSONArray("list");
            // 添加各期费用数据（不含最后的合计行）
            List<Object> list = new ArrayList<Object>();
            // Stops one short of the end to leave out the trailing 合计 row, so a 13-entry list
            // gives 12 points; an empty list still adds an empty series, because length - 1 is -1.
            for (int i = 0; i < jArray.length() - 1; i++) {
                list.add(jArray.getJSONObject(i).getString("total")); // 合计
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
                // A period of 3 becomes "3月", while the 合计 row keeps its label unchanged.
                map.put("period", jObj.get("period").equals("合计") ? jObj.get("period") : (jObj.get("period") + "月"));
                map.put("financialtotal", ComFunc.keep2digits(jObj.getDouble("financialtotal")));
                map.put("businesstotal", ComFunc.keep2digits(jObj.getDouble("businesstotal")));
                map.put("overheadtotal", ComFunc.keep2digits(jObj.getDouble("overheadtotal")));
                map.put("total", ComFunc.keep2digits(jObj.getDouble("total")));
                reportData.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 屏幕配置变化时强制为横屏
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape is requested before the parent handles the new configuration, whatever
        // orientation the change brought.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onConfigurationChanged(newConfig);
    }

    // 横竖屏切换时恢复数据信息
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start call here and the end call in onPause use the same page name, so each
        // resume/pause pair is recorded as one visit.
        StatService.onPageStart(this, "CostAnalyzeActivityp");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "CostAnalyzeActivityp");
    }
}
