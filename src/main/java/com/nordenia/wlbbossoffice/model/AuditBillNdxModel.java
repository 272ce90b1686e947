/*
 * Holds one audit bill's header as nine public strings, in three groups: a name, detail and
 * detail-info triple for the employee, a detail and detail-info pair for the bill, and a name,
 * detail and detail-info triple for btype. Each field has a key string in TAG.
 */
package com.nordenia.wlbbossoffice.model;

import java.io.Serializable;

public class AuditBillNdxModel implements Serializable {
	
	private static final long serialVersionUID = -1671851160988383623L;
	
	public String billname;
	
	public String employee;
	
	public String employeedetail;
	
	public String employeedetailinfo;
	
	public String billdetail;
	
	public String billdetailinfo;
	
	public String btypename;
	
	public String btypedetail;
	
	public String btypedetailinfo;
	
	/**
	 * Each constant equals the name of the field it belongs to.
	 */
	public static interface TAG {
		public static final String BILLNAME = "billname";
		
		public static final String EMPLOYEE = "employee";
		
		public static final String EMPLOYEEDETAIL = "employeedetail";
		
		public static final String EMPLOYEEDETAILINFO = "employeedetailinfo";
		
		public static final String BILLDETAIL = "billdetail";
		
		public static final String BILLDETAILINFO = "billdetailinfo";
		
		public static final String BTYPENAME = "btypename";
		
		public static final String BTYPEDETAIL = "btypedetail";
		
		public static final String BTYPEDETAILINFO = "btypedetailinfo";
	}
}
