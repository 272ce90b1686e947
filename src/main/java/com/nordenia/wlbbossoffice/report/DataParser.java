/*
 * Turns JSON report rows into string maps, then into parallel arrays of chart labels, values and
 * colors, and also holds small array and range helpers. One of the parser overloads builds a list
 * of ConcurrentMap<String, String> rows. The map2*Key and map2*Value methods then read fixed field
 * names from each row, so label i and value i come from the same row; unparseable numbers become
 * 0.0. getArrFront10 trims arrays to ten entries, and getRelativeArrMax/Min give axis bounds that
 * always include 0. Every method is static and no state is shared, so the order of calls is up to
 * the caller.
 */
package com.nordenia.wlbbossoffice.report;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.nordenia.wlbbossoffice.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {
	/************************************************
	 * #description_json解析,以及list和map互转,以及图表数据的提取/生成
	 ************************************************/
	public static ConcurrentMap<String, String> parser(JSONObject jsonObject) {
		ConcurrentMap<String, String> data = new ConcurrentHashMap<String, String>();
		// Copies every top-level key with getString's text form; if a JSONException is thrown, the
		// map keeps only the entries read before it.
		Iterator<String> iterator = jsonObject.keys();
		String key = null;
		String value = null;
		try {
			while (iterator.hasNext()) {
				key = iterator.next();
				value = jsonObject.getString(key);
				data.put(key, value);
				key = null;
				value = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static List<ConcurrentMap<String, String>> parser(JSONArray jsonArray) {
		List<ConcurrentMap<String, String>> data = new ArrayList<ConcurrentMap<String, String>>();
		try {
			// Each element must be an object; the first one that is not ends the loop through the
			// catch, so earlier rows are kept and later rows are dropped.
			for (int i = 0; i < jsonArray.length(); i++) {
				data.add(parser(jsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Returns null, not an empty map, when the input is null or not valid JSON object text, so
	 * callers must check for null.
	 */
	public static ConcurrentMap<String, String> parser(String row_jsonData) {
		ConcurrentMap<String, String> data = null;
		if (row_jsonData != null) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(row_jsonData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonObject != null) {
				data = parser(jsonObject);
			}
		}
		return data;
	}

	public static ConcurrentMap<String, String> parserByToken(String row_jsonData) {
		ConcurrentMap<String, String> data = new ConcurrentHashMap<String, String>();
		JsonFactory jfactory = new JsonFactory();
		/*** 读取json字符串********/
		String nFieldName = "";
		String cFieldValue = "";
		try {
			// Reads one flat object with Jackson's streaming parser: each loop step takes a field
			// name, moves one token to its value, and stores the value's text, so numbers and
			// booleans are kept as strings. A parse error returns the entries collected so far.
			JsonParser jParser = jfactory.createParser(row_jsonData);
			jParser.nextToken();// 跳过START_OBJECT
			while (jParser.nextToken() != JsonToken.END_OBJECT) {
				nFieldName = jParser.getCurrentName();// 获取当前字段名
				jParser.nextToken();
				cFieldValue = jParser.getText();// 获取当前token的value值
				data.put(nFieldName, cFieldValue);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	// 展示分析

	public static String[] map2ZJFKey(Context context,
			List<ConcurrentMap<String, String>> datas) {
		String[] keys = null;
		// Null input throws, but an empty list gives null keys; the value method map2ZJValue gives
		// three zeros instead, so the two results differ in length on empty input.
		if (datas == null) {
			throw new NullPointerException("datas is null");
		} else if (datas.isEmpty()) {
			keys = null;
		} else {
			keys = new String[datas.size()];
			/* "key": "atypename" */
			for (int i = 0; i < datas.size(); i++) {
				keys[i] = datas.get(i).get("atypename");
			}
		}
		return keys;
	}

	public static double[] map2ZJValue(Context context,
			List<ConcurrentMap<String, String>> datas) {
		double[] values = null;
		if (datas == null) {
			throw new NullPointerException("datas is null");
		} else if (datas.isEmpty()) {
			// Empty input yields {0.0, 0.0, 0.0}; otherwise one value per row, e.g. atypevalue
			// "8.5" and "n/a" give {8.5, 0.0}.
			values = new double[]{0.0,0.0,0.0};
		} else {
			values = new double[datas.size()];
			for (int i = 0; i < datas.size(); i++) {
				String value=datas.get(i).get("atypevalue");
				if(Util.isDouble(value)){
					values[i] = Double.valueOf(value);
				}else{
					values[i] =  0.0;
				}
				
			}
		}
		return values;
	}

	public static String[] map2YSYFKeyD(Context context,
			List<ConcurrentMap<String, String>> datas, int child) {
		String[] keys = null;
		if (datas == null) {
			throw new NullPointerException("datas is null");
		} else if (datas.isEmpty()) {
			keys = null;
		} else {
			keys = new String[datas.size()];
			/* "key": "bfullname" */
			for (int i = 0; i < datas.size(); i++) {
					// Reads the lowercase field bfullname; map lookups are case-sensitive, which
					// is why map2YSYFKey reads BFullName separately.
					keys[i] = datas.get(i).get("bfullname");
			}
		}
		return keys;
	}

	
	public static String[] map2YSYFKey(Context context,
			List<ConcurrentMap<String, String>> datas, int child) {
		String[] keys = null;
		if (datas == null) {
			throw new NullPointerException("datas is null");
		} else if (datas.isEmpty()) {
			keys = null;
		} else {
			keys = new String[datas.size()];
			/* "key": "BFullName" */
			for (int i = 0; i < datas.size(); i++) {
					keys[i] = datas.get(i).get("BFullName");
			}
		}
		return keys;
	}

	
	public static double[][] map2YSYFValueD(Context context,
			List<ConcurrentMap<String, String>> datas, int child) {
		double[][] values = null;
		if (datas == null) {
			throw new NullPointerException("datas is null");
		} else if (datas.isEmpty()) {
			values = null;
		} else {
			// Each row becomes a pair [row index, amount]. child 0 reads artotal and child 1 reads
			// aptotal; any other child leaves column 1 at Java's default 0.0. For example, artotal
			// "12.5" and "x" with child 0 give {{0, 12.5}, {1, 0.0}}.
			int[] len = {datas.size(), 2};
			values = new double[len[0]][len[1]];
			for (int i = 0; i < datas.size(); i++) {
				values[i][0] = i;
				if (child == 0) {
					String value=datas.get(i).get("artotal");
					if(Util.isDouble(value)){
						values[i][1] = Double.valueOf(value);
					}else{
						values[i][1] =  0.0;
					}
				} else if (child == 1) {
					String value=datas.get(i).get("aptotal");
					if(Util.isDouble(value)){
						values[i][1] = Double.valueOf(value);
					}else{
						values[i][1] =  0.0;
					}
				}
			}
		}
		return values;
	}
	
	public static double[][] map2YSYFValue(Context context,
			List<ConcurrentMap<String, String>> datas, int child) {
		double[][] values = null;
		if (datas == null) {
			throw new NullPointerException("datas is null");
		} else if (datas.isEmpty()) {
			values = null;
		} else {
			int[] len = { datas.size(), 2 };
			values = new double[len[0]][len[1]];
			for (int i = 0; i < datas.size(); i++) {
				// Column 0 is the row position used as the x coordinate. Both child branches read
				// total, and any other child value leaves the amount at 0.0.
				values[i][0] = i;
				if (child==0) {
					String value=datas.get(i).get("total");
					if(Util.isDouble(value)){
						values[i][1] = Double.valueOf(value);
					}else{
						values[i][1] =  0.0;
					}
				} else if (child==1) {
					String value=datas.get(i).get("total");
					if(Util.isDouble(value)){
						values[i][1] = Double.valueOf(value);
					}else{
						values[i][1] =  0.0;
					}
				} 
			}
		}
		return values;
	}

	
	public static String[] map2XSCGKey(Context context,
			List<ConcurrentMap<String, String>> datas, int child_1, int child_2) {
		String[] keys = null;
		if (datas == null) {
			throw new NullPointerException("datas is null");
		} else if (datas.isEmpty()) {
			keys = null;
		} else {
			keys = new String[datas.size()];
			/* "key": "fullname" */
			for (int i = 0; i < datas.size(); i++) {
				// Only child_1 0 or 1 fills a label, from fullname; any other value leaves every
				// slot null.
				if (child_1 == 0) {
					keys[i] = datas.get(i).get("fullname");
				} else if (child_1 == 1) {
					keys[i] = datas.get(i).get("fullname");
				} 
			}
		}
		return keys;
	}

	
	public static double[][] map2XSCGValue(Context context,
			List<ConcurrentMap<String, String>> datas, int child_1, int child_2) {
		double[][] values = null;
		if (datas == null) {
			throw new NullPointerException("datas is null");
		} else if (datas.isEmpty()) {
			values = null;
		} else {
			int[] len = { datas.size(), 2 };
			values = new double[len[0]][len[1]];
			for (int i = 0; i < datas.size(); i++) {
				// Each pairing of child_1 in {0, 1} with child_2 in {0, 1, 2} reads total; any
				// other pairing leaves column 1 at 0.0.
				values[i][0] = i;
				if (child_1 == 0) {
					if (child_2 == 0) {
						String value=datas.get(i).get("total");
						if(Util.isDouble(value)){
							values[i][1] = Double.valueOf(value);
						}else{
							values[i][1] =  0.0;
						}
					} else if (child_2 == 1) {
						String value=datas.get(i).get("total");
						if(Util.isDouble(value)){
							values[i][1] = Double.valueOf(value);
						}else{
							values[i][1] =  0.0;
						}
					} else if (child_2 == 2) {
						String value=datas.get(i).get("total");
						if(Util.isDouble(value)){
							values[i][1] = Double.valueOf(value);
						}else{
							values[i][1] =  0.0;
						}
					}
				} else if (child_1 == 1) {
					if (child_2 == 0) {
						
						String value=datas.get(i).get("total");
						if(Util.isDouble(value)){
							values[i][1] = Double.valueOf(value);
						}else{
							values[i][1] =  0.0;
						}
					} else if (child_2 == 1) {
						
						String value=datas.get(i).get("total");
						if(Util.isDouble(value)){
							values[i][1] = Double.valueOf(value);
						}else{
							values[i][1] =  0.0;
						}
						
					} else if (child_2 == 2) {
						
						String value=datas.get(i).get("total");
						if(Util.isDouble(value)){
							values[i][1] = Double.valueOf(value);
						}else{
							values[i][1] =  0.0;
						}
					}
				} 
			}
		}
		return values;
	}

	
	public static String[] map2KCKey(Context context,
			List<ConcurrentMap<String, String>> datas, int child) {
		String[] keys = null;
		if (datas == null) {
			throw new NullPointerException("datas is null");
		} else if (datas.isEmpty()) {
			keys = null;
		} else {
			keys = new String[datas.size()];
			for (int i = 0; i < datas.size(); i++) {
				// child 0 labels rows by kfullname and child 1 by daterange; other values leave
				// the labels null.
				if (child == 0) {
					keys[i] = datas.get(i).get("kfullname");
				} else if (child == 1) {
					keys[i] = datas.get(i).get("daterange");
				} 
			}
		}
		return keys;
	}

	
	public static double[] map2KCValue(Context context,
			List<ConcurrentMap<String, String>> datas, int child) {
		double[] values = null;
		if (datas == null) {
			throw new NullPointerException("datas is null");
		} else if (datas.isEmpty()) {
			// Empty input yields the single value {0.0}, while map2KCKey returns null for the same
			// input.
			values = new double[]{0.0};
		} else {
			values = new double[datas.size()];
			for (int i = 0; i < datas.size(); i++) {
				if (child == 0) {
					
					String value=datas.get(i).get("total");
					if(Util.isDouble(value)){
						values[i] = Double.valueOf(value);
					}else{
						values[i] =  0.0;
					}
				} else if (child == 1) {
					
					String value=datas.get(i).get("total");
					if(Util.isDouble(value)){
						values[i] = Double.valueOf(value);
					}else{
						values[i] =  0.0;
					}
				}
			}
		}
		return values;
	}

	
	public static String[] map2FYKey(Context context,
			List<ConcurrentMap<String, String>> datas) {
		String[] keys = null;
		if (datas == null) {
			throw new NullPointerException("datas is null");
		} else if (datas.isEmpty()) {
			keys = null;
		} else {
			keys = new String[datas.size()];
			/* "key": "atypename" */
			for (int i = 0; i < datas.size(); i++) {
				// Labels are taken by row position from atypename, to pair with map2FYValue.
				keys[i] = datas.get(i).get("atypename");
			}
		}
		return keys;
	}

	
	public static String[] map2FYKeyA(Context context,
			List<ConcurrentMap<String, String>> datas) {
		String[] keys = null;
		if (datas == null) {
			throw new NullPointerException("datas is null");
		} else if (datas.isEmpty()) {
			keys = null;
		} else {
			// The array length is the row count, but each label goes to a fixed slot by category:
			// 财务费用 to 0, 营业费用 or 销售费用 to 1 (both labelled 营业费用), 管理费用 to 2, and 合计 to 3. Therefore
			// the row count must exceed the highest slot used: two rows where one is 合计 would
			// write index 3 and throw ArrayIndexOutOfBoundsException. A later duplicate category
			// rewrites the same slot, and slots with no matching row stay null.
			keys = new String[datas.size()];
			/* "key": "atypename" */
			for (int i = 0; i < datas.size(); i++) {
				if ("财务费用".equals(datas.get(i).get("atypename"))) {
					keys[0] = "财务费用";
				} else if ("营业费用".equals(datas.get(i).get("atypename")) ||
						"销售费用".equals(datas.get(i).get("atypename"))) {
					keys[1] = "营业费用";
				} else if ("管理费用".equals(datas.get(i).get("atypename"))) {
					keys[2] = "管理费用";
				} else if ("合计".equals(datas.get(i).get("atypename"))) {
					keys[3] = "合计";
				}
			}
		}
		return keys;
	}

	
	public static double[] map2FYValue(Context context,
			List<ConcurrentMap<String, String>> datas) {
		double[] values = null;
		if (datas == null) {
			throw new NullPointerException("datas is null");
		} else if (datas.isEmpty()) {
			// Empty input yields {0.0}, while map2FYKey returns null for it.
			values = new double[]{0.0};
		} else {
			// One slot per row, filled by row position. An empty or non-numeric total becomes 0.0.
			values = new double[datas.size()];
			for (int i = 0; i < datas.size(); i++) {
				String value = datas.get(i).get("total");
				if (!TextUtils.isEmpty(value)) {
					if (Util.isDouble(value)) {
						values[i] = Double.valueOf(value);
					} else {
						values[i] = 0.0;
					}
				} else {
					values[i] = 0.0;
				}
			}
		}
		return values;
	}

	
	public static double[] map2FYValueA(Context context,
			List<ConcurrentMap<String, String>> datas) {
		double[] values = null;
		if (datas == null) {
			throw new NullPointerException("datas is null");
		} else if (datas.isEmpty()) {
			values = new double[]{0.0};
		} else {
			// Always four slots, whatever the row count, so its length equals map2FYKeyA's array
			// only when there are exactly four rows; rows of any other category are skipped.
			values = new double[4];
			for (int i = 0; i < datas.size(); i++) {
				String value = datas.get(i).get("total");
				if (!TextUtils.isEmpty(value)) {
					// Category slots match map2FYKeyA. A row with an empty total leaves its
					// category slot at 0.0.
					if ("财务费用".equals(datas.get(i).get("atypename"))) {
						if (Util.isDouble(value)) {
							values[0] = Double.valueOf(value);
						} else {
							values[0] = 0.0;
						}
					} else if ("营业费用".equals(datas.get(i).get("atypename")) ||
							"销售费用".equals(datas.get(i).get("atypename"))) {
						if (Util.isDouble(value)) {
							values[1] = Double.valueOf(value);
						} else {
							values[1] = 0.0;
						}
					} else if ("管理费用".equals(datas.get(i).get("atypename"))) {
						if (Util.isDouble(value)) {
							values[2] = Double.valueOf(value);
						} else {
							values[2] = 0.0;
						}
					} else if ("合计".equals(datas.get(i).get("atypename"))) {
						if (Util.isDouble(value)) {
							values[3] = Double.valueOf(value);
						} else {
							values[3] = 0.0;
						}
					} 
				}
			}
		}
		return values;
	}

	public static int[] map2Color(Context context,
			List<ConcurrentMap<String, String>> datas) {
		int[] colors = null;
		if (datas == null) {
			throw new NullPointerException("datas is null");
		} else if (datas.isEmpty()) {
			colors = null;
		} else {
			// Fixed ten-color palette; colors are handed out in this order, one per row.
			int[] data = new int[] { 
					ColorS.OrangeRed,
					ColorS.RoyalBlue, 
					ColorS.SeaBlue,
					ColorS.DoderBlue, 
					ColorS.LightGreen,
					ColorS.DarkKhaki, 
					ColorS.SandyBrown,
					ColorS.Gold, 
					ColorS.Aqua, 
					ColorS.CadetBlue
					};
			// The result length is min(rows, 10): 3 rows give the first 3 palette colors, and 13
			// rows give all 10.
			if (datas.size() <= 10) {
				colors = new int[datas.size()];
			} else {
				colors = new int[10];
			}
			for (int i = 0; i < colors.length; i++) {
				colors[i] = data[i];
			}
		}
		return colors;
	}

	
	public static int[] map2FYColor(Context context,
			List<ConcurrentMap<String, String>> datas) {
		int[] colors = null;
		if (datas == null) {
			throw new NullPointerException("datas is null");
		} else if (datas.isEmpty()) {
			colors = null;
		} else {
			int[] data = new int[] { ColorS.OrangeRed, ColorS.RoyalBlue,
					ColorS.SeaBlue, ColorS.DoderBlue, ColorS.LightGreen,
					ColorS.DarkKhaki, ColorS.SandyBrown, ColorS.Gold,
					ColorS.Aqua, ColorS.CadetBlue };
			
			// The flag is set when any row holds the value 合计 in any field, but both branches
			// below allocate the same length.
			boolean noHeJi = false;
			for(ConcurrentMap<String,String> map:datas){
				if(map.values().contains("合计")){
					noHeJi = true;
					break;
				}
			}
			
			
			if (noHeJi) {
				// The result is one shorter than the row count: 5 rows give 4 colors, and a single
				// row gives an empty array.
				colors = new int[datas.size() - 1];
			} else {
				colors = new int[datas.size() - 1];
			}
			for (int i = 0; i < colors.length; i++) {
				// Stops at the palette size. With 14 rows the array has 13 entries, the first 10
				// are filled and the rest stay 0, and getArrFront10 then keeps only the first 10.
				if(i==10){
					break;
				}
				colors[i] = data[i];
			}
			return DataParser.getArrFront10(colors);
		}
		return colors;
	}

	
	
	
	/**
	 * 
	 * #根据关键字key从列表中查询,并返回新的列表(仅包含满足条件的map):
	 * isFuzzy=false时匹配任意字段值与key相等, isFuzzy=true时匹配字段keyName的值包含key
	  * #return List
	 */
	public static List<Map<String, Object>> queryMapListByKey(
			List<Map<String, Object>> list, String key, boolean isFuzzy,
			String keyName) {
		// A blank key returns the same list object, unfiltered, so the caller receives its own
		// list back.
		if (TextUtils.isEmpty(key)) {
			return list;
		}
		if (list == null || list.isEmpty()) {
			return list;
		}
		// A blank keyName returns null even in exact mode, where keyName is otherwise not used.
		if (TextUtils.isEmpty(keyName)) {
			return null;
		}
		List<Map<String, Object>> queryList = new ArrayList<Map<String, Object>>();
		if (!isFuzzy) {
			for (Map<String, Object> map : list) {
				// containsValue compares with equals, so only values that are Strings equal to key
				// match; any field can match.
				if (map.containsValue(key)) {
					queryList.add(map);
				}
			}
		} else {
			for (Map<String, Object> map : list) {
				// The value under keyName must be a String, otherwise the cast throws
				// ClassCastException; rows without that field are skipped.
				String fullName = (String) map.get(keyName);
				if (fullName == null) {
					continue;
				}
				if (fullName.contains(key)) {
					queryList.add(map);
				}
			}
		}
		return queryList;
	}

	/**
	 * 
	 * #ConcurrentMap<String, String>转换为Map<String, Object> 
	  * #return Map<String,Object>
	 */
	public static Map<String, Object> toMap(ConcurrentMap<String, String> map) {
		// Builds a new HashMap holding the same String values, so later puts or removes on it
		// leave the source map unchanged. Iterating a concurrent map's key set does not throw if
		// the map changes during the copy.
		Map<String, Object> targetMap = new HashMap<String, Object>();
		Iterator<String> iterator = map.keySet().iterator();
		String name = null;
		while (iterator.hasNext()) {
			name = iterator.next();
			targetMap.put(name, map.get(name));
		}
		return targetMap;
	}

	/**
	 * 生成随机数: 在[0,较大值)中随机取值, 不大于较小值时返回0; 两值相等时返回该值
	 */
	public static int getRandom(int a, int b) {
		int index = 0;
		if (a == b) {
			return a;
		} else {
			// With a > b, nextInt(a) needs a > 0, so the larger argument must be positive or an
			// IllegalArgumentException is thrown. For a = 10 and b = 3, x falls in [0, 10) and the
			// result is 0 or a value from 4 to 9.
			Random random = new Random();
			if (a > b) {
				int x = random.nextInt(a);
				if (x > b) {
					index = x;
				} else {
					index = 0;
				}
			} else {
				// Swaps the arguments so the larger one always goes first; recursion ends after
				// one step because a now exceeds b.
				index = DataParser.getRandom(b, a);
			}
		}
		return index;
	}

	/**
	 * 剔除数组中相同的元素, 并在首位留出一个空位(值为null), 其余元素依次后移一位
	 */
	public static String[] getAddArrAndRemoveSameElement(String[] arr_string) {
		// Example: {"a","b","a"} dedupes to {"a","b"}, a length-3 empty array is made, and copying
		// from index 1 gives {null,"a","b"}. Null or empty input ends as a one-element {null}.
		String[] arr_now = DataParser.removeArrSameElement(arr_string);
		String[] arr_new = DataParser.arrAddFirst(arr_now);
		return copyArr2(arr_now, arr_new, 1);
	}

	/** 对字符数组中的相同元素进行清除并重新布位 */
	public static String[] removeArrSameElement(String[] arr_string) {
		if (arr_string == null || arr_string.length == 0) {
			return null;
		}
		String[] arr_new = null;
		List<String> list = new ArrayList<>();
		// Keeps the first occurrence of each value in input order; nulls are deduped as well,
		// since List.contains handles null. The cost grows with the square of the length.
		for (int i = 0; i < arr_string.length; i++) {
			if (!list.contains(arr_string[i])) {
				list.add(arr_string[i]);
			}
		}
		arr_new = list.toArray(new String[0]);
		return arr_new;
	}

	/** 对传入的字符数组添加一个position,其值未知 */
	public static String[] arrAddFirst(String[] arr_string) {
		// Only allocates: the result is all nulls and one longer than the input, and it does not
		// copy the input's elements.
		String[] arr_new = null;
		if (arr_string == null || arr_string.length == 0) {
			arr_new = new String[1];
		} else {
			arr_new = new String[arr_string.length + 1];
		}
		return arr_new;
	}

	/**
	 * start:表示从resultArr的哪个位置开始填充, 将copyArr从第0位起依次拷贝到resultArr尾部;
	 * copyArr为空时返回长度为1的新数组
	 */
	public static String[] copyArr2(String[] copyArr, String[] resultArr,
			int start) {
		// An empty source discards resultArr and returns a new one-element array of nulls.
		if (copyArr == null || copyArr.length == 0) {
			resultArr = new String[1];
			return resultArr;
		}
		if (resultArr == null || resultArr.length == 0) {
			throw new IllegalArgumentException(
					"desArr[] is null or length=0");
		}
		// Fills resultArr from start to its end using copyArr[i - start], so copyArr must hold at
		// least resultArr.length - start elements.
		for (int i = start; i < resultArr.length; i++) {
			resultArr[i] = copyArr[i - start];
		}
		return resultArr;
	}

	

	/**
	 * 获取String数组的前10位
	 */
	public static String[] getArrFront10(String[] keys_String) {
		String[] keys_String_new = null;
		if (keys_String == null) {
			return keys_String_new;
		} else {
			// Arrays of ten or fewer elements are returned as the same object, not copied; longer
			// ones are copied into a new array of their first ten elements.
			if (keys_String.length > 10) {
				keys_String_new = new String[10];
				for (int i = 0; i < keys_String_new.length; i++) {
					keys_String_new[i] = keys_String[i];
				}
			} else {
				return keys_String;
			}
		}
		return keys_String_new;
	}

	/**
	 * 获取double[][]数组的前10位
	 */
	public static double[][] getArrFront10(double[][] ValueArrDouble) {
		double[][] ValueArrDouble2 = null;
		if (ValueArrDouble == null) {
			return ValueArrDouble2;
		} else {
			if (ValueArrDouble.length > 10) {
				// Copies only the first ten rows and two columns, so each of those rows must have
				// at least two columns; extra columns are dropped.
				int[] len = {10,2};
				ValueArrDouble2 = new double[len[0]][len[1]];
				for (int i = 0; i < ValueArrDouble2.length; i++) {
					for (int j = 0; j < ValueArrDouble2[i].length; j++) {
						ValueArrDouble2[i][j] = ValueArrDouble[i][j];
					}
				}
			} else {
				return ValueArrDouble;
			}
		}
		return ValueArrDouble2;
	}

	/**
	 * 获取int[]数组的前10位
	 */
	public static int[] getArrFront10(int[] Color_int) {
		int[] Color_int2 = null;
		if (Color_int == null) {
			return Color_int2;
		} else {
			// Same rule as the String version: ten or fewer colors are returned as the same array.
			if (Color_int.length > 10) {
				Color_int2 = new int[10];
				for (int i = 0; i < Color_int2.length; i++) {
						Color_int2[i] = Color_int[i];
				}
			} else {
				return Color_int;
			}
		}
		return Color_int2;
	}
	

	
	/**
	 * 获取double[]数组的最大值, 小于0时返回0; 数组为null时返回100
	 */
	public static double getRelativeArrMax(double[] ValueArrDouble) {
		double max = 100.0;
		if (ValueArrDouble == null) {
			return max;
		}
		// Starts from element 0, so a non-null empty array throws ArrayIndexOutOfBoundsException.
		// {2, 7} gives 7, while {-3, -1} gives -1, which is clamped to 0.
		max = ValueArrDouble[0];
		for (int i = 0; i < ValueArrDouble.length; i++) {
			if (max < ValueArrDouble[i]) {
				max = ValueArrDouble[i];
			}
		}
		return max < 0.0 ? 0.0 : max;
	}

	/** 获取double[]数组的最小值, 大于0时返回0; 数组为null时返回0 */
	public static double getRelativeArrMin(double[] ValueArrDouble) {
		double min = 0.0;

		if (ValueArrDouble == null) {
			return min;
		}
		// A non-null empty array throws here as well. {3, 5} gives 3, which is clamped to 0, while
		// {4, -2} gives -2.
		min = ValueArrDouble[0];
		for (int i = 0; i < ValueArrDouble.length; i++) {
			if (min > ValueArrDouble[i]) {
				min = ValueArrDouble[i];
			}
		}
		return min > 0.0 ? 0.0 : min;
	}

	/**
	 * 获取double[][]数组第index列的最大值, 小于0时返回0; 数组为null或列不存在时返回100
	 */
	public static double getRelativeArrMax(double[][] ValueArrDouble,int index) {
		double max = 100.0;
		// The column check looks only at row 0, so every row must be at least as wide as index +
		// 1. With map2XSCGValue output, index 1 picks the amounts.
		if (ValueArrDouble == null||index<0||ValueArrDouble[0].length<index+1) {
			return max;
		}
		max = ValueArrDouble[0][index];
		for (int i = 0; i < ValueArrDouble.length; i++) {
			if (max < ValueArrDouble[i][index]) {
				max = ValueArrDouble[i][index];
			}
		}
		return max < 0.0 ? 0.0 : max;
	}

	/** 获取double[][]数组第index列的最小值, 大于0时返回0; 数组为null或列不存在时返回100 */
	public static double getRelativeArrMin(double[][] ValueArrDouble,int index) {
		double min = 100.0;
		if (ValueArrDouble == null||index<0||ValueArrDouble[0].length<index+1) {
			return min;
		}
		// For column 1 of {{0, 4}, {1, -6}} the minimum found is -6, which is returned as is; had
		// every value been positive, the result would be 0.
		min = ValueArrDouble[0][index];
		for (int i = 0; i < ValueArrDouble.length; i++) {
			if (min > ValueArrDouble[i][index]) {
				min = ValueArrDouble[i][index];
			}
		}
		return min > 0.0 ? 0.0 : min;
	}
}
