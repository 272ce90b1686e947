/*
 * Adapts a list of ResModle items into menu rows with at most one selected item, tracked by
 * mCurrentSelect (-1 for none). setSelect selects or deselects an item by swapping its background,
 * icon and color and flipping its state, then refreshes the list. getView draws whatever values
 * are current.
 */
package com.nordenia.wlbbossoffice.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbmiddleware.adapter.ParentAdapter;

import java.util.List;

public class MenuAdapter extends ParentAdapter<ResModle>{

	private int mCurrentSelect = -1;
	
	public MenuAdapter(Context context, List<ResModle> list) {
		super(context, list);
	}

	public MenuAdapter(Context context, ResModle[] arr) {
		super(context, arr);
	}
	
	/**
	 * With allowDisappear true, tapping the selected item deselects it; with false it stays
	 * selected. Example: with item 0 selected, setSelect(2, true) swaps 0 back and 2 over, leaving
	 * mCurrentSelect at 2. A second setSelect(2, true) swaps 2 back and sets -1.
	 */
	public void setSelect(int position, boolean allowDisappear){
		ResModle current = getItem(position);
		if (allowDisappear){
			if (position != mCurrentSelect){
				if (mCurrentSelect != -1){
					getItem(mCurrentSelect).exchangeBIC();
					getItem(mCurrentSelect).exchangeState();
				} 
				current.exchangeBIC();
				current.exchangeState();
			} else {
				current.exchangeBIC();
				current.exchangeState();
			}
		} else {
			if (position != mCurrentSelect){
				if (mCurrentSelect != -1){
					getItem(mCurrentSelect).exchangeBIC();
					getItem(mCurrentSelect).exchangeState();
				} 
				current.exchangeBIC();
				current.exchangeState();
			} else {
				if(!current.getExechangeState()){
					current.exchangeBIC();
					current.exchangeState();
				}
			}
		}
		
		// The index follows the item's state after the swaps rather than the branch taken.
		if (current.getExechangeState()){
			mCurrentSelect = position;
		} else {
			mCurrentSelect = -1;
		}
		
		notifyDataSetChanged();
	}
	
	public ResModle getSelect(){
		return mCurrentSelect != -1 ? getItem(mCurrentSelect) : null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			
			// Views are inflated once and reused through the ViewHolder tag.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_menu_textview, null);
			holder.mTextView = (TextView) convertView.findViewById(R.id.tv_menuitem);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.iv_menuitem);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ResModle currentModel = getItem(position);
		
		convertView.setBackgroundResource(currentModel.getBackgroundID());
		
		holder.mTextView.setTextColor(currentModel.getColor());
		holder.mTextView.setText(currentModel.getStr());
		
		holder.mImageView.setBackgroundResource(currentModel.getIconID());
		
		return convertView;
	}

	class ViewHolder{
		TextView mTextView;
		ImageView mImageView;
	}
}
