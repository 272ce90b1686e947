/*
 * Shows the bill types awaiting audit as a grid of cells. On creation it asks the server for them
 * with FuncType "getbilltypeauditing", parses each JSON row into an AuditBillMainModel in `list`,
 * and tells the adapter built on that list to redraw. Tapping a cell opens AuditBillNdxList for
 * that row's vchtype and vchname. onRestart goes through updataData, which clears the rows and
 * fetches them again. onCreate also sends "updatemsgstate" to mark messages read, and registers a
 * receiver that onDestroy unregisters.
 */
package com.nordenia.wlbbossoffice.auditbill;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nordenia.wlbbossoffice.BossOfficeParent;
import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.adapter.AuditBillMainAdapter;
import com.nordenia.wlbbossoffice.model.AuditBillMainModel;
import com.nordenia.wlbmiddleware.common.Constants;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditBillMain extends BossOfficeParent {

	/**
	 * Holds the rows the grid shows and is handed to the adapter in initAdapter, which casts it to
	 * ArrayList, so it must stay an ArrayList.
	 */
	private List<AuditBillMainModel> list = new ArrayList<AuditBillMainModel>();

	private GridView gridView;

	private AuditBillMainAdapter mAdapter;

	private AuditUpdateReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auditbillmain);
		FlatTitleWithScan(R.string.check);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new GridViewOnClickListener());
		// The success callback of initData calls mAdapter.notifyDataSetChanged, so mAdapter from
		// initAdapter must exist before a response is handled.
		initData();
		initAdapter();
		hideRightButton();

		receiver = new AuditUpdateReceiver(this);
		// Registered with the receiver's update filter; onDestroy unregisters it.
		registerReceiver(receiver, receiver.getUpdateIntentFilter());
		
		// 取消审核类通知提示
		WlbMiddlewareApplication.getInstance().CacelNotiType(5);
		
		
		setMsgRead();
	}
	
	
	
	/**
	 * Static and built on the application context, so it can run without this activity's own
	 * context. It sends operatorid with msgid "-1". A success result is only logged and an error
	 * is ignored.
	 */
	protected  static void setMsgRead(){
		HttpUtils.httpGetArray(WlbMiddlewareApplication.getInstance().getBaseContext(), new String[] { "FuncType" },
				new String[] { "updatemsgstate" }, -1,
				new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>() {

					@Override
					public void doHttpSucess(JSONArray result) {
						Log.i("FuncType = getschedulelistbyday---", result.toString());
					}
				}, new HttpAsyncTaskBase.OnHttpProcessListener() {
					@Override
					public boolean doHttpProcess(List<NameValuePair> nameValuePairs) {
						nameValuePairs.add(new BasicNameValuePair("operatorid", Constants.OPERATORID));
						nameValuePairs.add(new BasicNameValuePair("msgid", "-1"));
						return true;
					}
				}, new HttpAsyncTaskBase.OnHttpErroListener() {
					@Override
					public void doHttpError() {
					}
				}, false);
	}


	// 演示数据
	@Deprecated
	private void demodata() {
		AuditBillMainModel model = new AuditBillMainModel();
		model.vchtype = "115";
		model.vchname = "进货订单";
		model.count = "3";
		model.imageurl = "http://203.0.113.178/xx.jpg";
		list.add(model);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Only the key-down of Back finishes the screen; every other key event goes to the parent
		// class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	// 获取要审核的数量
	private void initData() {
		// The process listener adds nothing, so FuncType is the only parameter sent.
		HttpUtils.httpGetArray(mContext, new String[] { "FuncType" }, new String[] { "getbilltypeauditing" },
				-1, new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>() {

					@Override
					public void doHttpSucess(JSONArray result) {
						Log.v("initData", "sucess");
						Log.i("---main data", result.toString());
						setListData(result);
						mAdapter.notifyDataSetChanged();

					}
				}, new HttpAsyncTaskBase.OnHttpProcessListener() {

					@Override
					public boolean doHttpProcess(List<NameValuePair> nameValuePairs) {
						return true;
					}
				}, new HttpAsyncTaskBase.OnHttpErroListener() {

					@Override
					public void doHttpError() {
						showToast(R.string.connect_error);
					}
				}, false);

	}

	// 解析网络数据并放进list中
	private void setListData(JSONArray result) {
		// A JSONException skips just that row and the loop goes on to the next one.
		for (int i = 0; i < result.length(); i++) {
			try {
				JSONObject jsonObject = result.getJSONObject(i);
				AuditBillMainModel model = new AuditBillMainModel();
				model.vchtype = jsonObject.getString("vchtype");
				model.vchname = jsonObject.getString("vchname");
				model.count = jsonObject.getString("count");
				model.imageurl = jsonObject.getString("imageurl");
				
				// A "msg" of "null" or an empty string counts as no message. Any other text is
				// shown as a toast and the method returns, so that row and all rows after it are
				// not added.
				if(jsonObject.has("msg")){
					String msg = jsonObject.getString("msg");
					if("null".equals(msg) || msg == null){
						msg = "";
					}
					if(!msg.equals("")){
						showToast(jsonObject.getString("msg"));
						return;
					}
				}
				
				list.add(model);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 设置适配器
	private void initAdapter() {
		// The adapter is created and bound only once; later calls just notify it.
		if(mAdapter == null){
			mAdapter = new AuditBillMainAdapter(AuditBillMain.this, (ArrayList<AuditBillMainModel>) list, gridView);
			gridView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}

	// 清除右上角的按钮
	protected void hideRightButton() {
		getScanButton().setVisibility(View.GONE);
	}

	// 刷新数据
	public void updataData() {
		// Clearing first keeps the rows that setListData appends from doubling up on the old ones.
		list.clear();
		mAdapter.notifyDataSetChanged();
		initData();
	}

	// 各个item的点击事件监听
	class GridViewOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Intent intent = new Intent();
			intent.setClass(mContext, AuditBillNdxList.class);
			// arg2 indexes `list` directly because the grid adds no header views.
			intent.putExtra("vchtype", list.get(arg2).vchtype);
			intent.putExtra("vchname", list.get(arg2).vchname);
			Log.v("---GridViewOnClickListener----", list.get(arg2).vchtype + "");
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	
	@Override
	protected void onRestart() {
		// Coming back to this screen, for example from AuditBillNdxList, reloads the counts.
		list.clear();
		updataData();
		super.onRestart();
	}
	
	
	
}
