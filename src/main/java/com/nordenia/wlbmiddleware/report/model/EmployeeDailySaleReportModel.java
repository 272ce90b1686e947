/*
 * Immutable serializable name and value pair; both are text fixed at construction, so a value is
 * kept exactly as it was given.
 */
package com.nordenia.wlbmiddleware.report.model;

import java.io.Serializable;

/**
 * 职员销售日报的一项：名称和值
 */
public class EmployeeDailySaleReportModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final String value;

	public EmployeeDailySaleReportModel(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
