/*
 * Aggregates and tidies report rows held as lists of maps keyed by field name. getTotalMap sums
 * numeric columns through getTotalByKeyword, getTotalTotalMap copies totals already present in the
 * first row, the keepNeedDecimal methods rewrite numeric cells in place through
 * ComFunc.keepNeedDecimal, and the removeZeroData methods drop rows whose value is near zero.
 * Commas are stripped from cell text before Util.isDouble decides whether it counts as a number.
 */
package com.nordenia.wlbbossoffice.util;

import android.content.Context;
import android.text.TextUtils;

import com.nordenia.wlbmiddleware.common.ComFunc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

public class ReportUtil {
	
	/**
	 * 取出需要的fields中需要累加的总数
	 * @param mData 数据列表
	 * @param keepNumField 需要累加的字段
	 * @param otherField 其它需要添加的字段
	 * @param otherFieldValue 其它需要添加的字段的值
	 * @return map：累加好的数据
	 */
	public static Map<String, Object> getTotalMap(Context context, List<Map<String, Object>> mData, String[] keepNumField,String[] otherField,String[] otherFieldValue) {
		Map<String,Object> map = null;
		// Null or empty data gives null rather than an empty map, so callers must check for null.
		if (mData == null || mData.isEmpty())
			return null;
		map = new HashMap<String, Object>();
		for (String field : keepNumField) {
			// Each column sum is passed to ComFunc.keepNeedDecimal with 6 and false, and the
			// returned value is stored under the same key.
			map.put(field,ComFunc.keepNeedDecimal(getTotalByKeyword(mData, field),6,false) );
		}
		
		if (otherField == null || otherField.length == 0)
			return map;
		else{
			// Names and values are paired by index; otherFieldValue must be at least as long as
			// otherField or the loop throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < otherField.length; i++) {
				map.put(otherField[i], otherFieldValue[i]);
			}
		}
		return map;
	}
	
	
	/**
	 * Computes no sums: for each requested field ending in total it takes the value from the first
	 * row and stores it under the name with that suffix removed, so artotal becomes ar and total
	 * itself becomes the empty key.
	 */
	public static Map<String, Object> getTotalTotalMap(Context context, List<Map<String, Object>> mData, String[] keepNumField,String[] otherField,String[] otherFieldValue) {
		Map<String,Object> map = null;
		if (mData == null || mData.isEmpty())
			return null;
		map = new HashMap<String, Object>();
		String totalname = "total";
		for (String field : keepNumField) {
			Map<String,Object> tmp = mData.get(0);
			// Read before the suffix check, so every entry of keepNumField, even one not ending in
			// total, must be present in the first row or toString throws NullPointerException.
			String tmpKeepField = tmp.get(field).toString();
			if (TextUtils.isEmpty(tmpKeepField)||TextUtils.isEmpty(field)||!field.endsWith(totalname))
				continue;
			String newKeepField = field.substring(0, field.length()-totalname.length());
			map.put(newKeepField,tmpKeepField);
		}
		
		if (otherField == null || otherField.length == 0)
			return map;
		else{
			for (int i = 0; i < otherField.length; i++) {
				map.put(otherField[i], otherFieldValue[i]);
			}
		}
		return map;
	}
	
	
	
	/**
	 * 根据字段取出该字段的总值
	 * @param mData 数据表
	 * @param keyword 取值字段
	 */
	public static double getTotalByKeyword(List<Map<String, Object>> mData,String keyword){
		double total = 0;
		if (mData == null || mData.isEmpty())
			return 0.00;
		for (Map<String, Object> map : mData) {
			// Every row must contain keyword, since a missing key yields null and toString throws.
			// Commas are removed so 1,234.50 adds 1234.5; text that still fails Util.isDouble,
			// such as 1e3 or an empty string, is skipped rather than counted.
			String tmp = map.get(keyword).toString();
			if(tmp!=null)
				tmp = tmp.replaceAll(",", "");
			if (Util.isDouble(tmp)) {
				total += Double.valueOf(tmp);
			}
		}
		return total;
	}
	
	/**
	 * 根据需要的小数位数保留总数
	 * @param keepTotalList 需要的保留的列表
	 * @param keepfield 需要保留的字段
	 * @param needDecimal 需要的小数位数
	 */
	public static void keepNeedDecimal(Context context, List<ConcurrentMap<String, String>> keepTotalList,String keepfield,int needDecimal){
		// Only cells that pass Util.isDouble after comma removal are rewritten, using the flag
		// true; replace keeps the key and other cells stay as they were.
		for (ConcurrentMap<String, String> cmap : keepTotalList) {
			if (cmap.containsKey(keepfield)) {
				String sourceValue = cmap.get(keepfield)+"";
				sourceValue = sourceValue.replaceAll(",", "");
				if(Util.isDouble(sourceValue)){
					sourceValue = ComFunc.keepNeedDecimal(Double.valueOf(sourceValue), needDecimal,true);
					cmap.replace(keepfield,sourceValue);
				}
			}
		}
	}
	
	/**
	 * 根据需要的小数位数保留总数
	 * @param keepTotalList 需要的保留的列表
	 * @param keepfield 需要保留的字段
	 * @param needDecimal 需要的小数位数
	 */
	public static void keepNeedDecimal2(Context context, List<Map<String, Object>> keepTotalList,String keepfield,int needDecimal){
		// Same as keepNeedDecimal but for plain maps and with the flag false; a present key must
		// not map to null, because toString is called on it.
		for (Map<String, Object> cmap : keepTotalList) {
			if (cmap.containsKey(keepfield)) {
				String sourceValue = cmap.get(keepfield).toString()+"";
				sourceValue = sourceValue.replaceAll(",", "");
				if(Util.isDouble(sourceValue)){
					sourceValue = ComFunc.keepNeedDecimal(Double.valueOf(sourceValue), needDecimal,false);
					cmap.put(keepfield, sourceValue);
				}
			}
		}
	}
	/**
	 * 根据需要的小数位数保留总数
	 * @param keepTotalList 需要的保留的列表
	 * @param keepfields 需要保留的字段
	 * @param needDecimals 需要的小数位数
	 */
	public static void keepNeedDecimalByFields(Context context, List<Map<String, Object>> keepTotalList,String[] keepfields,int[] needDecimals){
		if(keepfields==null||keepfields.length==0)
			return;
		// needDecimals[i] is the decimal count for keepfields[i], so needDecimals must be at least
		// as long as keepfields.
		for(int i=0;i<keepfields.length;i++){
			keepNeedDecimal2(context, keepTotalList, keepfields[i], needDecimals[i]);
		}
		
	}
	
	
	
	
	/**
	 * 根据字段，移除0数据
	 */
	public static void removeZeroDataByField(Context context, List<ConcurrentMap<String, String>> keepTotalList,String keepField){
		if(keepField==null)
			return;
		if(keepTotalList==null||keepTotalList.isEmpty())
			return;
		// Zero means a magnitude below 0.01: 0.004 and -0.009 are removed, while 0.01 and -0.01
		// are kept.
		double MIN_BASE = 0.01;//绝对值小于此值视为0
		List<ConcurrentMap<String, String>> zeroList = new ArrayList<ConcurrentMap<String, String>>();
		for (ConcurrentMap<String, String> cmap : keepTotalList) {
			// A missing key concatenates to the text null, which fails isDouble, so such rows are
			// kept.
			String sourceValue = cmap.get(keepField)+"";
			sourceValue = sourceValue.replaceAll(",", "");
			if(Util.isDouble(sourceValue)){
				double tmpD = Double.valueOf(sourceValue);
				if(Math.abs(tmpD)<MIN_BASE){
					zeroList.add(cmap);
				}
				
			}
		}
		// Rows are removed after the loop because removing during a for-each over a list such as
		// ArrayList throws ConcurrentModificationException; removeAll matches by equals, so any
		// row equal in content to a zero row also goes.
		keepTotalList.removeAll(zeroList);
	}
	
	/**
	 * 根据字段，移除0数据
	 */
	public static void removeZeroDataByField2(Context context, List<Map<String, String>> keepTotalList,String keepField){
		if(keepField==null)
			return;
		if(keepTotalList==null||keepTotalList.isEmpty())
			return;
		double MIN_BASE = 0.01;//绝对值小于此值视为0
		List<Map<String, String>> zeroList = new ArrayList<Map<String, String>>();
		for (Map<String, String> cmap : keepTotalList) {
			String sourceValue = cmap.get(keepField)+"";
			sourceValue = sourceValue.replaceAll(",", "");
			if(Util.isDouble(sourceValue)){
				double tmpD = Double.valueOf(sourceValue);
				if(Math.abs(tmpD)<MIN_BASE){
					zeroList.add(cmap);
				}
				
			}
		}
		keepTotalList.removeAll(zeroList);
	}
	
	
	
}
