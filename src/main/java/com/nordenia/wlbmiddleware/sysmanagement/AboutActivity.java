/*
 * About screen showing the app name followed by " V" and the version name read from the package
 * manager.
 */
package com.nordenia.wlbmiddleware.sysmanagement;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.R;

/**
 * 关于：程序的版本
 */
public class AboutActivity extends ActivitySupportParent {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		FlatTitle(R.string.about_compey);
		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the text ends with " V" and no version.
			version = "";
		}
		((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " V" + version);
	}
}
