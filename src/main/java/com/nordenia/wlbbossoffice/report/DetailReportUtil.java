/*
 * Adds, finds, removes and shows summary rows ("合计"/"小计") for report lists, and rewrites numeric
 * cells in those lists to a fixed number of decimals. addTotalLine appends a total row to the data
 * behind a TableAdapter for one group of report types. showTotalLine writes subtotal and
 * grand-total text into a TextView for exactly the remaining types. Both sum columns through
 * getTotalByKeyword. isContainsTotal and clearTotalLine recognise the appended row by "合计" in the
 * main field that TableField gives for the menu and tab, and they look only at the last row. The
 * removeZeroDataByField pair drops rows whose value lies within 0.01 of zero.
 */
package com.nordenia.wlbbossoffice.report;

import android.content.Context;
import android.widget.TextView;

import com.nordenia.wlbbossoffice.util.Util;
import com.nordenia.wlbmiddleware.adapter.TableAdapter;
import com.nordenia.wlbmiddleware.common.ComFunc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

/** 
 * @description 列表统计行辅助类
 *
 */
public class DetailReportUtil {
	public DetailReportUtil() {}
	
	/**
	 * 添加合计行
	 * @param mContext 当前上下文
	 * @param menu
	 * @param tab
	 * @param adapter 适配器
	 * @param mData 带添加合计行的原始数据
	 * @return 如果有添加过返回true，如果没有添加过则返回false
	 */
	public static boolean addTotalLine(Context mContext, String menu, String tab,
										TableAdapter adapter, List<Map<String, Object>> mData) {
		boolean flag = false;
		ReportTypeHelper reportTypeHelper = ReportTypeHelper.newInstance(mContext);
		Map<String, Object> objMap = new HashMap<String, Object>();
		// This check decides whether the total goes into the table; showTotalLine tests its exact
		// negation, so each menu gets either a table row or a text summary, never both.
		if (reportTypeHelper.isZJ(menu) || reportTypeHelper.isKC(menu) || reportTypeHelper.isFY(menu)) {
			// Only the first matching branch runs, so the order of these checks decides which
			// columns are summed when a menu matches more than one type.
			if (reportTypeHelper.isZJ(menu)) {
				objMap.put("atypename", "合计");
				// The sum is stored as formatted text with 2 decimals; for example, rows "1,000"
				// and "250.5" sum to 1250.5 before formatting.
				objMap.put("atypevalue", ComFunc.keepNeedDecimal(getTotalByKeyword(mData, "atypevalue"), 2, false));
				mData.add(objMap);
			}else 
			if (reportTypeHelper.isYS(menu)) {
				objMap.put("BFullName", "合计");
				objMap.put("total", ComFunc.keepNeedDecimal(getTotalByKeyword(mData, "total"), 2, false));
				mData.add(objMap);
			}else 
			if (reportTypeHelper.isYF(menu)) {
				objMap.put("BFullName", "合计");
				objMap.put("total", ComFunc.keepNeedDecimal(getTotalByKeyword(mData, "total"), 2, false));
				mData.add(objMap);
			}else 
			if (reportTypeHelper.isXS(menu)) {
				objMap.put("fullname", "合计");
				// Quantity keeps 4 decimals, while the money columns below keep 2.
				objMap.put("qty", ComFunc.keepNeedDecimal(getTotalByKeyword(mData, "qty"), 4, false));
				objMap.put("total", ComFunc.keepNeedDecimal(getTotalByKeyword(mData, "total"), 2, false));
				objMap.put("taxtotal", ComFunc.keepNeedDecimal(getTotalByKeyword(mData, "taxtotal"), 2, false));
				objMap.put("tax_total", ComFunc.keepNeedDecimal(getTotalByKeyword(mData, "tax_total"), 2, false));
				mData.add(objMap);
			}else 
			if (reportTypeHelper.isCG(menu)) {
				objMap.put("fullname", "合计");
				objMap.put("qty", ComFunc.keepNeedDecimal(getTotalByKeyword(mData, "qty"), 4, false));
				objMap.put("total", ComFunc.keepNeedDecimal(getTotalByKeyword(mData, "total"), 2, false));
				objMap.put("taxtotal", ComFunc.keepNeedDecimal(getTotalByKeyword(mData, "taxtotal"), 2, false));
				objMap.put("tax_total", ComFunc.keepNeedDecimal(getTotalByKeyword(mData, "tax_total"), 2, false));
				mData.add(objMap);
			}else 
			if (reportTypeHelper.isKCCK(menu, tab)) {
				objMap.put("kfullname", "合计");
				objMap.put("total", ComFunc.keepNeedDecimal(getTotalByKeyword(mData, "total"), 2, false));
				// Columns with no meaningful sum are filled with "-" instead of being left empty.
				objMap.put("percent", "-");
				mData.add(objMap);
			}else 
			if (reportTypeHelper.isKCKL(menu, tab)) {
				objMap.put("daterange", "合计");
				objMap.put("begindate", "-");
				objMap.put("enddate", "-");
				objMap.put("total", ComFunc.keepNeedDecimal(getTotalByKeyword(mData, "total"), 2, false));
				objMap.put("percent", "-");
				mData.add(objMap);
			}else 
			if (reportTypeHelper.isFY(menu)) {
				objMap.put("atypename", "合计");
				objMap.put("total", ComFunc.keepNeedDecimal(getTotalByKeyword(mData, "total"), 2, false));
				objMap.put("percent", "-");
				mData.add(objMap);
			}
			
			// The redraw shows the new row only if mData is the list the adapter displays.
			adapter.notifyDataSetChanged();
			
			// Returns true whenever the outer check passed, even if none of the branches appended
			// a row.
			flag = true;
		}
		return flag;
	}
	
