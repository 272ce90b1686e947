/*
 * Keeps one boolean under the key "everinstall" in a private preferences file named by the caller.
 * It reads false until set, and commit writes synchronously.
 */
package com.nordenia.wlbmiddleware.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录是否安装过（设置过账套）
 */
public class EverInstallUtil {
	private final SharedPreferences sp;

	public EverInstallUtil(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public void setEverInstall(boolean everInstall) {
		sp.edit().putBoolean("everinstall", everInstall).commit();
	}

	public boolean getEverInstall() {
		return sp.getBoolean("everinstall", false);
	}
}
