/*
 * A single callback with no arguments and no result, so the implementer must track on its own what
 * to load next.
 */
package com.nordenia.wlbmiddleware.xlistview;

/**
 * 加载更多
 */
public interface IXListViewLoadMore {
	void onLoadMore();
}
