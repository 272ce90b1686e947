/*
 * Shows, for one bill type, the list of bills awaiting approval, loaded page by page from the
 * server with pull-to-refresh, load-more, keyword search and a sort popup; tapping a row fetches
 * that bill's detail and opens AuditBillDetail. The fields list, pageIndex, orderrule and
 * listViewState are shared by the sort, refresh, load-more and search handlers, and each request
 * reads them when it is built. onCreate must run preData before the title setup and initWidget
 * before initData, because those steps read vchtype and xListView. The first getListData call
 * comes only after the adapter exists, since its callbacks use the adapter.
 */
package com.nordenia.wlbcommon.auditbill;

import com.nordenia.wlbbossoffice.auditbill.AuditUpdateReceiver;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbbossoffice.adapter.AuditBillNdxListAdapter;
import com.nordenia.wlbbossoffice.model.AuditBillHistoryModel;
import com.nordenia.wlbbossoffice.model.AuditBillListModel;
import com.nordenia.wlbbossoffice.model.AuditBillNdxModel;
import com.nordenia.wlbbossoffice.view.quickaction.ActionItem;
import com.nordenia.wlbbossoffice.view.quickaction.QuickAction;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;
import com.nordenia.wlbmiddleware.xlistview.IXListViewLoadMore;
import com.nordenia.wlbmiddleware.xlistview.IXListViewRefreshListener;
import com.nordenia.wlbmiddleware.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批中心-单据审批 单据列表
 */
public class AuditBillNdxList extends ActivitySupportParent {

	private String vchtype;
	private String vchname;

	private EditText et_keyword;
	private QuickAction quickAction;

