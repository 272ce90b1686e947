/*
 * Stateless helpers shared by screens: a notice time formatter, and two permission checks against
 * local limit tables for the current operator.
 */
package com.nordenia.wlbcommon.util;

import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公告、单据等处的公共方法
 */
public class CommonUtil {

	/** 公告时间：今天的显示“今天 HH:mm”，其它显示“yyyy-MM-dd HH:mm”，前面加 prefix */
	public static String DateTimeToNoticeString(String prefix, Date date) {
		// Today is decided by comparing the yyyy-MM-dd text of both dates in the device time zone.
		// For example, a time at 09:05 today gives prefix + 今天 09:05, and any other day gives the
		// full date and time.
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
		boolean today = day.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
		return prefix + (today ? "今天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date)
				: new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date));
	}

	/** 往来单位：不控制权限时都可用，否则要有当前操作员的权限 */
	public static boolean hasCtypeLimit(SQLiteTemplate db, String btypeid, boolean isControl) {
		// When isControl is false the table is not queried and the answer is true; otherwise a row
		// must exist for this id and OPERATORID.
		return !isControl || db.isExistsBySQL("select 1 from t_base_btypelimit where typeid = ? and loginid = ?",
				new String[] { btypeid, WlbMiddlewareApplication.OPERATORID });
	}

	/** 仓库：不控制权限时都可用，否则要有当前操作员的权限 */
	public static boolean hasKtypeLimit(SQLiteTemplate db, String ktypeid, boolean isControl) {
		return !isControl || db.isExistsBySQL("select 1 from t_base_stocklimit where typeid = ? and loginid = ?",
				new String[] { ktypeid, WlbMiddlewareApplication.OPERATORID });
	}
}
