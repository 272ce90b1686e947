/*
 * Presents the five month report screens as images in a GalleryFlow carousel, starting on the
 * middle one. Tapping an image maps its position to a menu id and a target activity, then checks
 * that id against t_base_menulimit for the current operator. It either starts the activity with
 * the position as the from extra or shows a no-permission toast. The order of resIds must match
 * the switch cases, since the tapped position indexes both.
 */
package com.nordenia.wlbbossofficemenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbbossoffice.adapter.ImageAdapter;
import com.nordenia.wlbbossoffice.businessreport.BusiReportInMonthActivity;
import com.nordenia.wlbbossoffice.businessreport.CostAnalyzeActivity;
import com.nordenia.wlbbossoffice.businessreport.ProfitAnalyzeActivity;
import com.nordenia.wlbbossoffice.businessreport.SaleAnalyzeActivity;
import com.nordenia.wlbbossoffice.businessreport.StockAnalyzeActivity;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.view.GalleryFlow;

public class MonthReportMenu extends ActivitySupportParent {
	private Context mContext;
	private GalleryFlow galleryFlow;
	private Bitmap[] images;
	private int[] resIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WlbMiddlewareApplication.getInstance().addActivity(this);
		mContext = this;
		setContentView(R.layout.activity_monthreportmenu);
		FlatTitle(R.string.monthreport);

		galleryFlow = (GalleryFlow) findViewById(R.id.Gallery01);
		resIds = new int[] { R.drawable.monthreportmenu_monthreport,
				R.drawable.monthreportmenu_saleanalyze,
				R.drawable.monthreportmenu_profitanalyze,
				R.drawable.monthreportmenu_stockanalyze,
				R.drawable.monthreportmenu_costanalyze };
		ImageAdapter adapter = new ImageAdapter(mContext, resIds);
		galleryFlow.setAdapter(adapter);
		// 默认选中中间一项
		galleryFlow.setSelection(getPosition());
		// A negative spacing makes neighbouring images overlap by 100 px.
		galleryFlow.setSpacing(-100);

		galleryFlow.setOnItemClickListener(new GalleryItemClickListener());
	}

	/**
	 * Picks the middle index: an odd length n gives (n-1)/2 and an even one n/2, so five images
	 * start on index 2, and four would also start on index 2.
	 */
	private int getPosition() {
		int position;
		if (resIds.length % 2 == 0)
			position = resIds.length / 2;
		else
			position = (resIds.length - 1) / 2;
		return position;
	}

	/**
	 * Uses the inherited db as it is, without the reconnect done on the home screen; returns true
	 * only if a row matches both ids.
	 */
	private boolean hasPermission(String menuid) {
		return db.isExistsBySQL("select * from t_base_menulimit where menuid=? and loginid=?",
				new String[] { menuid, WlbMiddlewareApplication.OPERATORID });
	}

	private void getImages() {

		// Decodes the same five drawables as resIds into bitmaps, in the same order.
		int menusize = 5;
		images = new Bitmap[menusize];
		images[0] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.monthreportmenu_monthreport);
		images[1] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.monthreportmenu_saleanalyze);
		images[2] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.monthreportmenu_profitanalyze);
		images[3] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.monthreportmenu_stockanalyze);
		images[4] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.monthreportmenu_costanalyze);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 百度统计页面访问
		StatService.onPageStart(this, "MonthReportMenup"
				 );
	}

	@Override
	public void onPause() {
		super.onPause();
		// 百度统计页面访问
		StatService.onPageEnd(this, "MonthReportMenup"
				 );
	}

	// 轮播图的点击事件监听
	class GalleryItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The receiving screen gets the gallery position as an int under from.
			Intent intent = new Intent();
			// 将位置传递到下一个Activity中去
			intent.putExtra("from", position);
			String menuid = "";
			// Positions 0 to 4 map to menu ids 30801 to 30805, in the same order as resIds.
			switch (position) {
			case 0:
				menuid = "30801";
				intent.setClass(mContext, BusiReportInMonthActivity.class);
				break;
			case 1:
				menuid = "30802";
				intent.setClass(mContext, SaleAnalyzeActivity.class);
				break;
			case 2:
				menuid = "30803";
				intent.setClass(mContext, ProfitAnalyzeActivity.class);
				break;
			case 3:
				menuid = "30804";
				intent.setClass(mContext, StockAnalyzeActivity.class);
				break;
			case 4:
				menuid = "30805";
				intent.setClass(mContext, CostAnalyzeActivity.class);
				break;
			default:
				break;
			}

			// The intent is built before the check but started only when the operator holds that
			// menu id; otherwise a short toast appears.
			if (hasPermission(menuid)) {
				startActivity(intent);
			} else {
				Toast.makeText(
						mContext,
						getRString(R.string.menu_nolimite),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

}