	/***
	 * 清除合计行
	 * @param mContext  当前上下文
	 * @param menu
	 * @param tab
	 * @param adapter 适配器
	 */
	public static void clearTotalLine(Context mContext, String menu, String tab, TableAdapter adapter) {
		// The empty check keeps get(size-1) below from being called on an empty list.
		if (adapter != null && adapter.getCount() != 0) {
			List<Map<String, Object>> mData = adapter.getListItem();
			Map<String, Object> mItemData = mData.get((mData.size()-1));
			// Removes at most one row per call, and only when the last row's main field is "合计",
			// so a list without a total row is left unchanged.
			if ("合计".equals(mItemData.get(TableField.getMainFieldName(menu, tab)))) {
				mData.remove((mData.size()-1));
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 判断列表数据中是否有合计行
	 * @param mContext  当前上下文
	 * @param menu
	 * @param tab
	 * @param adapter 适配器
	 * @return 如果有合计行返回true，没有返回false
	 */
	public static boolean isContainsTotal(Context mContext, String menu, String tab, TableAdapter adapter)
	{
		boolean flag = false;	
		// TableField is given the context before the main field name is looked up.
		TableField.initContext(mContext);
		String mMainFieldName = TableField.getMainFieldName(menu, tab);
		
		if (adapter != null && adapter.getCount() != 0) {
			Map<String, Object> mMap = adapter.getItem(adapter.getCount()-1);
			if ("合计".equals(mMap.get(mMainFieldName))) {
				flag = true;
			}else {
				System.out.println("last value:"+mMap.get(mMainFieldName));
			}			
		}
		
		return flag;
	}
	
	/***
	 * 显示合计数据
	 * @param mContext  当前上下文
	 * @param menu
	 * @param tab
	 * @param textView
	 * @param mData 统计数据
	 */
	@SuppressWarnings("unused")
	public static void showTotalLine(Context mContext, String menu, String tab,
			TextView textView,List<Map<String, Object>> mData)
	{
		ReportTypeHelper reportTypeHelper = ReportTypeHelper.newInstance(mContext);
		if (!(reportTypeHelper.isZJ(menu) || reportTypeHelper.isKC(menu) ||  reportTypeHelper.isFY(menu))) {
			// 0 is View.VISIBLE, so the summary view is shown before its text is set.
			textView.setVisibility(0);
			String text = "";
			if (reportTypeHelper.isYSORYF(menu)) {	//应收或应付
				// The subtotal is summed over the rows passed in; for example, totals 100 and
				// 23.456 give 123.456, formatted to 2 decimals.
				text = "小计:"+ComFunc.keepNeedDecimal(getTotalByKeyword(mData, "total"), 2, false)+"(元)";
				// The grand total is not summed: it is read from the first row's totaltotal field,
				// so every row is expected to carry the same overall figure.
				if(mData != null && !mData.isEmpty()){
					//合计的key是totaltotal
					text += " 合计:"+ComFunc.keepNeedDecimal(Double.valueOf(mData.get(0).get("totaltotal").toString()), 2, false)+"(元)";
				}else{
					// With no rows, the grand total is fixed text instead of being read from a
					// row.
					text += " 合计:0.00(元)";
				}
			}else 
			if (reportTypeHelper.isXSORCG(menu)) {	//销售或采购日报
				text = "小计:数量"+ComFunc.keepNeedDecimal(getTotalByKeyword(mData, "qty"), 4, false)
					   +" 金额"+ComFunc.keepNeedDecimal(getTotalByKeyword(mData, "total"), 2, false)+"(元)"
					   +" 税额"+ComFunc.keepNeedDecimal(getTotalByKeyword(mData, "taxtotal"), 2, false)+"(元)"
					   +" 价税合计"+ComFunc.keepNeedDecimal(getTotalByKeyword(mData, "tax_total"), 2, false)+"(元)";	
				//有数据时取首行的合计字段，否则显示为0
				if(mData != null && !mData.isEmpty()){
					text += " 合计:数量"+ComFunc.keepNeedDecimal(Double.valueOf(mData.get(0).get("qtytotal").toString()), 4, false)
						   +" 金额"+ComFunc.keepNeedDecimal(Double.valueOf(mData.get(0).get("totaltotal").toString()), 2, false)+"(元)"
						   +" 税额"+ComFunc.keepNeedDecimal(Double.valueOf(mData.get(0).get("taxtotaltotal").toString()), 2, false)+"(元)"
						   +" 价税合计"+ComFunc.keepNeedDecimal(Double.valueOf(mData.get(0).get("tax_totaltotal").toString()), 2, false)+"(元)";
				}else{
					text += " 合计:数量0.0000"
						   +" 金额0.00(元)"
						   +" 税额0.00(元)"
						   +" 价税合计0.00(元)";
				}
			}		
			
			// Menus that are neither YS/YF nor XS/CG get empty text, but the view has still been
			// made visible.
			textView.setText(text);
		}		
	}
	
	/***
	 * 获取某一列的合计值
	 * @param mData 原始数据集合
	 * @param keyword 字段名称
	 * @return
	 */
	public static double getTotalByKeyword(List<Map<String, Object>> mData, String keyword)
	{
		// Example: values "1,234.5", null, "abc" and "10" give 1234.5 + 10 = 1244.5; a null or
		// empty list gives 0.
		double total = 0;
		if(mData != null && !mData.isEmpty()){
			for (Map<String, Object> mMap : mData) {
				Object rawValue = mMap.get(keyword);
				// Rows without the column, or with a null value, add nothing.
				if (rawValue == null) {
					continue;
				}
				String toAdd = rawValue.toString();
				if (toAdd != null) {
					// Thousands separators are stripped so that formatted values such as "1,234.5"
					// still parse.
					toAdd = toAdd.replaceAll(",", "");
				}
				// Values that Util.isDouble rejects are skipped instead of throwing from
				// Double.valueOf.
				if (Util.isDouble(toAdd)) {
					total += Double.valueOf(toAdd);
				}
			}
		}
		return total;
	}
	
	/***
	 * 保留指定小数位数
	 * @param mContext  当前上下文
	 * @param menu
	 * @param tab
	 * @param mData ConcurrentMap<String, String>
	 * @param keyword 字段名称
	 * @param scale 保留的小数位数
	 */
	public static void keepNeedDecimal(Context mContext, String menu, String tab,
			List<ConcurrentMap<String, String>> mData, String keyword, int scale)
	{
		for (ConcurrentMap<String, String> cmap : mData) {
			if (cmap.containsKey(keyword)) {
				// Concatenating with "" turns the stored value into a string before commas are
				// stripped.
				String toDealStr = cmap.get(keyword)+"";
				toDealStr = toDealStr.replaceAll(",", "");
				if (Util.isDouble(toDealStr)) {
					toDealStr = ComFunc.keepNeedDecimal(Double.valueOf(toDealStr), scale, true);
					// replace writes only while the key is still mapped, and the new value is the
					// formatted string.
					cmap.replace(keyword, toDealStr);
				}
			}
		}
	}
	
	/***
	 * 保留指定小数位数
	 * @param mContext  当前上下文
	 * @param menu
	 * @param tab
	 * @param mData List<Map<String, Object>>
	 * @param keyword 字段名称
	 * @param scale 保留的小数位数
	 */
	public static void keepNeedDecimal2(Context mContext, String menu, String tab,
			List<Map<String, Object>> mData, String keyword, int scale)
	{
		for (Map<String, Object> mMap : mData) {
			if (mMap.containsKey(keyword)) {
				// The value must be a String or null; any other type fails the cast with
				// ClassCastException.
				String toDealStr = (String) mMap.get(keyword)+"";
				toDealStr = toDealStr.replaceAll(",", "");
				if (Util.isDouble(toDealStr)) {
					// This differs from keepNeedDecimal only in the last ComFunc argument (false
					// here, true there) and in storing with put.
					toDealStr = ComFunc.keepNeedDecimal(Double.valueOf(toDealStr), scale, false);
					mMap.put(keyword, toDealStr);
				}
			}
		}
	}
	
	/***
	 * 根据keyword数组，分别保留指定小数位数
	 * @param mContext  当前上下文
	 * @param menu
	 * @param tab
	 * @param mData List<Map<String, Object>>
	 * @param keyword 字段名称
	 * @param scales 保留的小数位数
	 */
	public static void keepNeedDecimalByFields(Context mContext,String menu,String tab,
			List<Map<String, Object>> mData,String[] keyword,int[] scales)
	{
		// A null or empty field list makes this a no-op.
		if (keyword == null || keyword.length == 0) {
			return;
		}
		for (int i = 0; i < keyword.length; i++) {
			// Fields and scales are paired by index, for example {"qty","total"} with {4,2};
			// scales must be at least as long as keyword or the loop throws
			// ArrayIndexOutOfBoundsException.
			keepNeedDecimal2(mContext, menu, tab, mData, keyword[i], scales[i]);
		}
	}
	
	/**
	 * 通过field来过滤，把field对应的数值是0的，过滤，不显示到列表
	 * 
	 * @param mContext
	 * @param mData
	 * @param keyword
	 */
	public static void removeZeroDataByField(Context mContext,
			List<ConcurrentMap<String, String>> mData,
			String keyword) {
		if (keyword == null || mData == null || mData.isEmpty()) {
			return;
		}
		//最小的值
		double MIN_BASE = 0.01;
		//需要删除的数据
		List<ConcurrentMap<String, String>> deleteData = new ArrayList<ConcurrentMap<String, String>>();
		// Rows are only collected during the loop; removing inside the for-each could throw
		// ConcurrentModificationException on lists such as ArrayList.
		for (ConcurrentMap<String, String> cmap : mData) {
			String toDealStr = cmap.get(keyword)+"";
			toDealStr = toDealStr.replaceAll(",", "");
			if (Util.isDouble(toDealStr)) {
				double dToDealStr = Double.valueOf(toDealStr);
				if(Math.abs(dToDealStr) < MIN_BASE){
					//数值小于MIN_BASE就不在列表显示
					//标记需要删除的
					deleteData.add(cmap);
				}
			}
		}
		// removeAll runs after the loop finishes.
		mData.removeAll(deleteData);
	}
	
	/**
	 * 通过field来过滤，把field对应的数值是0的，过滤，不显示到列表
	 * 
	 * @param mContext
	 * @param mData
	 * @param keyword
	 */
	public static void removeZeroDataByField2(Context mContext,
			List<Map<String, String>> mData,
			String keyword) {
		// Same rule as removeZeroDataByField, for lists of plain Map<String, String>.
		if (keyword == null || mData == null || mData.isEmpty()) {
			return;
		}
		//最小的值
		double MIN_BASE = 0.01;
		//需要删除的数据
		List<Map<String, String>> deleteData = new ArrayList<Map<String, String>>();
		for (Map<String, String> mMap : mData) {
			String toDealStr = mMap.get(keyword)+"";
			toDealStr = toDealStr.replaceAll(",", "");
			if (Util.isDouble(toDealStr)) {
				double dToDealStr = Double.valueOf(toDealStr);
				//数值小于MIN_BASE就不在列表显示
				if(Math.abs(dToDealStr) < MIN_BASE){
					deleteData.add(mMap);
				}
			}
		}
		// Matching rows are deleted in one pass after iteration, as in the ConcurrentMap version.
		mData.removeAll(deleteData);
	}
}
