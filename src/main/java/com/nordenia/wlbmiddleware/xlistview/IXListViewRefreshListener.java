/*
 * A single callback with no arguments and no result, so the implementer reloads its data on its
 * own.
 */
package com.nordenia.wlbmiddleware.xlistview;

/**
 * 下拉刷新
 */
public interface IXListViewRefreshListener {
	void onRefresh();
}
