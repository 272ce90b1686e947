/*
 * Plain sign-in record whose identity is the full set of its eight text fields.
 */
package com.nordenia.wlbmiddleware.model;

import java.util.Arrays;

/**
 * 一次签到：谁、在哪里（百度坐标）、何时；各字段都相同的签到是同一次
 */
public class SignInModel {
	public String loginid;
	public String loginname;
	public String details;
	public String address;
	public String date;
	public String mobileno;
	public String baidux;
	public String baiduy;

	/**
	 * Gives equals and hashCode one fixed field order, so records with equal fields (nulls
	 * included) compare equal and hash alike.
	 */
	private String[] fields() {
		return new String[] { loginid, loginname, details, address, date, mobileno, baidux, baiduy };
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof SignInModel && Arrays.equals(fields(), ((SignInModel) other).fields());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(fields());
	}
}
