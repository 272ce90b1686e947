/*
 * Shows the purchase summary detail report for one analysis object, chosen by the tab extra: stock
 * item, employee or vendor. launch packs the menu and an optional tab into the Intent, and preData
 * reads them back. The overridden hooks then give DetailReportParent the request function name,
 * the extra parameters, the table columns and the title. When setListData is given a page of rows,
 * it first lets super fill the main list. It then builds a subtotal row and a grand-total row in a
 * second list, rounded with the paired getFields and getKeepDecimals arrays.
 */
package com.nordenia.wlbbossoffice.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.util.ReportUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 进货汇总详细
 *
 */
public class DetailCGReport extends DetailReportParent {

	private String menu;// 类别
	private String tab;// 标签

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTimeBar();
	}

	@Override
	protected void preData() {
		menu = getIntent().getStringExtra("menu");
		tab = getIntent().getStringExtra("tab");
	}

	@Override
	protected void addTableField() {
		// The same columns go on the totals adapter so the subtotal rows line up under the data
		// columns.
		TableField.addCGField(this, mAdapter, reportTypeHelper.getFlagByTab(tab));
		TableField.addCGField(this, mAdapter_ext, reportTypeHelper.getFlagByTab(tab));
	}

	@Override
	protected void onListItemClick(int listLocation) {

	}

	@Override
	protected void addRequestParmas(List<NameValuePair> nameValuePairs) {
		// 请求参数需带上分析对象analysisobject
		if (tab != null && reportTypeHelper.isCH(tab)) {
			// If tab is null or matches none of the three kinds, no analysisobject is sent and
			// only timeobject goes out.
			nameValuePairs.add(new BasicNameValuePair("analysisobject", "ptype"));
		} else if (tab != null && reportTypeHelper.isZY(tab)) {
			nameValuePairs.add(new BasicNameValuePair("analysisobject", "employee"));
		} else if (tab != null && reportTypeHelper.isGYS(tab)) {
			nameValuePairs.add(new BasicNameValuePair("analysisobject", "vendor"));
		}
		// This is appended whatever the tab is; TimeObject is inherited from the parent.
		nameValuePairs.add(new BasicNameValuePair("timeobject", TimeObject));
	}

	@Override
	protected String requestFuncType() {
		return "purchasedailyreportlist";
	}

	@Override
	public void setRuleText(View v) {
		TextView ruleText = (TextView) v.findViewById(R.id.tv_ruleText);
		ruleText.setText("取数规则：取进货总成本");
	}

	public static void launch(Activity activity, String... parmas) {
		Intent intent = new Intent();
		intent.setClass(activity, DetailCGReport.class);
		// At least one argument is required, because parmas[0] is read without a length check. tab
		// is only put for a non-empty second argument, so otherwise preData reads it as null.
		intent.putExtra("menu", parmas[0]);
		if (parmas.length > 1 && !TextUtils.isEmpty(parmas[1])) {
			intent.putExtra("tab", parmas[1]);
		}
		activity.startActivity(intent);
	}

	@Override
	protected String initTitle() {
		// Returns null when the tab matches none of the three kinds.
		return reportTypeHelper.isCH(tab) ? "存货采购汇总" : reportTypeHelper.isZY(tab) ? "职员采购汇总"
				: reportTypeHelper.isGYS(tab) ? "供应商采购汇总" : null;
	}

	@Override
	protected String getMenu() {
		return menu;
	}

	@Override
	protected String getTab() {
		return tab;
	}

	@Override
	protected String[] getFields() {
		// Pairs index by index with getKeepDecimals: qty keeps 4 decimals, and total, taxtotal and
		// tax_total keep 2.
		return new String[] { "qty", "total", "taxtotal", "tax_total" };
	}

	@Override
	protected int[] getKeepDecimals() {
		return new int[] { 4, 2, 2, 2 };
	}

	@Override
	protected String getFilterHint() {
		return reportTypeHelper.isGYS(getTab()) ? "请输入供应商信息" : reportTypeHelper.isZY(getTab()) ? "请输入职员信息"
				: reportTypeHelper.isCH(getTab()) ? "请输入存货信息" : null;
	}

	@Override
	protected void setListData(List<ConcurrentMap<String, String>> pageData) {
		super.setListData(pageData);
		// Cleared first so each page replaces the total rows instead of adding more beneath the
		// old ones.
		mList_ext.clear();
		// The subtotal row is built from the getFields columns of mList, with the main-name column
		// set to 小计.
		Map<String, Object> totalLine = ReportUtil.getTotalMap(mContext, mList, getFields(),
				new String[] { TableField.getMainFieldName(getMenu(), getTab()) }, new String[] { "小计" });
		// The grand-total row comes from the *total fields and is labelled 合计. Either row is left
		// out when ReportUtil returns null.
		Map<String, Object> totalTotalLine = ReportUtil.getTotalTotalMap(mContext, mList,
				new String[] { "totaltotal", "qtytotal", "taxtotaltotal", "tax_totaltotal" },
				new String[] { TableField.getMainFieldName(getMenu(), getTab()) }, new String[] { "合计" });
		if (totalLine != null) mList_ext.add(totalLine);
		if (totalTotalLine != null) mList_ext.add(totalTotalLine);
		// The same field/decimal pairing is applied, but only to the total rows in mList_ext.
		ReportUtil.keepNeedDecimalByFields(mContext, mList_ext, getFields(), getKeepDecimals());		
		mListView_ext.loadComplete(0);
	}

	public void onResume() {
		super.onResume();
		// The page name must match the one given to onPageEnd in onPause so the statistics service
		// can pair the two calls.
		StatService.onPageStart(this, "DetailCGReportp");
	}

	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "DetailCGReportp");
	}

}
