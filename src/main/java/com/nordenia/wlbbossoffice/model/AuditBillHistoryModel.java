/*
 * Holds one entry in an audit bill's history as four public strings. TAG holds a key string equal
 * to each field name, and the class is Serializable so an entry can be passed whole.
 */
package com.nordenia.wlbbossoffice.model;

import java.io.Serializable;

public class AuditBillHistoryModel implements Serializable {
	
	private static final long serialVersionUID = 7403281349669596444L;
	
	public String auditer;
	
	public String date;
	
	public String content;
	
	public String type;
	
	public static interface TAG {
		public static final String AUDITER = "auditer";
		
		public static final String DATE = "date";
		
		public static final String CONTENT = "content";
		
		public static final String TYPE = "type";
	}
}
