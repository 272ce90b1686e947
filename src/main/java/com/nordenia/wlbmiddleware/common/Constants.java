/*
 * Keeps global state for the app in static fields. Login and server values are assigned at run
 * time and read when building the web service and download URLs, alongside fixed paths, version
 * strings, paging and date-range defaults.
 */
package com.nordenia.wlbmiddleware.common;

import android.os.Environment;
import android.util.Log;

public class Constants extends android.app.Application {

	
	////用户登录信息及全局变量////////////////////////////////////////////////////
	public static String CONNECTSYS = "bossoffice"; //账套号
	public static String CURRSERVERGUID = "";                    //当前账套对应的服务器
	public static String OPERATORID = "";                        //当前登陆的操作员ID
	public static String LOGINNAME = "";
	public static String SERVERNAME = "";        //服务器名称
	public static String SERVERADDRESS = "";        //服务器IP地址
	public static String SERVERPORT = "";           //端口号
	
	public static final boolean DBG = true;
	
	/**
	 * Evaluated once at class load from the starting value of CONNECTSYS, giving
	 * "saveFileNamebossoffice". Later changes to CONNECTSYS leave it unchanged.
	 */
	public static final String SAVE_FILENAME = "saveFileName"+CONNECTSYS;        //用户保存的当前登陆帐号，密码等信息文件名
	public static final String THEMES = "flattheme";             //主题风格
	
	public static String NEWUPDATETIME = "";                                     //最后成功同步时间
	
	public static final String BILL_LIST = "bill_list_msg";
	public static String GetWebService() {
		Log.v("seradd,serport", SERVERADDRESS+"+++"+SERVERPORT);
		return String.format("http://%s:%s/%s", SERVERADDRESS, SERVERPORT, "uPhoneServer.pas");
	}
	
	public static String GetDownloadUrl(String path) {
		// path and CONNECTSYS are inserted without encoding, and FuncType is always
		// GetApkUpdateFile.
		return String.format("http://%s:%s/%s?FuncType=%s&connectsys=%s", SERVERADDRESS, SERVERPORT, path, "GetApkUpdateFile", CONNECTSYS);
	}
	
	public static final boolean DEFINED_ACTIONBAR = true;                        //自定义ActionBar
	public final static String DIR = "/wlb";                                  //文件保存路径
	public final static int apkSavepaths = 0;               //apk文件保存路径 0:该应用内部   1:手机SD卡
	/**
	 * Read from external storage once, when the class loads.
	 */
	public final static String apkSavepath = Environment.getExternalStorageDirectory().getPath();       //APK文件保存路径
	public final static int defaultMinUpdateDay = 0;
	
	public static int CURRSERVERID = 0;       //当前所指服务器ID
	public static int TESTSERVERID = 1;
	public static String TESTSERVERNAME = "演示服务器";
	public static String TESTSERVERIP   = "203.0.113.10";
	public static String TESTSERVERPORT = "8080";
	public static String TESTSERVERGUID = "{1D70BCC0-A653-441F-A713-F23544B8DD98}8080";
	
	public final static String VERSION_TOSERVER = "6"; //客户端版本信息
	public static final String DISPLAYVERSION = "3.21"; //PAD版本显示信息
	
	public static String PAGESIZE = "20";                //每页显示首页单据数
	
	public static boolean ISPLUGIN = false;               //是否插件版 true:插件 false非插件
	
	public static final String TEXT_SYSDB = "text_sysdb"; //系统数据数据库文件名
	
	/**
	 * Both use the "yyyy-MM-dd HH:mm:ss" layout and span a range wide enough to cover any bill
	 * date.
	 */
	public static String STARTDATE = "1900-01-01 00:00:00";//单据开始日期
	public static String ENDDATE   = "2500-01-01 00:00:00";//单据结束日期
	public static String SIGN_AUTO   = "autosign";
	public static String SIGN_MANUAL = "manualsign";
	public static String SIGN_BILL   = "billsign";
}
