/*
 * A HorizontalScrollView with no behaviour of its own: its single constructor, the one layout
 * inflation uses, only passes to the parent.
 */
package com.nordenia.wlbmiddleware.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 表格的横向滚动：表头和各行一起左右移动
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
