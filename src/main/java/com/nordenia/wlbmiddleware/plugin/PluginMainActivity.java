/*
 * Lists the available plugins. A built-in stock report entry is added first, then entries fetched
 * from the plugin server as a JSON array are appended to the same list. The adapter is created in
 * onResume, and parseData notifies it after appending, so the response must arrive after onResume
 * has run. Page start and end are reported to Baidu Mobile Stats for each visible period.
 */
package com.nordenia.wlbmiddleware.plugin;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.adapter.AppListAdapter;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.model.AppListModel;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginMainActivity extends ActivitySupportParent
{
	private ListView listView;
	private ArrayList<AppListModel> appList;
	private AppListAdapter mAdapter;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_plugin_main);

		getActionBar().setTitle(R.string.plugin);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		mContext = PluginMainActivity.this;

		listView = (ListView) findViewById(R.id.listview);

		// Created before either fill step; initStockPlugin runs first, so the local entry stays at
		// position 0 ahead of the server entries.
		appList = new ArrayList<AppListModel>();
		// 添加本地库存状况表插件
		initStockPlugin();

		initData();

	}

	/**
	 * 本地存货模糊查询插件
	 */
	private void initStockPlugin()
	{
		// Empty downurl and imageurl mark this as a local entry; PluginDetailActivity recognises
		// it by apkname and shows a built-in icon and title.
		AppListModel appModel3 = new AppListModel();
		appModel3.appname = "库存状况表（存货模糊查询）";
		appModel3.pakagename = "com.nordenia.wlbcarsalemenu";
		appModel3.startactivity = "com.nordenia.wlbcarsalemenu.StockReportCoundPlugin";
		appModel3.downurl = "";
		appModel3.imageurl = "";
		appModel3.discription = "支持存货模糊查询的库存状况表插件";
		appModel3.backstagerecord = "";
		appModel3.version = "1";
		appModel3.apksize = "1";
		appModel3.apkcode = 1;
		appModel3.apkname = "库存状况表插件";
		appModel3.apklog = "123";

		appList.add(appModel3);
	}

	/**
	 * 获取网上数据
	 */
	private void initData()
	{
		// The client display version goes in the query string; the success listener receives the
		// response as a JSON array.
		String requestParam = "displayversion=" + "3.76";
		HttpUtils.httpGetArray(WlbMiddlewareApplication.PLUGINSERVER + "?" + requestParam, mContext, new String[] {},
			new String[] {}, R.string.load_more, new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>()
			{

				@Override
				public void doHttpSucess(JSONArray result)
				{

					parseData(result);
				}
			}, new HttpAsyncTaskBase.OnHttpProcessListener()
			{

				@Override
				public boolean doHttpProcess(List<NameValuePair> nameValuePairs)
				{
					return true;
				}
			}, new HttpAsyncTaskBase.OnHttpErroListener()
			{

				@Override
				public void doHttpError()
				{

					// A failed request only shows a toast; the local entry stays listed.
					ToastUtil.showMessage(mContext, R.string.netserverwork_error);
				}
			}, false);

	}

	/**
	 * 解析数据
	 */
	private void parseData(JSONArray result)
	{
		// An empty array shows the no-plugin message, although the local entry is still listed.
		if (result.length() > 0)
		{

			for (int i = 0; i < result.length(); i++)
			{
				try
				{
					// An item missing any of these keys throws JSONException and is skipped, while
					// earlier items stay added; apkcode arrives as a string and is parsed to an
					// int.
					JSONObject jObj = result.getJSONObject(i);
					AppListModel appModel3 = new AppListModel();
					appModel3.appname = jObj.getString("appname");
					appModel3.pakagename = jObj.getString("pakagename");
					appModel3.startactivity = jObj.getString("startactivity");
					appModel3.downurl = jObj.getString("downurl");
					appModel3.imageurl = jObj.getString("imageurl");
					appModel3.discription = jObj.getString("discription");
					appModel3.backstagerecord = jObj.getString("backstagerecord");
					appModel3.version = jObj.getString("version");
					appModel3.apksize = jObj.getString("apksize");
					appModel3.apkcode = Integer.parseInt(jObj.getString("apkcode"));
					appModel3.apkname = jObj.getString("apkname");
					appModel3.apklog = jObj.getString("apklog");

					appList.add(appModel3);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
			mAdapter.notifyDataSetChanged();
		}
		else
		{
			ToastUtil.showMessage(mContext, R.string.noplugin);
		}
	}

	/**
	 * 初始化adapter
	 */
	private void initAdapter()
	{
		// A new adapter is built over the same appList on every resume, so the list contents
		// survive leaving and returning to the screen.
		mAdapter = new AppListAdapter(mContext, appList, listView);
		listView.setAdapter(mAdapter);

	}

	@Override
	public void onResume()
	{
		initAdapter();
		super.onResume();
		// Uses the same page name as onPageEnd in onPause so the stats library can pair the two
		// calls into one page visit.
		StatService.onPageStart(this, "PluginMainActivityp");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPageEnd(this, "PluginMainActivityp");

	}
}
