/*
 * Captures the device's position with the Baidu location client and records a sign-in that uses
 * it. The constructor registers the inner listener and starts the client. The listener copies
 * latitude, longitude, radius, direction and a province-city-district-street address into fields,
 * then stops the client. SigninDeal reads those fields at call time, writes one row to
 * t_store_signin and returns the same values as a one-element JSONArray. A call made before the
 * first fix therefore records coordinates of 0.0 and a null address. SigninDestroy stops the
 * client once the host is finished with it.
 */
package com.nordenia.wlbmiddleware.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SigninHelper{
	private JSONArray listArr;
	  /**
	   * Created with the instance, so it exists before initLocationClient registers it.
	   */
	  private MyLocationListenner myListener = new MyLocationListenner();
	  private WlbMiddlewareApplication industrytradeApplication;
	  LocationClient mLocClient;
	  double latitude;
	  double longitude;
	  float accuracy;
	  float direction;
	  private String mkAddr;
	  Activity mActivity;
	  /**
	   * The activity supplies the application context for the location client and the base context
	   * for the telephony lookup in SigninDeal.
	   */
	  public SigninHelper(Activity activity){
		  mActivity=activity;
		  initSignin();
	  }

	  /**
	   * Depends on mActivity already being set, because the client's context is the application
	   * taken from it.
	   */
	  public void  initSignin(){
		  industrytradeApplication = (WlbMiddlewareApplication)mActivity.getApplication();
	        initLocationClient();
	        mLocClient.start();
	  }
  private void initLocationClient(){
	  mLocClient = new LocationClient(industrytradeApplication);
      mLocClient.registerLocationListener(myListener);
      LocationClientOption option = new LocationClientOption();
      option.setOpenGps(true);// 打开gps
      option.setCoorType("bd09ll"); // 设置坐标类型
      // Asks for a fix every 20000 ms, but the listener stops the client on its first callback, so
      // one fix is taken per start.
      option.setScanSpan(20000);
      // Address lookup supplies the province, city, district and street that the listener joins
      // into mkAddr.
      option.setIsNeedAddress(true);
      mLocClient.setLocOption(option);
      mLocClient.start();
  }
  public JSONArray SigninDeal(long vchcode,int vchtype,String ctypeid,String signform,String details){

	  ContentValues contentValues = new ContentValues();
      // Stays as the stored value if reading the device ID throws; any exception from the
      // telephony lookup is swallowed and leaves this text in place.
      String modileno = "未获取到设备信息";
	  try {

	      TelephonyManager tm = (TelephonyManager)mActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
	       modileno = tm.getDeviceId().toString();


	  }catch (Exception ex)
	  {

	  }

      //将签到的相关信息存储于数据库中
      //将操作员的编号、名称、说明、签到地点、日期、设备号、经度、纬度等存入数据库表中
      contentValues.put("loginid", WlbMiddlewareApplication.OPERATORID);
      contentValues.put("loginname", WlbMiddlewareApplication.LOGINNAME);
      contentValues.put("details",details);
      contentValues.put("address",mkAddr);
      contentValues.put("date",ComFunc.getNowDate());
      contentValues.put("mobileno",modileno);
      // Longitude goes under baidux and latitude under baiduy, both as decimal text from the last
      // fix.
      contentValues.put("baidux",Double.toString(longitude));
      contentValues.put("baiduy",Double.toString(latitude));
      contentValues.put("vchcode",vchcode);
      contentValues.put("vchtype",vchtype);
      contentValues.put("ctypeid",ctypeid);
      contentValues.put("signfrom",signform);
      SQLiteTemplate.getDBInstance().insert("t_store_signin", contentValues);

      //存储在JSONArray中返回
      listArr=new JSONArray();

      //将签到信息保存在JSONArray中
      try {
          JSONObject json = new JSONObject();
          json.put("loginid", WlbMiddlewareApplication.OPERATORID);
          json.put("loginname", WlbMiddlewareApplication.LOGINNAME);
          json.put("details",details);
          json.put("address",mkAddr);
          json.put("date", ComFunc.getNowDate());
          json.put("mobileno",modileno);
          json.put("baidux",Double.toString(longitude));
          json.put("baiduy",Double.toString(latitude));
          json.put("vchcode",vchcode);
          json.put("vchtype",vchtype);
          json.put("ctypeid",ctypeid);
          json.put("signfrom",signform);
          listArr.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
      return listArr;
  }
  public void SigninDestroy(){
	  mLocClient.stop();
  }
  public class MyLocationListenner implements BDLocationListener {

      @Override
      public void onReceiveLocation(BDLocation location) {
      	 // Stopping here means later scans cannot overwrite the fields until start runs again. A
      	 // null location keeps the previous values.
      	 mLocClient.stop();
          if (location == null)
              return;
              
          latitude=location.getLatitude() ;
          longitude=location.getLongitude();
          accuracy=location.getRadius();
          direction=location.getDerect();
          
          // Plain string joining, so any part the SDK leaves null appears as the text "null".
          mkAddr=location.getProvince()+location.getCity()+location.getDistrict()+location.getStreet();
          }

      public void onReceivePoi(BDLocation poiLocation) {
      }
  }
}
