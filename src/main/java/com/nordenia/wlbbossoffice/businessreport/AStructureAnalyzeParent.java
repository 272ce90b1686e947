/*
 * Runs a structure-analysis business report on a flippable screen. The front face holds a bar
 * chart under three tabs that select the analysis object (ptype, employee or customer). The back
 * face holds a paged main table and an auxiliary-unit table. Report rows come from
 * HttpUtils.httpGetArray under the FuncType in funTypeReport, and the first non-empty response
 * after a load or a tab change also builds the chart. The scan button's tag, "0" or "1", records
 * which set of action buttons is showing. Subclasses fill the empty hooks: request JSON, response
 * parsing, table columns, tab titles and rule text.
 */
package com.nordenia.wlbbossoffice.businessreport;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbbossoffice.BossOfficeParent;
import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.achartengine.BarChart;
import com.nordenia.wlbbossoffice.report.ColorS;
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
import org.json.JSONArray;

/**
 * Base activity that subclasses specialise by setting the function codes and overriding the
 * protected hooks.
 */
public class AStructureAnalyzeParent extends BossOfficeParent {
    /** 翻转后置布局 **/
    protected LinearLayout backLayout;

    /** 翻转view **/
    protected FlipLayout flipLayout;
    /** ListView控件 **/
    protected LoadMoreListView listView;

    // 辅单位表格数据
    protected LoadMoreListView mListView_ext;

    protected TableAdapter tAdapter;
    /** ListView控件适配器 **/
    protected TableAdapter mAdapter_ext;

    /** 翻转前置图表布局 **/
    protected LinearLayout frontLayout;

    protected LinearLayout chart;
    protected TextView tv_tab1;
    protected TextView tv_tab2;
    protected TextView tv_tab3;
    protected ViewStub vs_search;
    /**
     * Index of the selected tab, from 0 to 2; pageSelectedAction maps it to analysisobject.
     */
    protected int currentPosition = 0;
    protected List<String> tabTitles = new ArrayList<String>();
    protected List<View> views = new ArrayList<View>();
    /**
     * Sent as "pagesize" with every report request.
     */
    protected int pageSize = 10;
    /**
     * Sent as "pageindex"; the load-more offset sets it, and resetReportArgs puts it back to 0.
     */
    protected int pageIndex = 0;
    /**
     * FuncType codes for the chart and report requests; both stay empty unless a subclass sets
     * them.
     */
    protected String funcTypeChart = "";
    protected String funTypeReport = "";
    /**
     * One entry per bar series; initChartData picks one colour for each entry.
     */
    protected List<String> names = new ArrayList<String>();
    /**
     * The same list instance is handed to tAdapter and listView, so it is only ever emptied in
     * place, never replaced.
     */
    protected List<Map<String, Object>> reportData = new ArrayList<Map<String, Object>>();
    /**
     * setChartData replaces this list, and the new one is passed to BarChart.
     */
    protected List<List<Object>> chartData = new ArrayList<List<Object>>();
    protected String period = "1";
    protected String analysisobject = "ptype";
    /**
     * Trimmed text from the filter popup; a tab click sets it back to empty.
     */
    protected String filter = "";
    protected TextView tv_sum;

    protected View filterPopview;

    protected EditText et_busireport_search;

    protected Button btn_busireport_search_confirm;

    /** 弹出框 规则布局 **/
    protected TextView busi_search_rule;
    protected View subView;

    protected  LinearLayout ll_bottom;
    /**
     * Running totals for subclasses; resetReportArgs zeroes subqty and subtotal.
     */
    protected double subqty = 0;
    protected double subtotal = 0;
    protected double subcosttotal = 0;
    protected double subprofittotal = 0;
    protected double subprofiterate = 0;
    protected double subtax_total = 0;
    protected double subtaxtotal = 0;
    protected List<Map<String, Object>> mList_ext_reportData = new ArrayList<Map<String, Object>>();

