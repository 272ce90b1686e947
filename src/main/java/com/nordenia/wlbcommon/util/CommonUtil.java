package com.nordenia.wlbcommon.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公告等处的公共方法
 */
public class CommonUtil {

	/** 公告时间：今天的显示“今天 HH:mm”，其它显示“yyyy-MM-dd HH:mm”，前面加 prefix */
	public static String DateTimeToNoticeString(String prefix, Date date) {
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
		boolean today = day.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
		return prefix + (today ? "今天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date)
				: new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date));
	}
}
