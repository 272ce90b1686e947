/*
 * Base activity for paged detail-report tables. onCreate inflates the shared layout and calls the
 * subclass's preData. It then builds two TableAdapters over two LoadMoreListViews that share one
 * horizontal scroll view, attaches the list listeners and calls mListView.refresh(). getListData
 * sends FuncType, pagesize, pageindex, filter and the subclass's parameters, and setListData
 * appends the parsed rows to mList. onSearch and loadByTime both clear mList and mList_ext and
 * reset pageIndex before refetching. Subclasses supply the columns, request parameters, title,
 * menu and tab keys, filter hint and rule text.
 */
package com.nordenia.wlbbossoffice.report;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbbossoffice.BossOfficeParent;
import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.util.Util;
import com.nordenia.wlbmiddleware.adapter.TableAdapter;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;
import com.nordenia.wlbmiddleware.view.LoadMoreListView;
import com.nordenia.wlbmiddleware.view.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public abstract class DetailReportParent extends BossOfficeParent {

	protected TableAdapter mAdapter;
	protected TableAdapter mAdapter_ext;
	protected LoadMoreListView mListView;

	protected LoadMoreListView mListView_ext;
	/**
	 * Shared by reference with mAdapter and mListView in initListView, so clearing or appending
	 * here changes what both see without rebinding.
	 */
	protected List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	protected List<Map<String, Object>> mList_ext = new ArrayList<Map<String, Object>>();
	protected ReportTypeHelper reportTypeHelper;
	protected String FuncType;
	protected Button mCurrentTimeButton;
	private View mContentView;
	/**
	 * Sent as pageindex. onLoadMore recomputes it, and onSearch and loadByTime reset it to 0.
	 */
	protected int pageIndex = 0;
	/**
	 * Parsed from the application's PAGESIZE string when the instance is built. Integer.valueOf
	 * throws NumberFormatException if that string is not an integer.
	 */
	protected int pageSize = Integer.valueOf(WlbMiddlewareApplication.PAGESIZE);
	/**
	 * loadByTime sets this to "day", "week", "month" or "quarter". getListData does not send it
	 * itself; only addRequestParmas could add it to the request.
	 */
	protected String TimeObject = "day";
	/**
	 * Read only in onLoadMore, where true maps a nonzero offset to offset - 1.
	 */
	private boolean isAddSuccess = false;
	/**
	 * Search text sent as the filter parameter. onSearch sets it and loadByTime clears it to "".
	 */
	private String filter = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WlbMiddlewareApplication.getInstance().addActivity(this);
		mContentView = getLayoutInflater().inflate(R.layout.layout_detailreportbase,null);
		setContentView(mContentView);
		FlatTitleWithOPFun(R.string.app_name);
		reportTypeHelper=ReportTypeHelper.newInstance(this);
		// preData runs before initView, so subclass state read by initTitle and addTableField is
		// ready when the title and table headers are built.
		preData();
		initView();
		// Must follow initView, because it attaches listeners to mListView, which initView
		// assigns.
		setupListView();
		TableField.initContext(this);
		// The time bar starts hidden; a subclass calls showTimeBar to expose the time buttons.
		hideTimeBar();
	}
	//初始化表格数据
	protected void initView(){
		// The helper's constructor already sets the title and wires the title-bar buttons, so the
		// next call sets the title a second time.
		DetailReportTitleBarOPHelper reportTitleBarOPHelper = new DetailReportTitleBarOPHelper(this);
		reportTitleBarOPHelper.initTitle();
	    // The day tab starts as the selected time button; loadByTime uses this reference to
	    // restore the old button's look.
	    mCurrentTimeButton = (Button) findViewById(R.id.btn_day);
	    mCurrentTimeButton.setTextColor(Color.WHITE);
	    mListView =(LoadMoreListView) findViewById(R.id.listView);
	    mListView_ext =(LoadMoreListView) findViewById(R.id.listView_ext);
	    mAdapter = new TableAdapter(mContext, mListView);
	    mAdapter_ext = new TableAdapter(mContext, mListView_ext);
	    initListView();
		
	}
	protected abstract void preData();
	
	protected abstract String requestFuncType();
	
	protected abstract void addTableField();
	
	protected abstract void addRequestParmas(List<NameValuePair> parmas) ;
	
	protected abstract void onListItemClick(int position);
	
	protected abstract String initTitle();
	
	protected abstract String getMenu();
	
	protected abstract String getTab();
	
	protected abstract String getFilterHint();
	/**
	 * 动态设置表头
	 */
	protected void setTitleView() {
		mAdapter.clearForm();
		mAdapter_ext.clearForm();
		addTableField();
		LinearLayout titleView = (LinearLayout) findViewById(R.id.title_layout);
		LinearLayout titleView_ext = (LinearLayout) findViewById(R.id.title_layout_ext);
		
		mAdapter.clearTitleView(titleView);
		mAdapter_ext.clearTitleView(titleView_ext);
		mAdapter.initAdapter(titleView);
		mAdapter_ext.initAdapter(titleView_ext);
		titleView_ext.setVisibility(View.GONE);
	}
	
	/**
	 * Runs from initView and again from loadByTime, so the columns can differ per time tab. Both
	 * lists use HorizontalScrollView01 and scroll sideways together, and each footer takes its
	 * adapter's computed width.
	 */
	private void initListView() {
		setTitleView();
		mAdapter.setTableData(mList);
		mAdapter_ext.setTableData(mList_ext);
		mListView.setAdapter(mAdapter);
		mListView_ext.setAdapter(mAdapter_ext);
		mListView.setListItem(mList);
		mListView_ext.setListItem(mList_ext);
		mListView.setHorizontalScrollView((MyHorizontalScrollView) findViewById(R.id.HorizontalScrollView01));
		mListView_ext.setHorizontalScrollView((MyHorizontalScrollView) findViewById(R.id.HorizontalScrollView01));
		mListView.setFootViewWidth(mAdapter.getViewWidth());
		mListView_ext.setFootViewWidth(mAdapter_ext.getViewWidth());
	}
		
	/**
	 * 设置ListView
	 */
	private void setupListView() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				onListItemClick(arg2);
			}
		});
		
		
		// Only the main list gets load-more and click listeners. pageIndex takes offset directly,
		// except when isAddSuccess is true and offset is nonzero; then offset 3 gives pageIndex 2.
		mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			/**
			 * 
			 * @param offset 当前数量
			 */
			public void onLoadMore(int offset) {
				if (offset == 0) {
					pageIndex = offset;
				} else if (isAddSuccess) {
					pageIndex = offset -1;
				} else {
					pageIndex = offset;
				}
				getListData(true);
			}
		});
		
		refreshListView();
	}
		
		
	private void refreshListView() {
		mListView.refresh();
	}
	
	/**
	 * 
	 * @param loadMore
	 *            加载更多数据.<br>
	 *            TRUE：加载更多;FALSE：不加载更多
	 */
	protected void getListData(boolean loadMore) {
		HttpUtils.httpGetArray(mContext, 
				new String[] { "FuncType" }, 
				new String[] { requestFuncType() },
				R.string.dailyreport_wait_msg, 
				new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>() {
					@Override
					public void doHttpSucess(JSONArray result) {
						setListData(DataParser.parser(result));
						Log.v("result------------",result.toString());
					}
				}, new HttpAsyncTaskBase.OnHttpProcessListener() {

					@Override
					public boolean doHttpProcess(List<NameValuePair> nameValuePairs) {
						nameValuePairs.add(new BasicNameValuePair(
								"pagesize", Integer.toString(pageSize)));
						nameValuePairs.add(new BasicNameValuePair(
								"pageindex", Integer.toString(pageIndex)));
						nameValuePairs.add(new BasicNameValuePair(
								"filter", filter));
						addRequestParmas(nameValuePairs);
						return true;
					}
				}, new HttpAsyncTaskBase.OnHttpErroListener() {
					@Override
					public void doHttpError() {
						ToastUtil.showMessage(mContext,
								R.string.connect_error);
						mListView.loadComplete(0);

					}
				}, false);
	}
	
	/**
	 * When DetailReportUtil finds a total line in mAdapter, it is cleared before new rows are
	 * appended. Each row is converted with DataParser.toMap and added to mList, and the list view
	 * gets the server's record count. Decimal trimming then runs over all of mList using getFields
	 * and getKeepDecimals.
	 */
	protected void setListData(List<ConcurrentMap<String, String>> pageData) {
		if (DetailReportUtil.isContainsTotal(this, getMenu(), getTab(), mAdapter)) {
			DetailReportUtil.clearTotalLine(this, getMenu(), getTab(), mAdapter);
		}
		for (ConcurrentMap<String, String> cmap : pageData) {
			Map<String, Object> map = DataParser.toMap(cmap);
			mList.add(map);
		}								
		mListView.loadComplete(getRecordCount());
		DetailReportUtil.keepNeedDecimalByFields(this, getMenu(), getTab(), mList, getFields(), getKeepDecimals());
		
	}
	
	/**
	 * Reads recordcount from the first row only. The result is 0 when the list is empty, the key
	 * is missing or Util.isInteger rejects the value; a first row holding "57" yields 57.
	 */
	protected int getRecordCount() {
		int i = 0;
		if (mList != null && !mList.isEmpty()) {
			Map<String, Object> firstCMap = mList
					.get(0);
			if (firstCMap != null
					&& firstCMap.containsKey("recordcount")) {
				String countStr = firstCMap.get("recordcount").toString();
				if (Util.isInteger(countStr)) {
					i = Integer.valueOf(countStr);
				}
			}
		}
		return i;
	}

	/**
	 * 获取要保留小数的Fields
	 * @return
	 */
	protected String[] getFields(){
		return null;
	}
	
	/**
	 * 保留的小数位数
	 * @return
	 */
	protected int[] getKeepDecimals(){
		return null;
	}
	
	/**
	 * Clears both lists and resets the page before fetching, so search results replace the rows
	 * rather than append to them; the popup is dismissed afterwards.
	 */
	protected void onSearch(PopupWindow pw) {
		String text = ((EditText) pw.getContentView().findViewById(R.id.et_searchbar_search)).getText().toString();
		filter = text;
		mList.clear();
		mList_ext.clear();
		pageIndex = 0;
		getListData(false);
		pw.dismiss();
	}
	

	
	@Override
	public Button getSortButton() {
		return super.getSortButton();
	}
	
	@Override
	public Button getGetButton() {
		return super.getGetButton();
	}
	
	public abstract void setRuleText( View popuView) ;
	
	/**
	 * v is the tapped time button. Lists, page and filter are reset and the headers rebuilt. The
	 * old button gets its unpressed drawable by position (day left, quarter right, others middle),
	 * then v is marked pressed and TimeObject updated. An id outside the four keeps the old
	 * TimeObject but is still highlighted.
	 */
	public void loadByTime(View v) {
		mList.clear();
		mList_ext.clear();
		pageIndex = 0;
		filter = "";
		initListView();
		if (mCurrentTimeButton.getId() == R.id.btn_day) {
			mCurrentTimeButton.setBackgroundResource(R.drawable.tab_left_normal);
		} else if (mCurrentTimeButton.getId() == R.id.btn_quarter) {
			mCurrentTimeButton.setBackgroundResource(R.drawable.tab_right_normal);
		} else {
			mCurrentTimeButton.setBackgroundResource(R.drawable.tab_middle_normal);
		}
		mCurrentTimeButton.setTextColor(ColorS.DetailReportUnSelectedTextColor);
		mCurrentTimeButton = (Button) v;
		if (mCurrentTimeButton.getId() == R.id.btn_day) {
			mCurrentTimeButton.setBackgroundResource(R.drawable.tab_left_press);
			TimeObject = "day";
		} else if (mCurrentTimeButton.getId() == R.id.btn_quarter) {
			mCurrentTimeButton.setBackgroundResource(R.drawable.tab_right_press);
			TimeObject = "quarter";
		} else if (mCurrentTimeButton.getId() == R.id.btn_week) {
			mCurrentTimeButton.setBackgroundResource(R.drawable.tab_middle_press);
			TimeObject = "week";
		} else if (mCurrentTimeButton.getId() == R.id.btn_month) {
			mCurrentTimeButton.setBackgroundResource(R.drawable.tab_middle_press);
			TimeObject = "month";
		}
		mCurrentTimeButton.setTextColor(Color.WHITE);
		getListData(false);
	}
	
	/**
	 * The title-bar helper's search confirm button calls this with its popup; it runs the same
	 * search as onSearch.
	 */
	public void showFilter(PopupWindow pw){
		onSearch(pw);
	}
	
	protected void hideTimeBar(){
		findViewById(R.id.timebar).setVisibility(View.GONE);
	}
	
	protected void showTimeBar(){
		findViewById(R.id.timebar).setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean touchEvent = super.onTouchEvent(event);
		return touchEvent;
	}
	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause use the same page name, so StatService can pair page start and end.
		StatService.onPageStart(this, "DetailReportParentp");
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "DetailReportParentp");
	}

}
