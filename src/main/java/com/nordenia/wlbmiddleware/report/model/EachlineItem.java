/*
 * Plain serializable holder that pairs two EmployeeDailySaleReportModel entries through public
 * mutable fields.
 */
package com.nordenia.wlbmiddleware.report.model;

import java.io.Serializable;

/**
 * 小票的一行：左右两项（右项可为空）
 */
public class EachlineItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public EmployeeDailySaleReportModel item1;
	public EmployeeDailySaleReportModel item2;
}
