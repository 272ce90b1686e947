/*
 * Collects the stock report filters and opens one of two report screens with them. Warehouse and
 * product are chosen through Ktype and Ptype; the chosen ids come back in onActivityResult and are
 * stored in fields. The checkbox sets showzero. The search action sends the same four extras to
 * StockReportActivity or StorageDistributeActivity, depending on the radiobtn_stock radio button.
 * The clear action resets only the two chosen ids and their labels.
 */
package com.nordenia.wlbcommon.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbcommon.ActivitySupport;
import com.nordenia.wlbcommon.R;

public class StockReportCound extends ActivitySupport implements View.OnClickListener {

    private TextView tvKtype, tvPtype;

    /**
     * Empty strings mean nothing is selected and are sent to the report as such; clearQueryCound
     * restores them.
     */
    private String ktypeid = "", ptypeid = "";

    private CheckBox chkShowZero;

    /**
     * Follows the checkbox through its listener; clearQueryCound does not reset it.
     */
    private Boolean showzero = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stockreportcound);
        getActionBar().setTitle(R.string.report_stock);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(mContext);
        inflater.inflate(R.menu.menu_billsearch, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int magId = item.getItemId();
        if (magId == R.id.actionbutton_clearsearchcondition) {
            clearQueryCound();
        } else if (magId == R.id.actionbutton_search) {
            // The radio button picks the target screen; both searches pass identical extras.
            if (((RadioButton) findViewById(R.id.radiobtn_stock)).isChecked()) {
                searchStock();
            } else {
                searchStockDetail();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 加载控件
     */
    private void initView() {
        tvKtype = (TextView) findViewById(R.id.textview_kfullname);
        tvKtype.setOnClickListener(this);

        tvPtype = (TextView) findViewById(R.id.textview_pfullname);
        tvPtype.setOnClickListener(this);

        chkShowZero = (CheckBox) findViewById(R.id.checkbox_showzero);
        chkShowZero
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        showzero = isChecked;
                    }
                });

    }

    /**
     * 查询库存汇总表
     */
    private void searchStock() {
        Intent intent = new Intent();
        intent.putExtra("ktypeid", ktypeid);
        intent.putExtra("ptypeid", ptypeid);
        intent.putExtra("showzero", showzero);
        // querystr is always empty when the report is opened from this screen.
        intent.putExtra("querystr", "");
        intent.setClass(mContext, StockReportActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 查询库存汇总(详细)表
     */
    private void searchStockDetail() {
        Intent intent = new Intent();
        intent.putExtra("ktypeid", ktypeid);
        intent.putExtra("ptypeid", ptypeid);
        intent.putExtra("showzero", showzero);
        intent.putExtra("querystr", "");
        intent.setClass(mContext, StorageDistributeActivity.class);
        mContext.startActivity(intent);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.textview_kfullname) {
            Ktype();
        } else if (resId == R.id.textview_pfullname) {
            Ptype();
        }
    }

    /**
     * 清空查询条件
     */
    private void clearQueryCound() {
        tvKtype.setText("");
        tvPtype.setText("");
        ptypeid = "";
        ktypeid = "";
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled selection, leave the current filters
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // 3: 仓库选择返回，1: 商品选择返回
            if (requestCode == 3) {
                // The id is kept both in the view tag and in ktypeid; the searches read only the
                // field.
                tvKtype.setTag(data.getExtras().getString("typeid"));
                tvKtype.setText(data.getExtras().getString("name"));
                ktypeid = data.getExtras().getString("typeid");
            } else if (requestCode == 1) {
                tvPtype.setTag(data.getExtras().getString("typeid"));
                tvPtype.setText(data.getExtras().getString("name"));
                ptypeid = data.getExtras().getString("typeid");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "StockReportCoundp");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "StockReportCoundp");
    }


}
