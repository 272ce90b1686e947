/*
 * Drives a paged stock summary report whose rows come from a server call named by FuncType, with
 * the request, paging and list handling inherited from ReportParentActivity. getCound reads the
 * warehouse, product, zero-stock and query filters from the intent. postParams turns them, plus
 * the current page, into a JSON body. setListData turns each returned JSON row into a table row
 * while updating page and grand totals. Tapping a row moves ptypeid and parid to that row's
 * ptypeid, and the back handler drops the last five characters, so both fields must stay in step
 * for the next request.
 */
package com.nordenia.wlbcommon.report;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbmiddleware.adapter.TableAdapter;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.report.ReportParentActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockReportActivity extends ReportParentActivity {

    /**
     * ptypeid is the product filter sent to the server and changes on row taps and back presses;
     * ktypeid and querystr stay as read by getCound.
     */
    private String ktypeid, ptypeid, querystr;
    private Boolean showzero;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate so the value is already set while the parent's onCreate
        // runs.
        FuncType = "GetStorage";
        super.onCreate(savedInstanceState);
        getActionBar().setTitle(R.string.report_stock);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.ll_backpar).setVisibility(View.GONE);

    }


    @Override
    protected void getCound() {
        ktypeid = getIntent().getStringExtra("ktypeid");
        ptypeid = getIntent().getStringExtra("ptypeid");
        querystr = getIntent().getStringExtra("querystr");
        showzero = getIntent().getBooleanExtra("showzero", false);
        // parid is kept equal to ptypeid here and in every other place that ptypeid changes.
        parid = ptypeid;
    }

    @Override
    protected void addTableField() {
        mAdapter.addField("pusercode", getRString(R.string.field_pusercode));
        mAdapter.addField("pfullname", getRString(R.string.field_pfullname));
        mAdapter.addField("unit1", getRString(R.string.field_unit1), 80);
        mAdapter.addField("standard", getRString(R.string.field_standard),
                120);
        mAdapter.addField("type", getRString(R.string.field_type));
        mAdapter.addField("qty", getRString(R.string.field_qty));
        // Price and total columns appear only with hasPermission; setListData uses the same flag
        // to leave the amount out of both summary lines.
        if (hasPermission) {
            mAdapter.addField("price", getRString(R.string.field_price));
            mAdapter.addField("total", getRString(R.string.field_total));
        }
        mAdapter.addField("inorderqty", getRString(R.string.field_inorderqty));
        mAdapter.addField("outorderqty",
                getRString(R.string.field_outorderqty));
        mAdapter.addField("virtualqty", getRString(R.string.field_virtualqty));
        // ptypeid in this column is read back by dealCoundOnItemClick, and recordcount holds the
        // same value that setListData passes to loadComplete.
        mAdapter.addField(TableAdapter.ColType.STRING, "ptypeid",
                getRString(R.string.field_ptypeid), 80, false);
        mAdapter.addField(TableAdapter.ColType.STRING, "sonnum",
                getRString(R.string.field_sonnum), 80, false);
        mAdapter.addField(TableAdapter.ColType.STRING, "recordcount",
                getRString(R.string.field_recordcount), 80, false);
    }

    @Override
    protected void dealCoundOnItemClick(int listLocation) {
        super.dealCoundOnItemClick(listLocation);
        // Runs the parent handler first, then switches the filter to the tapped row's ptypeid.
        ptypeid = mList.get(listLocation).get("ptypeid").toString();
        parid = ptypeid;
    }

    /**
     * 功能介绍：按返回键时需要做的
     */
    @Override
    protected void dealCoundOnBackClick() {
        // Drops the last five characters, so a 15-character ptypeid becomes 10 characters long,
        // and parid follows it. ptypeid must have at least five characters here.
        ptypeid = ptypeid.substring(0, ptypeid.length() - 5);
        parid = ptypeid;
    }

    /**
     * 功能介绍：往list里加数据的逻辑
     * @param result  后台接口返回值
     */
    @Override
    protected void setListData(JSONArray result) {
        TextView hj = (TextView) findViewById(R.id.tv_hj);
        hj.setVisibility(View.VISIBLE);
        // recordcount and the grand totals are overwritten by every row, so the last parsed row's
        // values are used; with no rows they stay 0.
        int recordcount = 0;
        double grandqty = 0, grandtotal = 0, grandinorderqty = 0, grandoutorderqty = 0, virtualqtytotal = 0;
        for (int i = 0; i < result.length(); i++) {
            try {
                JSONObject jsonObject = result.getJSONObject(i);

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("ptypeid", jsonObject.getString("ptypeid"));
                map.put("pusercode", jsonObject.getString("pusercode"));
                map.put("pfullname", jsonObject.getString("pfullname"));
                map.put("sonnum", jsonObject.getString("sonnum"));
                map.put("unit1", jsonObject.getString("unit1"));
                map.put("standard", jsonObject.getString("standard"));
                map.put("type", jsonObject.getString("type"));
                // The row sums use getDouble, while the displayed cells are formatted from the
                // string form through ComFunc.
                double rowqty = jsonObject.getDouble("qty");
                map.put("qty", ComFunc.DataToEmptyFourPoint(ComFunc
                        .StringToDouble(jsonObject.getString("qty"))));
                map.put("price", ComFunc.DataToEmptyFourPoint(ComFunc
                        .StringToDouble(jsonObject.getString("price"))));
                double rowtotal = jsonObject.getDouble("total");
                map.put("total", ComFunc.TotalZeroToEmpty(ComFunc
                        .StringToDouble(jsonObject.getString("total"))));
                double rowinorderqty = jsonObject.getDouble("inorderqty");
                map.put("inorderqty", ComFunc.DataToEmptyFourPoint(ComFunc
                        .StringToDouble(jsonObject.getString("inorderqty"))));
                double rowoutorderqty = jsonObject.getDouble("outorderqty");
                map.put("outorderqty", ComFunc.DataToEmptyFourPoint(ComFunc
                        .StringToDouble(jsonObject.getString("outorderqty"))));
                double rowvirtualqty = jsonObject.getDouble("virtualqty");
                map.put("virtualqty", ComFunc.DataToEmptyFourPoint(ComFunc
                        .StringToDouble(jsonObject.getString("virtualqty"))));
                virtualqtytotal = jsonObject.getDouble("virtualqtytotal");
                recordcount = jsonObject.getInt("recordcount");
                map.put("recordcount", jsonObject.getString("recordcount"));
                grandqty = jsonObject.getDouble("qtytotal");
                grandtotal = jsonObject.getDouble("totaltotal");
                grandinorderqty = jsonObject.getDouble("inorderqtytotal");
                grandoutorderqty = jsonObject.getDouble("outorderqtytotal");
                // The page sums are inherited fields that this method only adds to. A row that
                // throws JSONException fails before these lines, so it is neither counted nor
                // listed. Example: rows with qty 3 and 4.5 add 7.5 to subqty.
                subqty += rowqty;
                subtotal += rowtotal;
                inorderqty += rowinorderqty;
                outorderqty += rowoutorderqty;
                virtualqty += rowvirtualqty;
                mList.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // tv_sum shows the sums accumulated from loaded rows, and hj shows the totals the server
        // sent. In each format string the labels must follow the same order as the arguments.
        if (hasPermission) {
            // The total amount goes through keep2digits, while every quantity goes through
            // RemoveZero.
            tv_sum.setText(String
                    .format(getRString(R.string.StockReportActivity_sub_sumnumber)
                                    + "%s"
                                    + getRString(R.string.StockReportActivity_sub_sumtotal)
                                    + "%s"
                                    + getRString(R.string.StockReportActivity_sub_inorderqty)
                                    + "%s"
                                    + getRString(R.string.StockReportActivity_sub_outorderqty)
                                    + "%s"
                                    + getRString(R.string.field_virtualqty)
                                    + "%s",
                            ComFunc.RemoveZero(subqty),
                            ComFunc.keep2digits(subtotal),
                            ComFunc.RemoveZero(inorderqty),
                            ComFunc.RemoveZero(outorderqty),
                            ComFunc.RemoveZero(virtualqty)));
            hj.setText(String.format(getRString(R.string.StockReportActivity_sub_sumqty)
                            + "%s"
                            + getRString(R.string.StockReportActivity_sub_sumtotal)
                            + "%s"
                            + getRString(R.string.StockReportActivity_sub_inorderqty)
                            + "%s"
                            + getRString(R.string.StockReportActivity_sub_outorderqty)
                            + "%s" + getRString(R.string.field_virtualqty) + "%s",
                    ComFunc.RemoveZero(grandqty),
                    ComFunc.keep2digits(grandtotal),
                    ComFunc.RemoveZero(grandinorderqty),
                    ComFunc.RemoveZero(grandoutorderqty), ComFunc.RemoveZero(virtualqtytotal)));
        } else {
            // Same two summaries without the amount part, matching the hidden price and total
            // columns.
            tv_sum.setText(String
                    .format(getRString(R.string.StockReportActivity_sub_sumnumber)
                                    + "%s"
                                    + getRString(R.string.StockReportActivity_sub_inorderqty)
                                    + "%s"
                                    + getRString(R.string.StockReportActivity_sub_outorderqty)
                                    + "%s"
                                    + getRString(R.string.field_virtualqty)
                                    + "%s",
                            ComFunc.RemoveZero(subqty),
                            ComFunc.RemoveZero(inorderqty),
                            ComFunc.RemoveZero(outorderqty),
                            ComFunc.RemoveZero(virtualqty)));
            hj.setText(String.format(getRString(R.string.StockReportActivity_sub_sumqty)
                            + "%s"
                            + getRString(R.string.StockReportActivity_sub_inorderqty)
                            + "%s"
                            + getRString(R.string.StockReportActivity_sub_outorderqty)
                            + "%s" + getRString(R.string.field_virtualqty) + "%s",
                    ComFunc.RemoveZero(grandqty),
                    ComFunc.RemoveZero(grandinorderqty),
                    ComFunc.RemoveZero(grandoutorderqty), ComFunc.RemoveZero(virtualqtytotal)));
        }
        // Hands the last row's recordcount to the list; this is 0 when the result was empty.
        mListView.loadComplete(recordcount);
    }

    @Override
    protected String postParams() {
        // Builds the request body for the current page from the inherited pageSize and pageIndex.
        // If a put throws, the keys added before it are still sent.
        JSONObject row = new JSONObject();
        try {
            row.put("ptypeid", ptypeid);
            row.put("ktypeid", ktypeid);
            // The zero-stock choice travels to the server under the key displayzero.
            row.put("displayzero", showzero);
            row.put("pagesize", pageSize);
            row.put("pageindex", pageIndex);
            row.put("querystr", querystr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return row.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "StockReportActivityp");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "StockReportActivityp");
    }
}
