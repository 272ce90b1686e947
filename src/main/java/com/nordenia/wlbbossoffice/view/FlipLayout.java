package com.nordenia.wlbbossoffice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 两面的布局：第一个子视图是正面（图表），第二个是反面（表格），翻转时互换显示
 */
public class FlipLayout extends FrameLayout {

	public FlipLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 翻转：显示的一面隐藏，另一面显示 */
	public void startOverturn(View v) {
		View front = getChildAt(0);
		View back = getChildAt(1);
		boolean showBack = front.getVisibility() == View.VISIBLE;
		front.setVisibility(showBack ? View.GONE : View.VISIBLE);
		back.setVisibility(showBack ? View.VISIBLE : View.GONE);
	}
}
