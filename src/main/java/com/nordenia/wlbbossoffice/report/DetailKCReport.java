/*
 * Shows the stock summary detail report in one of two views chosen by the tab extra: the stock
 * summary or the stock-age summary. It overrides getListData to POST the request itself.
 * addRequestParmas supplies the analysis object and a search keyword, and a successful reply's
 * parsed list goes to setListData. setListData builds one total row whose placeholder columns
 * depend on the view. onSearch copies the search box text into filter so that later requests carry
 * it. Page start and page end are reported to the statistics service in onResume and onPause.
 */
package com.nordenia.wlbbossoffice.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.util.ReportUtil;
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
 * 库存汇总统计详细
 *
 */
public class DetailKCReport extends DetailReportParent {

	private String menu;// 类别
	private String tab;// 标签
	/**
	 * Starts as an empty string, so the first request sends an empty filter rather than none. It
	 * is replaced on every search.
	 */
	private String filter = "";// 搜索关键字

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void preData() {
		// 获取数据
		menu = getIntent().getStringExtra("menu");
		tab = getIntent().getStringExtra("tab");
	}

	@Override
	protected void addTableField() {
		TableField.addKCField(this, mAdapter, reportTypeHelper.getFlagByTab(tab));
		// The same columns go on the totals adapter so the total row lines up under the list.
		TableField.addKCField(this, mAdapter_ext, reportTypeHelper.getFlagByTab(tab));
	}

	@Override
	protected void onListItemClick(int listLocation) {

	}

	@Override
	protected void getListData(boolean loadMore) {
		// Sent as a POST with both a wait message and a wrong-reply message. FuncType comes from
		// requestFuncType, and the rest comes from addRequestParmas.
		HttpUtils.httpPostObject(mContext, new String[] { "FuncType" }, new String[] { requestFuncType() },
				R.string.dailyreport_wait_msg, R.string.dailyreport_wrong_msg, new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {

					@Override
					public void doHttpSucess(JSONObject result) {
						try {
							// A msg of "0" marks success. Any other msg, or a reply without a
							// list, only calls loadComplete(0).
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
				}, false);
	}

	@Override
	protected void addRequestParmas(List<NameValuePair> nameValuePairs) {
		// If tab is null or matches neither kind, no analysisobject is sent and only the filter
		// goes out.
		if (tab != null && reportTypeHelper.isCK(tab)) {
			nameValuePairs.add(new BasicNameValuePair("analysisobject", "ktype"));
		} else if (tab != null && reportTypeHelper.isKL(tab)) {
			nameValuePairs.add(new BasicNameValuePair("analysisobject", "stockage"));
		}
		// Always sent, even when empty, so each request carries the latest keyword.
		nameValuePairs.add(new BasicNameValuePair("filter", filter));

	}

	@Override
	protected String requestFuncType() {
		return "storagedailyreport";
	}

	@Override
	public void setRuleText(View v) {
		TextView tv_ruleText = (TextView) v.findViewById(R.id.tv_ruleText);
		// When the tab is neither kind, the rule text is left as the layout set it.
		if (reportTypeHelper.isKL(tab)) {
			tv_ruleText.setText("取数规则：库龄计算以最后一次出库时间为准");
		} else if (reportTypeHelper.isCK(tab)) {
			tv_ruleText.setText("取数规则：库存金额 = 库存数量 * 成本单价");
		}
	}

	public static void launch(Activity activity, String... parmas) {
		Intent intent = new Intent();
		intent.setClass(activity, DetailKCReport.class);
		// At least one argument is required, because parmas[0] is read unchecked. A missing or
		// empty second argument leaves tab null.
		intent.putExtra("menu", parmas[0]);
		if (parmas.length > 1 && !TextUtils.isEmpty(parmas[1])) {
			intent.putExtra("tab", parmas[1]);
		}
		activity.startActivity(intent);
	}

	@Override
	protected String initTitle() {
		// Returns null when the tab matches neither kind.
		return reportTypeHelper.isCK(tab) ? "库存汇总统计" : reportTypeHelper.isKL(tab) ? "库龄汇总统计" : null;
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

	@Override
	protected String getFilterHint() {
		return null;
	}

	@Override
	protected void setListData(List<ConcurrentMap<String, String>> pageData) {
		super.setListData(pageData);
		// Cleared so each reply leaves at most one total row.
		mList_ext.clear();
		Map<String, Object> totalTotalLine = null;
		// Both views sum only total and put 合计 in the main-name column. The stock view fills
		// percent with "-", and the stock-age view also fills begindate and enddate with "-". Any
		// other tab leaves no total row.
		if (reportTypeHelper.isCK(getTab())) {
			totalTotalLine = ReportUtil.getTotalMap(mContext, mList, new String[] { "total" },
					new String[] { TableField.getMainFieldName(getMenu(), getTab()), "percent" },
					new String[] { "合计", "-" });
		} else if (reportTypeHelper.isKL(getTab())) {
			totalTotalLine = ReportUtil.getTotalMap(mContext, mList, new String[] { "total" },
					new String[] { TableField.getMainFieldName(getMenu(), getTab()), "begindate", "enddate", "percent" },
					new String[] { "合计", "-", "-", "-" });
		}

		if (totalTotalLine != null) mList_ext.add(totalTotalLine);

		// Only total is rounded, to 2 places, and only on the total row.
		ReportUtil.keepNeedDecimalByFields(mContext, mList_ext, new String[] { "total" }, new int[] { 2 });
		mListView_ext.loadComplete(0);
	}

	@Override
	protected void onSearch(PopupWindow pw) {
		// The keyword is stored before super.onSearch runs, so addRequestParmas sees the new
		// filter on any request that follows.
		String searchStr = ((EditText) pw.getContentView().findViewById(R.id.et_searchbar_search)).getText().toString();
		this.filter = searchStr;
		super.onSearch(pw);
	}

	public void onResume() {
		super.onResume();
		// The page name must match the one given to onPageEnd in onPause so the statistics service
		// can pair the two calls.
		StatService.onPageStart(this, "DetailKCReportp");
	}

	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "DetailKCReportp");
	}

}
