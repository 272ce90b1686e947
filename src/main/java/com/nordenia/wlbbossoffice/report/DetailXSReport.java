/*
 * Activity screen for the sales summary report, built on DetailReportParent's hooks. launch packs
 * a menu and an optional tab into the Intent, and preData reads them back. The tab then picks the
 * analysisobject request value, the title and the filter hint for stock, employee or customer
 * analysis. Whenever setListData runs, it rebuilds a "小计" row and a "合计" row in mList_ext and
 * formats them with the decimals that getFields and getKeepDecimals pair by index. Page start and
 * end are reported to StatService from onResume and onPause under one shared page name.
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

public class DetailXSReport extends DetailReportParent{

	private String menu;
	private String tab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Of the three report screens here, only this one calls showTimeBar.
		showTimeBar();
	}

	@Override
	protected void preData() {
		menu = getIntent().getStringExtra("menu");
		tab = getIntent().getStringExtra("tab");
	}

	@Override
	protected void addTableField() {
		// The main adapter and the summary adapter get the same fields, so the summary rows line
		// up with the list columns.
		TableField.addXSField(this, mAdapter, reportTypeHelper.getFlagByTab(tab));
		TableField.addXSField(this, mAdapter_ext, reportTypeHelper.getFlagByTab(tab));
	}

	@Override
	protected void onListItemClick(int listLocation) {
		
	}

	@Override
	protected void addRequestParmas(List<NameValuePair> nameValuePairs) {
		// When the tab is missing or matches none of the three types, no analysisobject parameter
		// is sent.
		if(tab != null && reportTypeHelper.isCH(tab)){
			nameValuePairs.add(new BasicNameValuePair("analysisobject", "ptype"));
		}else if(tab != null && reportTypeHelper.isZY(tab)){
			nameValuePairs.add(new BasicNameValuePair("analysisobject", "employee"));
		}else if(tab != null && reportTypeHelper.isKH(tab)){
			nameValuePairs.add(new BasicNameValuePair("analysisobject", "customer"));
		}
		
		// timeobject is sent on every request, whatever the tab.
		nameValuePairs.add(new BasicNameValuePair("timeobject", TimeObject));
	}

	@Override
	protected String requestFuncType() {
		return "saledailyreportlist";
	}

	@Override
	public void setRuleText(View v) {
		TextView tv = (TextView) v.findViewById(R.id.tv_ruleText);
		tv.setText("取数规则：销售收入包括正常销售与委托代销");
	}
	
	/**
	 * parmas[0] is required, or indexing throws; the tab is stored only when a second, non-empty
	 * value is given, so getStringExtra("tab") can return null.
	 */
	public static void launch(Activity mContext,String...parmas){
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, DetailXSReport.class);
		mIntent.putExtra("menu", parmas[0]);
		if(parmas.length > 1 && !TextUtils.isEmpty(parmas[1])){
			mIntent.putExtra("tab", parmas[1]);
		}
		mContext.startActivity(mIntent);
	}

	@Override
	protected String initTitle() {
		if(reportTypeHelper.isCH(tab)){
			return "存货销售汇总";
		}else if(reportTypeHelper.isZY(tab)){
			return "职员销售汇总";
		}else if(reportTypeHelper.isKH(tab)){
			return "客户销售汇总";
		}else{
			// When the tab matches none of the three types, no title is returned.
			return null;
		}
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
		// Must stay index-aligned with getKeepDecimals: qty takes 4 decimals, and total, taxtotal
		// and tax_total take 2.
		return new String[]{"qty","total","taxtotal","tax_total"};
	}

	@Override
	protected int[] getKeepDecimals() {
		return new int[]{4,2,2,2};
	}

	@Override
	protected String getFilterHint() {
		if(reportTypeHelper.isKH(getTab())){
			return "请输入客户信息";
		}else if(reportTypeHelper.isZY(getTab())){
			return "请输入职员信息";
		}else if(reportTypeHelper.isCH(getTab())){
			return "请输入存货信息";
		}
		return null;
	}
	
	@Override
	protected void setListData(List<ConcurrentMap<String, String>> pageData) {
		super.setListData(pageData);
		//设置合计和小计
		mList_ext.clear();
		// The subtotal row is built over mList and labelled "小计" in the table's main field.
		Map<String, Object> totalLine = ReportUtil.getTotalMap(mContext, mList, getFields(), new String[]{TableField.getMainFieldName(getMenu(), getTab())}, new String[]{"小计"});
		//总合计字段名带total后缀
		Map<String, Object> totalTotalLine = ReportUtil.getTotalTotalMap(mContext, mList, new String[]{"totaltotal","qtytotal","taxtotaltotal","tax_totaltotal"}, new String[]{TableField.getMainFieldName(getMenu(), getTab())}, new String[]{"合计"});
		// A null map from ReportUtil is skipped, so the extra list can hold zero, one or two rows.
		if(totalLine != null){
			mList_ext.add(totalLine);
		}
		if(totalTotalLine != null){
			mList_ext.add(totalTotalLine);
		}
		// Only the getFields keys are rounded here, using the scales at matching indexes.
		ReportUtil.keepNeedDecimalByFields(mContext, mList_ext, getFields(), getKeepDecimals());
		mListView_ext.loadComplete(0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name matches the one in onPause so that start and end pair up.
		StatService.onPageStart(this, "DetailXSReportp");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "DetailXSReportp");
	}
}
