/*
 * Static helpers for numeric input: a quantity check that shows a toast and returns false when it
 * rejects a value, digit counting, min and max over lists and arrays, and regex tests for number
 * strings.
 */
package com.nordenia.wlbcommon.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.nordenia.wlbcommon.R;
import com.nordenia.wlbmiddleware.common.ComFunc;

import java.util.List;

public class Util {
	public static boolean canSaveQty(Context context, String str_qty,
			int vchtype) {
		double qty = ComFunc.StringToDouble(str_qty);

		// Types 150 and 151 need a positive quantity; 11 rejects only zero, so -5 passes; 500
		// accepts exactly 0 but rejects negatives; every other type needs a positive quantity.
		if (vchtype != 151 && vchtype != 150) {
			if (vchtype == 11) {
				if (qty == 0) {
					Toast.makeText(context,
							R.string.PtypeDetailInfo_msg_wrongzerocunhuo,
							Toast.LENGTH_LONG).show();
					return false;
				}
			} else if (vchtype != 500 || qty != 0) {
				if (qty <= 0) {
					Toast.makeText(context,
							R.string.PtypeDetailInfo_msg_wrongzerocunhuo,
							Toast.LENGTH_LONG).show();
					return false;
				}
			}
		} else {
			if (qty <= 0) {
				Toast.makeText(context,
						R.string.PtypeDetailInfo_msg_wrongzerocunhuo,
						Toast.LENGTH_LONG).show();
				return false;
			}
		}

		// After the sign check, magnitudes above 100000000 fail for every type, so 100000000
		// itself passes.
		if (Math.abs(qty) > 100000000) {
			Toast.makeText(context,
					R.string.PtypeDetailInfo_msg_wronglargecunhuo,
					Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}

	/**
	 * Largest value with i+1 digits; sizeOfInt(-345) turns x into 345, which first fits 999 at
	 * index 2 and returns 3.
	 */
	static final int[] sizeTable = { 9, 99, 999, 9999, 99999, 999999, 9999999,
			99999999, 999999999, Integer.MAX_VALUE };

	// Number of decimal digits of x, ignoring the sign
	public static int sizeOfInt(int x) {
		if (x < 0) {
			x = -x;
		}
		for (int i = 0;; i++)
			if (x <= sizeTable[i])
				return i + 1;
	}

	/**
	 * Only the first element may be a Double; later ones are cast to String and parsed. An empty
	 * list returns 1.
	 */
	public static double getMinValueOfList(List<Object> list) {
		if (list.size() > 0) {
			double minValue = 0.0;
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					if (list.get(i) instanceof Double) {
						minValue = (Double) list.get(i);
					} else if (list.get(i) instanceof Object) {
						minValue = Double.valueOf((String) list.get(i));
					}
				} else {
					minValue = Math.min(minValue,
							Double.valueOf((String) list.get(i)));
				}
			}
			return minValue;
		} else {
			return 1;
		}

	}

	/**
	 * Same rules as getMinValueOfList, including 1 for an empty list.
	 */
	public static double getMaxValueOfList(List<Object> list) {
		if (list.size() > 0) {
			double maxValue = 0.0;
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					if (list.get(i) instanceof Double) {
						maxValue = (Double) list.get(i);
					} else if (list.get(i) instanceof Object) {
						maxValue = Double.valueOf((String) list.get(i));
					}
				} else {
					maxValue = Math.max(maxValue,
							Double.valueOf((String) list.get(i)));
				}
			}
			return maxValue;
		} else {
			return 1;
		}

	}

	public static boolean isDouble(String src) {
		// Accepts an optional sign and digits with an optional fraction, so "1.5" passes while
		// "1." and ".5" fail.
		if (!TextUtils.isEmpty(src) && src.matches("^[+-]?\\d+(\\.\\d+)?$")) {
			return true;
		}
		return false;
	}

	public static boolean isInteger(String src) {
		// Only a minus sign is allowed, so "+3" is rejected.
		if (!TextUtils.isEmpty(src) && src.matches("^-?\\d+$")) {
			return true;
		}
		return false;
	}

	public static int getMaxValue(Integer[] arr) {
		// Empty input throws NullPointerException too, not just null.
		if (arr == null || arr.length == 0) {
			throw new NullPointerException("arr is null,can't get max value");
		}
		int maxValue = arr[0];
		for (int item : arr) {
			if (maxValue < item) {
				maxValue = item;
			}
		}
		return maxValue;
	}
	
	public static int getMinValue(Integer[] arr) {
		if (arr == null || arr.length == 0) {
			throw new NullPointerException("arr is null,can't get min value");
		}
		int minValue = arr[0];
		for (int item : arr) {
			if (minValue > item) {
				minValue = item;
			}
		}
		return minValue;
	}
}
