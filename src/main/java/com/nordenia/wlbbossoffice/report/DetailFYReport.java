/*
 * Shows the expense summary detail report, which has no analysis-object choice: the only request
 * parameter added is the time object. It overrides getListData to send its own GET request through
 * HttpUtils. On a successful reply, the parsed list goes to setListData, which lets super fill the
 * main list and then adds a single total row to the secondary list. The menu and tab extras set by
 * launch are read in preData and are used to find the main-name column for that total row.
 */
package com.nordenia.wlbbossoffice.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.util.ReportUtil;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用汇总统计详细
 *
 */
public class DetailFYReport extends DetailReportParent {

	private String menu;// 类型
	private String tab;// 子标签类型

	@Override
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
		// 添加表头
		TableField.addFYField(this, mAdapter);
		// The same columns go on the totals adapter so the total row lines up under the list.
		TableField.addFYField(this, mAdapter_ext);
	}
	

	@Override
	protected void onListItemClick(int listLocation) {

	}

	@Override
	protected void addRequestParmas(List<NameValuePair> nameValuePairs) {
		// No analysisobject is added; the time object alone narrows the data.
		nameValuePairs.add(new BasicNameValuePair("timeobject", TimeObject));
	}

	@Override
	protected String requestFuncType() {
		return "costdailyreport";
	}

	@Override
	protected void getListData(final boolean loadMore) {
		// FuncType comes from requestFuncType, and the remaining parameters are added by
		// addRequestParmas in the process listener below.
		HttpUtils.httpGetObject(mContext, new String[] { "FuncType" }, new String[] { requestFuncType() },
				R.string.dailyreport_wait_msg, new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {

					@Override
					public void doHttpSucess(JSONObject result) {
						try {
							// A msg of "0" marks success. Any other msg, or a reply without a
							// list, only calls loadComplete(0) and adds no rows.
							if (!"0".equals(result.getString("msg"))) {
								mListView.loadComplete(0);
							} else if (result.has("list")) {
								setListData(DataParser.parser(result.getJSONArray("list")));
							} else {
								mListView.loadComplete(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.v("result------------", result.toString());
					}
				}, new HttpAsyncTaskBase.OnHttpProcessListener() {

					@Override
					public boolean doHttpProcess(List<NameValuePair> nameValuePairs) {
						addRequestParmas(nameValuePairs);
						return true;
					}
				}, new HttpAsyncTaskBase.OnHttpErroListener() {

					@Override
					public void doHttpError() {
						// On a connection error a toast is shown, and loadComplete(0) is called
						// just as for an empty reply.
						ToastUtil.showMessage(mContext, R.string.connect_error);
						mListView.loadComplete(0);
					}
				}, false);
	}

	@Override
	public void setRuleText(View v) {
		TextView textView = (TextView) v.findViewById(R.id.tv_ruleText);
		textView.setText("取数规则：取值总账相关费用科目发生额");
	}

	public static void launch(Activity activity, String... parmas) {
		Intent intent = new Intent();
		intent.setClass(activity, DetailFYReport.class);
		// At least one argument is required, because parmas[0] is read unchecked. tab is set only
		// for a non-empty second argument, so otherwise it stays null.
		intent.putExtra("menu", parmas[0]);
		if (parmas.length > 1 && !TextUtils.isEmpty(parmas[1])) {
			intent.putExtra("tab", parmas[1]);
		}
		activity.startActivity(intent);
	}

	@Override
	protected void setListData(List<ConcurrentMap<String, String>> pageData) {
		super.setListData(pageData);
		// Cleared so each reply leaves exactly one total row at most.
		mList_ext.clear();
		// Only total is summed. The main-name column reads 合计 and percent is filled with "-". No
		// row is added when null comes back.
		Map<String, Object> totalLine = ReportUtil.getTotalMap(mContext, mList, new String[] { "total" },
				new String[] { TableField.getMainFieldName(getMenu(), getTab()), "percent" },
				new String[] { "合计", "-" });
		if (totalLine != null) mList_ext.add(totalLine);
		// Only total is rounded, to 2 places, using its own arrays rather than getFields and
		// getKeepDecimals.
		ReportUtil.keepNeedDecimalByFields(mContext, mList_ext, new String[] { "total" }, new int[] { 2 });		
		mListView_ext.loadComplete(0);
	}

	@Override
	protected String initTitle() {
		return "费用汇总统计";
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
		// Paired with getKeepDecimals: total and percent each keep 2 decimals.
		return new String[] { "total", "percent" };
	}

	@Override
	protected int[] getKeepDecimals() {
		return new int[] { 2, 2 };
	}

	/**
	 * 费用顺序按照 财务费用 营业费用 销售费用 管理费用 排序
	 */
	private void orderMap() {
		if (mList != null && !mList.isEmpty()) {
			Map<String, Object> m1 = null, m2 = null, m3 = null;
			for (Map<String, Object> temp : mList) {
				if ("财务费用".equals(temp.get(TableField.getMainFieldName(menu, tab)))) {
					m1 = temp;
				} else if ("营业费用".equals(temp.get(TableField.getMainFieldName(menu, tab)))) {
					m2 = temp;
				} else if ("销售费用".equals(temp.get(TableField.getMainFieldName(menu, tab)))) {
					m2 = temp;
				} else if ("管理费用".equals(temp.get(TableField.getMainFieldName(menu, tab)))) {
					m3 = temp;
				}
			}
			mList.clear();
			if (m1 != null) mList.add(m1);
			if (m2 != null) mList.add(m2);
			if (m3 != null) mList.add(m3);
		}
	}

	@Override
	protected String getFilterHint() {
		// Returning null gives no hint text for the search box.
		return null;
	}

}
