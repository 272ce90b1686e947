/*
 * Process-wide singleton holding the current GalleryConfig. Callers set the config and then call
 * open, which passes the save folder to FileUtils.createFile, signals onStart and launches
 * GalleryPickActivity, which reads this same config.
 */
package com.nordenia.wlbmiddleware.photopicker.config;

import android.app.Activity;
import android.content.Intent;

import com.nordenia.wlbmiddleware.photopicker.GalleryPickActivity;
import com.nordenia.wlbmiddleware.photopicker.utils.FileUtils;

/**
 * 打开选图界面
 */
public class GalleryPick {
	private static final GalleryPick instance = new GalleryPick();
	private GalleryConfig galleryConfig;

	public static GalleryPick getInstance() {
		return instance;
	}

	public GalleryPick setGalleryConfig(GalleryConfig galleryConfig) {
		this.galleryConfig = galleryConfig;
		return this;
	}

	public GalleryConfig getGalleryConfig() {
		return galleryConfig;
	}

	public void open(Activity activity) {
		FileUtils.createFile(galleryConfig.getFilePath());
		// onStart is sent only when a callback is set; GalleryPickActivity itself calls the
		// callback without this check.
		if (galleryConfig.getIHandlerCallBack() != null) {
			galleryConfig.getIHandlerCallBack().onStart();
		}
		activity.startActivity(new Intent(activity, GalleryPickActivity.class));
	}
}
