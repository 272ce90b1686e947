/*
 * Registers column layouts for report tables and maps a report type to the key of its leading
 * column. Each add* method calls TableAdapter.addField with a data key, a column header and a
 * width equal to the screen width divided by the number of columns it plans for, so the caller
 * picks a layout by picking the method and, where present, a flag. getMainFieldName instead relies
 * on a Context stored earlier by initContext and returns the same key that the matching add*
 * method puts first, so initContext must run before it or it returns null.
 */
package com.nordenia.wlbbossoffice.report;

import android.content.Context;

import com.nordenia.wlbmiddleware.adapter.TableAdapter;
import com.nordenia.wlbmiddleware.util.DisPlayUtil;

public class TableField {
	/**
	 * Shared by all callers; set only by initContext and read only by getMainFieldName, while the
	 * add* methods use the context passed to them.
	 */
	private static Context mContext = null;
	
	public static void initContext(Context context) {
		mContext = context;
	}
	
	/**
	 * Two half-width columns: account subject name and amount in yuan.
	 */
	public static void addZJField(Context context,TableAdapter mAdapter){
		mAdapter.addField("atypename", "会计科目", DisPlayUtil.getScreenWidth(context)/2);
		mAdapter.addField("atypevalue","金额(元)",DisPlayUtil.getScreenWidth(context)/2);
		
	}
	/**
	 * Uses lowercase keys bfullname and artotal, whereas addYSField uses BFullName and total; the
	 * caller must pick the variant whose keys match the rows being shown.
	 */
	public static void addYSFieldD(Context context,TableAdapter mAdapter){
		mAdapter.addField("bfullname", "客户名称", DisPlayUtil.getScreenWidth(context)/2);
		mAdapter.addField("artotal","应收金额(元)",DisPlayUtil.getScreenWidth(context)/2);
	}
	public static void addYSField(Context context,TableAdapter mAdapter){
		mAdapter.addField("BFullName", "客户名称", DisPlayUtil.getScreenWidth(context)/2);
		mAdapter.addField("total","应收金额(元)",DisPlayUtil.getScreenWidth(context)/2);
	}
	/**
	 * Supplier name and payable amount, with the same lowercase key style as addYSFieldD;
	 * addYFField is the variant keyed by BFullName and total.
	 */
	public static void addYFFieldD(Context context,TableAdapter mAdapter){
		mAdapter.addField("bfullname", "供应商名称", DisPlayUtil.getScreenWidth(context)/2);
		mAdapter.addField("aptotal","应付金额(元)",DisPlayUtil.getScreenWidth(context)/2);
	}
	public static void addYFField(Context context,TableAdapter mAdapter){
		mAdapter.addField("BFullName", "供应商名称", DisPlayUtil.getScreenWidth(context)/2);
		mAdapter.addField("total","应付金额(元)",DisPlayUtil.getScreenWidth(context)/2);
	}
	/**
	 * Flags 0, 1 and 2 change only the header of the first column (product, employee, customer);
	 * any other flag adds no columns. Five columns each get a quarter of the screen width, so a
	 * row is wider than the screen: at width 1080 each column is 270 and the row totals 1350.
	 */
	public static void addXSField(Context context,TableAdapter mAdapter,int flag){
		System.out.println("---增加域:"+flag);
		if (flag == 0) {
			mAdapter.addField("fullname", "商品名称", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("qty", "数量", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("total", "金额(元)", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("taxtotal", "税额(元)", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("tax_total", "价税合计(元)", DisPlayUtil.getScreenWidth(context)/4);
		}
		if (flag == 1) {
			mAdapter.addField("fullname", "职员名称", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("qty", "数量", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("total", "金额(元)", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("taxtotal", "税额(元)", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("tax_total", "价税合计(元)", DisPlayUtil.getScreenWidth(context)/4);
		}
		if (flag == 2) {
			mAdapter.addField("fullname", "客户名称", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("qty", "数量", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("total", "金额(元)", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("taxtotal", "税额(元)", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("tax_total", "价税合计(元)", DisPlayUtil.getScreenWidth(context)/4);
		}
	}
	/**
	 * Same layout as addXSField, with supplier instead of customer for flag 2 and no console
	 * output.
	 */
	public static void addCGField(Context context,TableAdapter mAdapter,int flag){
		if (flag == 0) {
			mAdapter.addField("fullname", "商品名称", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("qty", "数量", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("total", "金额(元)", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("taxtotal", "税额(元)", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("tax_total", "价税合计(元)", DisPlayUtil.getScreenWidth(context)/4);
		}
		if (flag == 1) {
			mAdapter.addField("fullname", "职员名称", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("qty", "数量", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("total", "金额(元)", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("taxtotal", "税额(元)", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("tax_total", "价税合计(元)", DisPlayUtil.getScreenWidth(context)/4);
		}
		if (flag == 2) {
			mAdapter.addField("fullname", "供应商名称", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("qty", "数量", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("total", "金额(元)", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("taxtotal", "税额(元)", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("tax_total", "价税合计(元)", DisPlayUtil.getScreenWidth(context)/4);
		}
	}
	/**
	 * Flag 0 gives three third-width columns led by warehouse name; flag 1 gives five
	 * quarter-width columns for age ranges with begin and end dates; other flags add nothing.
	 */
	public static void addKCField(Context context,TableAdapter mAdapter,int flag){
		if (flag == 0) {
			mAdapter.addField("kfullname", "仓库名称", DisPlayUtil.getScreenWidth(context)/3);
			mAdapter.addField("total", "金额(元)", DisPlayUtil.getScreenWidth(context)/3);
			mAdapter.addField("percent", "百分比(%)", DisPlayUtil.getScreenWidth(context)/3);
		}
		if (flag == 1) {
			mAdapter.addField("daterange", "时间", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("begindate", "开始日期", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("enddate", "结束日期", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("total", "金额(元)", DisPlayUtil.getScreenWidth(context)/4);
			mAdapter.addField("percent", "百分比(%)", DisPlayUtil.getScreenWidth(context)/4);
		}
	}
	/**
	 * Expense subject, amount and percentage in three equal columns.
	 */
	public static void addFYField(Context context,TableAdapter mAdapter){
		mAdapter.addField("atypename", "科目", DisPlayUtil.getScreenWidth(context)/3);
		mAdapter.addField("total", "金额(元)", DisPlayUtil.getScreenWidth(context)/3);
		mAdapter.addField("percent", "百分比(%)", DisPlayUtil.getScreenWidth(context)/3);
	}
	
	
	/**
	 * Tests the report type in a fixed order and returns on the first match, so an earlier check
	 * that also matches wins. Returns null when initContext has not run or no check matches. The
	 * YS and YF branches return BFullName, the key used by addYSField and addYFField, not the
	 * lowercase bfullname of their D variants.
	 */
	public static String getMainFieldName(String menu,String tab){
		if (!isNullContext()) {
			ReportTypeHelper reportTypeHelper = ReportTypeHelper.newInstance(mContext);
			if (reportTypeHelper.isZJ(menu)) {
				return "atypename";
			}else if (reportTypeHelper.isYS(menu)) {
				return "BFullName";
			}else if (reportTypeHelper.isYF(menu)) {
				return "BFullName";
			}else if (reportTypeHelper.isXSCH(menu, tab)) {//销量|销商品
				return "fullname";
			}else if (reportTypeHelper.isXSZY(menu, tab)) {//销量|销职员
				return "fullname";
			}else if (reportTypeHelper.isXSKH(menu, tab)) {//销量|销客户
				return "fullname";
			}else if (reportTypeHelper.isCGCH(menu, tab)) {//进货排行榜|进商品
				return "fullname";
			}else if (reportTypeHelper.isCGZY(menu, tab)) {//进货排行榜|进职员
				return "fullname";
			}else if (reportTypeHelper.isCGGYS(menu, tab)) {//进货排行榜|进供应商
				return "fullname";
			}else if (reportTypeHelper.isKCCK(menu, tab)) {//库存|仓库
				return "kfullname";
			}else if (reportTypeHelper.isKCKL(menu, tab)) {//库存|库龄
				return "daterange";
			}else if (reportTypeHelper.isFY(menu)) {
				return "atypename";
			}
		}
		return null;
	}
	private static boolean isNullContext() {
		return mContext == null;
	}
}
