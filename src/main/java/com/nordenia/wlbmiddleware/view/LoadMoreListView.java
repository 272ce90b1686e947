/*
 * Pages a list by adding a footer row. A tap on the footer, or an idle scroll that ends on the
 * last row, asks the listener for rows starting at the current row count. The listener's side
 * fills the list given to setListItem and then calls loadComplete with the total. loadComplete
 * switches the footer from spinner back to button, hides the footer once every row is in, and
 * tells the wrapped BaseAdapter to redraw.
 */
package com.nordenia.wlbmiddleware.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenia.wlbmiddleware.R;

import java.util.List;

/**
 * 分页列表：末尾的“加载更多”行（点击或滚动到底时）以当前行数为 offset 取下一页。
 * loadComplete(总数) 结束加载；行数达到总数时隐藏该行。
 */
public class LoadMoreListView extends ListView {

	public interface OnLoadMoreListener {
		void onLoadMore(int offset);
	}

	private final View footer;
	private final TextView loadMore;
	private final View loading;
	private OnLoadMoreListener listener;
	/**
	 * Its size is the next offset, and refresh clears it in place, so it must be the same list the
	 * adapter shows.
	 */
	private List<?> listItem;
	private MyHorizontalScrollView horizontalScrollView;
	/**
	 * True from load until loadComplete, so a tap and a scroll can't start two loads at once.
	 */
	private boolean isLoading;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = LayoutInflater.from(context).inflate(R.layout.listfooter_more, null);
		loadMore = (TextView) footer.findViewById(R.id.load_more);
		loading = footer.findViewById(R.id.loading);
		// Added as not selectable (false), so the footer never counts as an item click; it stays
		// hidden until the first load shows it.
		addFooterView(footer, null, false);
		footer.setVisibility(View.GONE);
		loadMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNext();
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer row, so this fires only when the footer itself is
				// the last visible row.
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					loadNext();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	/** 列表的数据，行数即下一页的 offset */
	public void setListItem(List<?> listItem) {
		this.listItem = listItem;
	}

	public void setHorizontalScrollView(MyHorizontalScrollView horizontalScrollView) {
		this.horizontalScrollView = horizontalScrollView;
	}

	public MyHorizontalScrollView getHorizontalScrollView() {
		return horizontalScrollView;
	}

	/** “加载更多”行的宽度与表格同宽 */
	public void setFootViewWidth(int width) {
		ViewGroup.LayoutParams params = loadMore.getLayoutParams();
		if (params != null && width > 0) {
			params.width = width;
			loadMore.setLayoutParams(params);
		}
	}

	/** 从头加载：先清空已有的行 */
	public void refresh() {
		if (listItem != null) {
			listItem.clear();
			notifyRowsChanged();
		}
		// Offset 0 even when no list is set; clearing first lets loadComplete compare only the
		// fresh rows with the total.
		load(0);
	}

	private void loadNext() {
		// Skips the load while one is running, and once loadComplete has hidden the footer because
		// every row is in; e.g. with 20 rows held the next load asks for offset 20.
		if (footer.getVisibility() == View.VISIBLE && !isLoading) {
			load(listItem == null ? 0 : listItem.size());
		}
	}

	private void load(int offset) {
		if (listener == null) {
			return;
		}
		// The footer shows the spinner in place of the button until loadComplete runs, which the
		// listener may call at once or later.
		isLoading = true;
		footer.setVisibility(View.VISIBLE);
		loadMore.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		listener.onLoadMore(offset);
	}

	/** 加载结束并重画各行，totalCount 为总行数（出错时为 0） */
	public void loadComplete(int totalCount) {
		isLoading = false;
		loading.setVisibility(View.GONE);
		// A missing list or a total of 0 (error) means no more rows; e.g. 20 held of 45 keeps the
		// button, 45 of 45 hides the footer.
		boolean more = listItem != null && listItem.size() < totalCount;
		loadMore.setVisibility(more ? View.VISIBLE : View.GONE);
		footer.setVisibility(more ? View.VISIBLE : View.GONE);
		notifyRowsChanged();
	}

	private void notifyRowsChanged() {
		// Once a footer is added, getAdapter returns the HeaderViewListAdapter wrapper, so the
		// BaseAdapter inside has to be unwrapped; any other adapter is not notified.
		if (getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter() instanceof BaseAdapter) {
			((BaseAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		}
	}
}
