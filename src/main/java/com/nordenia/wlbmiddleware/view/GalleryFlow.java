/*
 * A Gallery subclass that adds only the constructor used when it is inflated from layout XML.
 */
package com.nordenia.wlbmiddleware.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 图片轮播
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
