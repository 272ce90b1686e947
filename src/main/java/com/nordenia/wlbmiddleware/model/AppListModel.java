/*
 * Serializable plain record for one plugin list entry, with public mutable fields;
 * serialVersionUID is fixed at 1, so serialized forms carry that same id.
 */
package com.nordenia.wlbmiddleware.model;

import java.io.Serializable;

/**
 * 插件列表的一项：名称、包名与启动界面、下载地址、图片、说明、版本与安装包
 */
public class AppListModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String appname;
	public String pakagename;
	public String startactivity;
	public String downurl;
	public String imageurl;
	public String discription;
	public String backstagerecord;
	public String version;
	public String apksize;
	public String apkname;
	public String apklog;
	public int apkcode;
}
