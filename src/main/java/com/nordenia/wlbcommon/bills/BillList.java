/*
 * Shows a paged, checkable table of stored bills, filtered by date range, voucher type and the
 * operator's limit tables, and lets the user create, open, submit, print or delete them. onCreate
 * reads the voucher type from the "pageparam" extra and loads permission and server-config flags.
 * It then builds the TableAdapter columns and the LoadMoreListView, whose load-more callback runs
 * getBillListData with a page number. sqlForList, sqlForListCount and sqlParams must stay in step,
 * because both queries use the same fourteen placeholders in the same order. The row maps in
 * mListItem are shared by the adapter and the list view and are read back by position. Results
 * from the date picker (request 11) and from opened bill forms (request 9) reload the list.
 */
package com.nordenia.wlbcommon.bills;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbcommon.ActivitySupport;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcommon.SelectDateActivity;
import com.nordenia.wlbmiddleware.adapter.TableAdapter;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nordenia.wlbmiddleware.util.DialogFactory;
import com.nordenia.wlbmiddleware.util.ImageTools;
import com.nordenia.wlbmiddleware.view.LoadMoreListView;
import com.nordenia.wlbmiddleware.view.MyHorizontalScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillList extends ActivitySupport implements View.OnClickListener {

	/**
	 * Paging list; each page request comes back through getBillListData.
	 */
	protected LoadMoreListView listView;

	/**
	 * Its state is the seventh query parameter: when checked, only bills with submitcount 0 are
	 * listed. Clicking it reloads the list.
	 */
	protected CheckBox checkbox_All;

	/**
	 * When false, sqlParams makes the query keep only bills whose loginid is the current operator.
	 */
	protected boolean canViewOther = false;

	/**
	 * onClick compares the clicked view against these buttons by identity.
	 */
	private Button btnDelete;
	protected Button btnNew;
	protected Button btnView;
	private Button btnSubmit;

	protected TableAdapter tableAdapter;
	/**
	 * One map per loaded row, appended page by page. Keys match the adapter columns plus vchtype,
	 * vchcode and attachmentpath.
	 */
	protected List<Map<String, Object>> mListItem = new ArrayList<Map<String, Object>>();

	/**
	 * Taken from the "pageparam" extra, default 0. A value of 0 lists every type in vchtypeStr,
	 * and it also hides the add and config menu items.
	 */
	protected Integer vchtype;
	/**
	 * Spliced into the IN clause of both queries; it only takes effect when vchtype is 0.
	 */
	protected String vchtypeStr = "150,151,11,45,21";
	/**
	 * Maps a voucher type to the form activity that edits it. Types without an entry can be
	 * neither created nor opened from this list.
	 */
	protected Map<Integer, Class<?>> billMap;
	/**
	 * Per voucher type, whether the 价税合计 row is visible in bill config. dealWithTotal uses it to
	 * choose tax_total over discounttotal.
	 */
	protected HashMap<Integer, Boolean> includetaxList;

	/**
	 * Server-config switches; sqlParams turns each into "1" or "0" to enable the matching
	 * limit-table filter.
	 */
	protected boolean controlPtypeLimit = false;// 是否设置了控制商品权限
	protected boolean controlCtypeLimit = false;
	protected boolean controlVtypeLimit = false;
	protected boolean controlKtypeLimit = false;

	/**
	 * Inclusive yyyy-MM-dd range spliced into both queries; it starts as today.
	 */
	protected String sDate = "";
	protected String eDate = "";
	protected String dateTag = "1";// 选择日期标志
	/**
	 * Only passed back to the date picker, so it reopens with the last pick. It stays empty until
	 * the first pick.
	 */
	protected String sDateTemp = "";// 记录上次选择日期
	protected String eDateTemp = "";

	/**
	 * Sent to BillListPrint as "linedivider". billlistToPrint emits four lists per bill, matching
	 * this value.
	 */
	protected int lineDivider = 4;// 列表打印分行符

	protected void setViewTitle() {
		getActionBar().setTitle(R.string.billlist);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuinflate = new MenuInflater(getApplicationContext());
		menuinflate.inflate(R.menu.menu_billlist, menu);

		// Type 0 is the combined list, which has no single form to add and no single config.
		if (vchtype == 0) {
			menu.findItem(R.id.abtn_add).setVisible(false);
			menu.findItem(R.id.abtn_overflowmenu_djpz).setVisible(false);
		}

		if (vchtype == 500) {
			menu.findItem(R.id.abtn_overflowmenu_djpz).setVisible(false);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isReturn = false;
		int id = item.getItemId();

		if (id == R.id.abtn_menu_search) {
			toSelectDate();
		} else if (id == R.id.abtn_add) {
			newBill();
		} else if (id == R.id.abtn_overflowmenu_commit) {
			doSubmit();
		} else if (id == R.id.abtn_overflowmenu_print) {
			// Printing needs at least one checked row, and every checked row must already be
			// submitted. Otherwise it returns false without reaching super.
			if (!tableAdapter.getHasItemChecked()) {
				ToastUtil.showMessage(mContext, R.string.nobilltoprint);
				return isReturn;
			}

			if (!isAllCheckedBillUploaded()) {
				ToastUtil.showMessage(mContext,
						R.string.unuploadbillcannotbeprint);
				return isReturn;
			}

			toBillListPrint();
		} else if (id == R.id.abtn_overflowmenu_djpz) {
			toBillConfig();
		} else if (id == R.id.abtn_overflowmenu_delete) {
			deleteBill();
		}

		// Every other item, including handled ones, is also passed to the base class.
		isReturn = super.onOptionsItemSelected(item);
		return isReturn;
	}

	/**
	 * 打开日期选择窗口
	 */
	private void toSelectDate() {
		Intent intent = new Intent(this, SelectDateActivity.class);
		intent.putExtra("dateTag", dateTag);// 当前选中的标签值
		intent.putExtra("startDate", sDateTemp);
		intent.putExtra("endDate", eDateTemp);
		// Request code 11 is the one onActivityResult reads the new range from.
		startActivityForResult(intent, 11);
	}

	protected void toBillListPrint() {
		Intent intent = new Intent(this, BillListPrint.class);
		intent.putExtra("vchtype", vchtype);
		// Built from the checked rows at this moment.
		ArrayList<ArrayList<String>> arrayList = billlistToPrint();
		intent.putExtra("linedivider", lineDivider);
		intent.putExtra("billlist", arrayList);
		startActivity(intent);
	}

	/**
	 * 单据配置
	 */
	protected void toBillConfig() {
		Intent intent = new Intent();
		intent.setClass(mContext, BillConfig.class);
		intent.putExtra("vchtype", vchtype);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_list);
		setViewTitle();

		// SelectDataInit fills mYear, mMonthOfYear and mDayOfMonth. Zero padding gives, for month
		// 3 and day 7, a string ending "-03-07", which keeps the string BETWEEN comparison in date
		// order.
		SelectDataInit();
		sDate = mYear + "-" + String.format("%02d", mMonthOfYear) + "-"
				+ String.format("%02d", mDayOfMonth);
		eDate = sDate;
		sDateTemp = "";
		eDateTemp = "";

		Intent intent = this.getIntent();
		// vchtype and the flags below are set before initListView, because sqlParams and
		// dealWithTotal read them whenever a page is loaded.
		vchtype = intent.getIntExtra("pageparam", 0);

		checkbox_All = (CheckBox) findViewById(R.id.checkBox_all);
		checkbox_All.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				refreshList();
			}
		});

		canViewOther = getHasLimit(getRString(R.string.BillList_permission_scanbill));

		controlPtypeLimit = getServerConfigByBoolean(getRString(R.string.basic_cunhuo));
		controlCtypeLimit = getServerConfigByBoolean(getRString(R.string.basic_kehu));
		controlVtypeLimit = getServerConfigByBoolean(getRString(R.string.basic_gongyingshang));
		controlKtypeLimit = getServerConfigByBoolean(getRString(R.string.basic_cangku));

		initIncludeTaxList();
		initListView();
		initBillDictionary();
	}

	protected void initIncludeTaxList() {
		// Only these six types get an entry. Any other type gets null, and dealWithTotal then
		// falls back to discounttotal.
		includetaxList = new HashMap<Integer, Boolean>();
		includetaxList.put(150, checkedInBillConfig("价税合计", 150));
		includetaxList.put(34, checkedInBillConfig("价税合计", 34));
		includetaxList.put(6, checkedInBillConfig("价税合计", 6));
		includetaxList.put(151, checkedInBillConfig("价税合计", 151));
		includetaxList.put(11, checkedInBillConfig("价税合计", 11));
		includetaxList.put(45, checkedInBillConfig("价税合计", 45));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void initBillDictionary() {
		// Five types have forms here. Types such as 34, 6 and 4, which menulimit knows, have none
		// in this class.
		billMap = new HashMap<Integer, Class<?>>();
		billMap.put(150, PurchasesOrderBill.class);
		billMap.put(151, SaleOrderBill.class);
		billMap.put(11, SaleBill.class);
		billMap.put(45, SaleBackBill.class);
		billMap.put(21, TransferringBill.class);
	}

	/**
	 * Each first argument is a key that getBillListData puts into the row maps. The
	 * "discounttotal" column shows whichever total dealWithTotal chose.
	 */
	protected void initTableAdapterField() {
		tableAdapter.addField("date",
				getRString(R.string.BillList_sub_fielddate), 170);
		tableAdapter.addField("bfullname",
				getRString(R.string.BillList_sub_fieldbfullname));
		tableAdapter.addField("status",
				getRString(R.string.BillList_sub_fieldstatus), 150);
		tableAdapter.addField("qty", getRString(R.string.BillList_sub_fieldqty),
				80);
		tableAdapter.addField("discounttotal",
				getRString(R.string.BillList_sub_fieldtotal), 150);
		tableAdapter.addField("vchname",
				getRString(R.string.BillList_sub_fieldvchname), 200);
		tableAdapter.addField("loginname",
				getRString(R.string.BillList_sub_fieldloginname), 160);
		tableAdapter.addField("summary",
				getRString(R.string.BillList_sub_fieldsummary), 500);
	}

	private void initListView() {
		listView = (LoadMoreListView) findViewById(R.id.ListView01);
		tableAdapter = new TableAdapter(this, listView, true);
		// Check column bound to the "checked" key, which every mapped row starts as false.
		tableAdapter.addField(TableAdapter.ColType.CHECK, "checked", "", 70, true);
		initTableAdapterField();
		tableAdapter.initAdapter((LinearLayout) findViewById(R.id.title_layout));
		// The adapter and the list view share the same mListItem list, so rows appended by
		// getBillListData appear in both.
		tableAdapter.setTableData(mListItem);

		listView.setListItem(mListItem);
		listView.setAdapter(tableAdapter);
		listView.setHorizontalScrollView((MyHorizontalScrollView) findViewById(R.id.HorizontalScrollView01));
		listView.setFootViewWidth(tableAdapter.getViewWidth());
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore(int pageNum) {
				getBillListData(pageNum);
			}
		});

		// Loads the first page before the click handler is attached.
		refreshList();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Opens the bill by list position, read straight from mListItem.
				viewBill(position);
			}
		});
	}

	/**
	 * 待打印清单
	 */
	protected ArrayList<ArrayList<String>> billlistToPrint() {

		ArrayList<ArrayList<String>> billlist = new ArrayList<ArrayList<String>>();

		// For each checked row, adds four lists in order: [vchname], [date, qty, total],
		// [bfullname], [summary]. Two checked bills therefore give eight lists, matching
		// lineDivider 4.
		for (int i = 0; i < tableAdapter.getCount(); i++) {
			if (tableAdapter.getRowIsChecked(i)) {
				// 打印头
				ArrayList<String> mHead = new ArrayList<String>();
				String vchname = tableAdapter.getCellValueByString(
						"vchname", i);
				mHead.add(vchname);
				ArrayList<String> mHeadValue = new ArrayList<String>();
				String date = tableAdapter.getCellValueByString("date", i);
				mHeadValue.add(date);
				String qty = tableAdapter.getCellValueByString("qty", i);
				mHeadValue.add(qty);
				String total = tableAdapter.getCellValueByString("discounttotal",
						i);
				mHeadValue.add(total);

				// 打印供应商
				ArrayList<String> mBfullnameHeadValue = new ArrayList<String>();
				String bfullname = tableAdapter.getCellValueByString("bfullname",
						i);
				mBfullnameHeadValue.add(bfullname);

				ArrayList<String> mSummary = new ArrayList<String>();
				// This is the display value, so a long summary prints in its truncated form.
				String summary = tableAdapter.getCellValueByString("summary", i);
				mSummary.add(summary);

				billlist.add(mHead);
				billlist.add(mHeadValue);
				billlist.add(mBfullnameHeadValue);
				billlist.add(mSummary);
			}
		}

		return billlist;
	};

	protected boolean checkedInBillConfig(String titlename, int vchtype) {
		String val = db.getStringFromSQL(
				"select [visible] from t_base_vchconfigdetail where vchtype=? and [titlename] = ?",
				new String[] { String.valueOf(vchtype), titlename });
		// True only when the stored visible value is exactly "1".
		return (val.equals("1")) ? true : false;
	}

	protected String sqlForListCount() {
		// Same joins and filters as sqlForList but selects only vchcode, so db.getCount gets the
		// total number of matching bills for paging. The bak subquery collects vouchers with a
		// detail line whose ptypeid has no row in the operator's ptype limit. The last placeholder
		// filter drops those vouchers when the ptype limit is on.
		return "select a.vchcode from dlyndx a "
				+ "left join t_base_vchtype d on a.vchtype=d.vchtype "
				+ "left join t_base_btypelimit bl on a.btypeid = bl.typeid and bl.loginid=? "
				+ "left join t_base_stocklimit sl on a.ktypeid = sl.typeid and sl.loginid=? "
				+ "left join t_base_stocklimit sl2 on a.ktypeid2 = sl2.typeid and sl2.loginid=? "
				+ "left join (select distinct vchcode from bakdly dly "
				+ "left join t_base_ptypelimit pl "
				+ "           on dly.ptypeid = pl.typeid and pl.loginid=? "
				+ "           where dly.ptypeid <> '' and pl.rowid is null) bak on a.vchcode=bak.vchcode "
				+ "where ((?='0' and a.vchtype in (" + vchtypeStr
				+ ")) or ?=a.vchtype) "
				+ "and (?='0' or a.submitcount=0) "
				+ "and (?='1' or a.loginid = ?) "
				+ "and (d.saletype=0 or (d.saletype=1 and (?='0' or a.btypeid = '' or not bl.rowid is null)) or "
				+ "	 (d.saletype=-1 and (?='0' or a.btypeid = '' or not bl.rowid is null))) "
				+ "and (?='0' or a.ktypeid = '' or not sl.rowid is null) "
				+ "and (a.vchtype = 21 or (a.vchtype <> 21 and (?='0' or a.ktypeid2 = '' or not sl2.rowid is null)) ) "
				+ "and (?='0' or bak.vchcode is null) "
				+ "and a.date between '" + sDate + "' and '" + eDate + "'";
	}

	protected String sqlForList() {
		// Subquery c sums the detail lines of each voucher into qty and the three totals. Sorting
		// by date and then vchcode, both descending, gives a fixed row order for page-by-page
		// loading.
		return "select a.date,a.vchtype,a.vchcode,a.attachmentpath,b.fullname as bfullname,a.submitcount,c.qty,c.total,c.discounttotal,c.tax_total,d.vchname,f.loginname,a.summary "
				+ "from dlyndx a "
				+ "left join t_base_btype b on a.btypeid=b.typeid "
				+ "left join (select vchcode,sum(qty) as qty,sum(total) as total,sum(discounttotal) as discounttotal,sum(tax_total) as tax_total "
				+ " from bakdly group by vchcode) c on c.vchcode=a.vchcode "
				+ "left join t_base_vchtype d on a.vchtype=d.vchtype "
				+ "left join t_sys_loginuser f on a.loginid=f.loginid "
				+ "left join t_base_btypelimit bl on a.btypeid = bl.typeid and bl.loginid=? "
				+ "left join t_base_stocklimit sl on a.ktypeid = sl.typeid and sl.loginid=? "
				+ "left join t_base_stocklimit sl2 on a.ktypeid2 = sl2.typeid and sl2.loginid=? "
				+ "left join (select distinct vchcode from bakdly dly "
				+ "left join t_base_ptypelimit pl "
				+ "           on dly.ptypeid = pl.typeid and pl.loginid=? "
				+ "           where dly.ptypeid <> '' and pl.rowid is null) bak on a.vchcode=bak.vchcode "
				+ "where ((?='0' and a.vchtype in (" + vchtypeStr
				+ ")) or ?=a.vchtype) "
				+ "and (?='0' or a.submitcount=0) "
				+ "and (?='1' or a.loginid = ?) "
				+ "and (d.saletype=0 or (d.saletype=1 and (?='0' or a.btypeid = '' or not bl.rowid is null)) or "
				+ "	 (d.saletype=-1 and (?='0' or a.btypeid = '' or not bl.rowid is null))) "
				+ "and (?='0' or a.ktypeid = '' or not sl.rowid is null) "
				+ "and (a.vchtype = 21 or (a.vchtype <> 21 and (?='0' or a.ktypeid2 = '' or not sl2.rowid is null)) ) "
				+ "and (?='0' or bak.vchcode is null) "
				+ "and a.date between '" + sDate + "' and '" + eDate + "'  "
				+ "order by a.date desc, a.vchcode desc";
	}

	protected String[] sqlParams() {
		// The order follows the placeholders: four operator ids for the limit joins, then vchtype
		// twice (all-types switch, exact type). Next come the checkbox, the view-others flag and
		// the operator id. The last five are the customer limit (saletype 1), supplier limit
		// (saletype -1), stock limit twice (ktypeid, ktypeid2) and product limit.
		return new String[] { WlbMiddlewareApplication.OPERATORID,
				WlbMiddlewareApplication.OPERATORID,
				WlbMiddlewareApplication.OPERATORID,
				WlbMiddlewareApplication.OPERATORID,
				String.valueOf(vchtype),
				String.valueOf(vchtype),
				checkbox_All.isChecked() ? "1" : "0",
				canViewOther ? "1" : "0",
				WlbMiddlewareApplication.OPERATORID,
				controlCtypeLimit ? "1" : "0",
				controlVtypeLimit ? "1" : "0",
				controlKtypeLimit ? "1" : "0",
				controlKtypeLimit ? "1" : "0",
				controlPtypeLimit ? "1" : "0" };
	}

	/**
	 * Type 4 shows total. A type whose includetaxList entry is true shows tax_total, and
	 * everything else shows discounttotal. For example, type 11 with 价税合计 visible shows tax_total,
	 * while type 21 has no entry and shows discounttotal.
	 */
	protected String dealWithTotal(Cursor cursor, int pos, int rowvchtype) {
		if (rowvchtype == 4) {
			return ComFunc.TotalZeroToEmpty(cursor.getDouble(cursor
					.getColumnIndex("total")));
		} else {
			
			
			if (includetaxList.get(rowvchtype) != null) {
				boolean includetax = includetaxList.get(rowvchtype);
				if (includetax)
					return ComFunc.TotalZeroToEmpty(cursor.getDouble(cursor
							.getColumnIndex("tax_total")));
			}

			return ComFunc.TotalZeroToEmpty(cursor.getDouble(cursor
					.getColumnIndex("discounttotal")));
		}
	}

	protected void getBillListData(int pageNum) {
		// The same parameter array serves both the page query and the count query, which share the
		// placeholder layout.
		String[] params = sqlParams();

		mListItem.addAll(db.queryForList(
				new SQLiteTemplate.RowMapper<HashMap<String, Object>>() {
					public HashMap<String, Object> mapRow(Cursor cursor, int pos) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("checked", false);
						map.put("date",
								cursor.getString(cursor.getColumnIndex("date")));
						map.put("bfullname",
								cursor.getString(cursor
										.getColumnIndex("bfullname")));

						int submitcount = cursor.getInt(cursor
								.getColumnIndex("submitcount"));
						// A submit count of 0 gives the unsubmitted label; any other count is
						// formatted into the submit-times text.
						if (submitcount == 0) {
							map.put("status",
									getRString(R.string.BillList_sub_unsubmit));
						} else {
							map.put("status", String.format(
									getRString(R.string.BillList_sub_submittimes),
									submitcount));
						}

						map.put("qty",
								ComFunc.QtyZeroToEmpty(cursor.getDouble(cursor
										.getColumnIndex("qty"))));
						int rowvchtype = cursor.getInt(cursor
								.getColumnIndex("vchtype"));
						
						map.put("discounttotal",
								dealWithTotal(cursor, pos, rowvchtype));
						map.put("vchtype", rowvchtype);
						map.put("vchname",
								cursor.getString(cursor.getColumnIndex("vchname")));
						map.put("loginname",
								cursor.getString(cursor
										.getColumnIndex("loginname")));	
						
						String summary = cursor.getString(cursor.getColumnIndex("summary"));
						
						// 摘要过长时截断
						if (summary.length() > 59)
							summary = summary.substring(0, 59) + "...";
						
						map.put("summary",
								summary);
						map.put("vchcode", cursor.getInt(cursor
								.getColumnIndex("vchcode")));
						map.put("attachmentpath", cursor.getString(cursor
								.getColumnIndex("attachmentpath")));
						return map;
					}
				}, sqlForList(), params, pageNum, 20));

		// Passes the total match count so the list can tell whether more pages remain.
		listView.loadComplete(db.getCount(sqlForListCount(), params));
		setTotal();

	}

	/**
	 * Sums the displayed totals of the rows loaded so far, not of every matching bill. The label
	 * is hidden for type 0 and type 21.
	 */
	private void setTotal() {
		if (vchtype == 0 || vchtype == 21) {
			((TextView) findViewById(R.id.bill_list_tvtotal))
					.setVisibility(View.GONE);
		} else {
			double total = 0.0;
			for (int i = 0; i < mListItem.size(); i++) {
				String disctotal = mListItem.get(i).get("discounttotal")
						.toString();
				// A total shown as empty counts as 0. For example, "12.5" and "" add up to 12.5
				// before keep2digits formats it.
				if (disctotal.equals(""))
					disctotal = "0";
				total += Double.valueOf(disctotal);
			}
			((TextView) findViewById(R.id.bill_list_tvtotal))
					.setText("金额合计："
							+ ComFunc.keep2digits(Double.valueOf(total)));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnNew) {
			newBill();
		} else if (v == btnView) {
			viewBill();
		} else if (v == btnSubmit) {
			doSubmit();
		} else if (v == btnDelete) {
			deleteBill();
		}
	}

	protected void newBill() {
		// With vchtype 0, or any other type not in billMap, nothing is opened.
		if (billMap.containsKey(vchtype)) {
			Intent intent = new Intent();
			intent.setClass(mContext, billMap.get(vchtype));
			intent.putExtra("vchtype", vchtype);
			// Request code 9 makes onActivityResult reload the list when the form returns.
			startActivityForResult(intent, 9);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from a bill form reloads the list whatever the result code.
		if (requestCode == 9) {
			refreshList();
		}

		// 选择日期
		if (resultCode == RESULT_OK && requestCode == 11) {
			sDate = data.getStringExtra("startDate");
			eDate = data.getStringExtra("endDate");
			sDateTemp = sDate;
			eDateTemp = eDate;
			dateTag = data.getStringExtra("dateTag");
			refreshList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean menulimit(int vchtype) {
		boolean auth = true;
		String menuid = "0";
		String exist = String.valueOf(vchtype);

		// Maps a voucher type to its menu id; for example, 45 maps to "6". Types not listed keep
		// "0" and are always allowed.
		switch (vchtype) {
		case 150:
			menuid = "1";
			break;
		case 34:
			menuid = "2";
			break;
		case 6:
			menuid = "3";
			break;
		case 151:
			menuid = "4";
			break;
		case 11:
			menuid = "5";
			break;
		case 45:
			menuid = "6";
			break;
		case 4:
			menuid = "7";
			break;
		case 21:
			menuid = "8";
			break;
		case 10000:
			menuid = "11";
			break;
		case 10001:
			menuid = "12";
			break;
		case 10002:
			menuid = "13";
			break;
		case 10003:
			menuid = "14";
			break;
		case 10004:
			menuid = "15";
			break;
		case 10005:
			menuid = "16";
			break;
		}
		if (!menuid.equals("0")) {
			// A listed type is allowed only when t_base_menulimit has a row for that menu id and
			// the current operator.
			if (!db.isExistsBySQL(
					"select 1 from t_base_menulimit where menuid = ? and loginid = ?",
					new String[] { menuid, WlbMiddlewareApplication.OPERATORID })) {
				auth = false;
			}
		}

		return auth;
	}

	private void viewBill() {
		// Uses the adapter's selected row rather than the checked rows.
		Map<String, Object> rowdata = tableAdapter.getSelectedRowData();
		if (rowdata == null) {
			ToastUtil.showMessage(mContext, R.string.chooseonebill);
		} else if (billMap.containsKey((Integer) rowdata.get("vchtype"))) {

			// 复用菜单级权限控制
			if (!menulimit(Integer.parseInt(rowdata.get("vchtype").toString()))) {
				ToastUtil.showMessage(
						mContext,
						WlbMiddlewareApplication.getInstance().getString(
								R.string.BillFactory_msg_no_limit));
				return;
			}

			Intent intent = new Intent();
			intent.setClass(mContext, billMap.get((Integer) rowdata
					.get("vchtype")));
			intent.putExtra("vchtype",
					Integer.parseInt(rowdata.get("vchtype").toString()));
			intent.putExtra("vchcode",
					Integer.parseInt(rowdata.get("vchcode").toString()));

			// Hook for subclasses to add extras before the form starts.
			diffViewBillParam(rowdata, intent);

			startActivityForResult(intent, 9);
		}
	}

	/**
	 * 查看单据时，需要额外传输的数据
	 */
	protected void diffViewBillParam(Map<String, Object> rowdata, Intent intent) {
	}

	private void viewBill(int position) {
		// The click position indexes mListItem directly, which works because the adapter shows
		// that same list.
		Map<String, Object> rowdata = mListItem.get(position);
		if (rowdata == null) {
			ToastUtil.showMessage(mContext, R.string.chooseonebill);
		} else if (billMap.containsKey((Integer) rowdata.get("vchtype"))) {
			// 复用菜单级权限控制
			if (!menulimit(Integer.parseInt(rowdata.get("vchtype").toString()))) {
				ToastUtil.showMessage(
						mContext,
						WlbMiddlewareApplication.getInstance().getString(
								R.string.BillFactory_msg_no_limit));
				return;
			}

			Intent intent = new Intent();
			intent.setClass(mContext, billMap.get((Integer) rowdata
					.get("vchtype")));
			intent.putExtra("vchtype",
					Integer.parseInt(rowdata.get("vchtype").toString()));
			intent.putExtra("vchcode",
					Integer.parseInt(rowdata.get("vchcode").toString()));

			diffViewBillParam(rowdata, intent);

			startActivityForResult(intent, 9);
		}
	}

	protected void doSubmit() {
		if (!tableAdapter.getHasItemChecked()) {
			ToastUtil.showMessage(mContext, R.string.nobilltosumbit);
			return;
		}
		// Checked rows whose type the operator may not use produce a message screen instead of a
		// submit.
		String message = getSubmitMessage("提交");
		if (!message.equals("")) {
			Intent bd_intent = new Intent();
			bd_intent.setClass(mContext, BillSubmitMessage.class);
			bd_intent.putExtra("msg", message);
			startActivity(bd_intent);
		} else {
			// Without the allow-largess permission, BillFactory.checkBillDetail must pass for
			// every checked voucher before the upload runs.
			boolean hasAllowSalelagerss = getHasLimit(mContext
					.getString(R.string.Bill_permission_allowsalelargess));

			if (!hasAllowSalelagerss
					&& !new BillFactory(mContext, db).checkBillDetail(getCheckedRowVchcode())) {
				showToast("存在金额为0的单据行，请检查后再提交");
			} else {

				submitToServer();
			}
		}
	}

	private String getSubmitMessage(String actionname) {
		String message = "";
		ArrayList<String> existvchtype = new ArrayList<String>();
		// Adds one line per distinct forbidden type among the checked rows; existvchtype stops
		// repeats. Two checked type-11 rows without permission give one line. An empty result
		// means every checked row is allowed.
		for (int i = 0; i < tableAdapter.getCount(); i++) {
			Integer vchtype = tableAdapter.getCellValueByInt(
					"vchtype", i);
			if (tableAdapter.getRowIsChecked(i) && !menulimit(vchtype)
					&& !existvchtype.contains(vchtype.toString())) {
				existvchtype.add(vchtype.toString());
				message = String.format("%s没有%s模块权限,不能%s。\n", message,
						tableAdapter.getCellValueByString("vchname", i), actionname);
			}
		}
		return message;
	}

	protected ArrayList<String> attachmentList() {
		ArrayList<String> list = new ArrayList<String>();
		// Adapter row i and mListItem row i are the same row, so the check state and
		// attachmentpath line up.
		for (int i = 0; i < tableAdapter.getCount(); i++) {
			if (tableAdapter.getRowIsChecked(i)) {
				String t_attachmentpath = mListItem.get(i)
						.get("attachmentpath").toString();
				if (!TextUtils.isEmpty(t_attachmentpath)) {
					list.add(t_attachmentpath);
				}
			}
		}

		return list;
	}

	protected void submitToServer() {
		// Uploads the checked vouchers with their attachment paths; SubmitSuccess reloads the list
		// afterwards.
		new BillFactory(mContext, db).submitBill(getCheckedRowVchcode(), "SubmitBill",
				attachmentList(), false, new SubmitSuccess());
	}

	protected void refreshList() {
		listView.refresh();
	}

	/**
	 * 删除单据
	 */
	private void deleteBill() {
		if (!tableAdapter.getHasItemChecked()) {
			ToastUtil.showMessage(mContext, R.string.nobilltodelete);
			return;
		}
		String message = getSubmitMessage("删除");
		if (!message.equals("")) {
			Intent bd_intent = new Intent();
			bd_intent.setClass(mContext, BillSubmitMessage.class);
			bd_intent.putExtra("msg", message);
			startActivity(bd_intent);
		} else {
			// Only after confirmation are the bills and their attachments deleted and the list
			// reloaded.
			DialogFactory.confirm(mContext,
					getRString(R.string.BillList_sub_delete),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deleteSelectBill();
							// 删除之后的附件也同步删除

							refreshList();
						}
					});
		}
	}

	/**
	 * A stored path is the picked picture and, after a comma, the name of its saved copy under the
	 * photo directory; that copy is deleted.
	 */
	protected void deleteAttachment(ArrayList<String> list) {
		for (int index = 0; index < list.size(); index++) {
			String attachment = list.get(index);
			if (!TextUtils.isEmpty(attachment)) {
				String saveImgPath = ImageTools.getPhotoPath(mContext);
				// For example, "a.jpg,dir/b.jpg" keeps "dir/b.jpg". Only the file name "b.jpg" is
				// used, appended directly to the photo path. A path without a comma uses its own
				// file name.
				if (attachment.contains(",")) {
					attachment = attachment.split(",")[1];
				}
				File file = new File(attachment);
				String saveName = file.getName();
				File bf = new File(saveImgPath + saveName);
				bf.delete();
			}

		}
	}

	protected void deleteSelectBill() {
		// The attachment paths are read after the bills are deleted but still from the checked
		// rows in mListItem. This works because the list is not reloaded until deleteBill's
		// callback calls refreshList.
		new BillFactory(mContext, db).deleteBill(getCheckedRowVchcode());

		// 删除附件
		ArrayList<String> pathlist = attachmentList();

		deleteAttachment(pathlist);
	}

	protected boolean isAllCheckedBillUploaded() {
		boolean allUploaded = true;

		for (int i = 0; i < tableAdapter.getCount(); i++) {
			if (tableAdapter.getRowIsChecked(i)
					&& tableAdapter.getCellValueByString("status", i).equals("未提交")) {
				allUploaded = false;
				break;
			}
		}

		return allUploaded;
	}

	/**
	 * Passed to BillFactory.submitBill; a successful submit reloads the list.
	 */
	public class SubmitSuccess implements BillFactory.OnSumbitSuccsessListener {

		public void OnSumbitSuccsess() {

			refreshList();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end use the same page name so the tracking pair matches.
		StatService.onPageStart(this, "BillListp");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "BillListp");
	};

	/**
	 * 获取要操作的行 vchcode 集合
	 */
	protected List<Integer> getCheckedRowVchcode() {

		// vchcodes of the checked rows, in adapter order; submit and delete both act on this list.
		List<Integer> list = new ArrayList<Integer>();

		for (int i = 0; i < tableAdapter.getCount(); i++) {
			if (tableAdapter.getRowIsChecked(i)) {
				list.add(tableAdapter.getCellValueByInt("vchcode",i));
			}
		}
		return list;
	}
}
