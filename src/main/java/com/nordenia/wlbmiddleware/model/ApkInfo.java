/*
 * Immutable holder for one installable package's download address, version name, size, numeric
 * version code, file name and change log. All values are fixed at construction, and four of them
 * have getters.
 */
package com.nordenia.wlbmiddleware.model;

/**
 * 要下载安装的安装包：地址、版本、大小、版本号、文件名与更新说明
 */
public class ApkInfo {
	private final String downloadUrl;
	private final String apkVersion;
	private final String apkSize;
	private final int apkCode;
	private final String apkName;
	private final String apkLog;

	public ApkInfo(String downloadUrl, String apkVersion, String apkSize, int apkCode, String apkName, String apkLog) {
		this.downloadUrl = downloadUrl;
		this.apkVersion = apkVersion;
		this.apkSize = apkSize;
		this.apkCode = apkCode;
		this.apkName = apkName;
		this.apkLog = apkLog;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getApkVersion() {
		return apkVersion;
	}

	public int getApkCode() {
		return apkCode;
	}

	public String getApkName() {
		return apkName;
	}
}
