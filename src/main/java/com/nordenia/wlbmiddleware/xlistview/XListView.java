/*
 * Adds a fixed header and footer to a ListView. Releasing a drag that began with the header row on
 * screen and moved down more than PULL_DISTANCE pixels calls the refresh listener. Clicking the
 * footer hint calls the load-more listener. Both hints switch to a loading text until the caller
 * resets them with stopRefresh or stopLoadMore. The footer stays hidden until showPullLoad or
 * hidePullLoad(int) shows it.
 */
package com.nordenia.wlbmiddleware.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

/**
 * 可下拉刷新、点击底部加载更多的列表。在顶部下拉超过阈值后松开即刷新。
 */
public class XListView extends ListView {
	private static final float PULL_DISTANCE = 120;
	private final View header;
	private final View footer;
	private final TextView headerHint;
	private final TextView headerTime;
	private final TextView footerHint;
	private IXListViewRefreshListener refreshListener;
	private IXListViewLoadMore loadMoreListener;
	/**
	 * Y of an ACTION_DOWN made while the header was visible, or -1 when the gesture started lower
	 * down or has ended.
	 */
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		// Header and footer are not selectable but still take list positions, so position 0 is the
		// header.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		footer.setVisibility(View.GONE);
		footerHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadMoreListener != null) {
					// The hint keeps the loading text until stopLoadMore puts the normal text
					// back.
					footerHint.setText(R.string.xlistview_header_hint_loading);
					loadMoreListener.onLoadMore();
				}
			}
		});
	}

	public void setPullRefreshEnable(IXListViewRefreshListener listener) {
		refreshListener = listener;
	}

	public void setPullLoadEnable(IXListViewLoadMore listener) {
		loadMoreListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Position 0 is the header, so a pull is only armed when the header row is on screen.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// Y grows downward, so a positive difference is a downward drag; e.g. down at 100 and
			// up at 250 gives 150 > 120 and refreshes. MOVE and other actions fall through.
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && refreshListener != null) {
				headerHint.setText(R.string.xlistview_header_hint_loading);
				refreshListener.onRefresh();
			}
			downY = -1;
			break;
		}
		// The list still gets every event, so ordinary scrolling works alongside the pull check.
		return super.onTouchEvent(ev);
	}

	/** 刷新结束，time 为刷新时间 */
	public void stopRefresh(String time) {
		headerHint.setText(R.string.xlistview_header_hint_normal);
		headerTime.setText(time);
	}

	public void stopLoadMore() {
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void showPullLoad() {
		footer.setVisibility(View.VISIBLE);
	}

	public void hidePullLoad() {
		footer.setVisibility(View.GONE);
	}

	/** 收到的行数不足一页时不再显示加载更多 */
	public void hidePullLoad(int received) {
		// PAGESIZE is a string parsed on each call; fewer rows than a page means the last page,
		// and a full page keeps the footer shown.
		footer.setVisibility(received < Integer.valueOf(WlbMiddlewareApplication.PAGESIZE) ? View.GONE : View.VISIBLE);
	}
}
