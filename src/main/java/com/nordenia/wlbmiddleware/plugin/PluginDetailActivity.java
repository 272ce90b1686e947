/*
 * Shows one plugin's icon, name and description from the AppListModel passed under the "appList"
 * extra. A button either downloads and installs the plugin or launches it. Installation is checked
 * by package name whenever the screen resumes, so after returning from an install the same button
 * switches to open. The built-in stock report entry is recognised by its apkname and gets a local
 * icon and a fixed two-line title.
 */
package com.nordenia.wlbmiddleware.plugin;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.model.ApkInfo;
import com.nordenia.wlbmiddleware.model.AppListModel;
import com.nordenia.wlbmiddleware.task.AsyncImageLoader;
import com.nordenia.wlbmiddleware.update.DownloadAsyncTask;
import com.nordenia.wlbmiddleware.update.DownloadCallback;
import com.nordenia.wlbmiddleware.update.DownloadInstall;

import java.io.File;

public class PluginDetailActivity extends ActivitySupportParent {
	private AppListModel appList;
	private Button item_openapp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plugin_detail);

		getActionBar().setTitle(R.string.plugin);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		appList = (AppListModel) getIntent().getSerializableExtra("appList");

		final ImageView item_image = (ImageView) findViewById(R.id.item_image);
		TextView item_appname = (TextView) findViewById(R.id.item_appname);
		TextView item_detail = (TextView) findViewById(R.id.item_detail);
		item_openapp = (Button) findViewById(R.id.item_openapp);

		//网络缓存图片
		if (appList.imageurl.equals("")) {
			// With no image URL, the locally added stock report plugin, whose apkname contains
			// this text, gets its own icon; any other entry shows the placeholder.
			if (appList.apkname.contains("库存状况表插件")) {
				item_image.setImageResource(R.drawable.icon_fuzzy_query);
			} else {
				item_image.setImageResource(R.drawable.message_placeholder_picture);
			}
		} else {
			// loadDrawable returns a cached drawable if it has one; otherwise the callback sets
			// the image once it is loaded.
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader(true);
			Drawable cachedImage = asyncImageLoader.loadDrawable(appList.imageurl, new AsyncImageLoader.ImageCallback() {

				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					item_image.setImageDrawable(imageDrawable);
				}
			});
			// 如果本地没有缓存就显示缺省图片
			if (cachedImage == null)
				item_image.setImageResource(R.drawable.message_placeholder_picture);
			else
				item_image.setImageDrawable(cachedImage);

		}
		if (appList.apkname.contains("库存状况表插件")) {
			item_appname.setText("库存状况表" + "\n" + "(存货模糊查询)");
		} else {
			item_appname.setText(appList.appname);
		}
		item_detail.setText(appList.discription);
		RefreshUI(item_openapp);

	}

	/**
	 * The button text and listener are chosen together, so a click always matches the install
	 * state seen at the last check.
	 */
	private void RefreshUI(Button item_openapp) {
		if (!ComFunc.isAvilible(mContext, appList.pakagename)) {
			item_openapp.setText("开通");
			item_openapp.setOnClickListener(new DownAppClickListener(appList));
		} else {
			item_openapp.setText("打开");
			item_openapp.setOnClickListener(new OpenAppClickListener(appList));
		}
	}

	@Override
	protected void onResume() {
		// Re-checks installation on every resume and replaces the listener bound in onCreate, so
		// returning from the installer updates the button.
		RefreshUI(item_openapp);
		super.onResume();
	}

	class DownAppClickListener implements View.OnClickListener {
		private AppListModel appList;

		public DownAppClickListener(AppListModel appList) {
			this.appList = appList;
		}

		@Override
		public void onClick(View v) {
			if (!ComFunc.isNetworkAvailable(mContext)) {
				ToastUtil.showMessage(mContext, R.string.netserverwork_error);
			} else {
				ApkInfo apkinfo = new ApkInfo(appList.downurl, appList.version, appList.apksize, appList.apkcode,
						appList.apkname, appList.apklog);
				// getName keeps only the last path segment of apkname, so "a/b.apk" becomes
				// "b.apk", and that name is placed under the app's default directory.
				String apkFileName = new File(apkinfo.getApkName()).getName();
				String apkPath = WlbMiddlewareApplication.getDefalutDir(mContext, File.separator + apkFileName);
				DownloadCallback downCallback = new DownloadInstall(mContext, apkPath, apkinfo.getApkVersion(),
						apkinfo.getApkCode());
				// The task takes the download URL and the local target path in that order;
				// DownloadInstall, built with the same path, version and code, is the callback it
				// reports to.
				DownloadAsyncTask request = new DownloadAsyncTask(downCallback);
				request.execute(new String[] { apkinfo.getDownloadUrl(), apkPath });
			}
		}
	}

	class OpenAppClickListener implements View.OnClickListener {
		private AppListModel appList;

		public OpenAppClickListener(AppListModel appList) {
			this.appList = appList;
		}

		@Override
		public void onClick(View v) {
			// Launches the plugin as an explicit component from its package and activity class
			// names, which needs the package to be installed, as RefreshUI checks; the "arge1"
			// extra goes along in the bundle.
			ComponentName componetName = new ComponentName(appList.pakagename, appList.startactivity);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("arge1", "这是跳转过来的！来自apk1");
			intent.putExtras(bundle);
			intent.setComponent(componetName);
			mContext.startActivity(intent);
		}
	}

}