    protected boolean highResolution = false;
    /**
     * Stays true until a report response is handled; a tab click sets it again so the next
     * response rebuilds the chart.
     */
    private boolean firstTimeLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initWidget looks up views, and initWidget must create the
        // adapters before initReportView uses them.
        super.onCreate(savedInstanceState);
        WlbMiddlewareApplication.getInstance().addActivity(this);
        setContentView(R.layout.new_activity_busireport_strcanalyze);
        FlatTitleWithThreeActionBtn(R.string.busireport_structureanalyze);
        highResolution = isHighResolution();
        initWidget();
        initReportView();
        setTabTitles();
        setListViewListener();
    }

    /**
     * Both limits must hold: 1080 px tall at 480 dpi gives true, while 1920 px tall at 320 dpi
     * gives false.
     */
    protected boolean isHighResolution() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int heigthPX = dm.heightPixels;
        int densityDpi = dm.densityDpi;
        if (heigthPX >= 1080 && densityDpi >= 480) {
            return true;
        } else
            return false;
    }

    /**
     * Shows the filter and rule buttons and tags the scan button "1"; report errors raise a toast
     * only while the tag is "1".
     */
    protected void onShowChartLayout() {
        showActionBtnSecond();
        showActionBtnThird();
        this.getScanButton().setTag("1");
        this.getScanButton().setBackgroundResource(R.drawable.flattheme_selector_actionbar_barchart);
    }

    /**
     * Hides the filter and rule buttons and puts the scan button back to tag "0".
     */
    protected void onShowReportLayout() {
        hideActionBtnSecond();
        hideActionBtnThird();
        this.getScanButton().setTag("0");
        this.getScanButton().setBackgroundResource(R.drawable.selector_titlebar_detaile_click);
    }

    protected void hideActionBtnThird() {
        this.getSortButton().setVisibility(View.INVISIBLE);
    }

    protected void showActionBtnThird() {
        this.getSortButton().setVisibility(View.VISIBLE);
        // A new listener is set every time the button is shown, so only the latest one is active.
        this.getSortButton().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showRule();
            }
        });
    }

    protected void hideActionBtnSecond() {
        this.getGetButton().setVisibility(View.INVISIBLE);
    }

    protected void showActionBtnSecond() {
        this.getGetButton().setVisibility(View.VISIBLE);
        this.getGetButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilter();
            }
        });
    }

    protected void onSearchBtnClickAction(View v) {
        // Passing false fetches the first page, which empties both lists first; filter already
        // holds the query, so the box can be cleared afterwards.
        getReportDataFromServer(false);
        et_busireport_search.setText("");
    }

    protected void initWidget() {
        this.getScanButton().setBackgroundResource(R.drawable.selector_titlebar_detaile_click);

        this.getScanButton().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The face is flipped first, and then the button set is swapped according to the
                // current tag.
                flipLayout.startOverturn(v);
                if (getScanButton().getTag().equals("0")) {
                    onShowChartLayout();
                }
                else if (getScanButton().getTag().equals("1")) {
                    onShowReportLayout();
                }
            }
        });

        flipLayout = (FlipLayout) this.findViewById(R.id.flipLayout);

        // 实例化前置view
        frontLayout = (LinearLayout) this.findViewById(R.id.chart_xs);

        tv_tab1 = (TextView) frontLayout.findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) frontLayout.findViewById(R.id.tv_tab2);
        tv_tab3 = (TextView) frontLayout.findViewById(R.id.tv_tab3);
        chart = (LinearLayout) frontLayout.findViewById(R.id.chart);
        // 添加监听事件
        tv_tab1.setOnClickListener(new OnTabClickListener());
        tv_tab2.setOnClickListener(new OnTabClickListener());
        tv_tab3.setOnClickListener(new OnTabClickListener());

        // 实例化后置view
        backLayout = (LinearLayout) this.findViewById(R.id.backLayout);

        /**
         * ListView
         */
        listView = (LoadMoreListView) backLayout.findViewById(R.id.listView);
        // The main adapter gets an extra true flag that the auxiliary adapter's constructor does
        // not.
        tAdapter = new TableAdapter(mContext, listView, true);

        // 辅单位
        mListView_ext = (LoadMoreListView) backLayout.findViewById(R.id.listView_ext);
        mAdapter_ext = new TableAdapter(mContext, mListView_ext);

        tv_sum = (TextView) this.findViewById(R.id.tv_sum);

        ll_bottom = (LinearLayout) this.findViewById(R.id.ll_bottom);
        // Tab 1 starts selected, which matches currentPosition 0 and analysisobject "ptype".
        changeToselect(tv_tab1, R.drawable.tab_left_press);

    }

    /**
     * Hook for subclasses to set the tab labels; it does nothing here.
     */
    protected void setTabTitles() {
    }

    private void changeToselect(TextView tv, int res) {
        tv.setBackgroundResource(res);
        // 0xffffffff is opaque white, the text colour of a selected tab.
        tv.setTextColor(0xffffffff);
    }

    private void changeToUnselect(TextView tv, int res) {
        tv.setBackgroundResource(res);
        tv.setTextColor(getResources().getColor(R.color.tab_normal_color));
    }

    protected void showFilter() {
        // A new popup view is inflated on every call, so et_busireport_search always refers to the
        // latest one.
        filterPopview = getLayoutInflater().inflate(R.layout.layout_detailreport_seachbar, null);
        filterPopview.setVisibility(View.VISIBLE);

        et_busireport_search = (EditText) filterPopview.findViewById(R.id.et_searchbar_search);
        btn_busireport_search_confirm = (Button) filterPopview.findViewById(R.id.btn_searchbar_confirm);
        btn_busireport_search_confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs in order: store the query, reset paging and totals, fetch page 0, hide the
                // popup.
                filter = et_busireport_search.getText().toString().trim();
                AStructureAnalyzeParent.this.resetReportArgs();
                onSearchBtnClickAction(v);
                filterPopview.setVisibility(View.INVISIBLE);
            }
        });

        PopupWindow popupWindow = new PopupWindow(filterPopview, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        View view = getFlatthemeActionbar();
        popupWindow.showAsDropDown(view);
        popupWindow.showAtLocation((View) this.findViewById(R.id.flipLayout), Gravity.CENTER, 0, 0);
    }

    @SuppressWarnings("deprecation")
    protected void showRule() {
        View popuView = getLayoutInflater().inflate(R.layout.popuwindow_rule, null);
        busi_search_rule = (TextView) popuView.findViewById(R.id.tv_ruleText);
        setRuleText();
        // Width is 3/5 of the screen, multiplied before dividing: 1080 px gives 3240 / 5 = 648 px.
        PopupWindow popupWindow = new PopupWindow(popuView, DisPlayUtil.getScreenWidth(this) * 3 / 5,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation((View) this.findViewById(R.id.flipLayout), Gravity.CENTER, 0, 0);
    }

    /**
     * Hook for subclasses to fill busi_search_rule; showRule calls it after binding the view.
     */
    protected void setRuleText() {
    }

    protected void resetReportArgs() {
        subqty = 0;
        subtotal = 0;
        pageIndex = 0;
    }

    protected void pageSelectedAction(int position) {
        // Any position other than 0 to 2 leaves analysisobject unchanged, but data is still
        // fetched.
        switch (position) {
            case 0:
                this.analysisobject = "ptype";
                break;
            case 1:
                this.analysisobject = "employee";
                break;
            case 2:
                this.analysisobject = "customer";
                break;
        }
        getReportDataFromServer(false);
    }

    protected void setTitleView() {
        // Columns are cleared before addTableFiled adds them again, so rebuilding on every tab
        // click does not duplicate them.
        tAdapter.clearForm();
        mAdapter_ext.clearForm();

        addTableFiled();

        LinearLayout titleView = (LinearLayout) this.findViewById(R.id.title_layout);
        LinearLayout titleView_ext = (LinearLayout) this.findViewById(R.id.title_layout_ext);

        tAdapter.clearTitleView(titleView);
        mAdapter_ext.clearTitleView(titleView_ext);

        tAdapter.initAdapter(titleView);
        mAdapter_ext.initAdapter(titleView_ext);

        // The auxiliary table's header is built but kept hidden.
        titleView_ext.setVisibility(View.GONE);
    }

    /**
     * 设置TableView
     */
    protected void initReportView() {
        // Both adapters and list views receive the same list instances held in the fields, so
        // later in-place changes to those lists show in the tables.
        setTitleView();

        tAdapter.setTableData(reportData);
        mAdapter_ext.setTableData(mList_ext_reportData);

        listView.setAdapter(tAdapter);
        mListView_ext.setAdapter(mAdapter_ext);

        listView.setListItem(reportData);
        mListView_ext.setListItem(mList_ext_reportData);

        listView.setFootViewWidth(tAdapter.getViewWidth());
        mListView_ext.setFootViewWidth(mAdapter_ext.getViewWidth());

        // Both list views are tied to the same horizontal scroll view, so their columns scroll
        // together.
        listView.setHorizontalScrollView((MyHorizontalScrollView) backLayout
                .findViewById(R.id.HorizontalScrollView01));
        mListView_ext.setHorizontalScrollView((MyHorizontalScrollView) backLayout
                .findViewById(R.id.HorizontalScrollView01));
    }

    protected void getChartDataFromServer() {
        // Sends FuncType=funcTypeChart together with the JSON from postChartParams; a success
        // replaces the chart data and draws it.
        HttpUtils.httpGetArray(mContext, new String[] {"FuncType"}, new String[] {funcTypeChart}, R.string.load_more,
                new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>() {
                    @Override
                    public void doHttpSucess(JSONArray result) {
                        // 设置图表数据
                        setChartData(result);
                        initChartData();
                    }
                },
                new HttpAsyncTaskBase.OnHttpProcessListener() {
                    @Override
                    public boolean doHttpProcess(List<NameValuePair> nameValuePairs) {
                        nameValuePairs.add(new BasicNameValuePair("json", postChartParams()));
                        return true;
                    }
                },
                new HttpAsyncTaskBase.OnHttpErroListener() {
                    @Override
                    public void doHttpError() {
                        // Ends the list's loading state and shows an error toast on every chart
                        // failure, whichever face is showing.
                        listView.loadComplete(0);
                        ToastUtil.showMessage(mContext, R.string.errMsg);
                    }
                }, false);
    }

    protected void getReportDataFromServer(final boolean isLoadMore) {
        // A fresh query empties both lists before the request; a load-more keeps the earlier rows
        // so the new page can be appended.
        if (!isLoadMore) {
            if (reportData != null && reportData.size() > 0) {
                reportData.removeAll(reportData);
            }
            if (mList_ext_reportData != null && mList_ext_reportData.size() > 0) {
                mList_ext_reportData.removeAll(mList_ext_reportData);
            }
        }

        HttpUtils.httpGetArray(mContext, new String[] {"FuncType"}, new String[] {funTypeReport},
                R.string.load_more,
                new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>() {
                    @Override
                    public void doHttpSucess(JSONArray result) {
                        // Only the first response, and only if it is non-empty, also feeds the
                        // chart; later pages update just the table.
                        if (firstTimeLoad && result.length() > 0) {
                            // 首次加载时同时设置图表数据
                            setChartData(result);
                            initChartData();
                        }

                        setReportData(result, isLoadMore);
                        // Cleared after any success, even an empty one, so an empty first response
                        // leaves the chart unbuilt until a tab click.
                        firstTimeLoad = false;
                    }
                },
                new HttpAsyncTaskBase.OnHttpProcessListener() {
                    @Override
                    public boolean doHttpProcess(List<NameValuePair> nameValuePairs) {
                        // With the defaults, the first request carries pagesize=10 and
                        // pageindex=0.
                        nameValuePairs.add(new BasicNameValuePair("json", postReportParams()));
                        nameValuePairs.add(new BasicNameValuePair("pagesize", Integer.toString(pageSize)));
                        nameValuePairs.add(new BasicNameValuePair("pageindex", Integer.toString(pageIndex)));
                        return true;
                    }
                },
                new HttpAsyncTaskBase.OnHttpErroListener() {
                    @Override
                    public void doHttpError() {
                        listView.loadComplete(0);
                        if (getScanButton().getTag().equals("1")) {

                            ToastUtil.showMessage(mContext, R.string.errMsg);
                        }

                    }
                }, false);
        // Called right after the request is issued, so the table reflects the emptied lists.
        tAdapter.notifyDataSetChanged();
    }

    /**
     * Hook returning the chart request JSON; an empty string here.
     */
    protected String postChartParams() {
        return "";
    }

    /**
     * Hook returning the report request JSON; an empty string here.
     */
    protected String postReportParams() {
        return "";
    }

    /**
     * 设置图表数据
     */
    protected void setChartData(JSONArray result) {
        // Starts a fresh list so that series from an earlier tab are not kept; subclasses then add
        // the new series.
        chartData = new ArrayList<List<Object>>();

    }

    /**
     * 设置表格数据
     */
    protected void setReportData(JSONArray result, boolean isLoadMore) {
        // Empties the lists again on a fresh query, so a subclass that calls super before adding
        // rows starts from nothing.
        if (!isLoadMore) {
            if (reportData != null && reportData.size() > 0) {
                reportData.removeAll(reportData);
            }
            if (mList_ext_reportData != null && mList_ext_reportData.size() > 0) {
                mList_ext_reportData.removeAll(mList_ext_reportData);
            }
        }
    }

    protected void setNames() {
    }

    protected void clearChart() {
        // Removes the previous bar chart before a new BarChart is added to the same container.
        if (chart.getChildCount() > 0) {
            chart.removeAllViews();
        }
    }

    protected void initChartData() {
        // 为每个名称随机选取一种颜色
        int[] color = {
                ColorS.Aqua,
                ColorS.CadetBlue,
                ColorS.DarkKhaki,
                ColorS.DoderBlue,
                ColorS.Gold,
                ColorS.LightGreen,
                ColorS.OrangeRed,
                ColorS.RoyalBlue,
                ColorS.SandyBrown,
                ColorS.SeaBlue
        };

        List<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i < names.size(); i++) {
            // Math.random() * 10 lies in [0, 10), and the cast gives 0 to 9, one of the 10
            // entries; for example 0.73 gives 7.3, then 7, then RoyalBlue. Two names can get the
            // same colour.
            colors.add(color[(int) (Math.random() * 10)]);
        }

        // Draws from names, colors and chartData, so all three must have been filled by this
        // point.
        new BarChart(mContext, chart, names, colors, chartData);
    }

    protected void setListViewListener() {
        // 加载更多
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int offset) {
                // The offset becomes the page index. reportData is kept so the page can be
                // appended, while the auxiliary list is emptied.
                pageIndex = offset;
                mList_ext_reportData.removeAll(mList_ext_reportData);
                getReportDataFromServer(true);
            }
        });

        // 刷新列表
        refreshListView();
    }

    /**
     * 刷新列表
     */
    protected void refreshListView() {

        listView.refresh();
    }

    protected void addTableFiled() {
    }

    /**
     * Order matters: re-arm firstTimeLoad, clear the filter, restyle the tabs, drop the old chart,
     * reset paging, rebuild the table, and only then fetch for the new analysis object.
     */
    class OnTabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            firstTimeLoad = true;

            filter = "";
            if (v.getId() == R.id.tv_tab1) {
                currentPosition = 0;
                changeToselect(tv_tab1, R.drawable.tab_left_press);
                changeToUnselect(tv_tab2, R.drawable.tab_middle_normal);
                changeToUnselect(tv_tab3, R.drawable.tab_right_normal);
            }
            else if (v.getId() == R.id.tv_tab2) {
                currentPosition = 1;
                changeToselect(tv_tab2, R.drawable.tab_middle_press);
                changeToUnselect(tv_tab1, R.drawable.tab_left_normal);
                changeToUnselect(tv_tab3, R.drawable.tab_right_normal);
            }
            else if (v.getId() == R.id.tv_tab3) {
                currentPosition = 2;
                changeToselect(tv_tab3, R.drawable.tab_right_press);
                changeToUnselect(tv_tab2, R.drawable.tab_middle_normal);
                changeToUnselect(tv_tab1, R.drawable.tab_left_normal);
            }
            clearChart();
            resetReportArgs();
            initReportView();
            pageSelectedAction(currentPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 百度统计
        StatService.onPageStart(AStructureAnalyzeParent.this, "AStructureAnalyzeParentp");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 百度统计
        StatService.onPageEnd(AStructureAnalyzeParent.this, "AStructureAnalyzeParentp");
    }
}
