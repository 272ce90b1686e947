package com.nordenia.wlbbossoffice.view.quickaction;

import android.graphics.drawable.Drawable;

/**
 * 快捷菜单的一项
 */
public class ActionItem {
	final int actionId;
	final String title;
	final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}
}
