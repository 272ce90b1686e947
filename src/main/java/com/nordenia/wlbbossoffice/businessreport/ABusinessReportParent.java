/*
 * Base activity for business report screens, built on a FlipLayout with a chart on the front and a
 * paged table on the back. The title-bar scan button flips between the two faces and keeps track
 * of which one is showing in its tag, "0" or "1". getDataFromServer sends FuncType plus the
 * subclass's JSON, page size and page index. On success it fills the chart and report data through
 * subclass hooks, then rebuilds both views. Subclasses provide the behavior by overriding the
 * empty hooks: postParams, setChartData, setReportData, initChart, addTableFiled,
 * onItemClickAction and setRuleText.
 */
package com.nordenia.wlbbossoffice.businessreport;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenia.wlbbossoffice.BossOfficeParent;
import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.view.FlipLayout;
import com.nordenia.wlbmiddleware.adapter.TableAdapter;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.DisPlayUtil;
import com.nordenia.wlbmiddleware.util.HttpUtils;
import com.nordenia.wlbmiddleware.view.LoadMoreListView;
import com.nordenia.wlbmiddleware.view.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ABusinessReportParent extends BossOfficeParent {

	protected LoadMoreListView listView;
	protected Button btn_back;
	protected Button btn_backpar;
	protected TableAdapter tAdapter;
	protected FlipLayout flipLayout;
	protected LinearLayout frontLayout;
	protected RelativeLayout backLayout;
	protected LinearLayout ll_bottom;
	protected TextView tv_sum;
	/**
	 * Each request asks for 15 rows; pageIndex is replaced by the value the load-more listener
	 * reports.
	 */
	protected int pageSize = 15;
	protected int pageIndex = 0;
	protected String funcType = "";
	/**
	 * Taken from the "from" intent extra, defaulting to 0; the values 0 and 4 turn off drill-down,
	 * so list item clicks are not wired.
	 */
	protected int from = 0;
	protected boolean canIntoAnalyze = true;

	protected TextView busi_search_rule;

	// 报表数据：用于简单看板列表以及智能看板的列表
	protected List<Map<String, Object>> reportData = new ArrayList<Map<String, Object>>();
	// 图表数据
	protected List<List<Object>> chartData = new ArrayList<List<Object>>();

	/**
	 * Read in onCreate, so a subclass must set it before super.onCreate runs.
	 */
	protected int title = R.string.busireport_busidata;

	protected boolean highResolution = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WlbMiddlewareApplication.getInstance().addActivity(this);
		setContentView(R.layout.demoichartjs);

		FlatTitleWithTwoAcitonBtn(title);

		highResolution = isHighResolution();

		from = getIntent().hasExtra("from") ? getIntent().getIntExtra("from", 0) : 0;

		// from 为 0 或 4 时不能进行穿透
		if (from == 0 || from == 4) {
			canIntoAnalyze = false;
		}

		// Called after setContentView, because initWidget looks up views in that layout.
		initWidget();

	}

	/**
	 * 是否高分辨率
	 *
	 * @return
	 */
	protected boolean isHighResolution() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int height = dm.heightPixels;
		int dens = dm.densityDpi;

		// Both conditions must hold: a height of 1920 px at 480 dpi gives true, while 1920 px at
		// 420 dpi gives false.
		return ((height >= 1080) && (dens >= 480));
	}

	protected void showRule() {
		View popuView = getLayoutInflater().inflate(R.layout.popuwindow_rule, null);
		busi_search_rule = ((TextView) popuView.findViewById(R.id.tv_ruleText));
		// Called after busi_search_rule points at the popup's text view, so an overriding
		// setRuleText can fill it in.
		setRuleText();
		// The popup is 3/5 of the screen width, for example 648 px on a 1080 px wide screen, and
		// its height wraps the content.
		PopupWindow popuWindow = new PopupWindow(popuView, DisPlayUtil.getScreenWidth(this) * 3 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 给popuwindow设置外部可点击----处理屏幕其他区域，popwindow的消失
		popuWindow.setOutsideTouchable(true);
		// 设置popuwindow获取焦点
		popuWindow.setFocusable(true);
		// 设置透明背景
		popuWindow.setBackgroundDrawable(new ColorDrawable(0));
		popuWindow.setAnimationStyle(R.style.PopupAnimation);
		popuWindow.showAtLocation((View) findViewById(R.id.flipLayout), Gravity.CENTER, 0, 0);
	}

	protected void setRuleText() {

	}

	/**
	 * 显示图表
	 */
	protected void onShowChartLayout() {
		// Tag "1" marks the chart face as showing; the scan button's click handler reads this tag
		// to decide the next icon.
		getScanButton().setTag("1");
		getScanButton().setBackgroundResource(R.drawable.flattheme_selector_actionbar_linechart);
	}

	/**
	 * 显示数据报表
	 */
	protected void onShowReportLayout() {
		getScanButton().setTag("0");
		getScanButton().setBackgroundResource(R.drawable.selector_titlebar_detaile_click);
	}

	protected void hideActionBtnSecond() {
		getGetButton().setVisibility(View.INVISIBLE);
	}

	protected void showActionBtnSecond() {
		getGetButton().setVisibility(View.VISIBLE);
		getGetButton().setBackgroundResource(R.drawable.selector_titlebar_help_click);
		getGetButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRule();
			}
		});
	}

	protected void initWidget() {
		getScanButton().setBackgroundResource(R.drawable.selector_titlebar_detaile_click);
		getScanButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The layout flips first; the icon and tag are then toggled, and whichever face is
				// visible after the flip is rebuilt.
				flipLayout.startOverturn(v);
				// 改变ActionBar上的图标
				if (getScanButton().getTag().equals("0")) {
					onShowChartLayout();
				} else if (getScanButton().getTag().equals("1")) {
					onShowReportLayout();
				}
				if (frontLayout.getVisibility() == View.VISIBLE) {
					initChart();
				} else if (backLayout.getVisibility() == View.VISIBLE) {
					initReportView();
				}

			}
		});
		hideActionBtnSecond(); // 隐藏ActionBar的第2个按钮------------规则按钮

		flipLayout = (FlipLayout) findViewById(R.id.flipLayout);
		frontLayout = (LinearLayout) findViewById(R.id.chart);// 图表布局

		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		listView = (LoadMoreListView) backLayout.findViewById(R.id.listView);

		tv_sum = ((TextView) findViewById(R.id.tv_sum));
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		// The back-to-parent button in the bottom bar is hidden on these screens.
		ll_bottom.findViewById(R.id.btn_backpar).setVisibility(View.INVISIBLE);
	}

	protected void initChart() {

	}

	protected void initReportView() {

		// 初始化ListView
		tAdapter = new TableAdapter(mContext, listView);
		addTableFiled();
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		tAdapter.clearTitleView(titleLayout);

		tAdapter.initAdapter(titleLayout);

		tAdapter.setTableData(reportData);
		listView.setAdapter(tAdapter);
		listView.setListItem(reportData);
		listView.setHorizontalScrollView((MyHorizontalScrollView) backLayout
				.findViewById(R.id.HorizontalScrollView01));

		// The load-more footer is made as wide as the table, so it spans the horizontally scrolled
		// columns.
		listView.setFootViewWidth(tAdapter.getViewWidth());
		setListViewListener();
	}

	protected void addTableFiled() {

	}

	protected void refreshListView() {

	}

	protected void setListViewListener() {
		if (canIntoAnalyze) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onItemClickAction(position);
				}
			});
		}
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore(int pageIndex) {
				// The page index is stored before the request because doHttpProcess reads this
				// field when it builds the POST parameters.
				ABusinessReportParent.this.pageIndex = pageIndex;
				getDataFromServer();
			}
		});
		listView.loadComplete(0);
	}

	/**
	 * 报表的item点击事件
	 * 
	 * @param position
	 */
	protected void onItemClickAction(int position) {

	}

	/**
	 * 获取后台POST数据
	 */
	protected void getDataFromServer() {
		HttpUtils.httpGetObject(mContext, new String[] { "FuncType" }, new String[] { funcType },
				R.string.load_more, new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {
					@Override
					public void doHttpSucess(JSONObject result) {
						try {
							// A "msg" value other than "0" is shown as an error; when msg is
							// missing or equal to "0", the result counts as data.
							if (result.has("msg") && !result.get("msg").equals("0")) {

								ToastUtil.showMessage(mContext, result.getString("msg"));
							} else {
								// Both data sets are filled before either view is rebuilt, since
								// initChart and initReportView read chartData and reportData.
								setChartData(result);
								setReportData(result);
								// 初始化图表
								initChart();
								// 初始化列表
								initReportView();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new HttpAsyncTaskBase.OnHttpProcessListener() {
					@Override
					public boolean doHttpProcess(List<NameValuePair> postParams) {
						// postParams returns an empty string unless a subclass overrides it.
						postParams.add(new BasicNameValuePair("json", postParams()));
						postParams.add(new BasicNameValuePair("pagesize", Integer.toString(pageSize)));
						postParams.add(new BasicNameValuePair("pageindex", Integer.toString(pageIndex)));
						return true;
					}
				}, new HttpAsyncTaskBase.OnHttpErroListener() {
					@Override
					public void doHttpError() {
						// A failed request shows only the generic error message and keeps the
						// current data.
						ToastUtil.showMessage(mContext, R.string.errMsg);
					}

				}, false);
	}

	/**
	 * 提交json部分
	 * 
	 * @return POST提交的json字符串
	 */
	protected String postParams() {
		return "";
	}

	/**
	 * 【非公用】设置图形数据
	 * 
	 * @param result
	 */
	protected void setChartData(JSONObject result) {

	}

	/**
	 * 【非公用】设置报表数据
	 * 
	 * @param result
	 */
	protected void setReportData(JSONObject result) {

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Every configuration change requests landscape orientation before the superclass handles
		// it.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onConfigurationChanged(newConfig);
	}

}
