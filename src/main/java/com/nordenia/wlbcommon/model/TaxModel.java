package com.nordenia.wlbcommon.model;

/**
 * 一行明细的税额：税率（%）、含税单价、价税合计、税额
 */
public class TaxModel {
	public double tax;
	public double taxprice;
	public double tax_total;
	public double taxtotal;
}
