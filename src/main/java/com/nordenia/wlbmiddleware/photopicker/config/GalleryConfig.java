/*
 * Settings for the picture chooser, filled through the nested Builder and read by
 * GalleryPickActivity through getters. Fields are package-private, so only the Builder and
 * same-package code set them. Defaults are single-select, at most 9 pictures, no camera, and
 * photos saved under /wlb/img below the external storage root.
 */
package com.nordenia.wlbmiddleware.photopicker.config;

import com.nordenia.wlbmiddleware.photopicker.inter.IHandlerCallBack;
import com.nordenia.wlbmiddleware.photopicker.inter.PhotoPickerImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图的设置：图片加载、回调、已选图片、单选或多选及数量、是否显示相机、拍照保存目录
 */
public class GalleryConfig {
	PhotoPickerImageLoader imageLoader;
	IHandlerCallBack iHandlerCallBack;
	String provider;
	List<String> pathList = new ArrayList<String>();
	boolean multiSelect;
	/**
	 * Limit on selections; GalleryPickActivity applies it only in multi-select mode.
	 */
	int maxSize = 9;
	boolean crop;
	boolean isShowCamera;
	/**
	 * Appended directly to the external storage root path, so it starts with a slash: /wlb/img
	 * gives root/wlb/img.
	 */
	String filePath = "/wlb/img";

	public PhotoPickerImageLoader getImageLoader() {
		return imageLoader;
	}

	public IHandlerCallBack getIHandlerCallBack() {
		return iHandlerCallBack;
	}

	public List<String> getPathList() {
		return pathList;
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public boolean isShowCamera() {
		return isShowCamera;
	}

	public String getFilePath() {
		return filePath;
	}

	public static class Builder {
		private final GalleryConfig config = new GalleryConfig();

		public Builder imageLoader(PhotoPickerImageLoader imageLoader) {
			config.imageLoader = imageLoader;
			return this;
		}

		public Builder iHandlerCallBack(IHandlerCallBack callBack) {
			config.iHandlerCallBack = callBack;
			return this;
		}

		public Builder provider(String provider) {
			config.provider = provider;
			return this;
		}

		public Builder pathList(List<String> pathList) {
			// Copies the list, so later changes by the caller do not alter the config.
			config.pathList = new ArrayList<String>(pathList);
			return this;
		}

		public Builder multiSelect(boolean multiSelect) {
			config.multiSelect = multiSelect;
			return this;
		}

		/**
		 * Sets mode and limit together, e.g. multiSelect(true, 3) allows three pictures.
		 */
		public Builder multiSelect(boolean multiSelect, int maxSize) {
			config.multiSelect = multiSelect;
			config.maxSize = maxSize;
			return this;
		}

		public Builder maxSize(int maxSize) {
			config.maxSize = maxSize;
			return this;
		}

		public Builder crop(boolean crop) {
			config.crop = crop;
			return this;
		}

		public Builder isShowCamera(boolean isShowCamera) {
			config.isShowCamera = isShowCamera;
			return this;
		}

		public Builder filePath(String filePath) {
			config.filePath = filePath;
			return this;
		}

		/**
		 * Returns the same instance on every call, so a builder used after build keeps changing a
		 * config already handed out.
		 */
		public GalleryConfig build() {
			return config;
		}
	}
}
