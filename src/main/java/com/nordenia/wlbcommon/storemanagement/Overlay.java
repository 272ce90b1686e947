/*
 * Shows sign-in records from the t_store_signin table on a Baidu map. onCreate sets up the map,
 * then initOverlayData reads the date range and the optional loginid, vchcode and lastPoints
 * extras from the launching intent and picks one of three paths: one login's trajectory
 * (initOneOverlay), a trajectory for every login in the range, or each login's latest point
 * (initallLastPointData). Each path queries db, drops rows without coordinates through
 * withCoordinates, and adds markers and, for trajectories, a polyline. Each path also stores its
 * first point in the shared start field, which onCreate then uses to centre the camera. Tapping a
 * marker shows its title in an info window, and Up and Back choose the next screen from
 * CONNECTSYS.
 */
package com.nordenia.wlbcommon.storemanagement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nordenia.wlbmiddleware.model.SignInModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Silences the ResourceAsColor lint check for this class.
 */
@SuppressLint("ResourceAsColor")
public class Overlay extends ActivitySupportParent {

	private BaiduMap mBaiduMap;
	private MapView mMapView = null;
	private String startDate;
	private String endDate;
	private String vchcode;
	/**
	 * One icon descriptor is shared by every marker this activity adds.
	 */
	BitmapDescriptor bdgcode = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	/**
	 * Each query path sets this to its first coordinate. When several trajectories are drawn, the
	 * last one loaded wins, and onCreate reads it after initOverlayData returns to centre the map.
	 */
	private LatLng start;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWlbMiddlewareApplication().addActivity(this);
		setContentView(R.layout.activity_overlay);

		getActionBar().setTitle(R.string.menu_detailOverlay_signin);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// Zoom level 14 is applied before any data loads; the zoom-18 update below replaces it
		// once start is known.
		MapStatusUpdate msus = MapStatusUpdateFactory.zoomTo(14);
		mBaiduMap.setMapStatus(msus);

		// Must run before the camera update below so that start holds a coordinate.
		initOverlayData();

