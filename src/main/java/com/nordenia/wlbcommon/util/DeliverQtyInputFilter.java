package com.nordenia.wlbcommon.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.nordenia.wlbmiddleware.common.ComFunc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeliverQtyInputFilter implements InputFilter {
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// An empty field, or an edit that replaces all of its text, accepts input unchecked.
		// Otherwise the whole resulting text must match the pattern and stay within the cap.
		if (!TextUtils.isEmpty(dest) && (dstart > 0 || dend < dest.length())) {
			Pattern pattern = Pattern
					.compile("^[1-9]\\d{0,10}.\\d{0,4}$|^0\\.\\d{0,4}$|^\\.\\d{0,4}$");

			String result = dest.subSequence(0, dstart).toString()
					+ source.subSequence(start, end) + dest.subSequence(dend, dest.length());
			Matcher matcher = pattern.matcher(result);

			boolean flag = false;
			flag = matcher.matches();
			if (flag) {
				if (ComFunc
						.StringToDouble(result) > 10000000000.0)// 最大只能输入11位数字
				{
					// Returning an empty string drops the typed characters, while returning source
					// keeps them.
					source = "";
				}
			} else {
				source = "";
			}
		}
		return source;
	}
}
