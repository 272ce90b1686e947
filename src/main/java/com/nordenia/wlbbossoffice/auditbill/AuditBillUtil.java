package com.nordenia.wlbbossoffice.auditbill;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.nordenia.wlbbossoffice.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 特定位置、指定行变色 工具类<br>
 * 
 *
 */
public class AuditBillUtil {

	/**
	 * 将数据分行，并指定特定行改变颜色<br>
	 * @param text 待处理字符串
	 * @param arr 指定行的行数
	 * @param color 要改变的颜色
	 * @return SpannableStringBuilder<br>
	 * 把传入的待处理字符串<code>text</code><br>
	 * 中指定的 <code>arr[]</code>中的行改成<code>color</code>所指定的颜色<br>
	 */
	public static SpannableStringBuilder directLineColorStringBuilder(String text, Integer[] arr, int color) {
		//如果传入的待处理字符串为空，就返回空
		if (TextUtils.isEmpty(text)) {
			// Callers must null-check the result: empty or null text gives null, not an empty
			// builder.
			return null;
		}

		//如果根本没有给定行号值，就原样输出 text
		if (arr == null || arr.length == 0) {
			return new SpannableStringBuilder(text);
		}

		Log.i("---", "text:" + text);
		Log.i("---", "lines:" + getLines(text) + ",max:" + Util.getMaxValue(arr) + ",lines[]:" + toArrString(arr));
		//如果行数比数组最大值要小，因为行数最少是1，而arr最小是0，所以如果 lines < max + 1
		//就抛异常
		if (getLines(text) < Util.getMaxValue(arr) + 1) {
			// Line indices start at 0, so the largest index must be below the line count. For
			// "a\nb\n" there are 2 lines, and 2 or more is rejected.
			throw new IllegalArgumentException("illegal line argument,check lines[], max problem");
		}
		//阿拉伯数字的最小值是0，所以当min < 0时，抛异常
		if (Util.getMinValue(arr) < 0) {
			throw new IllegalArgumentException("illegal line argument,check lines[], min problem ");
		}

		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		//执行颜色修改
		for (int i = 0; i < arr.length; i++) {
			int[] position = getStartAndEndPositionByLine(text, arr[i]);
			// An empty line gives start == end. It is skipped because a zero-length span would
			// color nothing.
			if (position[0] != position[1]) {
				ssb.setSpan(new ForegroundColorSpan(color), position[0], position[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		// This always removes the last character of text, whatever it is, so the result is one
		// shorter than text. For example, "a\nb\n" comes out as "a\nb".
		ssb.delete(text.length() - 1, text.length());

		return ssb;
	}

	/**
	 * 特定位置、指定行的文字的颜色也可以和其他进行区分
	 * @param text  待处理字符串
	 * @param arr  指定行数
	 * @param colorS 要特殊修改的颜色值
	 * @param colorO 其他默认的颜色值
	 * @return
	 */
	public static SpannableStringBuilder directLineColorStringBuilder(String text, Integer[] arr, int colorS,
			int colorO) {
		//如果传入的待处理字符串为空，就返回空
		if (TextUtils.isEmpty(text)) {
			return null;
		}

		//如果根本没有给定行号值，就原样输出 text
		if (arr == null || arr.length == 0) {
			return new SpannableStringBuilder(text);
		}

		Log.i("---", "text:" + text);
		Log.i("---", "lines:" + getLines(text) + ",max:" + Util.getMaxValue(arr) + ",lines[]:" + toArrString(arr));
		//如果行数比数组最大值要小，因为行数最少是1，而arr最小是0，所以如果 lines < max + 1
		//就抛异常
		if (getLines(text) < Util.getMaxValue(arr) + 1) {
			throw new IllegalArgumentException("illegal line argument,check lines[], max problem");
		}
		//阿拉伯数字的最小值是0，所以当min < 0时，抛异常
		if (Util.getMinValue(arr) < 0) {
			throw new IllegalArgumentException("illegal line argument,check lines[], min problem ");
		}

		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		//颜色默认值
		ssb.setSpan(new ForegroundColorSpan(colorO), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		//执行颜色修改
		for (int i = 0; i < arr.length; i++) {
			int[] position = getStartAndEndPositionByLine(text, arr[i]);
			if (position[0] != position[1]) {
				ssb.setSpan(new ForegroundColorSpan(colorS), position[0], position[1],
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		// This always drops the last character of text, exactly as the single-color overload does.
		ssb.delete(text.length() - 1, text.length());

		return ssb;
	}

	/**
	 * 处理使用 \n 换行的字符串，分行打印<br>
	 * 例如：<br>
	 * vchcode: 00m00012 ,date: 2014-11-05 14:06<br>
	 * 返回行值为 2<br>
	 * 
	 * @param text
	 *            要处理的字符串
	 * @return 行值
	 */
	public static int getLines(String text) {
		// Without this guard, "".split("\n") would return [""] and count as 1 line.
		if (TextUtils.isEmpty(text)) {
			return 0;
		}

		// split drops trailing empty strings. So "a\nb\n" counts 2 lines, and a text made only of
		// newlines counts 0.
		return text.split("\n").length;
	}

	/**
	 * 获得一段字符串中，某行的起始位置和结束位置<br>
	 * 游标从0开始，即示例中 <code>5aaa5bbb5ccc</code>不会被<code>行</code><br>
	 * 分割，其 起始位置 start[0] = 0, 行尾 start[1] = 12 <br>
	 * 
	 * @param text
	 *            待处理字符串
	 * @param in
	 *            指定行（从0开始，表示第一行）
	 * @return 长度为2的int[]，依次为起始位置和结束位置
	 */
	public static int[] getStartAndEndPositionByLine(String text, int in) {
		String[] strs = text.split("\n");
		int start = 0;
		int end = 0;

		for (int i = 0; i <= in; i++) {
			if (i != 0) {
				start += (strs[i - 1].length() + 1);
				end = start + strs[i].length();
			} else {
				start = 0;
				end = strs[0].length();
			}
		}

		Log.i("---", "startPosition:" + start + ",endPositiong:" + end);

		int[] position = null;

		position = new int[] { start, end };

		return position;
	}

	/**
	 * 处理如下情况<br>
	 * vchcode: 00m00012 ,date: 2014-11-05 14:06,abc vchcode xyz <br>
	 * 当想要把 <code>vchcode</code>所在行，设置成其他颜色时，返回行值<br>
	 * 此处应该返回 arr[0] = 0, arr[1] = 1<br>
	 * 
	 * @param src
	 *            原始字符串
	 * @param dst
	 *            要寻找的字符串
	 * @return 1、 <code>src dst各种为空的情况返回<code>null</code><br>
	 *         2、<code>src dst均不为空，但src中不存在dst时，返回<code>null</code><br>
	 *         3、<code>src dst均不为空，且src含有dst时，返回Integer[]<code><br>
	 */
	public static Integer[] getWordLine(String src, String dst) {
		Integer[] ret = null;

		// 两者，或其中一个字符串为空，返回null
		if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
			return ret;
		}

		//如果不包含，返回null
		if (!src.contains(dst)) {
			return ret;
		}

		//均不为空，且 源字符串中包含目标字符串
		//列表按行分割
		String[] strs = src.split("\n");
		//存储含有目标单词的行号
		List<Integer> lines = new ArrayList<Integer>();
		//检测源字符串中，每行数据，是否含有目标数据
		for (int i = 0; i < strs.length; i++) {
			//只有含有目标数据的项，才能加入result
			if (!TextUtils.isEmpty(strs[i])) {
				// Matching is per line. A dst containing "\n" passes the contains check above but
				// never matches a line, so the result is an empty array rather than null.
				if (strs[i].contains(dst)) {
					lines.add(i);
				}
			}
		}

		ret = lines.toArray(new Integer[0]);
		return ret;
	}

	/**
	 * 处理如下情况<br>
	 * vchcode: 00m00012 ,date: 2014-11-05 14:06,abc vchcode xyz <br>
	 * 当想要把 <code>vchcode</code> 、<code>date</code>所在行，设置成其他颜色时，返回行值<br>
	 * 此处应该返回 arr[0] = 0, arr[1] = 1<br>
	 * 
	 * @param src
	 *            原始字符串
	 * @param dsts
	 *            要寻找的字符串数组
	 * @return 含有任一目标字符串的行号，没有时返回空数组
	 */
	public static Integer[] getWordLine(String src, String[] dsts) {
		Integer[] ret = null;
		// The set removes line numbers found by several words. The returned order is not sorted.
		Set<Integer> lines = new HashSet<Integer>();
		Integer[] tmp = null;
		// A null dsts throws NullPointerException. Empty or null entries add nothing.
		for (String str : dsts) {
			tmp = getWordLine(src, str);
			addData2Collection(tmp, lines);
		}

		ret = lines.toArray(new Integer[0]);
		return ret;
	}

	/**
	 * 将数组中的元素都添加到collection中<br>
	 * 不同的collection，数据添加的顺序不同<br>
	 * 
	 * @param collection
	 * @param list
	 */
	private static void addData2Collection(Integer[] list, Collection<Integer> collection) {
		if (list == null || list.length == 0) {
			return;
		}
		for (int item : list) {
			collection.add(item);
		}
	}

	/**
	 * 将Integer[]打印成一个 String
	 * @param arr
	 * @return 如果arr是null，返回null<br>
	 *         否则输出 <code>[1,2,3]</code>类似的字符串
	 */
	private static String toArrString(Integer[] arr) {
		if (arr == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int item : arr) {
			sb.append(item + ",");
		}
		// This removes the trailing comma. Both callers pass only non-empty arrays, so a comma is
		// always there.
		sb.deleteCharAt(sb.length() - 1);
		sb.append("]");

		return sb.toString();
	}
}
