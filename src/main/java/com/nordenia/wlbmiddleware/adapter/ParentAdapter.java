/*
 * Holds the item list for subclasses that supply only getView. Each mutator changes the list and
 * notifies the view in one call.
 */
package com.nordenia.wlbmiddleware.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 列表适配器的父类：持有数据，子类只写 getView
 */
public abstract class ParentAdapter<T> extends BaseAdapter {
	private final Context context;
	private final List<T> list;

	public ParentAdapter(Context context, List<T> list) {
		this.context = context;
		// A null list becomes an empty one; a non-null list is kept by reference, so the caller's
		// later changes show after a notify.
		this.list = list == null ? new ArrayList<T>() : list;
	}

	public ParentAdapter(Context context, T[] arr) {
		// Copies the array into a new ArrayList because Arrays.asList is fixed-size, and add would
		// otherwise throw.
		this(context, new ArrayList<T>(Arrays.asList(arr)));
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(T item) {
		list.add(item);
		notifyDataSetChanged();
	}

	public void addAll(Collection<? extends T> items) {
		list.addAll(items);
		notifyDataSetChanged();
	}

	public void removeAll() {
		list.clear();
		notifyDataSetChanged();
	}
}
