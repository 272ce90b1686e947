/*
 * Static helpers for rounding numbers and formatting them for display, parsing text to numbers
 * with a zero fallback, and converting dates in fixed patterns. It also checks the network and
 * installed packages and reads app state from WlbMiddlewareApplication fields and the local
 * database. The ChangeTo methods switch the static MODULE string that other code reads.
 */
package com.nordenia.wlbmiddleware.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公共方法：数字格式、日期、网络、模块切换
 */
public class ComFunc {

	/** 当前模块：bossoffice 用扁平标题栏，其它模块用 ActionBar */
	public static String MODULE = "bossoffice";

	public static void ChangeToBO() {
		MODULE = "bossoffice";
	}

	public static void ChangeToOA() {
		MODULE = "oa";
	}

	public static void ChangeToCarSaleOrStockManage() {
		MODULE = "carsale";
	}

	/**
	 * The value goes through Double.toString so the decimal text is what gets rounded: 2.675
	 * becomes "2.675" and rounds HALF_UP to 2.68, whereas its exact binary value would give 2.67.
	 * NaN and infinities return 0 because BigDecimal cannot parse them.
	 */
	public static double roundDouble(double value, int scale) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return 0;
		}
		return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/** 保留 scale 位小数；grouping 为 true 时加千分位 */
	public static String keepNeedDecimal(double value, int scale, boolean grouping) {
		// Builds the pattern from the scale: scale 2 with grouping gives "#,##0.00", so 1234.5
		// prints as "1,234.50". Scale 0 gives no decimal part.
		StringBuilder pattern = new StringBuilder(grouping ? "#,##0" : "0");
		for (int i = 0; i < scale; i++) {
			pattern.append(i == 0 ? ".0" : "0");
		}
		DecimalFormat format = new DecimalFormat(pattern.toString());
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(roundDouble(value, scale));
	}

	/** 最多两位小数，0 为 "0" */
	public static String keep2digits(double value) {
		// Optional decimals drop trailing zeros: 1.50 prints "1.5" and 3.0 prints "3".
		DecimalFormat format = new DecimalFormat("0.##");
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(roundDouble(value, 2));
	}

	public static Double StringToDouble(String value) {
		if (value == null) {
			return 0.0;
		}
		try {
			// Thousands separators are removed first, so "1,234.5" parses as 1234.5; null or
			// unparsable text gives 0.0, which looks the same as a real zero.
			return Double.parseDouble(value.replace(",", "").trim());
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	public static int StringToInt(String value) {
		// intValue truncates toward zero: "2.9" gives 2 and "-2.9" gives -2.
		return StringToDouble(value).intValue();
	}

	public static boolean isNumericDecimal(String value) {
		// Digits are required on both sides of a decimal point, so "1." and ".5" fail, and a
		// leading plus sign is not accepted.
		return value != null && value.matches("-?\\d+(\\.\\d+)?");
	}

	/** 去掉小数末尾的 0 */
	public static String RemoveZero(double value) {
		// Rounds to 8 places, strips zeros and prints without an exponent: 1.50 gives "1.5" and
		// 100.0 gives "100" instead of "1E+2".
		return new BigDecimal(Double.toString(roundDouble(value, 8))).stripTrailingZeros().toPlainString();
	}

	public static String TotalZeroToEmpty(double value) {
		return value == 0 ? "" : keep2digits(value);
	}

	public static String QtyZeroToEmpty(double value) {
		return value == 0 ? "" : RemoveZero(value);
	}

	public static String PriceZeroToEmpty(double value) {
		// Zero becomes an empty string; other values round to 4 places first, so 3.14159 gives
		// "3.1416".
		return value == 0 ? "" : RemoveZero(roundDouble(value, 4));
	}

	public static String DataToEmptyFourPoint(double value) {
		// Unlike the other ZeroToEmpty methods, this one keeps fixed trailing zeros: 2.5 gives
		// "2.5000".
		return value == 0 ? "" : keepNeedDecimal(value, 4, false);
	}

	public static Date StringToDate(String date) {
		return parse("yyyy-MM-dd", date);
	}

	public static String DateToString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	public static Date StringToDateTime(String date) {
		return parse("yyyy-MM-dd HH:mm:ss", date);
	}

	public static String DateTimeToString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}

	/**
	 * A new formatter is made on every call, and text that does not fit the pattern returns null
	 * instead of throwing.
	 */
	private static Date parse(String pattern, String date) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getNowDate() {
		return DateTimeToString(new Date());
	}

	public static int daysBetween(Date start, Date end) {
		// Integer division drops partial days, so 36 hours apart gives 1, and an end date before
		// the start gives a negative result.
		return (int) ((end.getTime() - start.getTime()) / (24L * 3600 * 1000));
	}

	public static String getRString(Context context, int res) {
		return context.getResources().getString(res);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isAvilible(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 当前账套是否演示账套 */
	public static boolean isDemoServer() {
		return WlbMiddlewareApplication.TESTSERVERGUID.equals(WlbMiddlewareApplication.CURRSERVERGUID);
	}

	/** 当前操作员是否有此菜单权限 */
	public static boolean menuLimited(SQLiteTemplate db, String menuid) {
		return db.isExistsBySQL("select 1 from t_base_menulimit where menuid=? and loginid=?",
				new String[] { menuid, WlbMiddlewareApplication.OPERATORID });
	}

	public static String stringToMD5(String text) {
		try {
			// Hashes the UTF-8 bytes, and each byte becomes two lowercase hex digits, giving 32
			// characters; the & 0xff keeps negative bytes in the 0-255 range.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 条码只能是字母、数字和 - */
	public static boolean checkCode(String code) {
		return code != null && code.matches("[0-9A-Za-z\\-]+");
	}

	/** 去掉表情等四字节字符及单引号 */
	public static String stringBaseInfoFilter(String text) {
		// Removes code points above U+FFFF, any stray surrogate halves, and single quotes; null
		// becomes an empty string.
		return text == null ? "" : text.replaceAll("[\\x{10000}-\\x{10FFFF}\\ud800-\\udfff']", "");
	}

	public static void imageloaderinit(DisplayImageOptions options, Context context) {
		// Only the first call configures the loader, so options passed in later calls are ignored.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.defaultDisplayImageOptions(options).build());
		}
	}
}
