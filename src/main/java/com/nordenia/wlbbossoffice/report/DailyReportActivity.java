/*
 * Shows a boss-facing daily report screen with seven report menus, each drawing a pie or bar chart
 * from server data and offering a detail screen. A menu click maps its position to a permission
 * id, checks the operator's rights in the local table, then resets the tabs and calls loadData,
 * which picks the request parameters for the current menu and tab. Requests fill the shared mData
 * list and report back through handler; message 0 calls loadChartEngine, which filters rows,
 * rebuilds the legend views and draws the chart. For the cash report a pie click drills down one
 * level by changing leveal, atypeid and botheratype and requesting again, and showDetaile passes
 * that state on through jObjArgs.
 */
package com.nordenia.wlbbossoffice.report;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbbossoffice.BossOfficeParent;
import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.achartengine.BarChart;
import com.nordenia.wlbbossoffice.achartengine.PieChart;
import com.nordenia.wlbbossoffice.view.MenuFrameLayout;
import com.nordenia.wlbbossoffice.view.PieChartFlagImageView;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyReportActivity extends BossOfficeParent implements PieChart.onPieChartClickListener {
	
	
	private MenuFrameLayout menuFrameLayout;
	private Button mTitleBarRightButton;
	private String[] menus;
	private String[] tabs;
	
	private TextView[] tv_tabs;
	
	List<ResModle> tab_model = new ArrayList<ResModle>();
	private int[] tabId;
	
	private ResModle mSelectTab;
	
	private ReportTypeHelper reportTypeHelper;
	/**
	 * Rows of the last response, shared by the request calls, chart drawing, legend building and
	 * pie clicks; pie positions index straight into it.
	 */
	private List<ConcurrentMap<String, String>> mData = new ArrayList<ConcurrentMap<String, String>>();
	
	/**
	 * Maps each menu model to the chart layout shown for it, in the same order as the menu string
	 * array.
	 */
	private Map<ResModle, Integer> menuMapLayout = new HashMap<ResModle, Integer>();
	
	private String filter = "";
	/**
	 * Cash report drill-down state: leveal is the level as a string ("1" or "2"), atypeid and
	 * botheratype come from the clicked row, and sonnum is read from it.
	 */
	private String leveal = "1";
	private String atypeid = "";
	private String botheratype = "0";
	private JSONObject jObjArgs = new JSONObject();
	private String sonnum = "0";
	
	/**
	 * True only after the cash pie has been drawn by loadChartEngine; pie clicks and handler codes
	 * 1 and 2 set it back to false, and showDetaile uses it to decide whether to keep the
	 * drill-down level.
	 */
	private boolean loadPieSuccess = false;
	
	@Override
	public void onConfigurationChanged(Configuration pNewConfig) {
		super.onConfigurationChanged(pNewConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dailyreport);
		FlatTitleWithScan(R.string.dailyreport_menu_zj);
		initTypeHelper();
		initWidget();
		initData();
	}
	
	private void initTypeHelper() {
		reportTypeHelper = ReportTypeHelper.newInstance(this);
	}
	
	/**
	 * 当前操作员是否有该菜单的权限
	 */
	private boolean hasPermission(String menuid) {
		// Permission holds when any row in t_base_menulimit matches both the menu id and the
		// current operator's login id.
		return db.isExistsBySQL("select * from t_base_menulimit where menuid=? and loginid=?",
				new String[] { menuid, WlbMiddlewareApplication.OPERATORID });
	}
	
	/**
	 * Permission id of the current menu; the default matches position 0, so the checks at startup
	 * refer to the first menu.
	 */
	String menuid = "30701";
	
	protected void initWidget() {
		
		mTitleBarRightButton = getScanButton();
		mTitleBarRightButton.setBackgroundResource(R.drawable.selector_titlebar_detaile_click);
		
		menuFrameLayout = (MenuFrameLayout) findViewById(R.id.mfl_report);
		menuFrameLayout.getContent().setBackgroundResource(R.drawable.dailyreport_menu_bg_press);
		// The title bar's scan button is reused as the detail button, so its background is swapped
		// and it is kept visible.
		showTitleRightButton();
	}
	
	protected void initData() {
		menus = getResources().getStringArray(R.array.dailyreport_menu);
		// The menu array must have no more than seven entries, because getMenusMapLayout indexes
		// its fixed icon and layout arrays by menu position.
		menuFrameLayout.addMenus(getMenusMapLayout());
		menuFrameLayout.setOnMenuClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// After the menu frame switches menus, the title follows the selected menu, tabs
				// are rebuilt and a fresh request is sent.
				rightBtnSetting();
				setTitle(menuFrameLayout.getSelectMenu().getStr());
				framLayoutInit();
				loadData();
			}
		});
		menuFrameLayout.getmListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The menu is switched before the permission check, and only the chart content
				// switch depends on it; positions 0 to 6 map to ids 30701 to 30707 in order.
				menuFrameLayout.changeMenu(arg0, arg1, arg2, arg3); // 菜单切换
				switch (arg2) {
				//资金
				case 0 :
					menuid = "30701";
					break;
				//应收	
				case 1 :
					menuid = "30702";
					break;
				//应付
				case 2 :
					menuid = "30703";
					break;
				//销售
				case 3 :
					menuid = "30704";
					break;
				//采购
				case 4 :
					menuid = "30705";
					break;
				//库存
				case 5 :
					menuid = "30706";
					break;
				//费用
				case 6 :
					menuid = "30707";
					break;
				}
				if(hasPermission(menuid)){
					menuFrameLayout.changeContent(arg0, arg1, arg2, arg3); // 图表切换
				}else{
					ToastUtil.showMessage(mContext,
							getRString(R.string.menu_nolimite));
				}
				
			}});
		
		setTitle(menuFrameLayout.getSelectMenu().getStr());
		getScanButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The check uses menuid as last set by a list click, so the detail screen opens
				// only if the operator holds that menu's permission.
				if(hasPermission(menuid)){
					showDetaile(menuFrameLayout.getSelectMenu(), mSelectTab);
				}else{
					ToastUtil.showMessage(mContext,
							getRString(R.string.menu_nolimite));
				}
			}
		});
		
		// At startup only the cash report is requested, with first-level arguments, and only if
		// its permission is present.
		if (hasPermission(menuid)) {
			// Each request in this class is preceded by this page call with both arguments set to
			// -1.
			DataGetter.requestPage(-1, -1);
			initFirstLevelArgs();
			DataGetter.requestObjData(this, new String[] { "FuncType" },
					new String[] { "cashdailyreport" }, handler, mData,
					getRequestParmas());
		}else{
			ToastUtil.showMessage(mContext,
					getRString(R.string.menu_nolimite));
		}
			
	}
	
	/**
	 * Resets the cash drill-down to the top level and copies the reset state into jObjArgs so the
	 * detail screen sees the same level; sonnum is left as it was.
	 */
	private void initFirstLevelArgs(){
		leveal = "1";
		atypeid = "";
		botheratype = "0";
		preparJsonArgs();
	}
	
	/**
	 * Builds the form parameters for the cash report request; the other report types send null
	 * instead.
	 */
	public List<NameValuePair> getRequestParmas() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("filter", filter));
		nameValuePairs.add(new BasicNameValuePair("leveal", leveal));
		nameValuePairs.add(new BasicNameValuePair("atypeid", atypeid));
		nameValuePairs.add(new BasicNameValuePair("botheratype", botheratype));
		return nameValuePairs;
	}
	
	
	public void rightBtnSetting() {
		showTitleRightButton();
	}
	
	/**
	 * Only the sales, purchase and stock menus have tabs; for them the tab row inside the first
	 * child of the content is rebuilt with tab 0 selected, and for every other menu mSelectTab
	 * stays null, which later makes loadChartEngine take the tab-less branch.
	 */
	public void framLayoutInit() {
		ResModle menu = menuFrameLayout.getSelectMenu();
		
		mSelectTab = null;
		if (reportTypeHelper.isXS(menu.getStr())) {
			tabs = getResources().getStringArray(R.array.dailyreport_tab_xs);
			tabSetting((LinearLayout) menuFrameLayout.getContent().getChildAt(0));
		}
		else if (reportTypeHelper.isCG(menu.getStr())) {
			tabs = getResources().getStringArray(R.array.dailyreport_tab_cg);
			tabSetting((LinearLayout) menuFrameLayout.getContent().getChildAt(0));
		}
		else if (reportTypeHelper.isKC(menu.getStr())) {
			tabs = getResources().getStringArray(R.array.dailyreport_tab_kc);
			tabSetting((LinearLayout) menuFrameLayout.getContent().getChildAt(0));
		}
		
	}
	
	/**
	 * 加载图表数据
	 */
	private void loadData() {
		ResModle menu = menuFrameLayout.getSelectMenu();
		DataGetter.requestPage(-1, -1);
		if (reportTypeHelper.isZJ(menu.getStr())) {
			initFirstLevelArgs();
			DataGetter.requestObjData(this, new String[] { "FuncType" },
					new String[] { "cashdailyreport" }, handler, mData,
					getRequestParmas());
		}
		else if (reportTypeHelper.isYS(menu.getStr())) {
			DataGetter.requestObjData(this, new String[] { "FuncType" },
					new String[] { "ardailyreport" }, handler, mData, null);
		}
		else if (reportTypeHelper.isYF(menu.getStr())) {
			DataGetter.requestObjData(this, new String[] { "FuncType" },
					new String[] { "apdailyreport" }, handler, mData, null);
		}
		else if (reportTypeHelper.isXS(menu.getStr())) {
			if (mSelectTab != null && reportTypeHelper.isCH(mSelectTab.getStr())) {
				DataGetter.requestObjData(this, new String[] { "FuncType", "analysisobject", "timeobject" },
						new String[] { "saledailyreport", "ptype", "day" }, handler, mData, null);
			}
			else if (mSelectTab != null && reportTypeHelper.isZY(mSelectTab.getStr())) {
				DataGetter.requestObjData(this, new String[] { "FuncType", "analysisobject", "timeobject" },
						new String[] { "saledailyreport", "employee", "day" }, handler, mData, null);
			}
			else if (mSelectTab != null && reportTypeHelper.isKH(mSelectTab.getStr())) {
				DataGetter.requestObjData(this, new String[] { "FuncType", "analysisobject", "timeobject" },
						new String[] { "saledailyreport", "customer", "day" }, handler, mData, null);
			}
		}
		else if (reportTypeHelper.isCG(menu.getStr())) {
			if (mSelectTab != null && reportTypeHelper.isCH(mSelectTab.getStr())) {
				DataGetter.requestObjData(this, new String[] { "FuncType", "analysisobject", "timeobject" },
						new String[] { "purchasedailyreport", "ptype", "day" }, handler, mData, null);
			}
			else if (mSelectTab != null && reportTypeHelper.isZY(mSelectTab.getStr())) {
				DataGetter.requestObjData(this, new String[] { "FuncType", "analysisobject", "timeobject" },
						new String[] { "purchasedailyreport", "employee", "day" }, handler, mData, null);
			}
			else if (mSelectTab != null && reportTypeHelper.isGYS(mSelectTab.getStr())) {
				DataGetter.requestObjData(this, new String[] { "FuncType", "analysisobject", "timeobject" },
						new String[] { "purchasedailyreport", "vendor", "day" }, handler, mData, null);
			}
		}
		else if (reportTypeHelper.isKC(menu.getStr())) {
			if (mSelectTab != null && reportTypeHelper.isCK(mSelectTab.getStr())) {
				DataGetter.requestObjData(this, new String[] { "FuncType", "analysisobject" },
						new String[] { "storagedailyreport", "ktype" }, handler, mData, null);
			}
			else if (mSelectTab != null && reportTypeHelper.isKL(mSelectTab.getStr())) {
				DataGetter.requestObjData(this, new String[] { "FuncType", "analysisobject" },
						new String[] { "storagedailyreport", "stockage" }, handler, mData, null);
			}
		}
		else if (reportTypeHelper.isFY(menu.getStr())) {
			DataGetter.requestObjData(this, new String[] { "FuncType", "timeobject" },
					new String[] { "costdailyreport", "day" }, handler, mData, null);
		}
	}
	
	protected Map<ResModle, Integer> getMenusMapLayout() {
		// The icons and layouts are listed in menu order: zj, ys, yf, xs, cg, kc and fy.
		int[] iconId = { R.drawable.dailyreport_menu_icon_zj_press, R.drawable.dailyreport_menu_icon_ys_press,
				R.drawable.dailyreport_menu_icon_yf_press, R.drawable.dailyreport_menu_icon_xs_press,
				R.drawable.dailyreport_menu_icon_cg_press, R.drawable.dailyreport_menu_icon_kc_press,
				R.drawable.dailyreport_menu_icon_fy_press };
		int[] layout = { R.layout.layout_chart_zj, R.layout.layout_chart_ys, R.layout.layout_chart_yf,
				R.layout.layout_chart_xs, R.layout.layout_chart_cg, R.layout.layout_chart_kc, R.layout.layout_chart_fy, };
		for (int i = 0; i < menus.length; i++) {
			// The menu position becomes the model's index, and the same icon is used for both
			// normal and selected states.
			ResModle modle = new ResModle(i, menus[i], iconId[i], iconId[i], R.drawable.dailyreport_menu_bg_nomal,
					R.drawable.dailyreport_menu_bg_press, ColorS.DailyReportUnSelectedTextColor,
					ColorS.DailyReportSelectedTextColor);
			menuMapLayout.put(modle, layout[i]);
		}
		
		return menuMapLayout;
	}
	
	protected List<ResModle> getTabs() {
		List<ResModle> modles = new ArrayList<ResModle>();
		// Tab backgrounds depend on the count: two tabs get left and right shapes, three get left,
		// middle and right; any other count returns an empty list.
		if (tabs.length == 2) {
			modles.add(new ResModle(0, tabs[0], R.drawable.tab_left_normal, R.drawable.tab_left_press,
					ColorS.DailyReportUnSelectedTabTextColor, -1));
			modles.add(new ResModle(1, tabs[1], R.drawable.tab_right_normal, R.drawable.tab_right_press,
					ColorS.DailyReportUnSelectedTabTextColor, -1));
		}
		else if (tabs.length == 3) {
			modles.add(new ResModle(0, tabs[0], R.drawable.tab_left_normal, R.drawable.tab_left_press,
					ColorS.DailyReportUnSelectedTabTextColor, -1));
			modles.add(new ResModle(1, tabs[1], R.drawable.tab_middle_normal, R.drawable.tab_middle_press,
					ColorS.DailyReportUnSelectedTabTextColor, -1));
			modles.add(new ResModle(2, tabs[2], R.drawable.tab_right_normal, R.drawable.tab_right_press,
					ColorS.DailyReportUnSelectedTabTextColor, -1));
		}
		
		return modles;
	}
	
	private void tabSetting(LinearLayout view) {
		tab_model.clear();
		tab_model.addAll(getTabs());
		// Selects the first tab by toggling it with exchangeBC and exchangeState, the same pair
		// changeTabWhenClick uses to move the selection.
		tab_model.get(0).exchangeBC();
		tab_model.get(0).exchangeState();
		mSelectTab = tab_model.get(0);
		TabChangeListener tabChangeListener = new TabChangeListener();
		// Picks the TextView ids by layout: the stock chart has two tabs, sales and purchase have
		// three, which matches the tab arrays setTab iterates over.
		switch (view.getId()) {
		case R.id.chart_kc:
			tabId = new int[] { R.id.tv_tab1, R.id.tv_tab2, };
			break;
		case R.id.chart_cg:
		case R.id.chart_xs:
			tabId = new int[] { R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3, };
			break;
		}
		tv_tabs = new TextView[tabId.length];
		
		for (int i = 0; i < tabId.length; i++) {
			tv_tabs[i] = (TextView) view.findViewById(tabId[i]);
			tv_tabs[i].setOnClickListener(tabChangeListener);
		}
		// setTab indexes tv_tabs by tab_model position, so both lengths must agree.
		setTab();
		
	}
	
	/**
	 * Finds the clicked tab by comparing view ids with tv_tabs, then clears the chart container
	 * and the legend, and reloads; clicking the already selected tab still clears and reloads,
	 * because only changeTabWhenClick returns early.
	 */
	private class TabChangeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			((LinearLayout) menuFrameLayout.getContent().findViewById(R.id.chart)).removeAllViews();
			int id = v.getId();
			for (int i = 0; i < tabs.length; i++) {
				if (id == tv_tabs[i].getId()) {
					changeTabWhenClick(tabs[i]);
					clearFlag();
					loadData();
				}
			}
		}
		
	}
	
	/**
	 * Toggles the old tab and then the first model whose text equals the clicked tab, so exactly
	 * one tab stays selected; when the text matches the current tab nothing changes.
	 */
	private void changeTabWhenClick(String tab) {
		if (tab.equals(mSelectTab.getStr())) {
			return;
		}
		else {
			mSelectTab.exchangeBC();
			mSelectTab.exchangeState();
			for (ResModle modle : tab_model) {
				if (tab.equals(modle.getStr())) {
					modle.exchangeBC();
					modle.exchangeState();
					mSelectTab = modle;
					break;
				}
			}
			setTab();
		}
	}
	
	/**
	 * Copies the colour, background and text of each model onto its view, so it must run after any
	 * toggle for the look to match the selection.
	 */
	private void setTab() {
		for (int i = 0; i < tab_model.size(); i++) {
			ResModle tab = tab_model.get(i);
			tv_tabs[i].setTextColor(tab.getColor());
			tv_tabs[i].setBackgroundResource(tab.getBackgroundID());
			tv_tabs[i].setText(tab.getStr());
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				loadChartEngine(menuFrameLayout.getSelectMenu(), mSelectTab);
			}else if (msg.what == 1) {
				loadPieSuccess = false;
			}else if(msg.what == 2){
				loadPieSuccess = false;
			}
		}
		
	};
	
	/**
	 * 添加图表
	 * @param menu
	 * @param tab
	 */
	public void loadChartEngine(ResModle menu, ResModle tab) {
		// A tab of null selects the cash, receivable, payable and expense charts; a non-null tab
		// selects sales, purchase or stock; and empty data draws nothing.
		if (mData.isEmpty()) {
			return;
		}
		if (tab == null) {
			if (reportTypeHelper.isZJ(menu.getStr())) {
				// Cash rows whose atypevalue is zero are dropped before drawing, so the pie
				// slices, the legend and later pie-click positions all index the same filtered
				// list.
				DetailReportUtil.removeZeroDataByField(this, mData,"atypevalue");
				if (mData == null || mData.isEmpty()) {
					return;
				}
				notifyZJDataChanged();
				// Only the cash pie passes this activity as click listener, so drill-down exists
				// for that chart alone.
				new PieChart(this, menuFrameLayout.getContent(),
						DataParser.map2ZJValue(this, mData), DataParser.map2Color(this, mData),
						DataParser.map2ZJFKey(this, mData), this);
				loadPieSuccess = true;
			}
			else if (reportTypeHelper.isYS(menu.getStr())) {
				if (mData == null || mData.isEmpty()) {
					return;
				}
				// The receivable chart uses DataParser mode 0 and the payable chart mode 1; keys
				// and values both go through getArrFront10, so labels and bars stay aligned.
				double[][] values = DataParser.getArrFront10(DataParser.map2YSYFValueD(this,
						mData, 0));
				new BarChart(this, menuFrameLayout.getContent(),
						DataParser.getArrFront10(DataParser.map2YSYFKeyD(this, mData, 0)),
						DataParser.map2Color(this, mData), values, DataParser.getRelativeArrMax(values, 1), DataParser.getRelativeArrMin(values, 1));
			}
			else if (reportTypeHelper.isYF(menu.getStr())) {
				if (mData == null || mData.isEmpty()) {
					return;
				}
				double[][] values = DataParser.getArrFront10(DataParser.map2YSYFValueD(this,
						mData, 1));
				new BarChart(this, menuFrameLayout.getContent(),
						DataParser.getArrFront10(DataParser.map2YSYFKeyD(this, mData, 1)),
						DataParser.map2Color(this, mData), values, DataParser.getRelativeArrMax(values, 1), DataParser.getRelativeArrMin(values, 1));
			}
			else if (reportTypeHelper.isFY(menu.getStr())) {
				// Expense rows with a zero total are removed, then the legend is built before the
				// pie.
				DetailReportUtil.removeZeroDataByField(this, mData,"total");
				if (mData == null || mData.isEmpty()) {
					return;
				}
				notifyFYDataChanged();
				new PieChart(this, menuFrameLayout.getContent(),
						DataParser.map2FYValue(this, mData), DataParser.map2Color(this, mData),
						DataParser.map2FYKey(this, mData), null);
			}
		}
		else {
			if (reportTypeHelper.isXS(menu.getStr())) {
				if (mData == null || mData.isEmpty()) {
					return;
				}
				if (reportTypeHelper.isCH(tab.getStr())) {
					// The second argument picks sales (0) or purchase (1) and the third the tab, 0
					// for the product tab, 1 for the employee tab and 2 for customer or vendor,
					// matching the analysisobject sent in loadData.
					double[][] values = DataParser.getArrFront10(DataParser.map2XSCGValue(this,
							mData, 0, 0));
					new BarChart(this, menuFrameLayout.getContent(),
							DataParser.getArrFront10(DataParser.map2XSCGKey(this, mData, 0, 0)),
							DataParser.map2Color(this, mData), values, DataParser.getRelativeArrMax(values, 1), DataParser.getRelativeArrMin(values, 1));
				}
				else if (reportTypeHelper.isZY(tab.getStr())) {
					double[][] values = DataParser.getArrFront10(DataParser.map2XSCGValue(this,
							mData, 0, 1));
					new BarChart(this, menuFrameLayout.getContent(),
							DataParser.getArrFront10(DataParser.map2XSCGKey(this, mData, 0, 1)),
							DataParser.map2Color(this, mData), values, DataParser.getRelativeArrMax(values, 1), DataParser.getRelativeArrMin(values, 1));
				}
				else if (reportTypeHelper.isKH(tab.getStr())) {
					double[][] values = DataParser.getArrFront10(DataParser.map2XSCGValue(this,
							mData, 0, 2));
					new BarChart(this, menuFrameLayout.getContent(),
							DataParser.getArrFront10(DataParser.map2XSCGKey(this, mData, 0, 2)),
							DataParser.map2Color(this, mData), values, DataParser.getRelativeArrMax(values, 1), DataParser.getRelativeArrMin(values, 1));
				}
			}
			else if (reportTypeHelper.isCG(menu.getStr())) {
				if (mData == null || mData.isEmpty()) {
					return;
				}
				if (reportTypeHelper.isCH(tab.getStr())) {
					double[][] values = DataParser.getArrFront10(DataParser.map2XSCGValue(this,
							mData, 1, 0));
					new BarChart(this, menuFrameLayout.getContent(),
							DataParser.getArrFront10(DataParser.map2XSCGKey(this, mData, 1, 0)),
							DataParser.map2Color(this, mData), values, DataParser.getRelativeArrMax(values, 1), DataParser.getRelativeArrMin(values, 1));
				}
				else if (reportTypeHelper.isZY(tab.getStr())) {
					double[][] values = DataParser.getArrFront10(DataParser.map2XSCGValue(this,
							mData, 1, 1));
					new BarChart(this, menuFrameLayout.getContent(),
							DataParser.getArrFront10(DataParser.map2XSCGKey(this, mData, 1, 1)),
							DataParser.map2Color(this, mData), values, DataParser.getRelativeArrMax(values, 1), DataParser.getRelativeArrMin(values, 1));
				}
				else if (reportTypeHelper.isGYS(tab.getStr())) {
					double[][] values = DataParser.getArrFront10(DataParser.map2XSCGValue(this,
							mData, 1, 2));
					new BarChart(this, menuFrameLayout.getContent(),
							DataParser.getArrFront10(DataParser.map2XSCGKey(this, mData, 1, 2)),
							DataParser.map2Color(this, mData), values, DataParser.getRelativeArrMax(values, 1), DataParser.getRelativeArrMin(values, 1));
				}
			}
			else if (reportTypeHelper.isKC(menu.getStr())) {
				// Stock rows with a zero total are removed; DataParser mode 0 serves the warehouse
				// tab and mode 1 the stock-age tab.
				DetailReportUtil.removeZeroDataByField(this, mData,"total");
				if (mData == null || mData.isEmpty()) {
					return;
				}
				notifyKCDataChanged();
				if (reportTypeHelper.isCK(tab.getStr())) {
					new PieChart(this, menuFrameLayout.getContent(),
							DataParser.map2KCValue(this, mData, 0), DataParser.map2Color(this, mData),
							DataParser.map2KCKey(this, mData, 0), null);
				}
				else if (reportTypeHelper.isKL(tab.getStr())) {
					new PieChart(this, menuFrameLayout.getContent(),
							DataParser.map2KCValue(this, mData, 1), DataParser.map2Color(this, mData),
							DataParser.map2KCKey(this, mData, 1), null);
				}
			}
		}
		
	}
	
	/**
	 * 更新资金的数据
	 */
	private void notifyZJDataChanged() {
		String[] keys = DataParser.map2ZJFKey(this, mData);
		double[] values = DataParser.map2ZJValue(this, mData);
		int[] colors = DataParser.map2Color(this, mData);
		LinearLayout ll_flag_zj = (LinearLayout) menuFrameLayout.getContent().findViewById(R.id.ll_flag_zj);
		LinearLayout ll_subject = (LinearLayout) menuFrameLayout.getContent().findViewById(R.id.ll_subject_zj);
		LinearLayout zj_flag = null;
		LinearLayout zj_subject = null;
		if (keys != null) {
			ll_subject.removeAllViews();
			ll_flag_zj.removeAllViews();
			for (int i = 0; i < keys.length; i++) {
				zj_flag = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_flag_zj, null);
				((PieChartFlagImageView) zj_flag.findViewById(R.id.pcfiv_zj_flag)).setFlagColor(colors[i]);
				((TextView) zj_flag.findViewById(R.id.tv_zj_flag)).setText(keys[i]);
				ll_flag_zj.addView(zj_flag);
				
				zj_subject = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_subject_zj, null);
				((TextView) zj_subject.findViewById(R.id.tv_zj_subject_key)).setText(keys[i]);
				((TextView) zj_subject.findViewById(R.id.tv_zj_subject_value)).setText(ComFunc.keepNeedDecimal(
						values[i], 2, true)
						+ getString(R.string.dailyreport_zj_unit));
				ll_subject.addView(zj_subject);
			}
		}
	}
	
	/**
	 * 更新库存的数据
	 */
	private void notifyKCDataChanged() {
		String[] keys = null;
		int[] colors = null;
		if (reportTypeHelper.isCK(mSelectTab.getStr())) {
			colors = DataParser.map2Color(this, mData);
			keys = DataParser.map2KCKey(this, mData, 0);
		}
		else if (reportTypeHelper.isKL(mSelectTab.getStr())) {
			colors = DataParser.map2Color(this, mData);
			keys = DataParser.map2KCKey(this, mData, 1);
		}
		
		LinearLayout ll_chart_flag;
		if (keys != null) {

			ll_chart_flag = (LinearLayout) menuFrameLayout.getContent().findViewById(R.id.ll_chart_flag);
			for (int i = 0; i < keys.length; i++) {
				LinearLayout chart_flag = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_chart_flag,
						null);
				((PieChartFlagImageView) chart_flag.findViewById(R.id.pcfiv_chart_flag)).setFlagColor(colors[i]);
				String newStr = keys[i];
				if (newStr.length() > 15) {
					newStr = newStr.substring(0, 15);
					newStr = newStr + "...";
				}
				((TextView) chart_flag.findViewById(R.id.tv_chart_flag)).setText(newStr);
				ll_chart_flag.addView(chart_flag);
			}
		}
	}
	
	/**
	 * 更新费用的数据
	 */
	private void notifyFYDataChanged() {
		String[] keys = DataParser.map2FYKey(this, mData);
		int[] colors = DataParser.map2Color(this, mData);
		LinearLayout chart_flag;
		LinearLayout ll_chart_flag;
		if (keys != null) {
			ll_chart_flag = (LinearLayout) menuFrameLayout.getContent().findViewById(R.id.ll_chart_flag);
			for (int i = 0; i < keys.length; i++) {
				chart_flag = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_chart_flag, null);
				((PieChartFlagImageView) chart_flag.findViewById(R.id.pcfiv_chart_flag)).setFlagColor(colors[i]);
				((TextView) chart_flag.findViewById(R.id.tv_chart_flag)).setText(keys[i]);
				ll_chart_flag.addView(chart_flag);
			}
		}
	}
	
	/**
	 * 清空标识布局
	 */
	private void clearFlag() {
		if (reportTypeHelper.isZJ(menuFrameLayout.getSelectMenu().getStr())) {
		}
		else if (reportTypeHelper.isKC(menuFrameLayout.getSelectMenu().getStr())) {
			((LinearLayout) menuFrameLayout.getContent().findViewById(R.id.ll_chart_flag)).removeAllViews();
		}
		else if (reportTypeHelper.isFY(menuFrameLayout.getSelectMenu().getStr())) {
			((LinearLayout) menuFrameLayout.getContent().findViewById(R.id.ll_chart_flag)).removeAllViews();
		}
		else if (reportTypeHelper.isYS(menuFrameLayout.getSelectMenu().getStr())) {
		}
		else if (reportTypeHelper.isYF(menuFrameLayout.getSelectMenu().getStr())) {
		}
		else if (reportTypeHelper.isXS(menuFrameLayout.getSelectMenu().getStr())) {
		}
		else if (reportTypeHelper.isCG(menuFrameLayout.getSelectMenu().getStr())) {
		}
	}
	
	/**
	 * 隐藏掉标题栏末尾的按钮
	 */
	protected void hideTitleRightButton() {
		mTitleBarRightButton.setVisibility(View.INVISIBLE);
	};

	/**
	 * 显示掉标题栏末尾的按钮
	 */
	protected void showTitleRightButton() {
		mTitleBarRightButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 点击上方数据(箭头)查看详细数据
	 * @param menu
	 * @param tab
	 */
	protected void showDetaile(ResModle menu, ResModle tab) {
		if (menu != null) {
			if (reportTypeHelper.isZJ(menu.getStr())) {
				if (loadPieSuccess&&!leveal.equals("1")) {
					preparJsonArgs();
				}else {
					initFirstLevelArgs();
				}
				DetailZJReport.launch(this, jObjArgs,menu.getStr());
			}
			else if (reportTypeHelper.isYS(menu.getStr())) {
				DetailYSReport.launch(this, menu.getStr(), tab == null ? "" : tab.getStr());
			}
			else if (reportTypeHelper.isYF(menu.getStr())) {
				DetailYFReport.launch(this, menu.getStr(), tab == null ? "" : tab.getStr());
			}
			else if (reportTypeHelper.isXS(menu.getStr())) {
				DetailXSReport.launch(this, menu.getStr(), tab == null ? "" : tab.getStr());
			}
			else if (reportTypeHelper.isCG(menu.getStr())) {
				DetailCGReport.launch(this, menu.getStr(), tab == null ? "" : tab.getStr());
			}
			else if (reportTypeHelper.isKC(menu.getStr())) {
				DetailKCReport.launch(this, menu.getStr(), tab == null ? "" : tab.getStr());
			}
			else if (reportTypeHelper.isFY(menu.getStr())) {
				DetailFYReport.launch(this, menu.getStr());
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending handler messages are dropped so a late response does not draw into a destroyed
		// screen.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
	/**
	 * Writes the drill-down state into the shared jObjArgs, replacing earlier values under the
	 * same keys; a JSONException is only printed.
	 */
	private void preparJsonArgs() {
		try {
			jObjArgs.put("sonnum", sonnum);
			jObjArgs.put("leveal", leveal);
			jObjArgs.put("atypeid", atypeid);
			jObjArgs.put("botheratype", botheratype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPieClicked(View chart, int position) {
		loadPieSuccess = false;
		if(mData != null && mData.size() > 0){
			// A row whose atypename equals the fixed label is ignored, and a row with sonnum "0"
			// stops the click.
			if("其他".equals(mData.get(position).get("atypename"))){
				return;
			}
			sonnum = mData.get(position).get("sonnum");
			// 没有下级科目时不再下钻，最多下钻到第二级
			if ("0".equals(sonnum) && !leveal.equals(1) ) {
				return;
			} else if (Integer.parseInt(leveal)<2) {
				leveal = ""+(Integer.parseInt(leveal) + 1);
				atypeid = mData.get(position).get("atypeid");
				botheratype = mData.get(position).get("botheratype");
				DataGetter.requestPage(-1, -1);
				DataGetter.requestObjData(this, new String[] { "FuncType" },
						new String[] { "cashdailyreport" }, handler, mData,
						getRequestParmas());
			}
		}
	}

	/**
	 * 按返回键
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Pending messages are also removed on back, so a response arriving during the exit is not
		// drawn.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end use the same page name so the statistics service can pair them.
		StatService.onPageStart(this, "DailyReportActivityp");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "DailyReportActivityp");
	}
	
}
