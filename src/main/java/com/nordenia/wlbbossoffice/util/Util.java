/*
 * Small numeric helpers: decimal digit counting, min and max over lists and arrays, and regex
 * checks that decide which text ReportUtil treats as a number.
 */
package com.nordenia.wlbbossoffice.util;

import android.text.TextUtils;

import java.util.List;

public class Util {
	final static int[] sizeTable = { 9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE };

	public static int sizeOfInt(int x) {
		if (x < 0){
			// Counts digits ignoring sign: 12345 exceeds 9999 but not 99999, so the loop stops at
			// index 4 and returns 5. Integer.MIN_VALUE stays negative after negation, so it
			// returns 1.
			x = -x;
		}

		int i;
		for (i = 0; x > sizeTable[i]; i++) {
		}
		return i + 1;
	}
	
	/**
	 * An empty list yields 1. The first element may be a Double or a String, but every later one
	 * is cast to String, so a Double there throws ClassCastException.
	 */
	public static double getMinValueOfList(List<Object> numList){
		double r = 0;
		if(numList.size()>0){
			for(int i=0;i<numList.size();i++){
				if(i==0) {
					if(numList.get(i)instanceof Double){
						r = (Double) numList.get(i);
					}else if(numList.get(i)instanceof Object){
						 r = Double.valueOf((String)numList.get(i)); 
					}
				} else
					r = Math.min(r,Double.valueOf((String) numList.get(i)) );
			}
		}else {
			return 1;
		}
		return r;
	}
	
	public static double getMaxValueOfList(List<Object> numList){
		double r = 0;
		if(numList.size()>0){
			for(int i=0;i<numList.size();i++){
				if(i==0) {
					if(numList.get(i)instanceof Double){
						 r = (Double) numList.get(i);
					}else if(numList.get(i)instanceof Object){
						 r = Double.valueOf((String)numList.get(i)); 
					}
				} else
					r = Math.max(r,Double.valueOf((String) numList.get(i)) );
			}
		}else {
			return 1;
		}
		return r;
	}
	
	public static boolean isDouble(String src){
		// Optional sign, digits, optional fraction: 12, -3.5 and +0.25 pass; 1., .5, 1e3 and 1,000
		// fail.
		return !TextUtils.isEmpty(src)&&src.matches("^[+-]?\\d+(\\.\\d+)?$"); 
	}
	
	public static boolean isInteger(String src){
		return !TextUtils.isEmpty(src)&&src.matches("^-?\\d+$");
	}
	
	/**
	 * 取出最大值
	 * 
	 * @param arr
	 */
	public static int getMaxValue(Integer[] arr) {
		// Null or empty input throws NullPointerException, as does a null element when unboxed.
		if (arr == null || arr.length == 0)
			throw new NullPointerException("arr is null,can't get max value");
		int maxValue = arr[0];
		for (int a : arr) {
			if (maxValue < a) {
				maxValue = a;
			}
		}
		return maxValue;
	}
	
	/**
	 * 取出最小值
	 * 
	 * @param arr
	 */
	public static int getMinValue(Integer[] arr) {
		if (arr == null || arr.length == 0)
			throw new NullPointerException("arr is null,can't get min value");
		int minValue = arr[0];
		for (int a : arr) {
			if (minValue > a) {
				minValue = a;
			}
		}
		return minValue;
	}
}
