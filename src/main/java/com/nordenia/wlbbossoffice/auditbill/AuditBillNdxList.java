/*
 * Shows a paged, searchable list of bills of one type that are awaiting audit, and opens the
 * detail screen for a tapped bill. The type's vchtype and vchname come from the launching intent.
 * getListData sends the type, sort rule, keyword, page size and pageIndex with FuncType
 * "getauditbillndxlist", and setListData appends the returned rows to `list`, which the adapter
 * shows. Tapping a row stores its vchtype and vchcode, then fetches "getauditbilldlylist".
 * setDetailData parses the header, detail lines and audit history of that response, and toDetail
 * starts AuditBillDetail with them. The title's menu changes the sort order, search restarts at
 * page 0, and pull-to-refresh appends the next page.
 */
package com.nordenia.wlbbossoffice.auditbill;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenia.wlbbossoffice.BossOfficeParent;
import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.adapter.AuditBillNdxListAdapter;
import com.nordenia.wlbbossoffice.model.AuditBillHistoryModel;
import com.nordenia.wlbbossoffice.model.AuditBillListModel;
import com.nordenia.wlbbossoffice.model.AuditBillNdxModel;
import com.nordenia.wlbbossoffice.view.quickaction.ActionItem;
import com.nordenia.wlbbossoffice.view.quickaction.QuickAction;
import com.nordenia.wlbmiddleware.common.Constants;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;
import com.nordenia.wlbmiddleware.xlistview.IXListViewRefreshListener;
import com.nordenia.wlbmiddleware.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditBillNdxList extends BossOfficeParent {

	private String vchtype;

	private String vchname;

	/**
	 * Sent as "pageindex". It is 0 for a fresh load and the adapter's current row count when
	 * pull-to-refresh loads more.
	 */
	private int pageIndex = 0;

	private EditText et_keyword;

	private QuickAction quickAction;

	/**
	 * Sent as "orderrule". It is empty until the title menu sets it to "btypeid" or "date".
	 */
	private String orderrule = "";

	/**
	 * The adapter is built on this list, and setListData appends to it.
	 */
	private List<AuditBillListModel> list = Collections.synchronizedList(new ArrayList<AuditBillListModel>());

	private XListView xListView;

	private AuditBillNdxListAdapter adapter;

	private AuditUpdateReceiver receiver;

	/**
	 * Set from the tapped row by parsing its vchcode text as an int, then sent by getDetailData
	 * and passed on to the detail screen.
	 */
	private int vchcode;

	/**
	 * Holds the fullname of the last row parsed. getListData reads it to decide whether the
	 * counterparty column and sort option are shown.
	 */
	private String fullname = null;

	/**
	 * Rebuilt by each detail response and passed whole as an intent extra in toDetail.
	 */
	private ArrayList<AuditBillListModel> detailList = new ArrayList<AuditBillListModel>();

	private ArrayList<AuditBillHistoryModel> historyList = new ArrayList<AuditBillHistoryModel>();

	private AuditBillNdxModel ndxModel = new AuditBillNdxModel();

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auditbillndxlist);
		// preData must run first because the title and every request use vchtype and vchname from
		// the intent.
		preData();
		FlatTitle(vchname + "▼");
		setTitleClickEvent();
		initWidget();
		initData();
		pageIndex = 0;
		// Shown before the first fetch; both result callbacks of getListData close it through
		// hideOrShowLodingDialog(true).
		progressDialog = ProgressDialog.show(this, "", "数据加载中...");
		getListData();
		receiver = new AuditUpdateReceiver(this);
		// Registered with the receiver's finish filter; onDestroy unregisters it.
		registerReceiver(receiver, receiver.getFinishIntentFilter());

	}

	protected void preData() {
		vchtype = getIntent().getStringExtra("vchtype");
		vchname = getIntent().getStringExtra("vchname");
	}

	// 设置ListView标题的点击事件
	protected void setTitleClickEvent() {
		quickAction = new QuickAction(this, 1);
		// Only the time item is added here. getListData adds the counterparty item once a response
		// carries a real fullname.
		addActionItem(2);

		final TextView txt_title = (TextView) findViewById(R.id.txt_title);

		txt_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quickAction.show(txt_title);
			}
		});

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// Any menu choice clears the rows and resets to page 0. Only action ids 1 and 2
				// set a sort rule and reload.
				adapter.removeAll();
				pageIndex = 0;
				if (actionId == 1) {
					orderrule = "btypeid";
					hideOrShowLodingDialog(false);
					getListData();
				}
				else if (actionId == 2) {
					orderrule = "date";
					hideOrShowLodingDialog(false);
					getListData();
				}

			}
		});
	}

	// 向标题弹出菜单添加排序项（1为往来单位，其余为时间）
	private void addActionItem(int index) {
		ActionItem action = null;
		// Index 1 builds the counterparty item with id 1. Any other index builds the time item
		// with id 2.
		if (index == 1) {
			action = new ActionItem(1, "往来单位", getResources().getDrawable(R.drawable.quick_icon_approve_client));
		}
		else {
			action = new ActionItem(2, "时间", getResources().getDrawable(R.drawable.quick_icon_approve_date));
		}

		// getListData calls addActionItem(1) after every successful load with a fullname, so this
		// check keeps the item from being added twice.
		if (!quickAction.isActionIdExist(index)) {
			quickAction.addActionItem(action);
		}

	}

	public void initWidget() {
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		
		xListView = (XListView) findViewById(R.id.xlist);
	}

	// 演示数据
	private void demodata() {
		AuditBillListModel model = new AuditBillListModel();
		model.left = "单据日期\n金额\n单据编号";
		model.right = "2013-04-01\n100.00元\nsr-2013-04-0002";
		model.title = "示例往来单位";
		model.vchtype = "115";
		model.vchcode = "2";
		list.add(model);
	}

	// 从网络获取数据
	protected void getListData() {
		HttpUtils.httpGetArray(mContext, new String[] { "FuncType" }, new String[] { "getauditbillndxlist" },
				-1, new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>() {

					@Override
					public void doHttpSucess(JSONArray result) {
						setListData(result);
						hideOrShowLodingDialog(true);
						// Ends the pull-refresh animation, labelled with the current time as
						// 12-hour "hh:mm".
						xListView.stopRefresh(new SimpleDateFormat("hh:mm", Locale.CHINA).format(new Date()));
						// The choice rests on the last row parsed. If the response was empty,
						// fullname keeps its value from earlier loads. A last row whose fullname
						// is "null" hides the title column and sets the hint to "制单人" only.
						if (TextUtils.isEmpty(fullname) || ("null").equals(fullname)) {
							et_keyword.setHint("制单人");
							adapter.hideTitle(true);
						}
						else {
							addActionItem(1);
							adapter.hideTitle(false);
							et_keyword.setHint("制单人|往来单位");
						}
						Log.i("---", "result:" + result.toString());
						
					}
				}, new HttpAsyncTaskBase.OnHttpProcessListener() {

					@Override
					public boolean doHttpProcess(List<NameValuePair> nameValuePairs) {

						Log.v("---OnHttpProcessListener---", vchtype);
						nameValuePairs.add(new BasicNameValuePair("vchtype", vchtype));

						nameValuePairs.add(new BasicNameValuePair("orderrule", orderrule));
						// The current contents of the keyword box are sent on every load,
						// including sort changes and page loads.
						nameValuePairs.add(
								new BasicNameValuePair("query", et_keyword.getText().toString()));
						nameValuePairs.add(new BasicNameValuePair("pagesize", Constants.PAGESIZE));
						nameValuePairs.add(new BasicNameValuePair("pageindex", Integer.toString(pageIndex)));
						Log.v("---OnHttpProcessListener---", vchtype);
						Log.i("---", "namevalues:" + nameValuePairs.toString());
						return true;
					}
					
				}, new HttpAsyncTaskBase.OnHttpErroListener() {

					@Override
					public void doHttpError() {
						ToastUtil.showMessage(mContext, R.string.connect_error);
						hideOrShowLodingDialog(true);
						xListView.stopRefresh(new SimpleDateFormat("hh:mm", Locale.CHINA).format(new Date()));
					}
				}, false);

	}

	// 设置数据到list中
	protected void setListData(JSONArray result) {
		Log.v("setListData", result.length() + "");
		// A row missing any key throws JSONException and is skipped; the rest are still added.
		for (int i = 0; i < result.length(); i++) {
			try {
				JSONObject jsonObject = result.getJSONObject(i);
				AuditBillListModel model = new AuditBillListModel();
				// The labels are fixed. `right` joins date, total and number with newlines so each
				// value lines up with its label, for example
				// "2013-04-01\n100.00元\nsr-2013-04-0002".
				model.left = "单据日期\n金额\n单据编号";
				model.right = jsonObject.getString("date") + "\n" + jsonObject.getString("total") + "\n" + jsonObject.getString("number");
				model.title = jsonObject.getString("fullname");
				fullname = model.title;
				model.vchtype = vchtype;
				model.vchcode = jsonObject.getString("vchcode");
				list.add(model);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 从网络获取单据明细
	protected void getDetailData() {
		HttpUtils.httpGetObject(mContext, new String[] { "FuncType" }, new String[] { "getauditbilldlylist" }, -1,
				new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {

					@Override
					public void doHttpSucess(JSONObject result) {
						Log.v("doHttpSucess", "1");
						Log.i("---", "detaile result:" + result.toString());
						hideOrShowLodingDialog(true);
						setDetailData(result);
						Log.v("doHttpSucess", "2");
					}

				}, new HttpAsyncTaskBase.OnHttpProcessListener() {

					@Override
					public boolean doHttpProcess(List<NameValuePair> nameValuePairs) {

						nameValuePairs.add(new BasicNameValuePair("vchtype", vchtype));
						// Sends the vchcode stored by the click listener, so this must run after a
						// row has been tapped.
						nameValuePairs.add(new BasicNameValuePair("vchcode", Integer.toString(vchcode)));
						Log.v("OnHttpProcessListener", Integer.toString(vchcode));
						return true;
					}
				}, new HttpAsyncTaskBase.OnHttpErroListener() {

					@Override
					public void doHttpError() {
						hideOrShowLodingDialog(true);
						ToastUtil.showMessage(mContext, R.string.connect_error);
						
					}
				}, false);

	}

	protected void setDetailData(JSONObject result) {
		try {

			// An empty JSON object is skipped without opening the detail screen; the loading
			// dialog was already hidden in the success callback.
			if (result.length() >= 1) {
				// Only the first entry of "ndx" is read.
				JSONArray ndx = result.getJSONArray("ndx");
				JSONObject ndxObject = ndx.getJSONObject(0);

				ndxModel = new AuditBillNdxModel();
				ndxModel.billname = ndxObject.getString("billname");

				ndxModel.btypename = ndxObject.getString("btypename");
				ndxModel.employee = ndxObject.getString("employee");
				// Replaces the two-character text backslash-n in the server string with the
				// R.string.nextrow resource.
				ndxModel.billdetail = ndxObject.getString("billdetail").replace("\\n", getRString(R.string.nextrow));

				ndxModel.btypedetail = ndxObject.getString("btypedetail").replace("\\n", getRString(R.string.nextrow));

				ndxModel.employeedetail = ndxObject.getString("employeedetail").replace("\\n", getRString(R.string.nextrow));

				ndxModel.billdetailinfo = ndxObject.getString("billdetailinfo").replace("\\n", getRString(R.string.nextrow));

				ndxModel.btypedetailinfo = ndxObject.getString("btypedetailinfo").replace("\\n", getRString(R.string.nextrow));

				ndxModel.employeedetailinfo = ndxObject.getString("employeedetailinfo").replace("\\n", getRString(R.string.nextrow));
				detailList = new ArrayList<AuditBillListModel>();

				// A missing "detail" or "history" array, or a missing key inside one, throws
				// JSONException. The catch below then ends the method before toDetail runs.
				for (int i = 0; i < result.getJSONArray("detail").length(); i++) {
					JSONObject jsonObject = result.getJSONArray("detail").getJSONObject(i);

					AuditBillListModel model = new AuditBillListModel();
					model.left = jsonObject.getString("leftline").replace("\\n", getRString(R.string.nextrow));
					Log.v("detailList", jsonObject.getString("leftline"));
					model.right = jsonObject.getString("rightline").replace("\\n", getRString(R.string.nextrow));
					Log.v("detailList", jsonObject.getString("rightline"));
					model.title = jsonObject.getString("firstline");
					model.price = jsonObject.getString("price");
					model.total = jsonObject.getString("total");
					model.valuecolorbgnidx = jsonObject.getInt("valuecolorbgnidx");
					model.valuecolorendidx = jsonObject.getInt("valuecolorendidx");
					detailList.add(model);
				}

				historyList = new ArrayList<AuditBillHistoryModel>();

				for (int i = 0; i < result.getJSONArray("history").length(); i++) {
					JSONObject jsonObject = result.getJSONArray("history").getJSONObject(i);

					AuditBillHistoryModel model = new AuditBillHistoryModel();
					model.auditer = jsonObject.getString("auditer");
					model.type = jsonObject.getString("type");
					
					model.date = jsonObject.getString("date");
					
					model.content = jsonObject.getString("content");
					historyList.add(model);
				}
				// The detail screen opens only after the header, detail lines and history have all
				// been parsed.
				toDetail();

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Carries the bill keys, the header model and both lists; the lists are ArrayLists, so they
	 * travel as Serializable extras.
	 */
	private void toDetail() {
		Log.v("toDetail", "1");
		Intent intent = new Intent();
		intent.putExtra("vchtype", vchtype);
		intent.putExtra("vchcode", vchcode);
		intent.putExtra("vchname", vchname);
		intent.putExtra("ndxModel", ndxModel);
		intent.putExtra("detailList", detailList);
		intent.putExtra("historyList", historyList);
		intent.setClass(mContext, AuditBillDetail.class);
		startActivity(intent);
	}

	public void initData() {

		adapter = new AuditBillNdxListAdapter(this,list);
		adapter.setShowSpecialColor(false);
		xListView.setPullRefreshEnable(new IXListViewRefreshListener() {

			@Override
			public void onRefresh() {
				// 得到加载更多时的所用条数、用于网络访问分页
				pageIndex = adapter.getCount();
				getListData();
			}
		});
		xListView.setAdapter(adapter);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View convertView, int position, long arg3) {
				hideOrShowLodingDialog(false);
				// XListView positions count its header views, so with one header the first bill
				// arrives at position 1 and maps to list index 0.
				position = position - xListView.getHeaderViewsCount();
				Log.v("---", position + "");
				Log.v("initdata", list.get(position).vchtype.toString());
				vchtype = list.get(position).vchtype.toString();
				vchcode = Integer.parseInt(list.get(position).vchcode.toString());
				getDetailData();
			}
		});
		// Starts the adapter empty before onCreate makes the first fetch.
		adapter.removeAll();
	}

	// 搜索按钮的点击事件
	public void search(View v) {
		// A new search always starts from the first page with the rows cleared.
		pageIndex = 0;
		adapter.removeAll();
		hideOrShowLodingDialog(false);
		getListData();
	}

	// 清空关键字输入框
	public void clearText(View v) {
		et_keyword.setText("");
	}

	// 显示或隐藏加载提示Dialog
	private void hideOrShowLodingDialog(boolean isHide) {
		// Does nothing until onCreate has created the dialog. Hiding cancels it only if it is
		// showing; showing reuses the same dialog.
		if (progressDialog != null) {
			if (isHide) {
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
			else {
				progressDialog.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration at the end of onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();

	}

}