		MapStatus mMapStatus = new MapStatus.Builder().target(start).zoom(18)
				.build();
		MapStatusUpdate msu = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(msu);

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// The info window content is a plain button that carries the marker title; tapping
				// the button hides the window again.
				Button button = new Button(getApplicationContext());
				button.setTextColor(getResources().getColor(R.color.black));
				button.setBackgroundResource(R.drawable.popup3);
				button.setTextSize(14);
				button.setText(" " + marker.getTitle() + " ");

				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mBaiduMap.hideInfoWindow();
					}
				});

				LatLng ll = marker.getPosition();

				// The window is anchored at the marker position with a y offset of -47 (-50 + 3).
				InfoWindow mInfoWindow = new InfoWindow(button, ll, -50 + 3);

				mBaiduMap.showInfoWindow(mInfoWindow);

				// Returning true consumes the click.
				return true;
			}
		});

		 
	}
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) {  
	    switch (item.getItemId()) {  
	    case android.R.id.home: 
	    	// The Up target depends on CONNECTSYS. For other systems the map closes.
	    	if(WlbMiddlewareApplication.CONNECTSYS.equals("oa")){
	    		Intent intent = new Intent();
				intent.setClassName(mContext,
						"com.nordenia.wlboamenu.OAMainActivity");
	    		intent.putExtra("type",6);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
	    	}
	    	if(WlbMiddlewareApplication.CONNECTSYS.equals("carsale")){
	    		Intent intent = new Intent();
				intent.setClassName(mContext, "com.nordenia.wlbcommon.storemanagement.LocationOverlayActivity");
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			} else if (!WlbMiddlewareApplication.CONNECTSYS.equals("oa")) {
				finish();
			}
	    	break;	    
	    } 
	    // Every item, home included, still reaches the superclass handler.
	    return super.onOptionsItemSelected(item); 
	}
	/**
	 * Back is fully replaced: "oa" and "carsale" go to their own screens, other systems close the map.
	 */
	public void onBackPressed() {
		if (WlbMiddlewareApplication.CONNECTSYS.equals("oa")) {
			Intent intent = new Intent();
			intent.setClassName(mContext,
					"com.nordenia.wlboamenu.OAMainActivity");
			intent.putExtra("type", 6);
			mContext.startActivity(intent);
			((Activity) mContext).finish();
		}
		if (WlbMiddlewareApplication.CONNECTSYS.equals("carsale")) {
			Intent intent = new Intent();
			intent.setClassName(mContext, "com.nordenia.wlbcommon.storemanagement.LocationOverlayActivity");
			mContext.startActivity(intent);
			((Activity) mContext).finish();
		} else if (!WlbMiddlewareApplication.CONNECTSYS.equals("oa")) {
			finish();
		}
			
    } 
	/**
	 * 剔除集合中重复值
	 */
	public static List<SignInModel> removeDuplicate(List<SignInModel> list) {

		// LinkedHashSet drops later duplicates, as judged by SignInModel's equals and hashCode,
		// and keeps first-seen order. The same list object is cleared, refilled and returned, so
		// callers holding it see the change.
		Set<SignInModel> set = new LinkedHashSet<SignInModel>();

		set.addAll(list);

		list.clear();

		list.addAll(set);

		return list;

	}

	/**
	 * Keeps only rows whose baidux and baiduy are both non-null and non-empty, so the later
	 * Double.valueOf calls never get null or empty text. The result may be empty.
	 */
	private static List<SignInModel> withCoordinates(List<SignInModel> list) {
		List<SignInModel> result = new ArrayList<SignInModel>();
		for (SignInModel m : list) {
			if (!TextUtils.isEmpty(m.baiduy) && !TextUtils.isEmpty(m.baidux)) {
				result.add(m);
			}
		}
		return result;
	}

	private String sqlForLastPoint() {
		// Subquery b finds each loginid's latest date within [startDate, endDate]. The join keeps
		// only rows at exactly that date, and the outer group by collapses them, taking max of
		// each column separately. If two rows share the latest date, the shown columns can
		// therefore come from different rows.
		String sql = "select distinct a.loginid,a.loginname,max(a.details) as details,max(a.address) as address,max(a.date) as date,max(a.mobileno) as mobileno,max(a.baidux) as baidux,max(a.baiduy) as baiduy from t_store_signin a inner join (select distinct loginid,max(date) as date from t_store_signin where date >=?"
				+ " and date<=?"
				+ " group by loginid) b on a.loginid = b.loginid and a.date = b.date group by a.loginid,a.loginname ";
		if (!TextUtils.isEmpty(vchcode)) {
			sql = "select distinct a.loginid,a.loginname,max(a.details) as details,max(a.address) as address,max(a.date) as date,max(a.mobileno) as mobileno,max(a.baidux) as baidux,max(a.baiduy) as baiduy from t_store_signin a inner join (select distinct loginid,max(date) as date from t_store_signin where date >=?"
					+ " and date<=?"
					+ " and vchcode=?"
					+ " group by loginid) b on a.loginid = b.loginid and a.date = b.date group by a.loginid,a.loginname ";
		}
		return sql;
	}

	private void initallLastPointData() {
		// The argument order must match the placeholders of sqlForLastPoint: start, end, and a
		// third argument only when the vchcode filter is present.
		String[] args = TextUtils.isEmpty(vchcode) ? new String[] {
				startDate, endDate } : new String[] { startDate, endDate,
				vchcode };
		List<SignInModel> list = new ArrayList<SignInModel>();
		list = db.queryForList(

				new SQLiteTemplate.RowMapper<SignInModel>() {

					public SignInModel mapRow(Cursor cursor, int index) {
						SignInModel signIn = new SignInModel();
						signIn.loginid = cursor.getString(cursor
								.getColumnIndex("loginid"));
						signIn.loginname = cursor.getString(cursor
								.getColumnIndex("loginname"));
						signIn.details = cursor.getString(cursor
								.getColumnIndex("details"));
						signIn.address = cursor.getString(cursor
								.getColumnIndex("address"));
						signIn.date = cursor.getString(cursor
								.getColumnIndex("date"));
						signIn.mobileno = cursor.getString(cursor
								.getColumnIndex("mobileno"));
						signIn.baidux = cursor.getString(cursor
								.getColumnIndex("baidux"));
						signIn.baiduy = cursor.getString(cursor
								.getColumnIndex("baiduy"));
						return signIn;
					}
				},
				sqlForLastPoint(), args);
		list = withCoordinates(list);

		// With no usable rows only a toast is shown, and start keeps its previous value.
		if (list.size() == 0) {
			showToast(R.string.notrajectory);
		} else {
			// LatLng takes latitude first, so baiduy is latitude. Rows with null or empty
			// coordinates were dropped after the query.
			start = new LatLng(Double.valueOf(list.get(0).baiduy),
					Double.valueOf(list.get(0).baidux));

			for (int i = 0; i < list.size(); i++) {
				LatLng p1 = new LatLng(Double.valueOf(list.get(i).baiduy),
						Double.valueOf(list.get(i).baidux));
				MarkerOptions ooA = new MarkerOptions().position(p1)
						.icon(bdgcode).zIndex(9).draggable(true);
				ooA.animateType(MarkerOptions.MarkerAnimateType.grow);
				// Titles number the logins in query order; for example, the second row gets
				// "2.[name]" followed by its date and a fixed suffix.
				ooA.title((i + 1) + ".[" + list.get(i).loginname + "]"
						+ list.get(i).date + "最近签到点");
				mBaiduMap.addOverlay(ooA);
			}
		}
	}

	private String sqlForInitOne(String loginid) {
		// Rows come back sorted by date, so list order is the path order used for both the markers
		// and the polyline.
		String sql = "select loginid,loginname,details,address,date,mobileno,baidux,baiduy from t_store_signin where loginid=?"
				+ " and date >=?"
				+ " and date<=?"
				+ " order by loginid,date ";
		if (!TextUtils.isEmpty(vchcode)) {
			sql = "select loginid,loginname,details,address,date,mobileno,baidux,baiduy from t_store_signin where loginid=?"
					+ " and date >=?"
					+ " and date<=?"
					+ " and vchcode=?"
					+ " order by loginid,date ";
		}
		return sql;
	}

	private void initOneOverlay(String loginid) {
		// The login id comes first to match the first placeholder of sqlForInitOne; vchcode is
		// appended only when its filter is in the SQL.
		String[] args = TextUtils.isEmpty(vchcode) ? new String[] {
				String.valueOf(loginid), startDate, endDate } : new String[] {
				String.valueOf(loginid), startDate, endDate, vchcode };
		List<SignInModel> list = new ArrayList<SignInModel>();
		list = db.queryForList(

		new SQLiteTemplate.RowMapper<SignInModel>() {

			public SignInModel mapRow(Cursor cursor, int index) {
				SignInModel signIn = new SignInModel();
				signIn.loginid = cursor.getString(cursor.getColumnIndex("loginid"));
				signIn.loginname = cursor.getString(cursor
						.getColumnIndex("loginname"));
				signIn.details = cursor.getString(cursor.getColumnIndex("details"));
				signIn.address = cursor.getString(cursor.getColumnIndex("address"));
				signIn.date = cursor.getString(cursor.getColumnIndex("date"));
				signIn.mobileno = cursor.getString(cursor
						.getColumnIndex("mobileno"));
				signIn.baidux = cursor.getString(cursor.getColumnIndex("baidux"));
				signIn.baiduy = cursor.getString(cursor.getColumnIndex("baiduy"));
				return signIn;
			}
		}, sqlForInitOne(loginid), args);
		list = withCoordinates(list);
		if (list.size() == 0) {
			showToast(R.string.notrajectory);

		} else {
			List<LatLng> points1 = new ArrayList<LatLng>();
			start = new LatLng(Double.valueOf(list.get(0).baiduy),
					Double.valueOf(list.get(0).baidux));

			// 起点
			MarkerOptions ooA = new MarkerOptions().position(start)
					.icon(bdgcode).zIndex(9).draggable(true);
			// 设置marker的动画效果
			ooA.animateType(MarkerOptions.MarkerAnimateType.grow);
			ooA.title("1.[" + list.get(0).loginname + "]" + list.get(0).date
					+ "签到起点");
			mBaiduMap.addOverlay(ooA);

			// 中间点
			if (list.size() > 2) {
				for (int i = 1; i < list.size() - 1; i++) {
					LatLng p1 = new LatLng(Double.valueOf(list.get(i).baiduy),
							Double.valueOf(list.get(i).baidux));
					MarkerOptions ooAtemp = new MarkerOptions().position(p1)
							.icon(bdgcode).zIndex(9).draggable(true);
					// 设置marker的动画效果
					ooAtemp.animateType(MarkerOptions.MarkerAnimateType.grow);
					ooAtemp.title((i + 1) + ".[" + list.get(i).loginname + "]"
							+ list.get(i).date);
					mBaiduMap.addOverlay(ooAtemp);
				}
			}

			// 终点
			if (list.size() > 1) {
				LatLng stop = new LatLng(Double.valueOf(list.get(
						list.size() - 1).baiduy), Double.valueOf(list.get(
						list.size() - 1).baidux));

				MarkerOptions ooB = new MarkerOptions().position(stop)
						.icon(bdgcode).zIndex(9).draggable(true);
				// 设置marker的动画效果
				ooB.animateType(MarkerOptions.MarkerAnimateType.grow);
				ooB.title((list.size() - 1 == 0 ? 1 : list.size() )+ ".["
						+ list.get(list.size() - 1).loginname + "]"
						+ list.get(list.size() - 1).date
						+ "签到终点");
				
				mBaiduMap.addOverlay(ooB);

			}

			// Every kept row becomes a vertex, in date order, including the start and end points.
			for (int i = 0; i < list.size(); i++) {
				LatLng p1 = new LatLng(Double.valueOf(list.get(i).baiduy),
						Double.valueOf(list.get(i).baidux));
				points1.add(p1);
			}
			// 添加多折线
			if (points1.size() > 1) {
				List<Integer> colorValue = new ArrayList<Integer>();
				colorValue.add(0xAAFF0000);
				OverlayOptions ooPolyline1 = new PolylineOptions().width(10)
						.color(0xAAFF0000).points(points1)
						.colorsValues(colorValue);
				mBaiduMap.addOverlay(ooPolyline1);
			}
		}

	}

	public void clearOverlay(View view) {
		// Removes every marker, polyline and info window from the map; the view argument is not
		// used.
		mBaiduMap.clear();
		
	}

	public void resetOverlay(View view) {
		// Reloads from the same intent extras, so the same overlays are redrawn, but the camera is
		// not moved again.
		clearOverlay(null);
		initOverlayData();
	}

	// 初始化overlay,vchcode默认为空
	private void initOverlayData() {
		final String loginid;
		// vchcode may be null; the query builders then leave out its filter.
		vchcode = getIntent().getStringExtra("vchcode");
		loginid = getIntent().getStringExtra("loginid");
		startDate = getIntent().getStringExtra("startDate");
		// A missing bound is replaced by a fixed far-past or far-future string, so the SQL string
		// comparisons cover every row.
		if(startDate == null){
			startDate = "1900-01-01 00:00";
		}
		
		endDate = getIntent().getStringExtra("endDate");
		if(endDate == null){
			endDate = "2300-01-01 23:59";
		}

		
		// Without a loginid, the loginids in range are fetched first, and this query has no
		// vchcode filter. Each loginid is then drawn as a trajectory, unless the lastPoints extra
		// is "true", in which case the loop calls initallLastPointData instead.
		if (loginid == null) {
			List<SignInModel> list = new ArrayList<SignInModel>();
			list = db.queryForList(

			new SQLiteTemplate.RowMapper<SignInModel>() {

				public SignInModel mapRow(Cursor cursor, int index) {
					SignInModel signIn = new SignInModel();
					signIn.loginid = cursor.getString(cursor
							.getColumnIndex("loginid"));
					return signIn;
				}
			},
					"select loginid from t_store_signin where date >=? and date<=? group by loginid order by loginid,date ",
					new String[] { startDate, endDate });
			for (int i = 0; i < list.size(); i++) {
				// An absent lastPoints extra becomes the empty string, so the equals call below
				// never meets null.
				String lastPoints = "";
				if (getIntent().hasExtra("lastPoints")) {
					lastPoints = getIntent().getStringExtra("lastPoints");
				}
				if (lastPoints.equals("true")) {
					initallLastPointData();
				} else {
					initOneOverlay(list.get(i).loginid);
				}
			}

		} else {
			initOneOverlay(loginid);
		}

	}

	@Override
	protected void onPause() {
		// MapView needs the activity lifecycle forwarded to it. The StatService start and end
		// calls use the same page label so that they pair up.
		mMapView.onPause();
		super.onPause();

		StatService.onPageEnd(this,"Overlayp");
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();

		StatService.onPageStart(this, "Overlayp");
	}

	@Override
	protected void onDestroy() {
		// Releases the map view before the activity itself is destroyed.
		mMapView.onDestroy();
		super.onDestroy();
	}
}
