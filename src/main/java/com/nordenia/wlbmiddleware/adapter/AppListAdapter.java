/*
 * Binds plugin models to rows that show a name and a description. The constructor also sets the
 * click listener on the given list view, so creating the adapter is enough to make a tap open the
 * detail screen with the tapped model as an extra.
 */
package com.nordenia.wlbmiddleware.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.model.AppListModel;
import com.nordenia.wlbmiddleware.plugin.PluginDetailActivity;

import java.util.ArrayList;

/**
 * 插件列表的行：名称与说明；点一行打开插件详情（extra appList）
 */
public class AppListAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<AppListModel> apps;

	public AppListAdapter(final Context context, final ArrayList<AppListModel> apps, ListView listView) {
		this.context = context;
		this.apps = apps;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes apps directly; the model is passed as a Serializable or
				// Parcelable extra, the only object types putExtra accepts.
				context.startActivity(new Intent(context, PluginDetailActivity.class).putExtra("appList", apps.get(position)));
			}
		});
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public AppListModel getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row; both texts are set on every call, so a reused row never shows
		// stale values.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
		((TextView) row.findViewById(R.id.item_appname)).setText(apps.get(position).appname);
		((TextView) row.findViewById(R.id.item_discription)).setText(apps.get(position).discription);
		return row;
	}
}
