/*
 * Lays out a menu list and a content frame side by side in one horizontal row. Each added menu
 * item is paired in mapLink with a layout resource id, and the adapter's current selection decides
 * which layout is inflated into the frame. On a click, changeMenu must run before changeContent:
 * the first moves the selection and empties the frame, and the second inflates the selected item's
 * layout and forwards the click to the listener.
 */
package com.nordenia.wlbbossoffice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.report.MenuAdapter;
import com.nordenia.wlbbossoffice.report.ResModle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuFrameLayout extends LinearLayout{
	private List<ResModle> mMenu = new ArrayList<ResModle>();
	/**
	 * Maps each item to its layout resource id; an item must be in here before setContent can show
	 * it.
	 */
	private Map<ResModle,Integer> mapLink = new HashMap<ResModle, Integer>();
	private MenuAdapter mAdapter;
	private ListView mListView;
	private FrameLayout mFrameLayout;
	private AdapterView.OnItemClickListener mListener;
	
	public List<ResModle> getmMenu() {
		return mMenu;
	}
	public void setmMenu(List<ResModle> mMenu) {
		this.mMenu = mMenu;
	}
	public MenuAdapter getmAdapter() {
		return mAdapter;
	}
	public void setmAdapter(MenuAdapter mAdapter) {
		this.mAdapter = mAdapter;
	}
	public ListView getmListView() {
		return mListView;
	}
	public void setmListView(ListView mListView) {
		this.mListView = mListView;
	}
	public FrameLayout getmFrameLayout() {
		return mFrameLayout;
	}
	public void setmFrameLayout(FrameLayout mFrameLayout) {
		this.mFrameLayout = mFrameLayout;
	}
	public AdapterView.OnItemClickListener getmListener() {
		return mListener;
	}
	public void setmListener(AdapterView.OnItemClickListener mListener) {
		this.mListener = mListener;
	}
	public MenuFrameLayout(Context context) {
		super(context);
		init(context);
	}
	
	public MenuFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	@SuppressLint("NewApi")
	public MenuFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Called by every constructor. Children get 0-width weighted params that split the width 4:15,
	 * so on a 380 px row the list takes 80 px and the frame 300 px.
	 */
	private void init(Context context){
		setOrientation(LinearLayout.HORIZONTAL);
		
		mAdapter = new MenuAdapter(context, mMenu);
		mListView = (ListView)LayoutInflater.from(context).inflate(R.layout.layout_listview, null);
		LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		layoutParams.weight=4;
		addView(mListView, layoutParams);
		mListView.setAdapter(mAdapter);
		
		mFrameLayout = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.layout_framelayout, null);
		layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		layoutParams.weight=15;
		addView(mFrameLayout, layoutParams);

	}
	
	public void changeMenu(AdapterView<?> parent, View view, int position, long id){
		mAdapter.setSelect(position, false);
		mFrameLayout.removeAllViews();
	}
	
	/**
	 * Does not clear the frame, so without changeMenu first the layouts would stack.
	 */
	public void changeContent(AdapterView<?> parent, View view, int position, long id){
		setContent(getSelectMenu());
		if(mListener!=null)
			mListener.onItemClick(parent, view, position, id);
	}
	
	/**
	 * Selection resets to row 0 after each add, so the frame shows the first item's layout, not
	 * the new one.
	 */
	public void addMenu(ResModle menuItem,int layoutID){
		mAdapter.add(menuItem);
		mapLink.put(menuItem, layoutID);
		if(mAdapter.getCount()!=0){
			mAdapter.setSelect(0, false);
			mFrameLayout.removeAllViews();
			setContent(getSelectMenu());
		}
	}
	
	public void addMenus(Map<ResModle,Integer> menuMapLayout){
		if(menuMapLayout == null || menuMapLayout.isEmpty()){
			return;
		}else{
			List<ResModle> modles=new ArrayList<ResModle>();
			for (ResModle modle : menuMapLayout.keySet()) {
				modles.add(modle);
			}
			// Sorting by getId makes the row order independent of map iteration; ids 3, 1, 2
			// become rows 1, 2, 3.
			Collections.sort(modles, new Compartor());
			mAdapter.addAll(modles);
			mapLink.putAll(menuMapLayout);
			if(mAdapter.getCount()!=0){
				mAdapter.setSelect(0, false);
				mFrameLayout.removeAllViews();
				setContent(getSelectMenu());
			}
		}
		
	}
	protected void setContent(ResModle menu){
		// For an item missing from mapLink, get returns null and unboxing it throws
		// NullPointerException.
		getContent().addView(LayoutInflater.from(getContext()).inflate(mapLink.get(menu), null));
	}
	
	public FrameLayout getContent(){
		return mFrameLayout;
	}
	
	public void setOnMenuClickListener(AdapterView.OnItemClickListener listener){
		mListener = listener;
	}
	
	/**
	 * Moves the highlight only; the frame content stays as it was.
	 */
	public void setSelectMenu(int position){
		mAdapter.setSelect(position, false);
	}
	
	public ResModle getSelectMenu(){
		return mAdapter.getSelect();
	}
	/**
	 * Sorts ascending by getId: returns 1 when the left id is larger or equal, else -1.
	 */
	private class Compartor implements Comparator<ResModle>{
		@Override
		public int compare(ResModle lhs, ResModle rhs) {
			return lhs.getId()>=rhs.getId()?1:-1;
		}
	}
}
