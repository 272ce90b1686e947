/*
 * Holds one row of an audit bill list: display strings for title, left, right, total and price,
 * the vchcode and vchtype strings, and four int indexes marking where coloured substrings start
 * and end within title and left. TAG gives the key string for each string field.
 */
package com.nordenia.wlbbossoffice.model;

import java.io.Serializable;

public class AuditBillListModel implements Serializable {
	
	private static final long serialVersionUID = -7564715081203879592L;
	
	public String title;
	
	public String left;
	
	public String right;
	
	public String total;
	
	public String vchcode;
	
	public String vchtype;
	
	public String price;

	public int lblcolorendidx;//	Json["list"]["title"]子字符创的结束位置

	public int lblcolorbgnidx;//	Json["list"]["title"]子字符创的开始位置

	public int valuecolorendidx;//	Json["list"]["left"]子字符创的结束位置

	public int valuecolorbgnidx;//	Json["list"]["left"]子字符创的开始位置
	
	public static interface TAG {
		public static final String TITLE = "title";
		
		public static final String LEFT = "left";
		
		public static final String RIGHT = "right";
		
		public static final String TOTAL = "total";
		
		public static final String VCHCODE = "vchcode";
		
		public static final String VCHTYPE = "vchtype";
		
		public static final String PRICE = "price";

		public static final int LBLCOLORENDIDX = 0;

		public static final int LBLCOLORBGNIDX = 0;

		public static final int VALUECOLORENDIDX = 0;

		public static final int VALUECOLORBGNIDX = 0;
	}
}
