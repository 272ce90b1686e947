/*
 * Plain ImageView subclass with the two constructors used for creation from code and from layout
 * XML; it adds no behaviour.
 */
package com.nordenia.wlbmiddleware.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 选图列表中的图片
 */
public class GalleryImageView extends ImageView {

	public GalleryImageView(Context context) {
		super(context);
	}

	public GalleryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
