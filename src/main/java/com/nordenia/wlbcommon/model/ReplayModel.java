package com.nordenia.wlbcommon.model;

import java.io.Serializable;

/**
 * 公告的一条回复
 */
public class ReplayModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String sourceid;
	public String author;
	public String authorid;
	public String context;
	public String date;
	public String picpath;
	public String picname;
	public String authorpicurl;
	public boolean haspicture;
}
