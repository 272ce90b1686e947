/*
 * Base activity for a structure-analysis business report that flips between a front ViewPager of
 * three bar-chart pages and a back paged table list. Both sides are loaded by HTTP requests keyed
 * by funcTypeChart and funTypeReport, and subclasses supply the JSON parameters, parse results
 * into chartData, reportData and names, and define tab titles, table columns and rule text.
 * onCreate wires the title bar, then initWidget, setTabTitles and initPager, which starts both
 * requests. A page swipe sets currentPosition, resets pageIndex and refetches both sides, while
 * load-more on the list advances pageIndex and refetches only the report.
 */
package com.nordenia.wlbbossoffice.businessreport;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordenia.wlbbossoffice.BossOfficeParent;
import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.achartengine.BarChart;
import com.nordenia.wlbbossoffice.report.ColorS;
import com.nordenia.wlbbossoffice.view.FlipLayout;
import com.nordenia.wlbmiddleware.adapter.TableAdapter;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase.OnHttpErroListener;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase.OnHttpProcessListener;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase.OnHttpSucessListener;
import com.nordenia.wlbmiddleware.util.HttpUtils;
import com.nordenia.wlbmiddleware.util.Utils;
import com.nordenia.wlbmiddleware.view.LoadMoreListView;
import com.nordenia.wlbmiddleware.view.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class AStructureAnalyzeParentOld extends BossOfficeParent implements
		OnClickListener {
	protected FlipLayout flipLayout;
	protected ViewPager frontLayout;
	protected FrameLayout backLayout;
	protected LoadMoreListView listView;
	protected EditText et_busireport_search;
	protected Button btn_busireport_search_confirm;
	protected TextView busi_search_rule;
	// 标题栏右边按钮
	protected Button btn_right;
	// 标题栏左侧按钮
	private Button btn_back;// 返回
	private Button btn_backpar;// 返回上一层
	// 标题栏右侧第一个按钮
	protected Button nearRightBtnTitleBar;
	protected Button nearRightBtnTitleBar2;
	protected View subView;
	protected ViewStub vs_search;

	protected TableAdapter tAdapter;
	protected String parid;
	protected TextView tv_sum;
	protected LinearLayout ll_bottom;

	/**
	 * Index of the selected ViewPager page; initChartData draws the chart into
	 * views.get(currentPosition), so it must stay within 0..2.
	 */
	protected int currentPosition = 0;
	protected List<String> tabTitles = new ArrayList<String>();
	protected List<View> views = new ArrayList<View>();
	protected View v1, v2, v3;

	/**
	 * pageSize and pageIndex are sent as "pagesize" and "pageindex" with every report request;
	 * pageIndex is 0 after a tab change and takes the list's load count on load-more.
	 */
	protected int pageSize = 20;
	protected int pageIndex = 0;
	protected String funcTypeChart = "";
	protected String funTypeReport = "";

	protected List<String> names = new ArrayList<String>();
	protected List<Map<String, Object>> reportData = new ArrayList<Map<String, Object>>();
	protected List<List<Object>> chartData = new ArrayList<List<Object>>();

	// 请求查询需要的参数
	protected String period = "1";
	protected String analysisobject = "ptype";
	protected String filter = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before setFeatureInt and the title-bar lookups, since those
		// views come from the inflated layouts; setTabTitles runs before initPager so the adapter
		// gets the filled title list.
		super.onCreate(savedInstanceState);
		WlbMiddlewareApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_busireport_strcanalyze);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.flatthemes_title_bar);
		setDefinedTitle(R.string.busireport_structureanalyze);
		showTitleBarRight();// 显示标题栏的切换
		// The filter and rule buttons are the title bar's btn_get and btn_sort.
		nearRightBtnTitleBar = (Button) findViewById(R.id.btn_get);
		nearRightBtnTitleBar2 = (Button) findViewById(R.id.btn_sort);
		initTitleBarNearRightBtn();// 初始化标题栏的筛选
		initTitleBarNearRightBtn2();

		initWidget();
		setTabTitles();
		initPager();
	}

	/**
	 * Binds txt_title from the custom title bar and routes its back button to BackTitleClick.
	 */
	public void setDefinedTitle(int title) {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(title);
		Button btn_title_back = (Button) findViewById(R.id.btn_title_back);
		btn_title_back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				BackTitleClick();
			}
		});
	}

	/**
	 * 显示标题栏上右侧的筛选查看图表切换按钮
	 */
	protected void showTitleBarRight() {
		btn_right = (Button) findViewById(R.id.ptype_button_scan);
		btn_right.setBackgroundResource(R.drawable.stock_capital_occupy_line);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				flipLayout.startOverturn(v);
				if (btn_right.getTag().equals("0")) {
					onShowChartLayout();
				} else if (btn_right.getTag().equals("1")) {
					onShowReportLayout();
				}
			}
		});
	}

	/**
	 * 切换显示图表时调用
	 */
	protected void onShowChartLayout() {
		showTitleBarNearRightBtn();
		btn_right.setTag("1");
		btn_right.setBackgroundResource(R.drawable.stock_capital_occupy_line);
	}

	/**
	 * 子类需要覆盖 切换到报表时调用
	 */
	protected void onShowReportLayout() {
		hideTitleBarNearRightBtn();
		btn_right.setTag("0");
		btn_right.setBackgroundResource(R.drawable.stock_capital_occupy_list);
	}

	/**
	 * 显示标题栏上的筛选按钮
	 */
	protected void initTitleBarNearRightBtn() {
		nearRightBtnTitleBar.setBackgroundResource(R.drawable.btn_titlebar_filter);
		nearRightBtnTitleBar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onNearRightBarClick(v);
			}
		});
	}

	/**
	 * 显示标题栏上的规则说明按钮
	 */
	protected void initTitleBarNearRightBtn2() {
		nearRightBtnTitleBar2.setBackgroundResource(R.drawable.btn_titlebar_help);
		nearRightBtnTitleBar2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showRule();
			}
		});
	}

	/**
	 * 隐藏标题栏上的筛选按钮
	 */
	protected void hideTitleBarNearRightBtn() {
		nearRightBtnTitleBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示标题栏上的筛选按钮
	 */
	protected void showTitleBarNearRightBtn() {
		nearRightBtnTitleBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏标题栏上的规则说明按钮
	 */
	protected void hideTitleBarNearRightBtn2() {
		nearRightBtnTitleBar2.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示标题栏上的规则说明按钮
	 */
	protected void showTitleBarNearRightBtn2() {
		nearRightBtnTitleBar2.setVisibility(View.VISIBLE);
	}

	/**
	 * Empty hook run when the filter button is clicked; subclasses decide what the filter does.
	 */
	protected void onNearRightBarClick(View v) {
	}

	/**
	 * 结构对标公用的弹出搜索框后的搜索方法
	 */
	protected void onSearchBtnClickAction(View v) {
		filter = et_busireport_search.getText().toString().trim();
		subView.setVisibility(View.INVISIBLE);
		getReportDataFromServer();
		et_busireport_search.setText("");
		filter = "";
	}

	/**
	 * Looks up the flip, pager and list views and hides both back buttons; subView is inflated
	 * here from vs_search for the search panel.
	 */
	protected void initWidget() {
		flipLayout = (FlipLayout) findViewById(R.id.flipLayout);
		frontLayout = (ViewPager) findViewById(R.id.viewpager);
		backLayout = (FrameLayout) findViewById(R.id.backLayout);

		listView = (LoadMoreListView) backLayout.findViewById(R.id.listView);

		tv_sum = (TextView) findViewById(R.id.tv_sum);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		btn_backpar = (Button) findViewById(R.id.btn_backpar);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.GONE);

		btn_backpar.setVisibility(View.GONE);
		subView = vs_search.inflate();

	}

	/**
	 * 设置tab的标签，由各个子类设置
	 */
	protected void setTabTitles() {

	}

	/**
	 * 初始化和设置ViewPager，通过监听滑动选择事件来调用pageSelectedAction
	 */
	protected void initPager() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		v1 = inflater.inflate(R.layout.layout_busireport_strcanalyze, null);
		v2 = inflater.inflate(R.layout.layout_busireport_strcanalyze, null);
		v3 = inflater.inflate(R.layout.layout_busireport_strcanalyze, null);
		views.add(v1);
		views.add(v2);
		views.add(v3);
		MyViewPagerAdapter adapter = new MyViewPagerAdapter(mContext,
				tabTitles, views);
		frontLayout.setAdapter(adapter);
		frontLayout.setCurrentItem(0);

		getChartDataFromServer();
		// 从网络上获取数据
		getReportDataFromServer();
		frontLayout
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageSelected(int position) {
						// A selection makes this page current, stores the index for initChartData,
						// and lets pageSelectedAction reload the data.
						frontLayout.setCurrentItem(position);
						currentPosition = position;
						pageSelectedAction(position);
					}

					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}

	/**
	 * Serves the three preinflated pages; instantiateItem does not add the view to the container,
	 * and isViewFromObject matches by identity because the page object is the view itself.
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		private List<String> mTitleList;
		private Context mContext;
		private List<View> mViews;

		public MyViewPagerAdapter() {

		}

		public MyViewPagerAdapter(Context context, List<String> titles,
				List<View> views) {
			mContext = context;
			mTitleList = titles;
			mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 页面视图在initChartData中加入ViewPager
			return mViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the page so initChartData can add it back later without it already having a
			// parent.
			container.removeView(mViews.get(position));
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Titles come from tabTitles, which subclasses fill in setTabTitles; a position beyond
			// that list's size throws.
			return mTitleList.get(position);
		}

	}

	/**
	 * 弹出说明规则窗口
	 */
	protected void showRule() {
		View popuView = getLayoutInflater().inflate(
				R.layout.popuwindow_rule, null);
		busi_search_rule = (TextView) popuView.findViewById(R.id.tv_ruleText);

		setRuleText();

		PopupWindow popupWindow = new PopupWindow(popuView,
				Utils.getScreenWidth(this) * 3 / 5,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation(findViewById(R.id.flipLayout),
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * 子类设置规则说明
	 */
	protected void setRuleText() {
	};

	/**
	 * 顶部ViewPag划动选项卡内容，通过监听来实现
	 */
	protected void pageSelectedAction(int position) {
		pageIndex = 0;
		getChartDataFromServer();
		getReportDataFromServer();
	}

	/**
	 * 子类需要重写的
	 */
	protected void initReportView() {
		listView.setHorizontalScrollView((MyHorizontalScrollView) backLayout
				.findViewById(R.id.HorizontalScrollView01));
	};

	/**
	 * 初始化报表列表
	 */
	protected void initReportData() {
		tAdapter = new TableAdapter(mContext, listView, false);
		addTableFiled();
		LinearLayout titleView = (LinearLayout) findViewById(R.id.title_layout);
		tAdapter.clearTitleView(titleView);
		tAdapter.initAdapter(titleView);
		tAdapter.setTableData(reportData);
		listView.setAdapter(tAdapter);
		listView.setFootViewWidth(tAdapter.getViewWidth());
		listView.setHorizontalScrollView((MyHorizontalScrollView) backLayout
				.findViewById(R.id.HorizontalScrollView01));
		setListViewListener();
	}

	/**
	 * 获取图表数据
	 */
	protected void getChartDataFromServer() {

		// Sends FuncType=funcTypeChart plus a "json" parameter from postChartParams; an empty
		// array shows a no-data toast and leaves the current chart, otherwise setChartData parses
		// and initChartData redraws.
		HttpUtils.httpGetArray(mContext, new String[] { "FuncType" },
				new String[] { funcTypeChart }, R.string.load_more,
				new OnHttpSucessListener<JSONArray>() {
					public void doHttpSucess(JSONArray result) {

						if (result.length() <= 0) {
							ToastUtil.showMessage(mContext,
									R.string.nodatafound);
						} else {// 有数据
							setChartData(result);
							initChartData();
						}
					}
				}, new OnHttpProcessListener() {
					public boolean doHttpProcess(List<NameValuePair> params) {
						params.add(new BasicNameValuePair("json",
								postChartParams()));

						return true;
					}
				}, new OnHttpErroListener() {
					public void doHttpError() {
						// On failure the list's loading state is ended with loadComplete(0) as
						// well as showing the error toast.
						listView.loadComplete(0);
						ToastUtil.showMessage(mContext, R.string.errMsg);
					}
				}, false);

	}

	/**
	 * 获取报表数据
	 */
	protected void getReportDataFromServer() {

		// Same request shape as the chart fetch but with funTypeReport and the paging parameters;
		// an empty result only shows a toast, so a load-more that returns nothing keeps the rows
		// already shown.
		HttpUtils.httpGetArray(mContext, new String[] { "FuncType" },
				new String[] { funTypeReport }, R.string.load_more,
				new OnHttpSucessListener<JSONArray>() {
					public void doHttpSucess(JSONArray result) {

						if (result.length() <= 0) {
							ToastUtil.showMessage(mContext,
									R.string.nodatafound);
						} else {// 有数据
							setReportData(result);
							initReportData();
						}
					}
				}, new OnHttpProcessListener() {
					public boolean doHttpProcess(List<NameValuePair> params) {
						params.add(new BasicNameValuePair("json",
								postReportParams()));
						params.add(new BasicNameValuePair("pagesize", Integer
								.toString(pageSize)));
						params.add(new BasicNameValuePair("pageindex", Integer
								.toString(pageIndex)));
						return true;
					}
				}, new OnHttpErroListener() {
					public void doHttpError() {
						listView.loadComplete(0);
						ToastUtil.showMessage(mContext, R.string.errMsg);
					}
				}, false);

	}

	/**
	 * 子类重写
	 */
	protected String postChartParams() {
		return "";
	}

	/**
	 * 子类重写
	 */
	protected String postReportParams() {
		return "";
	}

	/**
	 * 子类需要重写，子类要将返回json中的请求数据字段内容取到chartData中
	 */
	protected void setChartData(JSONArray result) {
		chartData = new ArrayList<List<Object>>();
	}

	/**
	 * 子类需要重写，子类要将返回json中的请求数据字段内容取到reportData中
	 */
	protected void setReportData(JSONArray result) {
		reportData = new ArrayList<Map<String, Object>>();
	}

	/**
	 * 子类需要覆写
	 */
	protected void setNames() {
	}

	/**
	 * 初始化图表
	 */
	protected void initChartData() {

		// Colours are chosen at random per series from these ten: Math.random()*10 truncates to
		// 0..9, e.g. 0.37 gives index 3 (DoderBlue), so two series may share a colour.
		int[] colors = { ColorS.Aqua, ColorS.CadetBlue, ColorS.DarkKhaki,
				ColorS.DoderBlue, ColorS.Gold, ColorS.LightGreen,
				ColorS.OrangeRed, ColorS.RoyalBlue, ColorS.SandyBrown,
				ColorS.SeaBlue };
		if (frontLayout.getChildCount() > 0) {
			for (int i = 0; i < frontLayout.getChildCount(); i++) {
				View v = frontLayout.getChildAt(i);
				if (v instanceof LinearLayout) {
					frontLayout.removeViewAt(i);
				}
			}
		}
		// The current page is attached to the pager here, after LinearLayout children are removed,
		// and BarChart draws names against chartData into it.
		frontLayout.addView(views.get(currentPosition));
		List<Integer> color = new ArrayList<Integer>();
		for (int i = 0; i < names.size(); i++) {
			color.add(colors[(int) (Math.random() * 10)]);
		}
		new BarChart(mContext, views.get(currentPosition), names, color,
				chartData);
	}

	/**
	 * 设置列表的加载更多监听
	 */
	protected void setListViewListener() {
		// The list reports how many loads it has done; that count becomes pageIndex for the next
		// report request.
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			public void onLoadMore(int loadCount) {
				// 上拉加载更多
				pageIndex = loadCount;
				getReportDataFromServer();
			}
		});
		refreshListView();
	}

	/**
	 * loadComplete(0) ends any pending load-more state on the list.
	 */
	protected void refreshListView() {
		listView.loadComplete(0);
	}

	protected void addTableFiled() {
	}

	public void onClick(View v) {

	}

	class OnBackClick implements OnClickListener {
		public void onClick(View v) {
			finish();

		}
	}

	/**
	 * Empty hook for going up one level; subclasses update parid and the data here.
	 */
	protected void dealCoundOnBackClick() {
	};

	class OnBackParClick implements OnClickListener {
		public void onClick(View v) {

			// A parid of "00000" or shorter than five characters is treated as the top level, so
			// only a toast is shown; otherwise the subclass hook runs and the list's loading state
			// is reset.
			if (parid.compareTo("00000") == 0 || parid.length() < 5) {
				showToast(R.string.nobackpar);
			} else {
				dealCoundOnBackClick();
				refreshListView();
			}
		}
	}

}
