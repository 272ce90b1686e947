/*
 * Screen for auditing one bill, with three ViewPager pages: line items, header and party details,
 * and audit history. All data comes in as intent extras, read by preData before the title and
 * pages are filled. Approving opens AuditContent. Rejecting submits at once through SubmitAudit
 * with empty content. An "auditResult" broadcast with code "1" then either closes the screen after
 * telling other screens to finish and refresh (approval) or reloads the history from the server
 * (rejection). The tab indicator is a LinearLayout whose left padding is moved, either directly
 * from page-scroll offsets or stepwise by a Scroller driven from run().
 */
package com.nordenia.wlbbossoffice.auditbill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.nordenia.wlbbossoffice.BossOfficeParent;
import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.adapter.AuditBillHistoryListAdapter;
import com.nordenia.wlbbossoffice.adapter.AuditBillNdxListAdapter;
import com.nordenia.wlbbossoffice.adapter.ViewPagerAdapter;
import com.nordenia.wlbbossoffice.model.AuditBillHistoryModel;
import com.nordenia.wlbbossoffice.model.AuditBillListModel;
import com.nordenia.wlbbossoffice.model.AuditBillNdxModel;
import com.nordenia.wlbbossoffice.report.ColorS;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.DisPlayUtil;
import com.nordenia.wlbmiddleware.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 单据审核详情
 */
