package com.nordenia.wlbmiddleware.update;

/**
 * 下载的进度与结果
 */
public interface DownloadCallback {
	void onDownloadStart();

	void onDownloadProgress(int percent);

	/** message 为 null 表示下载成功 */
	void onDownloadFinish(String message);

	boolean isCancelled();
}