	/**
	 * Offset sent as pageindex; load-more sets it to the adapter's current row count, and a new
	 * search, sort or refresh sets it back to the first page.
	 */
	private int pageIndex = 0;
	/**
	 * Sort clause sent as orderrule; the popup switches it between the date order and "btypeid".
	 */
	private String orderrule = "date desc, vchcode desc";
	private XListView xListView;
	private AuditBillNdxListAdapter adapter;
	/**
	 * Chooses whether a finished request ends the pull-to-refresh ("pushdown") or the load-more
	 * footer ("pushon").
	 */
	private String listViewState = "pushdown";
	/**
	 * Same list object the adapter displays, so filling or clearing it changes the rows after
	 * notifyDataSetChanged.
	 */
	private List<AuditBillListModel> list = Collections
			.synchronizedList(new ArrayList<AuditBillListModel>());
	/**
	 * Bill code of the last tapped row, sent by getDetailData and passed on to the detail screen.
	 */
	private int vchcode;
	private ArrayList<AuditBillListModel> detailList = new ArrayList<AuditBillListModel>();
	private ArrayList<AuditBillHistoryModel> historyList = new ArrayList<AuditBillHistoryModel>();
	private AuditBillNdxModel ndxModel = new AuditBillNdxModel();
	private ProgressDialog progressDialog;
	private AuditUpdateReceiver receiver;
	private JSONArray attachmentArray = new JSONArray();
	/**
	 * Only ever set to true (in setListData), so once any loaded row has a counterpart name it
	 * stays true for later loads.
	 */
	private boolean bHaveBtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the system-specific switch happens before the base
		// activity and layout are set up.
		if (WlbMiddlewareApplication.CONNECTSYS.equals("bossoffice"))
			ComFunc.ChangeToBO();
		else if (WlbMiddlewareApplication.CONNECTSYS.equals("oa"))
			ComFunc.ChangeToOA();
		else if (WlbMiddlewareApplication.CONNECTSYS.equals("carsale")
				|| WlbMiddlewareApplication.CONNECTSYS.equals("stockmanage"))
			ComFunc.ChangeToCarSaleOrStockManage();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auditbillndxlist);
		preData();
		if (WlbMiddlewareApplication.CONNECTSYS.equals("bossoffice")) {
			// In bossoffice, types 21, 144 and 145 get a plain title with no "▼" marker and no
			// sort popup, so quickAction stays null for them.
			if(vchtype.equals("21") || vchtype.equals("144") || vchtype.equals("145")){
				FlatTitle(vchname);
			} else {
				FlatTitle(vchname + "▼");
				setTitleClickEvent(false);
			}
		} else {
			// Outside bossoffice, sorting is opened from the action bar menu instead of a tappable
			// title.
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle(vchname);
			setTitleClickEvent(true);
		}
		initWidget();
		initData();
		pageIndex = 0;
		// Shown before the first request; the success and error callbacks both close it.
		progressDialog = ProgressDialog.show(AuditBillNdxList.this, "",
				"数据加载中...");
		getListData("pushdown");

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		receiver = new AuditUpdateReceiver(this);
		registerReceiver(receiver, receiver.getFinishIntentFilter());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Returning false shows no menu for these types, matching the missing sort popup.
		if(vchtype.equals("21") || vchtype.equals("144") || vchtype.equals("145")){
			return false;
		} 
		if(WlbMiddlewareApplication.CONNECTSYS.equals("bossoffice"))
			return super.onCreateOptionsMenu(menu);
		
		getMenuInflater().inflate(R.menu.menu_audit_bill, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		// The popup is anchored to the menu item's view, so this depends on R.id.action_sort being
		// present in the inflated menu.
		if (id == R.id.action_sort) {
			View v = findViewById(R.id.action_sort);
			quickAction.show(v);
		}
		return super.onOptionsItemSelected(item);
	}

	protected void preData() {
		vchtype = getIntent().getStringExtra("vchtype");
		vchname = getIntent().getStringExtra("vchname");
	}

	/**
	 * The time sort is always offered and the warehouse sort only for the two named stock bills;
	 * counterpart and requester sorts are added later by getListData once the type or the data
	 * calls for them.
	 */
	protected void setTitleClickEvent(boolean isCarsale) {
		quickAction = new QuickAction(this, 1);
		addActionItem(2);
		if (vchname.equals("其他入库单") || vchname.equals("其他出库单")) {
			addActionItem(3);
		}
		if (!isCarsale) {
			final TextView txt_title = (TextView) findViewById(R.id.txt_title);
			txt_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					quickAction.show(txt_title);
				}
			});
		}

		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						// Every choice clears the rows and reloads the first page; actions 1, 3
						// and 4 all send "btypeid", while action 2 restores the date order.
						adapter.removeAll();
						if (actionId == 1) {
							orderrule = "btypeid";
							hideOrShowLodingDialog(false);
							pageIndex = 0;
							listViewState = "pushdown";
							list.removeAll(list);
							getListData("pushdown");
						} else if (actionId == 2) {
							orderrule = "date desc, vchcode desc";
							hideOrShowLodingDialog(false);
							pageIndex = 0;
							listViewState = "pushdown";
							list.removeAll(list);
							getListData("pushdown");
						} else if (actionId == 3) {
							orderrule = "btypeid";
							hideOrShowLodingDialog(false);
							pageIndex = 0;
							listViewState = "pushdown";
							list.removeAll(list);
							getListData("pushdown");
						} else if (actionId == 4) {
							orderrule = "btypeid";
							hideOrShowLodingDialog(false);
							pageIndex = 0;
							listViewState = "pushdown";
							list.removeAll(list);
							getListData("pushdown");
						}

					}
				});
	}

	/**
	 * Builds the popup entry for an id from 1 to 4; any other id leaves level null.
	 */
	private void addActionItem(int actionId) {
		ActionItem level = null;
		if (actionId == 1) {
			level = new ActionItem(1, "往来单位", getResources().getDrawable(
					R.drawable.quick_icon_approve_client));
		} else if (actionId == 2) {
			level = new ActionItem(2, "时间", getResources().getDrawable(
					R.drawable.quick_icon_approve_date));
		} else if (actionId == 3) {
			level = new ActionItem(3, "仓库", getResources().getDrawable(
					R.drawable.quick_icon_approve_stock));
		} else if (actionId == 4) {
			level = new ActionItem(4, "请购人", getResources().getDrawable(
					R.drawable.quick_icon_approve_client));
		}
		// The null check covers types that never create the popup, and the existence check keeps
		// repeated loads from adding the same entry twice.
		if(quickAction != null && !quickAction.isActionIdExist(actionId)){
			quickAction.addActionItem(level);
		}
	}

	public void initWidget() {
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		if (vchtype.equals("142")) {
			et_keyword.setHint("制单人|请购人|日期");
		}

		xListView = (XListView) findViewById(R.id.xlist);
	}

	/**
	 * Returns the boundary bill code sent with a request: 0 when the list is empty, otherwise the
	 * largest code for "pushdown" or the smallest for "pushon". Blank codes count as 0, so rows
	 * with codes "12", "7" and "" give 12 for pushdown and 0 for pushon.
	 */
	private int getVchcode(String pushtype) {
		int code = 0;
		if (list.size() == 0) {
			return code;
		}

		if (pushtype.equals("pushdown")) {
			code = 0;
		} else {
			// Starting at Integer.MAX_VALUE lets the first real code become the minimum.
			code = Integer.MAX_VALUE;
		}

		for (AuditBillListModel m : list) {
			int vcode;
			if (m.vchcode.equals("")) {
				vcode = 0;
			} else {
				vcode = Integer.valueOf(m.vchcode);
			}

			if (pushtype.equals("pushdown")) {
				if (vcode > code) {
					code = vcode;
				}
			} else if (pushtype.equals("pushon")) {
				if (vcode < code) {
					code = vcode;
				}
			}
		}
		return code;
	}

	/**
	 * pushtype is captured by the request builder, while listViewState is read again when the
	 * response arrives, so callers set both together.
	 */
	protected void getListData(final String pushtype) {
		HttpUtils.httpGetArray(mContext, new String[] { "FuncType" },
				new String[] { "getauditbillndxlist" }, -1,
				new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>() {
					@Override
					public void doHttpSucess(JSONArray result) {
						// Rows are appended before the adapter is notified, and bHaveBtype is
						// updated here, so the hint choice below sees this batch.
						setListData(result);
						hideOrShowLodingDialog(true);
						adapter.notifyDataSetChanged();
						if (listViewState.equals("pushdown")) {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"HH:mm", Locale.CHINA);
							xListView.stopRefresh(sdf.format(new Date()));
						} else if (listViewState.equals("pushon")) {
							xListView.stopLoadMore();
						}
						xListView.hidePullLoad(result.length());
						// Picks the search hint, header visibility and extra sort entry from the
						// bill type; the generic branch depends on bHaveBtype from the data just
						// loaded.
						if(vchtype.equals("144") || vchtype.equals("145")){
							if(vchtype.equals("144")){
								et_keyword.setHint("借款人|部门|日期");
							} else if(vchtype.equals("145")){
								et_keyword.setHint("报销人|部门|日期");
							}
							adapter.hideTitle(false);
						} else if (vchtype.equals("142")) {
							et_keyword.setHint("制单人|请购人|日期");
							AuditBillNdxList.this.addActionItem(4);
						} else if (vchtype.equals("143")) {
							et_keyword.setHint("制单人|往来单位|日期");
							AuditBillNdxList.this.addActionItem(1);
						} else if (bHaveBtype) {
							adapter.hideTitle(false);
							if(vchname.equals("其他入库单") || vchname.equals("其他出库单")){
								et_keyword.setHint("制单人|仓库|日期");
							} else {
								AuditBillNdxList.this.addActionItem(1);
								et_keyword.setHint("制单人|往来单位|日期");
							}
						} else {
							et_keyword.setHint("制单人|日期");
							adapter.hideTitle(true);
						}
					}
				}, new HttpAsyncTaskBase.OnHttpProcessListener() {

					@Override
					public boolean doHttpProcess(List<NameValuePair> nameValuePairs) {
						nameValuePairs.add(new BasicNameValuePair("vchtype",
								vchtype));
						nameValuePairs.add(new BasicNameValuePair("pushtype",
								pushtype));
						nameValuePairs.add(new BasicNameValuePair("vchcode",
								String.valueOf(getVchcode(pushtype))));
						nameValuePairs.add(new BasicNameValuePair("orderrule",
								orderrule));
						// Spaces are stripped before convert, so a spaced keyword is matched as
						// one token.
						nameValuePairs.add(new BasicNameValuePair("query",
								convert(et_keyword.getText().toString()
										.replaceAll(" ", ""))));
						nameValuePairs.add(new BasicNameValuePair("pagesize", WlbMiddlewareApplication.PAGESIZE));
						nameValuePairs.add(new BasicNameValuePair("pageindex",
								Integer.toString(pageIndex)));
						return true;
					}
				}, new HttpAsyncTaskBase.OnHttpErroListener() {

					@Override
					public void doHttpError() {
						// On failure the rows already shown stay, and the spinner or footer is
						// still stopped so the list does not stay stuck loading.
						adapter.notifyDataSetChanged();
						ToastUtil.showMessage(mContext, R.string.connect_error);
						hideOrShowLodingDialog(true);
						if (listViewState.equals("pushdown")) {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"HH:mm", Locale.CHINA);
							xListView.stopRefresh(sdf.format(new Date()));
						} else if (listViewState.equals("pushon")) {
							xListView.stopLoadMore();
						}
					}
				}, false);
	}

	/**
	 * Rewrites a keyword that is exactly eight digits, or yyyy:mm:dd or yyyy.mm.dd, into
	 * yyyy-mm-dd when its digits fall between 20000101 and 20991231; for example 20000101 becomes
	 * 2000-01-01. Other text, including an empty string or a value already using dashes, is
	 * returned unchanged, and the short-circuit keeps Integer.valueOf from running on non-matching
	 * text.
	 */
	private String convert(String query) {
		String pattern = "([0-9]{8})|([0-9]{4}\\:[0-1][0-9]\\:[0-9]{2})|([0-9]{4}\\.[0-1][0-9]\\.[0-9]{2})";
		String temp = query.replaceAll("\\.", "").replaceAll(":", "")
				.replaceAll("-", "");
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(query);
		if (m.matches() && Integer.valueOf(temp) >= 20000101
				&& Integer.valueOf(temp) <= 20991231) {
			StringBuilder sb = new StringBuilder(temp);
			// The dash at index 6 is inserted first so that index 4 still points at the original
			// position.
			sb.insert(6, "-");
			sb.insert(4, "-");
			query = sb.toString();
		}
		return query;
	}

	/**
	 * Each row shows three labels against date, total and number on three lines. A row whose code
	 * is already in the list is skipped, so overlapping pages add no duplicates. A row that fails
	 * to parse is dropped on its own without stopping the rest.
	 */
	protected void setListData(JSONArray result) {
		for (int i = 0; i < result.length(); i++) {
			try {
				JSONObject jsonObject = result.getJSONObject(i);
				AuditBillListModel model = new AuditBillListModel();
				model.left = "单据日期\n金额\n单据编号";
				model.right = jsonObject.getString("date") + "\n"
						+ jsonObject.getString("total") + "\n"
						+ jsonObject.getString("number");
				model.title = jsonObject.getString("fullname");
				// The literal "null" is checked because getString can return that text for a JSON
				// null.
				if(!TextUtils.isEmpty(model.title) && !"null".equals(model.title)) {
					bHaveBtype = true;
				}
				model.vchtype = vchtype;
				model.vchcode = jsonObject.getString("vchcode");
				if (!hasVchcode(model.vchcode)) {
					list.add(model);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Linear scan of the shared list, so each incoming row costs one pass over the loaded rows.
	 */
	private boolean hasVchcode(String vchcode) {
		boolean bRet = false;

		for (AuditBillListModel x : list) {
			if (vchcode.equals(x.vchcode)) {
				bRet = true;
				break;
			}
		}

		return bRet;
	}

	/**
	 * Sends the vchtype and vchcode set by the row tap; on success setDetailData parses the reply
	 * and navigates.
	 */
	protected void getDetailData() {
		HttpUtils.httpGetObject(mContext, new String[] { "FuncType" },
				new String[] { "getauditbilldlylist" }, -1,
				new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {
					@Override
					public void doHttpSucess(JSONObject result) {
						hideOrShowLodingDialog(true);
						setDetailData(result);
					}
				}, new HttpAsyncTaskBase.OnHttpProcessListener() {
					@Override
					public boolean doHttpProcess(List<NameValuePair> nameValuePairs) {
						nameValuePairs.add(new BasicNameValuePair("vchtype",
								vchtype));
						nameValuePairs.add(new BasicNameValuePair("vchcode",
								Integer.toString(vchcode)));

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
			// An empty reply leaves the screen as it is; the dialog has already been closed by the
			// caller.
			if (result.length() < 1) {
				return;
			}

			// Only the first element of "ndx" is used as the bill header.
			JSONObject ndxObject = result.getJSONArray("ndx").getJSONObject(0);
			// attachmentArray starts empty and is filled only when the field is present and non-empty.
			attachmentArray = new JSONArray();
			if(ndxObject.has("accessorylistinfo") 
					&& ndxObject.getJSONArray("accessorylistinfo") != null
					&& ndxObject.getJSONArray("accessorylistinfo").length() != 0){
				attachmentArray = ndxObject.getJSONArray("accessorylistinfo");
			}
			ndxModel = new AuditBillNdxModel();
			ndxModel.billname = ndxObject.getString("billname");
			ndxModel.btypename = ndxObject.getString("btypename");
			ndxModel.employee = ndxObject.getString("employee");
			// The two-character sequence backslash-n in the server text is replaced with the
			// line-break string resource.
			ndxModel.billdetail = ndxObject
					.getString("billdetail")
					.replace("\\n", getRString(R.string.nextrow));
			ndxModel.btypedetail = ndxObject
					.getString("btypedetail")
					.replace("\\n", getRString(R.string.nextrow));
			ndxModel.employeedetail = ndxObject
					.getString("employeedetail")
					.replace("\\n", getRString(R.string.nextrow));
			ndxModel.billdetailinfo = ndxObject
					.getString("billdetailinfo")
					.replace("\\n", getRString(R.string.nextrow));
			ndxModel.btypedetailinfo = ndxObject
					.getString("btypedetailinfo")
					.replace("\\n", getRString(R.string.nextrow));
			ndxModel.employeedetailinfo = ndxObject
					.getString("employeedetailinfo")
					.replace("\\n", getRString(R.string.nextrow));

			// Fresh lists for each bill, so rows from a previously opened bill are not carried
			// into the next detail screen.
			detailList = new ArrayList<AuditBillListModel>();
			for (int i = 0; i < result.getJSONArray("detail").length(); i++) {
				JSONObject jsonObject = result.getJSONArray("detail")
						.getJSONObject(i);
				AuditBillListModel model = new AuditBillListModel();
				model.left = jsonObject.getString("leftline").replace("\\n",
						getRString(R.string.nextrow));
				model.right = jsonObject.getString("rightline").replace("\\n",
						getRString(R.string.nextrow));
				model.title = jsonObject.getString("firstline");
				model.price = jsonObject.getString("price");
				model.total = jsonObject.getString("total");
				model.valuecolorbgnidx = jsonObject.getInt("valuecolorbgnidx");
				model.valuecolorendidx = jsonObject.getInt("valuecolorendidx");
				detailList.add(model);
			}

			historyList = new ArrayList<AuditBillHistoryModel>();
			for (int i = 0; i < result.getJSONArray("history").length(); i++) {
				JSONObject jsonObject = result.getJSONArray("history")
						.getJSONObject(i);
				AuditBillHistoryModel model = new AuditBillHistoryModel();
				model.auditer = jsonObject.getString("auditer");
				model.type = jsonObject.getString("type");
				model.date = jsonObject.getString("date");
				model.content = jsonObject.getString("content");
				historyList.add(model);
			}
			// Reached only if every field parsed; any JSONException above skips navigation
			// entirely.
			toDetail();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void toDetail() {
		Intent intent = new Intent();
		intent.putExtra("vchtype", vchtype);
		intent.putExtra("vchcode", vchcode);
		intent.putExtra("vchname", vchname);
		intent.putExtra("ndxModel", ndxModel);
		// Attachments travel as JSON text; an empty array is sent when the bill has none.
		intent.putExtra("attachment", attachmentArray.toString());
		intent.putExtra("detailList", detailList);
		intent.putExtra("historyList", historyList);
		intent.setClass(mContext, AuditBillDetail.class);
		startActivity(intent);
	}

	public void initData() {
		// The adapter shares the activity's list instance, so the later removeAll and add calls
		// show through it.
		adapter = new AuditBillNdxListAdapter(this, list);
		adapter.setShowSpecialColor(false);
		xListView.setPullRefreshEnable(new IXListViewRefreshListener() {
			@Override
			public void onRefresh() {
				xListView.hidePullLoad();
				// The list is emptied first, so the refresh asks from offset 0.
				listViewState = "pushdown";
				adapter.removeAll();
				pageIndex = adapter.getCount();
				getListData("pushdown");
			}
		});

		xListView.setAdapter(adapter);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				hideOrShowLodingDialog(false);
				// Header rows shift positions, so they are subtracted to index the list.
				int i = position - xListView.getHeaderViewsCount();
				vchtype = list.get(i).vchtype.toString();
				vchcode = Integer.parseInt(list.get(i).vchcode.toString());
				getDetailData();
			}
		});
		xListView.setPullLoadEnable(new IXListViewLoadMore() {
			@Override
			public void onLoadMore() {
				xListView.showPullLoad();
				listViewState = "pushon";
				// The offset equals the number of rows already shown, so the next page starts
				// after them.
				pageIndex = adapter.getCount();
				getListData("pushon");
			}
		});

		// Starts with no rows; the first page arrives from the request made in onCreate.
		adapter.removeAll();
	}

	/**
	 * Called from the layout; it restarts at the first page with the current keyword and sort,
	 * then hides the soft keyboard.
	 */
	public void search(View v) {
		pageIndex = 0;
		listViewState = "pushdown";
		adapter.removeAll();
		hideOrShowLodingDialog(false);
		getListData("pushdown");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Only clears the field; the list is not reloaded until the next search.
	 */
	public void clearText(View v) {
		et_keyword.setText("");
	}

	/**
	 * true closes the dialog if it is open, false reopens it; a null dialog is ignored.
	 */
	private void hideOrShowLodingDialog(boolean isHide) {
		if (progressDialog == null) {
			return;
		}
		if (isHide) {
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		} else {
			progressDialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page tracking under the same name that onPause closes, so the two calls form one
		// visit.
		StatService.onPageStart(this, "AuditBillNdxListp");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "AuditBillNdxListp");
	}
}
