/*
 * Base for paged table reports built on LoadMoreListView and TableAdapter. onCreate wires the
 * list, adapter and handlers, then calls refresh. Each load-more call stores its offset in
 * pageIndex and sends FuncType plus the subclass's json to the server; the returned array goes to
 * setListData. Drilling into a row and going back both let the subclass adjust its query
 * conditions before the list refreshes, and an empty parid marks the top level.
 */
package com.nordenia.wlbmiddleware.report;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.adapter.TableAdapter;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;
import com.nordenia.wlbmiddleware.view.LoadMoreListView;
import com.nordenia.wlbmiddleware.view.MyHorizontalScrollView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分页的报表：子类在 super.onCreate 前给出 FuncType，在 getCound 中读条件，在 addTableField 中建列，
 * postParams 给出请求的 json，setListData 把一页数据加进 mList（并累计本页合计、调用 loadComplete）。
 * 有下级（sonnum 大于 0）的行点开进入下级，返回上级时调用 dealCoundOnBackClick。金额列只给管理员看（hasPermission）。
 */
public abstract class ReportParentActivity extends ActivitySupportParent {
	protected String FuncType;
	protected TableAdapter mAdapter;
	/**
	 * The rows live in this one final list, which the adapter and the list view both hold, so
	 * setListData appends to it.
	 */
	protected final List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	protected LoadMoreListView mListView;
	protected TextView tv_sum;
	/**
	 * Empty at the top level; must not be null, since backToParent calls equals on it.
	 */
	protected String parid = "";
	protected boolean hasPermission;
	/**
	 * Rows per page, taken from WlbMiddlewareApplication.PAGESIZE.
	 */
	protected int pageSize = Integer.valueOf(WlbMiddlewareApplication.PAGESIZE);
	/**
	 * Set from the load-more offset just before the request, so postParams sees the offset of the
	 * page being fetched.
	 */
	protected int pageIndex;
	/** 已取到的行的合计 */
	protected double subqty, subtotal, inorderqty, outorderqty, virtualqty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		// Set before getCound and addTableField, so both can already use it, e.g. to leave out
		// amount columns.
		hasPermission = WlbMiddlewareApplication.ISMANAGER;
		// Runs before the list and adapter exist; mListView and mAdapter are still null here.
		getCound();
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		mListView = (LoadMoreListView) findViewById(R.id.listView);
		mAdapter = new TableAdapter(this, mListView);
		// Called after mAdapter is created and before initAdapter, so addTableField can add
		// columns to mAdapter.
		addTableField();
		mAdapter.initAdapter((LinearLayout) findViewById(R.id.title_layout));
		mAdapter.setTableData(mList);
		mListView.setListItem(mList);
		mListView.setAdapter(mAdapter);
		mListView.setHorizontalScrollView((MyHorizontalScrollView) findViewById(R.id.HorizontalScrollView01));
		mListView.setFootViewWidth(mAdapter.getViewWidth());
		mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore(int offset) {
				// Offset 0 is a fresh load, so the running totals start over; later pages keep
				// adding to them.
				if (offset == 0) {
					subqty = subtotal = inorderqty = outorderqty = virtualqty = 0;
				}
				// The offset is stored before getReportData, so postParams builds the request for
				// that page.
				pageIndex = offset;
				getReportData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// sonnum may be stored as a number or as text; toString plus parseInt handles
				// both, e.g. "3" opens a level, while 0 or a missing key does nothing.
				Object sonnum = mList.get(position).get("sonnum");
				if (sonnum != null && Integer.parseInt(sonnum.toString()) > 0) {
					// The subclass changes its query conditions first, so the refresh fetches the
					// child rows.
					dealCoundOnItemClick(position);
					findViewById(R.id.ll_backpar).setVisibility(View.VISIBLE);
					mListView.refresh();
				}
			}
		});
		findViewById(R.id.btn_backpar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToParent();
			}
		});
		mListView.refresh();
	}

	/** 回到上一级；到顶层时隐藏“返回上级” */
	private void backToParent() {
		// Conditions change only when not already at the top; the second check runs after that
		// change, so the bar hides as soon as parid becomes empty.
		if (!parid.equals("")) {
			dealCoundOnBackClick();
		}
		if (parid.equals("")) {
			findViewById(R.id.ll_backpar).setVisibility(View.GONE);
		}
		mListView.refresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the back bar is visible, the back key climbs one level instead of closing the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && findViewById(R.id.ll_backpar).getVisibility() == View.VISIBLE) {
			backToParent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getReportData() {
		// Names and values go as two parallel arrays: FuncType, and the subclass's json under the
		// name "json".
		HttpUtils.httpGetArray(mContext, new String[] { "FuncType", "json" }, new String[] { FuncType, postParams() },
				R.string.xlistview_header_hint_loading, new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>() {
					@Override
					public void doHttpSucess(JSONArray result) {
						setListData(result);
					}
				}, null, new HttpAsyncTaskBase.OnHttpErroListener() {
					@Override
					public void doHttpError() {
						// On failure the list is still told the load is complete, with 0, and rows
						// already in mList stay.
						showToast(R.string.connect_error);
						mListView.loadComplete(0);
					}
				}, false);
	}

	/** 读查询条件 */
	protected abstract void getCound();

	/** 建列 */
	protected abstract void addTableField();

	/** 点开有下级的行：改查询条件 */
	protected void dealCoundOnItemClick(int listLocation) {
	}

	/** 返回上级：改查询条件 */
	protected void dealCoundOnBackClick() {
	}

	/** 把一页数据加进 mList，并 loadComplete(总行数) */
	protected abstract void setListData(JSONArray result);

	/** 请求的 json 参数 */
	protected abstract String postParams();
}
