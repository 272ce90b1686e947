/*
 * Shows a grid of bill-type cells, each with a name, a count, a type label and a picture. getView
 * inflates a cell only when no recycled view is passed in, and keeps its child views in a
 * ViewCache stored as the view's tag. Each picture URL is resolved through ImageTools and set as
 * the tag of its ImageView. AsyncImageLoader then either returns a cached drawable at once or
 * calls back later. The callback finds the ImageView by that tag, so a cell recycled for another
 * URL is not overwritten. The backing list is the same object handed to ArrayAdapter, and
 * remove(int) edits it in place.
 */
package com.nordenia.wlbbossoffice.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.model.AuditBillMainModel;
import com.nordenia.wlbmiddleware.task.AsyncImageLoader;
import com.nordenia.wlbmiddleware.util.ImageTools;

import java.util.ArrayList;

public class AuditBillMainAdapter extends ArrayAdapter<AuditBillMainModel> {
	private GridView gridView;
	private ArrayList<AuditBillMainModel> list;
	private AsyncImageLoader asyncImageLoader;

	public AuditBillMainAdapter(Activity activity,
			ArrayList<AuditBillMainModel> imageAndTexts, GridView gridView) {
		super(activity, 0, imageAndTexts);
		this.gridView = gridView;
		this.asyncImageLoader = new AsyncImageLoader(true);
		this.list = imageAndTexts;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AuditBillMainModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift for every later row after remove(int).
		return position;
	}

	public ArrayList<AuditBillMainModel> getAll() {
		return list;
	}

	/**
	 * Overloads ArrayAdapter.remove(T) by index: edits the shared list directly and refreshes; an
	 * out-of-range index throws IndexOutOfBoundsException from ArrayList.
	 */
	public void remove(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		Activity activity = (Activity) this.getContext();
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.item_auditbillmain, null);
			viewCache = new ViewCache();
			viewCache.tv_name = (TextView) convertView
					.findViewById(R.id.item_name);
			viewCache.tv_count = (TextView) convertView
					.findViewById(R.id.item_count);
			viewCache.iv_pic = (ImageView) convertView
					.findViewById(R.id.item_pic);
			viewCache.tv_vchtype = (TextView)convertView.findViewById(R.id.item_vchtype);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		AuditBillMainModel imageAndText = getItem(position);
		String imageurl = imageAndText.imageurl;
		imageurl = ImageTools.getUrl(imageurl, this.getContext(),
				"getserverimage");
		Log.i("---load image", "" + imageurl);
		ImageView imageView = viewCache.iv_pic;
		// The tag must be set before loadDrawable, because the callback locates the target view by
		// this URL.
		imageView.setTag(imageurl);
		Drawable cachedImage = asyncImageLoader.loadDrawable(imageurl,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						Log.i("---imgurl", "" + imageUrl);
						// findViewWithTag compares tags with equals. A cell whose tag has since
						// been reset to another URL is not found, so a late image never lands in
						// the wrong cell.
						ImageView imageViewByTag = (ImageView) gridView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// Null means the image is not cached yet: the placeholder shows until imageLoaded swaps in
		// the real drawable.
		if (cachedImage == null) {
			imageView.setImageResource(R.drawable.defualt_image);
		} else {
			imageView.setImageDrawable(cachedImage);
		}
		viewCache.tv_name.setText(imageAndText.vchname);
		viewCache.tv_count.setText(imageAndText.count);
		viewCache.tv_vchtype.setText(imageAndText.vchtype);
		return convertView;
	}

	public class ViewCache {
		public TextView tv_name = null;
		public TextView tv_count = null;
		public TextView tv_vchtype = null;
		public ImageView iv_pic = null;
	}

}