public class AuditBillDetail extends BossOfficeParent implements
		ViewPager.OnPageChangeListener,Runnable,View.OnClickListener
{

	private ListView detailLV;
	private AuditBillNdxListAdapter ndxAdapter;
	private ArrayList<AuditBillListModel> detailList = new ArrayList<AuditBillListModel>();
	/**
	 * Stays 0 when the intent has no "vchcode" extra.
	 */
	int vchcode;
	private String vchtype;

	private ViewPagerAdapter mAdapter;
	private ArrayList<View> Views;
	private ViewPager mViewPager;

	private ImageView iv_tabSelectedLine;
	private LinearLayout ll_indictaorbar;

	private int mCurrentTabId;
	private Scroller mScroller;
	private ListView historyLV;
	private ArrayList<String> Titles;

	private String vchname;

	private ArrayList<AuditBillHistoryModel> historyList = new ArrayList<AuditBillHistoryModel>();
	private AuditBillHistoryListAdapter hisAdapter;
	private AuditBillNdxModel ndxModel = new AuditBillNdxModel();

	private AuditResultReceiver auditResultReceiver = new AuditResultReceiver();

	/**
	 * The intent must carry ndxModel, detailList and historyList. Each getSerializableExtra
	 * replaces the default field value, and initListView uses the results without null checks.
	 */
	protected void preData() {

		vchtype = getIntent().getStringExtra("vchtype");
		vchcode = getIntent().getIntExtra("vchcode", 0);
		vchname = getIntent().getStringExtra("vchname");
		ndxModel = (AuditBillNdxModel) getIntent().getSerializableExtra(
				"ndxModel");
		detailList = (ArrayList<AuditBillListModel>) getIntent()
				.getSerializableExtra("detailList");
		historyList = (ArrayList<AuditBillHistoryModel>) getIntent()
				.getSerializableExtra("historyList");
	}

	private void initView() {
		Button reject = (Button) findViewById(R.id.reject);
		reject.setOnClickListener(this);

		Button audit = (Button) findViewById(R.id.audit);
		audit.setOnClickListener(this);
	}

	/**
	 * 0-审核通过 1-审核未通过
	 */
	public int type = 0;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		String content = "";
		if (id == R.id.reject) {
			// Rejection falls through to the submit call below with an empty content string.
			type = 1;
		} else if (id == R.id.audit) {
			type = 0;
			Intent auditIntent = new Intent();
			auditIntent.putExtra("vchtype", vchtype);
			// vchcode and type are passed as strings. The audit path returns right after starting
			// AuditContent and submits nothing itself.
			auditIntent.putExtra("vchcode", Integer.toString(vchcode));
			auditIntent.putExtra("type", Integer.toString(type));
			auditIntent.setClass(mContext, AuditContent.class);
			startActivity(auditIntent); 
			return;
		}

		// 向服务器提交意见
		SubmitAudit.submitAudit(mContext, String.valueOf(vchtype),
				String.valueOf(vchcode), String.valueOf(type), content);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_auditbilldetail);
		initView();
		// Must run before FlatTitle and initListView, which read vchname, detailList, ndxModel and
		// historyList.
		preData();
		FlatTitle(vchname);
		// 得到ViewPage
		mViewPager = (ViewPager) findViewById(R.id.ViewPager);

		// 用来存放各页视图的List
		Views = new ArrayList<View>();

		LayoutInflater Inflater = LayoutInflater.from(this);
		// The order sets the page indices used everywhere else: 0 line list, 1 bill details, 2
		// history.
		Views.add(Inflater.inflate(R.layout.viewpager_detail, null));
		Views.add(Inflater.inflate(R.layout.viewpager_ndx, null));
		Views.add(Inflater.inflate(R.layout.viewpager_history, null));

		// 产生Adapter
		mAdapter = new ViewPagerAdapter(Views, Titles);

		// 在ViewPage设置Adapter
		mViewPager.setAdapter(mAdapter);

		// 实现tab页的切换
		initTab();

		// 初始化构造数据
		initListView();


		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(auditResultReceiver,
				auditResultReceiver.getIntentFilter());

		// 监听viewpager的布局变化
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Each of the three tabs is one third of the screen wide.
			private int scrollWidth = DisPlayUtil.getScreenWidth(AuditBillDetail.this) / 3;
			
			@Override
			public void onPageSelected(int arg0) {
				// 切换到列表页时重新绑定适配器
				if(arg0 == 0){
					// Rebinds the page's list adapter whenever page 0 or 2 is selected.
					detailLV.setAdapter(ndxAdapter);
					
				}
				if(arg0 == 2){
					historyLV.setAdapter(hisAdapter);
				}
			
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Example: on a 1080-pixel screen scrollWidth is 360, so page 1 scrolled halfway
				// (1 + 0.5) puts the indicator at 540.
				ll_indictaorbar.setPadding((int) ((arg0 + arg1) * scrollWidth),
						0, 0, 0);// 改变高亮条的位置
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// 2 is ViewPager's settling state, so tab colors update once the pager is moving
				// to its final page.
				if (arg0 == 2) {
					SetTextColor();
					int position = mViewPager.getCurrentItem();
					if (position == 0) {
						mCurrentTabId = R.id.tv_tabDetail;
					} else if (position == 1) {
						mCurrentTabId = R.id.tv_tabNdx;
					} else if (position == 2) {
						mCurrentTabId = R.id.tv_tabHistory;
					}
					TextView selectTextView = (TextView) findViewById(mCurrentTabId);
					selectTextView
							.setTextColor(ColorS.AuditDetailSelectedTabTextColor);
				}
			}
		});

	}

	// 改变tab显示颜色的方法
	public void changeTab(View v) {
		SetTextColor();
		// 更改导航栏状态
		int nPaddingLeftCur = ll_indictaorbar.getPaddingLeft();
		// Animates the padding from its current value to the clicked tab's left edge over 500 ms.
		// Posting this activity makes run() step the animation.
		mScroller.startScroll(nPaddingLeftCur, 0, v.getLeft() - nPaddingLeftCur,
				0, 500);// 滚动准备
		ll_indictaorbar.post(this);
		// A local variable holding the clicked tab's id, separate from the mCurrentTabId field.
		int mCurrentTabId = v.getId();
		// 滚动到当前的tab项
		if (mCurrentTabId == R.id.tv_tabDetail) {
			SetTab(0);
		} else if (mCurrentTabId == R.id.tv_tabNdx) {
			SetTab(1);
		} else if (mCurrentTabId == R.id.tv_tabHistory) {
			SetTab(2);
		
		}

	}

	/**
	 * 所有tab项的文字设置未选中的颜色
	 */
	public void SetTextColor() {
		((TextView) findViewById(R.id.tv_tabDetail)).setTextColor(ColorS.AuditDetailUnSelectedTabTextColor);
		((TextView) findViewById(R.id.tv_tabNdx)).setTextColor(ColorS.AuditDetailUnSelectedTabTextColor);
		((TextView) findViewById(R.id.tv_tabHistory)).setTextColor(ColorS.AuditDetailUnSelectedTabTextColor);
	}

	/**
	 * 将指定tab项的文字设为选中颜色并切换到对应页面
	 */
	public void SetTab(int index) {

		switch (index) {
		case 0:
			((TextView) findViewById(R.id.tv_tabDetail)).setTextColor(ColorS.AuditDetailSelectedTabTextColor);
			mViewPager.setCurrentItem(0);
			break;

		case 1:
			((TextView) findViewById(R.id.tv_tabNdx)).setTextColor(ColorS.AuditDetailSelectedTabTextColor);
			mViewPager.setCurrentItem(1);
			break;
		case 2:
			((TextView) findViewById(R.id.tv_tabHistory)).setTextColor(ColorS.AuditDetailSelectedTabTextColor);
			mViewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	// 初始化tab页，主要是设置高亮条的宽度等信息
	private void initTab() {
		// Starts on the middle tab: the padding of one third of the screen puts the indicator
		// under tab 1, and SetTab(1) shows page 1.
		mCurrentTabId = R.id.tv_tabNdx;
		ll_indictaorbar = (LinearLayout) findViewById(R.id.ll_indictaorbar);
		iv_tabSelectedLine = (ImageView) findViewById(R.id.iv_tabSelectedLine);
		iv_tabSelectedLine.getLayoutParams();
		LinearLayout.LayoutParams selectedLineParams = (LinearLayout.LayoutParams) iv_tabSelectedLine
				.getLayoutParams();
		selectedLineParams.width = DisPlayUtil.getScreenWidth(this) / 3;
		iv_tabSelectedLine.setLayoutParams(selectedLineParams);
		mScroller = new Scroller(this);
		ll_indictaorbar.setPadding(DisPlayUtil.getScreenWidth(this) / 3, 0, 0,0);
		SetTab(1);
	}

	/**
	 * 构造数据
	 */
	public void initListView() {
		// listview的绑定
		detailLV = (ListView) Views.get(0).findViewById(R.id.lv_auditDetail);
		ndxAdapter = new AuditBillNdxListAdapter(this, detailList);
		detailLV.setAdapter(ndxAdapter);

		TextView billname = (TextView) Views.get(1).findViewById(
				R.id.billname);
		billname.setText(ndxModel.billname);
		TextView btypename = (TextView) Views.get(1).findViewById(
				R.id.btypename);
		btypename.setText(ndxModel.btypename);
		TextView employee = (TextView) Views.get(1).findViewById(
				R.id.employee);
		employee.setText(ndxModel.employee);
		
		

		TextView billdetail = (TextView) Views.get(1).findViewById(
				R.id.billdetail);
		billdetail.setText(ndxModel.billdetail);

		TextView btypedetail = (TextView) Views.get(1).findViewById(
				R.id.btypedetail);
		btypedetail.setText(ndxModel.btypedetail);

		TextView employeedetail = (TextView) Views.get(1).findViewById(
				R.id.employeedetail);
		employeedetail.setText(ndxModel.employeedetail);

		TextView billdetailinfo = (TextView) Views.get(1).findViewById(
				R.id.billdetailinfo);
		// Both strings get a trailing space. The keywords "电话" and "金额" are searched in the label
		// text (billdetail), and the result picks which parts of the value text (billdetailinfo)
		// are colored #90BCE2. The same steps repeat below for the partner and employee pairs.
		String info1 = ndxModel.billdetailinfo+" ";
		String left1 = ndxModel.billdetail+" ";
		String[] temp1 = AuditBillUtil.getWordLine(left1, new String[]{"电话", "金额"});
		SpannableStringBuilder billdetailinfo1 = AuditBillUtil.directLineColorStringBuilder(info1, temp1, Color.parseColor("#90BCE2"));
		billdetailinfo.setText(billdetailinfo1);

		TextView btypedetailinfo = (TextView) Views.get(1).findViewById(
				R.id.btypedetailinfo);
		String info2 = ndxModel.btypedetailinfo+" ";
		String left2 = ndxModel.btypedetail+" ";
		String[] temp2 = AuditBillUtil.getWordLine(left2, new String[]{"电话", "金额"});
		SpannableStringBuilder billdetailinfo2 = AuditBillUtil.directLineColorStringBuilder(info2, temp2, Color.parseColor("#90BCE2"));
		btypedetailinfo.setText(billdetailinfo2);

		TextView employeedetailinfo = (TextView) Views.get(1).findViewById(
				R.id.employeedetailinfo);
		String info3 = ndxModel.employeedetailinfo+" ";
		String left3 = ndxModel.employeedetail+" ";
		String[] temp3 = AuditBillUtil.getWordLine(left3, new String[]{"电话", "金额"});
		SpannableStringBuilder billdetailinfo3 = AuditBillUtil.directLineColorStringBuilder(info3, temp3, Color.parseColor("#90BCE2"));
		employeedetailinfo.setText(billdetailinfo3);

		historyLV = (ListView) Views.get(2).findViewById(R.id.lv_auditHistory);
		hisAdapter = new AuditBillHistoryListAdapter(this, historyList);
		historyLV.setAdapter(hisAdapter);
	}

	/**
	 * 获取历史数据
	 */
	protected void getHistoryData()
	{
		// Requests FuncType getauditbilldlylist. The vchtype and vchcode parameters are added in
		// the process listener, and on failure a connection-error toast is shown.
		HttpUtils.httpGetObject(mContext, new String[] { "FuncType" },
				new String[] { "getauditbilldlylist" }, -1,
				new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {

					@Override
					public void doHttpSucess(JSONObject result) {
						Log.i("---", "detaile result:" + result.toString());
						setHistoryData(result);
					}
				}, new HttpAsyncTaskBase.OnHttpProcessListener() {

					@Override
					public boolean doHttpProcess(List<NameValuePair> nameValuePairs) {
						nameValuePairs.add(new BasicNameValuePair("vchtype",
								vchtype));
						nameValuePairs.add(new BasicNameValuePair("vchcode",
								Integer.toString(vchcode)));
						Log.v("OnHttpProcessListener", Integer.toString(vchcode));
						return true;
					}
				}, new HttpAsyncTaskBase.OnHttpErroListener() {

					@Override
					public void doHttpError() {
						ToastUtil.showMessage(mContext, R.string.connect_error);

					}
				}, false);
	}

	/**
	 * 设置历史数据
	 */
	protected void setHistoryData(JSONObject result)
	{
		try
		{
			// An empty JSON object leaves the current history unchanged.
			if (result.length() < 1)
			{

			} else
			{
				// Every entry is parsed into a new list first, so a missing "history" array or
				// field throws JSONException before historyList is touched.
				ArrayList<AuditBillHistoryModel> newList = new ArrayList<AuditBillHistoryModel>();
				for (int i = 0; i < result.getJSONArray("history")
						.length(); i++)
				{
					JSONObject jsonObject = result.getJSONArray("history")
							.getJSONObject(i);
					AuditBillHistoryModel model = new AuditBillHistoryModel();
					model.auditer = jsonObject.getString("auditer");
					model.type = jsonObject.getString("type");
					model.date = jsonObject.getString("date");
					model.content = jsonObject.getString("content");
					newList.add(model);

				}
				// Replaces the contents in place, so the field stays the same list object that was
				// given to hisAdapter.
				historyList.clear();
				historyList.addAll(newList);
				hisAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 重新获取历史数据
	 */
	public void notifyHistoryUpdate(){
		getHistoryData();
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) 
	{
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
		
	}

	@Override
	public void onPageSelected(int position)
	{
		// SetTab both recolors the tab label and sets the pager to that same position.
		SetTab(position);
	}

	@Override
	public void run()
	{
		/**
		 * 监听scrollView的滚动变化，实现高亮条的滚动效果
		 */
		if (mScroller.computeScrollOffset()) {
			ll_indictaorbar.setPadding(mScroller.getCurrX(), 0, 0, 0);
			ll_indictaorbar.post(this);
		}
		
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(auditResultReceiver);
		super.onDestroy();
	}

	public class AuditResultReceiver extends BroadcastReceiver
	{

		private String filterName = "auditResult";
		private IntentFilter auditResultFilter = new IntentFilter(filterName);

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (filterName.equals(intent.getAction()))
			{
				String code = intent.getStringExtra("code");
				// Only code "1" (submission accepted) is handled; any other code is ignored.
				if ("1".equals(code))//1表示审核是否提交成功
				{
					if (type == 0)//type=0为通过
					{
						// On approval, two broadcasts go out: "auditFinish" with
						// fun=finishActivity and "auditUpdate" with fun=updateData. Then this
						// screen closes.
						Intent finishIntent = new Intent("auditFinish");
						finishIntent.putExtra("fun", "finishActivity");
						context.sendBroadcast(finishIntent);
						Intent updateIntent = new Intent("auditUpdate");
						updateIntent.putExtra("fun", "updateData");
						context.sendBroadcast(updateIntent);
						AuditBillDetail.this.finish();
					} else if (type == 1)
					{
						// On rejection the screen stays open and history is fetched again, so the
						// new record appears.
						notifyHistoryUpdate();
					}
				}
			}
		}

		public IntentFilter getIntentFilter()
		{
			return auditResultFilter;
		}
	}
}
