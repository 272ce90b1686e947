/*
 * Holds one audit bill category as four public strings, with a key string for each in TAG.
 */
package com.nordenia.wlbbossoffice.model;

import java.io.Serializable;

public class AuditBillMainModel implements Serializable {

	private static final long serialVersionUID = 6457879692997208367L;
	
	public String vchtype;
	
	public String vchname;

	public String count;
	
	public String imageurl;
	
	public static interface TAG {
		public static final String VCHTYPE = "vchtype";
		
		/**
		 * The key for vchname is "name", not the field's own name.
		 */
		public static final String NAME = "name";

		public static final String COUNT = "count";
		
		public static final String IMAGEURL = "imageurl";
	}
}
