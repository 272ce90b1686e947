/*
 * Defines shared colour ints that are parsed once from hex strings when the class loads. Two
 * selected-text colours use Color.WHITE directly. Color.parseColor throws IllegalArgumentException
 * on a malformed string, so a bad literal here would make class initialisation fail.
 */
package com.nordenia.wlbbossoffice.report;

import android.graphics.Color;

public class ColorS {

	/**
	 * A six-digit #RRGGBB string is parsed with full alpha, so every parsed colour here is fully
	 * opaque.
	 */
	public static final int OrangeRed = Color.parseColor("#FF7139");

	public static final int RoyalBlue = Color.parseColor("#0075B5");

	public static final int SeaBlue = Color.parseColor("#009583");

	public static final int DoderBlue = Color.parseColor("#1E90FF");

	public static final int LightGreen = Color.parseColor("#90EE90");

	public static final int DarkKhaki = Color.parseColor("#BDB76B");

	public static final int SandyBrown = Color.parseColor("#F4A460");

	public static final int Gold = Color.parseColor("#FFD700");

	public static final int Aqua = Color.parseColor("#00FFFF");

	public static final int CadetBlue = Color.parseColor("#5F9EA0");

	/*
	 * 销售日报manager界面相关颜色
	 */
	public static final int DailyReportBG = Color.parseColor("#F0F0F0");

	public static final int DailyReportUnSelectedTextColor = Color
			.parseColor("#A4B9CA");

	public static final int DailyReportSelectedTextColor = Color
			.parseColor("#1F4E77");

	/**
	 * The selected-tab counterpart is plain white, so a selected tab switches from this blue to
	 * white text.
	 */
	public static final int DailyReportUnSelectedTabTextColor = Color
			.parseColor("#2391de");

	public static final int DailyReportSelectedTabTextColor = Color.WHITE;

	public static final int DetailReportSelectedTextColor = Color.WHITE;

	public static final int DetailReportUnSelectedTextColor = Color
			.parseColor("#0077cc");
	
	//审批详情的字体颜色
	public static final int AuditDetailUnSelectedTabTextColor = Color
	.parseColor("#97A2B0");
	
	/**
	 * The selected tab uses a near-white grey, paired with the darker grey used for unselected
	 * tabs.
	 */
	public static final int AuditDetailSelectedTabTextColor = Color
	.parseColor("#EFF1F4");

}
