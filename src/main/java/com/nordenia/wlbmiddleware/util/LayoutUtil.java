/*
 * Makes a ListView tall enough to show every row at once, so it does not scroll on its own inside
 * a ScrollView. It measures each adapter view unconstrained, sums the heights and adds one divider
 * between each pair of rows. Call it after the adapter is set; with no adapter it does nothing.
 */
package com.nordenia.wlbmiddleware.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ScrollView 中的 ListView 按全部行设置高度
 */
public class LayoutUtil {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// E.g. three rows of 40 px with 1 px dividers give 120 + 1 × 2 = 122; an empty adapter
		// gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
