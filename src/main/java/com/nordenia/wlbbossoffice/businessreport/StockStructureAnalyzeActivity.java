/*
 * Shows a purchase structure analysis for one period as a top-10 chart and a paged table, split
 * into 存货, 职员 and 供应商 tabs. onCreate stores the chart and list request types and the period extra
 * before the parent's onCreate runs, then relabels the third tab. postChartParams and
 * postReportParams each map the current tab to analysisobject. setChartData charts tax_total per
 * entry. setReportData fills the table, keeps running subtotals across pages, and appends 小计 and
 * 合计 rows to the summary table.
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

public class StockStructureAnalyzeActivity extends AStructureAnalyzeParent {
    //进货结构分析
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        funcTypeChart = "purchasestructuretop10";
        funTypeReport = "purchasestructurelist";
        // With no "period" extra the period is the empty string.
        period = getIntent().hasExtra("period") ? getIntent().getStringExtra("period") : "";

        super.onCreate(savedInstanceState);
        WlbMiddlewareApplication.getInstance().addActivity(this);

        // This runs after super.onCreate, once the parent's setup has run.
        tv_tab3.setText("供应商");
    }

    @Override
    protected void onShowChartLayout() {
        super.onShowChartLayout();
        // It runs after the parent's version, so hiding the third button is the last button change
        // in this call.
        hideActionBtnThird();
    }

    @Override
    protected void resetReportArgs() {
        // Zeroes the two tax subtotals that setReportData adds to, before the parent's reset runs.
        subtax_total = 0;
        subtaxtotal = 0;
        super.resetReportArgs();
    }

    @Override
    protected void setTabTitles() {
        // The order must match the currentPosition cases: 0 is ptype, 1 is employee, 2 is vendor.
        tabTitles.add("存货");
        tabTitles.add("职员");
        tabTitles.add("供应商");
    }

    @Override
    protected String postChartParams() {
        switch (currentPosition) {
            case 0:
                analysisobject = "ptype";
                break;
            case 1:
                analysisobject = "employee";
                break;
            case 2:
                analysisobject = "vendor";
                break;
            default:
                break;
        }

        org.json.JSONObject jObj = new org.json.JSONObject();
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
        // The report request works out analysisobject from the current tab itself, so it doesn't
        // depend on a prior chart request. Any other index keeps the previous value.
        switch (currentPosition) {
            case 0:
                analysisobject = "ptype";
                break;
            case 1:
                analysisobject = "employee";
                break;
            case 2:
                analysisobject = "vendor";
                break;
            default:
                break;
        }
        org.json.JSONObject jObj = new org.json.JSONObject();
        try {
            // Unlike the sales report, no orderrule is sent.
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
        // names is rebuilt on each call. Each chartData entry is [index, tax_total], so the first
        // row gives [0, its tax_total].
        super.setChartData(result);
        try {
            names = new ArrayList<String>();
            for (int i = 0; i < result.length(); i++) {
                org.json.JSONObject jObj = result.getJSONObject(i);
                names.add(jObj.get("fullname") + "");
                List<Object> list = new ArrayList<Object>();
                list.add(i);
                list.add(jObj.get("tax_total"));
                chartData.add(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setReportData(JSONArray result, boolean loadMore) {
        super.setReportData(result, loadMore);
        // The grand totals and recordcount are overwritten by each row, so the last row of the
        // page supplies them. On an empty page all stay 0.
        double qtytotal = 0;
        double totaltotal = 0;
        double tax_totaltotal = 0;
        double taxtotaltotal = 0;
        int recordcount = 0;
        try {
            for (int i = 0; i < result.length(); i++) {
                org.json.JSONObject jObj = result.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("rownum", jObj.get("RowNum"));
                map.put("typeid", jObj.get("typeid"));
                map.put("usercode", jObj.get("usercode"));
                map.put("fullname", jObj.get("fullname"));
                // The qty cell is added only on the 存货 tab, but subqty below still reads qty from
                // every row.
                if (currentPosition == 0) {
                    map.put("qty", jObj.get("qty"));
                }
                map.put("total", ComFunc.keep2digits(jObj.getDouble("total")));
                map.put("tax_total",
                        ComFunc.keep2digits(jObj.getDouble("tax_total")));
                map.put("taxtotal", ComFunc.keep2digits(jObj.getDouble("taxtotal")));

                recordcount = jObj.getInt("recordcount");

                reportData.add(map);
                // These fields keep growing across load-more pages until resetReportArgs clears
                // them. For example, pages summing 80 and 20 in tax_total give a 小计 of 100.
                subqty += jObj.getDouble("qty");
                subtotal += jObj.getDouble("total");
                subtax_total += jObj.getDouble("tax_total");
                subtaxtotal += jObj.getDouble("taxtotal");
                qtytotal = jObj.getDouble("qtytotal");
                totaltotal = jObj.getDouble("totaltotal");
                tax_totaltotal = jObj.getDouble("tax_totaltotal");
                taxtotaltotal = jObj.getDouble("taxtotaltotal");
            }
            // Passes the record count from the last row to the main list.
            listView.loadComplete(recordcount);
            //小计
            Map<String, Object> mapSubTotal = new HashMap<String, Object>();
            Map<String, Object> mapTotal = new HashMap<String, Object>();
            // 小计 covers the rows loaded so far, while 合计 uses the server totals.
            mapSubTotal.put("fullname", "小计");
            if (currentPosition == 0) {
                mapSubTotal.put("qty",
                        ComFunc.QtyZeroToEmpty(subqty));
            }
            mapSubTotal.put("total", ComFunc.keep2digits(subtotal));
            mapSubTotal.put("tax_total", ComFunc.keep2digits(subtax_total));
            mapSubTotal.put("taxtotal", ComFunc.keep2digits(subtaxtotal));
            mList_ext_reportData.add(mapSubTotal);

            //合计
            mapTotal.put("fullname", "合计");
            if (currentPosition == 0) {
                mapTotal.put("qty", ComFunc.QtyZeroToEmpty(qtytotal));
            }
            mapTotal.put("total", ComFunc.keep2digits(totaltotal));
            mapTotal.put("tax_total", ComFunc.keep2digits(tax_totaltotal));
            mapTotal.put("taxtotal", ComFunc.keep2digits(taxtotaltotal));
            mList_ext_reportData.add(mapTotal);

            mListView_ext.loadComplete(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void addTableFiled() {
        final int qtyWidthSmall = 180;
        final int taxtotalWidthSmall = 200;
        final int taxTotalWidthLarge = 350;
        tAdapter.addField("rownum", "行号", highResolution ? 120 : 100);
        tAdapter.addField("usercode", "编号", highResolution ? 150 : 100);
        tAdapter.addField("fullname", "全名", 300);
        if (currentPosition == 0) {
            tAdapter.addField("qty", "数量", highResolution ? 200 : qtyWidthSmall);
        }
        tAdapter.addField("total", "进货金额", highResolution ? 350 : 300);
        tAdapter.addField("taxtotal", "税额", highResolution ? 350 : 200);
        tAdapter.addField("tax_total", "进货价税合计", highResolution ? 350 : 300);

        // 570 or 500 equals the 行号, 编号 and 全名 widths above (120+150+300 or 100+100+300), so the
        // summary's amount columns line up with the main table's.
        mAdapter_ext.addField("fullname", "全名", highResolution ? 570 : 500);
        if (currentPosition == 0) {
            mAdapter_ext.addField("qty", "数量", highResolution ? 200 : qtyWidthSmall);
        }
        mAdapter_ext.addField("total", "进货金额", highResolution ? 350 : 300);
        mAdapter_ext.addField("taxtotal", "税额", highResolution ? 350 : taxtotalWidthSmall);
        mAdapter_ext.addField("tax_total", "进货价税合计", highResolution ? taxTotalWidthLarge : 300);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the same string passed to onPageEnd in onPause, so StatService pairs
        // the start and end.
        StatService.onPageStart(this, "StockStructureAnalyzeActivityp");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "StockStructureAnalyzeActivityp");
    }

}
