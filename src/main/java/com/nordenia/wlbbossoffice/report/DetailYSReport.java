/*
 * Activity screen for the receivables summary report. The menu and optional tab travel through the
 * Intent from launch to preData, no extra request parameters are added, and the title and filter
 * hint are fixed. Whenever setListData runs, it rebuilds in mList_ext a "小计" row summed over the
 * loaded list's total column and a "合计" row built from the totaltotal field name, and rounds total
 * to 2 decimals. onResume and onPause report page start and end to StatService.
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

public class DetailYSReport extends DetailReportParent{

	private String menu;
	private String tab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void preData() {
		menu = getIntent().getStringExtra("menu");
		tab = getIntent().getStringExtra("tab");
	}

	@Override
	protected void addTableField() {
		// Both adapters get identical columns, so the summary rows match the main list.
		TableField.addYSField(this, mAdapter);
		TableField.addYSField(this, mAdapter_ext);
	}

	@Override
	protected void onListItemClick(int listLocation) {
		
	}

	@Override
	protected void addRequestParmas(List<NameValuePair> nameValuePairs) {
		
	}

	@Override
	protected String requestFuncType() {
		return "ardailyreportlist";
	}

	@Override
	public void setRuleText(View v) {
		TextView tv = (TextView) v.findViewById(R.id.tv_ruleText);
		tv.setText("取数规则：截止当前日期往来单位的应收余额(包括预收)");
	}
	
	/**
	 * parmas[0] is required; a missing or empty second value leaves tab unset, so getTab returns
	 * null.
	 */
	public static void launch(Activity mContext,String...parmas){
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, DetailYSReport.class);
		mIntent.putExtra("menu", parmas[0]);
		if(parmas.length > 1 && !TextUtils.isEmpty(parmas[1])){
			mIntent.putExtra("tab", parmas[1]);
		}
		mContext.startActivity(mIntent);
	}

	@Override
	protected String initTitle() {
		return "应收汇总统计";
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
		// Index-aligned with getKeepDecimals: total keeps 2 decimals.
		return new String[]{"total"};
	}

	@Override
	protected int[] getKeepDecimals() {
		return new int[]{2};
	}

	@Override
	protected String getFilterHint() {
		return "请输入客户信息";
	}
	
	@Override
	protected void setListData(List<ConcurrentMap<String, String>> pageData) {
		super.setListData(pageData);
		//设置合计和小计
		mList_ext.clear();
		Map<String, Object> totalLine = ReportUtil.getTotalMap(mContext, mList, getFields(), new String[]{TableField.getMainFieldName(getMenu(), getTab())}, new String[]{"小计"});
		//总合计字段名带total后缀
		Map<String, Object> totalTotalLine = ReportUtil.getTotalTotalMap(mContext, mList, new String[]{"totaltotal"}, new String[]{TableField.getMainFieldName(getMenu(), getTab())}, new String[]{"合计"});
		// A null map from ReportUtil adds no row.
		if(totalLine != null){
			mList_ext.add(totalLine);
		}
		if(totalTotalLine != null){
			mList_ext.add(totalTotalLine);
		}
		// Rounding touches only the getFields keys in the summary rows, not mList.
		ReportUtil.keepNeedDecimalByFields(mContext, mList_ext, getFields(), getKeepDecimals());
		mListView_ext.loadComplete(0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The same page name is used in onPause so the start and end events pair up.
		StatService.onPageStart(this, "DetailYSReportp");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "DetailYSReportp");
	}
}
