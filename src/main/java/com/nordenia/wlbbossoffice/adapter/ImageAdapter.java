package com.nordenia.wlbbossoffice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * 轮播的图片
 */
@SuppressWarnings("deprecation")
public class ImageAdapter extends BaseAdapter {
	private final Context context;
	private final int[] resIds;

	public ImageAdapter(Context context, int[] resIds) {
		this.context = context;
		this.resIds = resIds;
	}

	@Override
	public int getCount() {
		return resIds.length;
	}

	@Override
	public Object getItem(int position) {
		return resIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = new ImageView(context);
		image.setImageResource(resIds[position]);
		image.setContentDescription(context.getResources().getResourceEntryName(resIds[position]));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		int size = (int) (200 * context.getResources().getDisplayMetrics().density);
		image.setLayoutParams(new Gallery.LayoutParams(size, size));
		return image;
	}
}
