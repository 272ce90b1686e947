/*
 * Shows a sales structure analysis for one period as a top-10 chart and a paged table, split into
 * three tabs (存货, 职员, 客户). onCreate stores the request types and the period and from extras before
 * the parent's onCreate runs. postChartParams turns the current tab into analysisobject, and
 * postReportParams reuses that field. setChartData builds names and index/value pairs.
 * setReportData turns each row into a map, adds to running subtotals, and appends a 小计 row and a
 * 合计 row to a second summary table. When from is "adapter", sorting and chart values use total
 * instead of tax_total.
 */
package com.nordenia.wlbbossoffice.businessreport;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SaleStructureAnalyzeActivity
 * @Description: 销售结构分析
 */
public class SaleStructureAnalyzeActivity extends AStructureAnalyzeParent {
    /**
     * Empty when the intent has no "from" extra; only the value "adapter" changes behaviour, in
     * postReportParams and setChartData.
     */
    String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are set before super.onCreate so the values are already in place when the parent's
        // setup runs.
        funcTypeChart = "salestructuretop10";
        funTypeReport = "salestructurelist";
        // With no "period" extra the period is the empty string.
        period = getIntent().hasExtra("period") ? getIntent().getStringExtra("period") : "";
        from = getIntent().hasExtra("from") ? getIntent().getStringExtra("from") : "";

        super.onCreate(savedInstanceState);
        WlbMiddlewareApplication.getInstance().addActivity(this);
    }


    @Override
    protected void onShowReportLayout() {
        // The second action button is hidden while the table is shown, and onShowChartLayout shows
        // it again.
        hideActionBtnSecond();
        super.onShowReportLayout();
    }

    @Override
    protected void onShowChartLayout() {
        showActionBtnSecond();
        super.onShowChartLayout();

    }

    /**
     * 规则说明
     */
    @Override
    protected void setRuleText() {
        // The parent sets its text first, then this replaces busi_search_rule's text with the
        // sales-analysis rule string.
        super.setRuleText();
        busi_search_rule.setText(R.string.busireport_top10_search_rule_salenalyze);
    }

    @Override
    protected void setTabTitles() {
        // The order must match the currentPosition cases in postChartParams: 0 is ptype, 1 is
        // employee, 2 is customer.
        tabTitles.add("存货");
        tabTitles.add("职员");
        tabTitles.add("客户");
    }

    @Override
    protected void resetReportArgs() {
        subtax_total = 0.0;
        subtaxtotal = 0.0;
        super.resetReportArgs();
    }

    @Override
    protected String postChartParams() {
        // Any other index keeps the previous analysisobject. postReportParams has no switch of its
        // own, so the report request sends whatever this method last stored.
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
        org.json.JSONObject jObj = new org.json.JSONObject();
        try {
            jObj.put("period", period + "");
            jObj.put("analysisobject", analysisobject);
            jObj.put("filter", filter);
            // The adapter entry sorts by total, the column headed 销售金额. Every other entry sorts by
            // tax_total, headed 销售价税合计.
            if ("adapter".equals(from)) {
                jObj.put("orderrule", "total");
            } else {
                jObj.put("orderrule", "tax_total");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }

    @Override
    protected void setChartData(JSONArray result) {
        // names is replaced on each call. Each chartData entry is [index, value], so the third row
        // gives [2, its amount] and its label is names.get(2).
        super.setChartData(result);
        try {
            names = new ArrayList<String>();
            for (int i = 0; i < result.length(); i++) {
                org.json.JSONObject jObj = result.getJSONObject(i);
                names.add(jObj.get("fullname") + "");
                List<Object> list = new ArrayList<Object>();
                list.add(i);
                if ("adapter".equals(from)) {
                    list.add(jObj.get("total"));
                } else {
                    list.add(jObj.get("tax_total"));
                }
                chartData.add(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setReportData(JSONArray result, boolean loadMore) {
        super.setReportData(result, loadMore);
        // The grand totals are overwritten by each row, so the last row of the page supplies them.
        // On an empty page they stay 0 and recordcount stays 0.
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
                // The qty cell exists only on the 存货 tab, which matches the qty column in
                // addTableFiled. subqty below still reads qty from every row.
                if (currentPosition == 0) {
                    map.put("qty", jObj.get("qty"));
                }
                map.put("total", ComFunc.keep2digits(jObj.getDouble("total")));
                map.put("tax_total",
                        ComFunc.keep2digits(jObj.getDouble("tax_total")));
                map.put("taxtotal", ComFunc.keep2digits(jObj.getDouble("taxtotal")));

                recordcount = jObj.getInt("recordcount");

                reportData.add(map);
                // The sub fields are not locals, so they keep growing across pages. For example, a
                // first page summing total 100 and a load-more page summing 50 give a 小计 of 150,
                // until resetReportArgs clears them.
                subqty += jObj.getDouble("qty");
                subtotal += jObj.getDouble("total");
                subtax_total += jObj.getDouble("tax_total");
                subtaxtotal += jObj.getDouble("taxtotal");
                qtytotal = jObj.getDouble("qtytotal");
                totaltotal = jObj.getDouble("totaltotal");
                tax_totaltotal = jObj.getDouble("tax_totaltotal");
                taxtotaltotal = jObj.getDouble("taxtotaltotal");
            }
            // Passes the server's record count to the main list, taken from the last row read.
            listView.loadComplete(recordcount);
            //小计
            Map<String, Object> mapSubTotal = new HashMap<String, Object>();
            Map<String, Object> mapTotal = new HashMap<String, Object>();
            // 小计 is the sum of the rows loaded so far, while 合计 uses the server's totals from the
            // last row.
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

            // The summary list gets 0 as its count.
            mListView_ext.loadComplete(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void addTableFiled() {
        final int qtyWidthSmall = 180;
        final int taxTotalWidthLarge = 350;
        final int taxtotalWidthSmall = 200;
        // highResolution picks the larger width of each pair.
        tAdapter.addField("rownum", "行号", highResolution ? 120 : 100);
        tAdapter.addField("usercode", "编号", highResolution ? 150 : 120);
        tAdapter.addField("fullname", "全名", 300);
        if (currentPosition == 0) {
            tAdapter.addField("qty", "数量", highResolution ? 200 : qtyWidthSmall);
        }
        tAdapter.addField("total", "销售金额", highResolution ? 350 : 300);
        tAdapter.addField("taxtotal", "税额", highResolution ? 300 : 200);
        tAdapter.addField("tax_total", "销售价税合计", highResolution ? 350 : 300);

        // The summary's name column is 570 or 520 wide, the sum of the 行号, 编号 and 全名 widths
        // (120+150+300 or 100+120+300). Every later column uses the same width in both tables, so
        // the amounts line up.
        mAdapter_ext.addField("fullname", "全名", highResolution ? 570 : 520);
        if (currentPosition == 0) {
            mAdapter_ext.addField("qty", "数量", highResolution ? 200 : qtyWidthSmall);
        }
        mAdapter_ext.addField("total", "销售金额", highResolution ? 350 : 300);
        mAdapter_ext.addField("taxtotal", "税额", highResolution ? 300 : taxtotalWidthSmall);
        mAdapter_ext.addField("tax_total", "销售价税合计", highResolution ? taxTotalWidthLarge : 300);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the same string passed to onPageEnd in onPause, so StatService pairs
        // the start and end.
        StatService.onPageStart(this, "SaleStructureAnalyzeActivityp");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "SaleStructureAnalyzeActivityp");
    }
}
