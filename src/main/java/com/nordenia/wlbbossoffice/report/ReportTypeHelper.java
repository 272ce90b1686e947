/*
 * Answers whether a report menu type or tab name matches one of the app's string resources, so
 * callers compare against localized labels rather than literals. newInstance returns a single
 * shared instance after storing the application context that every check uses. The compound checks
 * combine one menu test with one tab test.
 */
package com.nordenia.wlbbossoffice.report;

import android.content.Context;

import com.nordenia.wlbbossoffice.R;

public class ReportTypeHelper {

	/**
	 * This is static and holds only the application context of the most recent context passed
	 * to newInstance, for every caller.
	 */
	private static Context mContext;
	
	private static ReportTypeHelper helper = new ReportTypeHelper();
	
	private ReportTypeHelper(){
		
	}
	
	/**
	 * The constructor and instance are private, so this is the only way to get the helper, and
	 * mContext is always set before any check runs.
	 */
	public static ReportTypeHelper newInstance(Context context){
		helper.initContext(context);
		return helper;
	}
	
	private void initContext(Context context){
		mContext = context.getApplicationContext();
	}
	
	public boolean isZJ(String type){
		// The resource string calls equals, so a null type gives false instead of throwing.
		return mContext.getString(R.string.dailyreport_menu_zj).equals(type);
	}
	
	public boolean isYS(String type){
		return mContext.getString(R.string.dailyreport_menu_ys).equals(type);
	}
	
	public boolean isYF(String type){
		return mContext.getString(R.string.dailyreport_menu_yf).equals(type);
	}

	public boolean isXS(String type){
		return mContext.getString(R.string.dailyreport_menu_xs).equals(type);
	}
	
	public boolean isCG(String type){
		return mContext.getString(R.string.dailyreport_menu_cg).equals(type);
	}
	
	public boolean isKC(String type){
		return mContext.getString(R.string.dailyreport_menu_kc).equals(type);
	}
	
	public boolean isFY(String type){
		return mContext.getString(R.string.dailyreport_menu_fy).equals(type);
	}
	
	public boolean isCH(String childType){
		return mContext.getString(R.string.dailyreport_tab_ch).equals(childType);
	}

	public boolean isZY(String childType){
		return mContext.getString(R.string.dailyreport_tab_zy).equals(childType);
	}
	
	public boolean isKH(String childType){
		return mContext.getString(R.string.dailyreport_tab_kh).equals(childType);
	}
	
	public boolean isGYS(String childType){
		return mContext.getString(R.string.dailyreport_tab_gys).equals(childType);
	}
	
	public boolean isCK(String childType){
		return mContext.getString(R.string.dailyreport_tab_ck).equals(childType);
	}
	
	public boolean isKL(String childType){
		return mContext.getString(R.string.dailyreport_tab_kl).equals(childType);
	}
	
	public boolean isXSCH(String type, String childType){
		// Both parts must match: isXSCH is true only when type equals the xs menu string and
		// childType equals the ch tab string.
		return isXS(type) && isCH(childType);
	}
	
	public boolean isXSZY(String type, String childType){
		return isXS(type) && isZY(childType);
	}

	public boolean isXSKH(String type, String childType){
		return isXS(type) && isKH(childType);
	}
	
	public boolean isCGCH(String type, String childType){
		return isCG(type) && isCH(childType);
	}
	
	public boolean isCGZY(String type, String childType){
		return isCG(type) && isZY(childType);
	}
	
	public boolean isCGGYS(String type, String childType){
		return isCG(type) && isGYS(childType);
	}
	
	public boolean isKCCK(String type, String childType){
		return isKC(type) && isCK(childType);
	}
	
	public boolean isKCKL(String type, String childType){
		return isKC(type) && isKL(childType);
	}
	
	public boolean isXSORCG(String type){
		return isXS(type) || isCG(type);
	}

	public boolean isYSORYF(String type){
		return isYS(type) || isYF(type);
	}
	
	/**
	 * 按标签返回标志：CH/CK 为 0，ZY/KL 为 1，KH/GYS 为 2，其他为 -1
	 * @param mTab
	 * @return
	 */
	public int getFlagByTab(String mTab){
		// A tab matching none of the six strings, including null, falls through every test and
		// gets -1.
		return isCH(mTab) || isCK(mTab) ?
							0 :
							isZY(mTab) || isKL(mTab) ? 1 : (isKH(mTab) || isGYS(mTab) ? 2 : -1);
	}
	
}
