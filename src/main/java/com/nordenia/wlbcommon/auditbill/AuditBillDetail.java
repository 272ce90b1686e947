/*
 * Shows one audit bill in a swipeable pager of two or three pages (a detail list, a summary page
 * with optional attachments, and the audit history) and lets the user approve or reject it.
 * onCreate reads the launching Intent, builds the pages, tab indicator and list adapters, and
 * registers a receiver for "auditResult" broadcasts, which onDestroy unregisters. Reject submits
 * straight through SubmitAudit, while approve opens AuditContent. The field type records which
 * button was pressed, so the receiver either broadcasts "auditFinish" and "auditUpdate" and
 * closes, or reloads the history page. needAudit, read from the Intent, decides whether the
 * history tab, its page, its list and both buttons are shown at all.
 */
package com.nordenia.wlbcommon.auditbill;

import com.nordenia.wlbbossoffice.auditbill.SubmitAudit;
import com.nordenia.wlbbossoffice.auditbill.AuditBillUtil;
import com.nordenia.wlbmiddleware.util.LayoutUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcommon.auditbill.adapter.AuditBillAttachmentListAdapter;
import com.nordenia.wlbbossoffice.adapter.AuditBillHistoryListAdapter;
import com.nordenia.wlbbossoffice.adapter.AuditBillNdxListAdapter;
import com.nordenia.wlbcommon.auditbill.adapter.ViewPagerAdapter;
import com.nordenia.wlbcommon.auditbill.model.AuditBillAttachmentModel;
import com.nordenia.wlbbossoffice.model.AuditBillHistoryModel;
import com.nordenia.wlbbossoffice.model.AuditBillListModel;
import com.nordenia.wlbbossoffice.model.AuditBillNdxModel;
import com.nordenia.wlbbossoffice.report.ColorS;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.DisPlayUtil;
import com.nordenia.wlbmiddleware.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the Runnable that steps the tab indicator animation in run(). Its own
 * page-change methods only call SetTab, because onCreate registers a separate anonymous listener
 * on the pager.
 */
public class AuditBillDetail extends ActivitySupportParent implements ViewPager.OnPageChangeListener,Runnable,View.OnClickListener {

	private ViewPagerAdapter mAdapter;
	private ViewPager mViewPager;
	/**
	 * Holds the resource id of the highlighted tab label, not a page index. initTab starts it at
	 * the summary tab.
	 */
	private int mCurrentTabId;
	private ArrayList<View> Views;
	private ArrayList<String> Titles;

	private LinearLayout ll_indictaorbar;
	private ImageView iv_tabSelectedLine;
	/**
	 * Animates the left padding of ll_indictaorbar, which moves the selected-tab underline across
	 * the tabs.
	 */
	private Scroller mScroller;

	private ListView detailLV, historyLV, listview_attachment;
	private AuditBillNdxListAdapter ndxAdapter;
	private AuditBillHistoryListAdapter hisAdapter;
	private AuditBillAttachmentListAdapter attahcmentAdapter;

	/**
	 * Stays null when the Intent carries no attachment string or the string fails to parse;
	 * showAttachmentView then hides the attachment section.
	 */
	private JSONArray attachmentArray;
	private ArrayList<AuditBillAttachmentModel> attachmentlist = new ArrayList<AuditBillAttachmentModel>();

	/**
	 * Defaults to true but is overwritten from the Intent in initView, which therefore has to run
	 * before preData reads it.
	 */
	private boolean needAudit = true;

	/**
	 * Number of tabs and pages, 3 with history and 2 without. Screen width divided by this gives
	 * the width of one tab and its indicator.
	 */
	private Integer count = 3;

	private ArrayList<AuditBillListModel> detailList = new ArrayList<AuditBillListModel>();
	private ArrayList<AuditBillHistoryModel> historyList = new ArrayList<AuditBillHistoryModel>();
	private AuditBillNdxModel ndxModel = new AuditBillNdxModel();

	private String vchtype;
	int vchcode;
    private String vchname;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears results while this
     * activity exists.
     */
    private AuditResultReceiver auditResultReceiver = new AuditResultReceiver();

    // 用type表示提交给服务器的审批类型，0为通过审批,1为驳回
    public int type = 0;

	/**
	 * Takes the bill key, title, summary model, attachment JSON and lists from the Intent. The
	 * history list is read only when needAudit is true, so it keeps its empty default otherwise.
	 */
	protected void preData() {
		vchtype = this.getIntent().getStringExtra("vchtype");
		vchcode = this.getIntent().getIntExtra("vchcode",0);
        vchname = this.getIntent().getStringExtra("vchname");

		ndxModel = (AuditBillNdxModel) this.getIntent().getSerializableExtra("ndxModel");
        String attachmentString = this.getIntent().getStringExtra("attachment");
        // A malformed attachment string is only logged, and the activity then behaves as if there
        // were no attachments.
        if(!TextUtils.isEmpty(attachmentString)) {
            try {
                attachmentArray = new JSONArray(attachmentString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
		detailList = (ArrayList<AuditBillListModel>)getIntent().getSerializableExtra("detailList");
		if(needAudit) {
			historyList = (ArrayList<AuditBillHistoryModel>)getIntent().getSerializableExtra("historyList");
		}
	}

    /**
     * Besides wiring both buttons, this is where needAudit is set, and it hides both buttons for a
     * view-only bill.
     */
    private void initView() {
        Button reject = (Button) findViewById(R.id.reject);
        reject.setOnClickListener(this);
        Button audit = (Button) findViewById(R.id.audit);
        audit.setOnClickListener(this);

		needAudit = getIntent().getBooleanExtra("needAudit", true);

        if(!needAudit) {
            reject.setVisibility(View.GONE);
            audit.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches set type before anything happens, because AuditResultReceiver later reads it
     * to decide whether to close or refresh.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reject) {
            this.type = 1;
        } else if (id == R.id.audit) {
            // Approval does not submit here: AuditContent receives the bill key and type as
            // strings, and the early return skips the direct submit below.
            this.type = 0;
            Intent intent = new Intent();
            intent.putExtra("vchtype", vchtype);
            intent.putExtra("vchcode", Integer.toString(vchcode));
            intent.putExtra("type", Integer.toString(type));
            intent.setClass(mContext, AuditContent.class);
            startActivity(intent);
            return;
        }

        // Only rejection reaches this point, and it is submitted at once with empty content.
        String content = "";
        SubmitAudit.submitAudit(mContext, String.valueOf(vchtype), String.valueOf(vchcode), String.valueOf(this.type), content);
    }


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The system mode is switched before super.onCreate, so the parent class already runs in
		// the matching mode.
		if (WlbMiddlewareApplication.CONNECTSYS.equals("bossoffice"))
			ComFunc.ChangeToBO();
		else if (WlbMiddlewareApplication.CONNECTSYS.equals("oa"))
			ComFunc.ChangeToOA();
		else if (WlbMiddlewareApplication.CONNECTSYS.equals("carsale")
				|| WlbMiddlewareApplication.CONNECTSYS.equals("stockmanage"))
			ComFunc.ChangeToCarSaleOrStockManage();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_auditbilldetail);

        // initView must come first because it reads needAudit, which preData uses to decide
        // whether to load the history list.
        initView();
		preData();

		if (WlbMiddlewareApplication.CONNECTSYS.equals("bossoffice")){
			FlatTitle(vchname);
		}else{
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle(vchname);
		}
		mViewPager = (ViewPager) findViewById(R.id.ViewPager);
		// Without auditing, the history tab is hidden and count drops to 2 before initTab and the
		// scroll listener divide the screen width by it.
		if(! needAudit) {
			TextView tv_tabHistory = (TextView)(findViewById(R.id.tv_tabHistory));
			tv_tabHistory.setVisibility(View.GONE);
			count = 2;
		}
		Views = new ArrayList<View>();
		LayoutInflater Inflater = LayoutInflater.from(this);
		Views.add(Inflater.inflate(R.layout.viewpager_detail, null));
		Views.add(Inflater.inflate(R.layout.viewpager_ndx, null));
		// Page order is fixed: 0 detail, 1 summary, 2 history. initListView and the listeners
		// index Views and pages by these positions.
		if(needAudit) {
			Views.add(Inflater.inflate(R.layout.viewpager_history, null));
		}
		mAdapter = new ViewPagerAdapter(Views, Titles);
		mViewPager.setAdapter(mAdapter);

		initTab();
		initListView();

        // The filter matches only the "auditResult" action.
        registerReceiver(this.auditResultReceiver, this.auditResultReceiver.getIntentFilter());

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Computed once when the listener is created, after count is final. For example, a
			// 1080-pixel screen with 3 tabs gives 360.
			private int scrollWidth = DisPlayUtil.getScreenWidth(AuditBillDetail.this)
					/ AuditBillDetail.this.count;

			// Leaving the summary page for page 0, or for page 2 when history exists, re-attaches
			// that page's adapter to its ListView.
			@Override
			public void onPageSelected(int position) {
				if(position == 0) {
					detailLV.setAdapter(ndxAdapter);
				}
				if(position == 2 && needAudit) {
					historyLV.setAdapter(hisAdapter);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Moves the underline with the swipe. With a 360-pixel tab, position 1 and offset
				// 0.5 give a left padding of 540.
				ll_indictaorbar.setPadding((int) ((position + positionOffset) * scrollWidth), 0, 0, 0);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Colours are updated only once the swipe starts settling. If position 2 arrives
				// without needAudit, the previous tab id is kept and highlighted again.
				if (state == ViewPager.SCROLL_STATE_SETTLING) {
					SetTextColor();
					int position = mViewPager.getCurrentItem();
					if (position == 0) {
						mCurrentTabId = R.id.tv_tabDetail;
					} else if (position == 1) {
						mCurrentTabId = R.id.tv_tabNdx;
					} else if (position == 2 && needAudit) {
						mCurrentTabId = R.id.tv_tabHistory;
					}
					((TextView) findViewById(mCurrentTabId)).setTextColor(ColorS.AuditDetailSelectedTabTextColor);

				}
			}
		});
	}

	/**
	 * Resets all labels, animates the underline from its current padding to the left edge of v
	 * over 500 ms, and then moves the pager to the matching page.
	 */
	public void changeTab(View v) {
		SetTextColor();
		int nPaddingLeftCur = ll_indictaorbar.getPaddingLeft();
		// The fifth argument is the duration in milliseconds. Posting this activity starts run(),
		// which applies each step of the animation.
		mScroller.startScroll(nPaddingLeftCur, 0, v.getLeft() - nPaddingLeftCur, 0, 500);
		ll_indictaorbar.post(this);
		// This local variable hides the field, so the field mCurrentTabId keeps its old value.
		int mCurrentTabId = v.getId();
		if(mCurrentTabId == R.id.tv_tabDetail) {
			SetTab(0);
		} else if(mCurrentTabId == R.id.tv_tabNdx) {
			SetTab(1);
		} else if(mCurrentTabId == R.id.tv_tabHistory && needAudit) {
			SetTab(2);
		}
	}

	/**
	 * Greys out every visible tab label. The history label is touched only when it exists in the
	 * layout.
	 */
	public void SetTextColor() {
		((TextView) (findViewById(R.id.tv_tabDetail))).setTextColor(ColorS.AuditDetailUnSelectedTabTextColor);
		((TextView) (findViewById(R.id.tv_tabNdx))).setTextColor(ColorS.AuditDetailUnSelectedTabTextColor);
		if(needAudit) {
			((TextView) (findViewById(R.id.tv_tabHistory))).setTextColor(ColorS.AuditDetailUnSelectedTabTextColor);
		}
	}

	/**
	 * Highlights the label for index and moves the pager there. Index 2 does nothing without
	 * needAudit, and indexes outside 0 to 2 are ignored.
	 */
	public void SetTab(int index) {
		switch (index) {
		case 0:
			((TextView) (findViewById(R.id.tv_tabDetail)))
					.setTextColor(ColorS.AuditDetailSelectedTabTextColor);
			mViewPager.setCurrentItem(0);
			break;
		case 1:
			((TextView) (findViewById(R.id.tv_tabNdx)))
					.setTextColor(ColorS.AuditDetailSelectedTabTextColor);
			mViewPager.setCurrentItem(1);
			break;
		case 2:
			if(needAudit) {
				((TextView) (findViewById(R.id.tv_tabHistory))).setTextColor(ColorS.AuditDetailSelectedTabTextColor);
				mViewPager.setCurrentItem(2);
			}
			break;
		}
	}

	/**
	 * count must already be set, because the underline width and its starting padding both use
	 * screen width divided by count. The view starts on the summary tab.
	 */
	private void initTab() {
		mCurrentTabId = R.id.tv_tabNdx;

		ll_indictaorbar = (LinearLayout) findViewById(R.id.ll_indictaorbar);
		iv_tabSelectedLine = (ImageView) findViewById(R.id.iv_tabSelectedLine);
		iv_tabSelectedLine.getLayoutParams();
		LinearLayout.LayoutParams selectedLineParams = (LinearLayout.LayoutParams) iv_tabSelectedLine
				.getLayoutParams();
		selectedLineParams.width = DisPlayUtil.getScreenWidth(this) / count;
		iv_tabSelectedLine.setLayoutParams(selectedLineParams);
		mScroller = new Scroller(this);
		// A left padding of one tab width places the underline under tab 1, which matches
		// SetTab(1) below.
		ll_indictaorbar.setPadding(DisPlayUtil.getScreenWidth(this) / count, 0, 0, 0);

		SetTab(1);
	}

	/**
	 * Appends one model per entry to attachmentlist. An entry missing "id", "name" or "suffix" is
	 * logged and skipped, and the loop goes on with the rest.
	 */
	private void getAttachmentList(JSONArray array) {
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject obj = array.getJSONObject(i);
				AuditBillAttachmentModel model = new AuditBillAttachmentModel();
				model.attachmentid = obj.getString("id");
				model.attachmentname = obj.getString("name");
				model.attachmentsuffix = obj.getString("suffix");
				attachmentlist.add(model);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills all pages from the fields set in preData, so ndxModel, detailList and vchtype must be
	 * set by then.
	 */
	public void  initListView() {
		detailLV = (ListView)(Views.get(0).findViewById(R.id.lv_auditDetail));
		ndxAdapter = new AuditBillNdxListAdapter(AuditBillDetail.this, detailList);
		detailLV.setAdapter(ndxAdapter);

		TextView billname =((TextView)(Views.get(1).findViewById(R.id.billname)));
		billname.setText(ndxModel.billname);
		TextView btypename =((TextView)(Views.get(1).findViewById(R.id.btypename)));
		btypename.setText(ndxModel.btypename);
		TextView employee =((TextView)(Views.get(1).findViewById(R.id.employee)));
		employee.setText(ndxModel.employee);
		TextView billdetail =((TextView)(Views.get(1).findViewById(R.id.billdetail)));
		billdetail.setText(ndxModel.billdetail);
		TextView btypedetail =((TextView)(Views.get(1).findViewById(R.id.btypedetail)));
		btypedetail.setText(ndxModel.btypedetail);
		TextView employeedetail =((TextView)(Views.get(1).findViewById(R.id.employeedetail)));
		employeedetail.setText(ndxModel.employeedetail);

		TextView billdetailinfo =((TextView)(Views.get(1).findViewById(R.id.billdetailinfo)));
		// For each info field, AuditBillUtil.getWordLine scans the matching label text for the two
		// keywords. Its result, the info text and the fixed colour go to
		// directLineColorStringBuilder, and a space is appended to both texts first.
		billdetailinfo.setText(AuditBillUtil.directLineColorStringBuilder(ndxModel.billdetailinfo+" ",
				AuditBillUtil.getWordLine(ndxModel.billdetail+" ", new String[]{"电话", "金额"}), Color.parseColor("#90BCE2")));
		TextView btypedetailinfo =((TextView)(Views.get(1).findViewById(R.id.btypedetailinfo)));
		btypedetailinfo.setText(AuditBillUtil.directLineColorStringBuilder(ndxModel.btypedetailinfo+" ",
				AuditBillUtil.getWordLine(ndxModel.btypedetail+" ", new String[]{"电话", "金额"}), Color.parseColor("#90BCE2")));
		TextView employeedetailinfo =((TextView)(Views.get(1).findViewById(R.id.employeedetailinfo)));
		employeedetailinfo.setText(AuditBillUtil.directLineColorStringBuilder(ndxModel.employeedetailinfo+" ",
				AuditBillUtil.getWordLine(ndxModel.employeedetail+" ", new String[]{"电话", "金额"}), Color.parseColor("#90BCE2")));
		// Only vchtype "145" can show attachments. Focusing billname keeps the summary page
		// positioned at its top.
		if(vchtype.equals("145")) {
			showAttachmentView();
			billname.requestFocus();
		}
		else
			hideAttachmentView();

		// The history list and hisAdapter exist only when auditing is possible. Code that
		// refreshes history relies on this same check.
		if(needAudit) {
			historyLV =(ListView)(Views.get(2).findViewById(R.id.lv_auditHistory));
			hisAdapter = new AuditBillHistoryListAdapter(AuditBillDetail.this, historyList);
			historyLV.setAdapter(hisAdapter);
		}

	}

	/**
	 * A null or empty array hides the title, divider and list of the attachment section.
	 */
	private void showAttachmentView() {
		if(attachmentArray == null || attachmentArray.length() == 0) {
			Views.get(1).findViewById(R.id.layout_attachment).setVisibility(View.GONE);
			Views.get(1).findViewById(R.id.divider_attachment).setVisibility(View.GONE);
			Views.get(1).findViewById(R.id.listview_attachment).setVisibility(View.GONE);
		} else {
			ScrollView scollview = (ScrollView)Views.get(1).findViewById(R.id.scroll_ndx);;
			listview_attachment = (ListView)Views.get(1).findViewById(R.id.listview_attachment);
			getAttachmentList(attachmentArray);
			attahcmentAdapter = new AuditBillAttachmentListAdapter(getApplicationContext(), attachmentlist);
			listview_attachment.setAdapter(attahcmentAdapter);
			// The ListView sits inside a ScrollView, so its height is set from its children before
			// the ScrollView is scrolled back to the top.
			LayoutUtil.setListViewHeightBasedOnChildren(listview_attachment);
			scollview.fullScroll(ScrollView.FOCUS_UP);
		}
	}

	/**
	 * Hides the same three views as the empty case of showAttachmentView.
	 */
	private void hideAttachmentView() {
		Views.get(1).findViewById(R.id.layout_attachment).setVisibility(View.GONE);
		Views.get(1).findViewById(R.id.divider_attachment).setVisibility(View.GONE);
		Views.get(1).findViewById(R.id.listview_attachment).setVisibility(View.GONE);
	}

	/**
	 * Requests the audit history from the server. On success the reply goes to setHistoryData, and
	 * on a network error a connection toast is shown.
	 */
	protected void getHistoryData() {
		HttpUtils.httpGetObject(mContext, new String[]{"FuncType"},
				new String[] { "getauditbilldlylist" }, -1, new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {

					@Override
					public void doHttpSucess(JSONObject result) {
						setHistoryData(result);
					}
				}, new HttpAsyncTaskBase.OnHttpProcessListener() {

					@Override
					public boolean doHttpProcess(List<NameValuePair> nameValuePairs) {
						// Adds the bill key as request parameters, with vchcode sent as its
						// decimal string.
						nameValuePairs.add(new BasicNameValuePair("vchtype", vchtype));
						nameValuePairs.add(new BasicNameValuePair("vchcode", Integer.toString(vchcode)));
						return true;
					}

				}, new HttpAsyncTaskBase.OnHttpErroListener() {

					@Override
					public void doHttpError() {
						ToastUtil.showMessage(mContext, R.string.connect_error);
					}
				}, false);
	}

	protected void setHistoryData(JSONObject result) {
		try {
			// Any non-empty object is accepted. A missing "history" array, or an entry that fails
			// to parse, leaves the old list as it was.
			if (result.length() >= 1) {
				// Parsing goes into a new list first, so historyList is replaced only after every
				// entry has parsed.
				ArrayList<AuditBillHistoryModel> newList = new ArrayList<AuditBillHistoryModel>();
				for (int i = 0; i < result.getJSONArray("history").length(); i++) {
					JSONObject jsonObject = result.getJSONArray("history").getJSONObject(i);
					AuditBillHistoryModel model = new AuditBillHistoryModel();
					model.auditer = jsonObject.getString("auditer");
					model.type = jsonObject.getString("type");
					model.date = jsonObject.getString("date");
					model.content = jsonObject.getString("content");
					newList.add(model);
				}
				// Refills the same list instance that hisAdapter holds and then notifies it, so
				// the adapter needs no new data set.
				historyList.clear();
				historyList.addAll(newList);
				hisAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Called from the receiver after a rejection succeeds, when needAudit is true.
	 */
	public void notifyHistoryUpdate() {
		getHistoryData();
	}

	/**
	 * Runs once per posted frame. It applies the current Scroller offset and reposts itself until
	 * computeScrollOffset reports the animation finished.
	 */
	@Override
	public void run() {
		if (mScroller.computeScrollOffset()) {
			ll_indictaorbar.setPadding(mScroller.getCurrX(), 0, 0, 0);
			ll_indictaorbar.post(this);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Selects the tab for the page position through SetTab.
	 */
	@Override
	public void onPageSelected(int position) {
		SetTab(position);
	}

    /**
     * Pairs with registerReceiver in onCreate.
     */
    @Override
    protected void onDestroy () {
        unregisterReceiver(auditResultReceiver);
        super.onDestroy();
    }

	/**
	 * onResume and onPause report page start and end to StatService under the same page name, so
	 * the two names must stay identical.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(AuditBillDetail.this, "AuditBillDetailp");
	}

	@Override
	public void onPause() {
		super.onPause();
        StatService.onPageEnd(AuditBillDetail.this, "AuditBillDetailp");
	}

    /**
     * Acts on the outcome of a submitted audit, using the type last set by onClick in the
     * enclosing activity.
     */
    public class AuditResultReceiver extends BroadcastReceiver {
        private String filterName = "auditResult";
        private IntentFilter auditResultFilter = new IntentFilter(filterName);

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only a "code" extra equal to "1" triggers any action. Other codes and other actions
            // are ignored.
            if (filterName.equals(intent.getAction())) {
                String code = intent.getStringExtra("code");

                if ("1".equals(code)) {
                    // After an approval, the two broadcasts are sent before finish() so the
                    // earlier screens can close or reload as this one closes.
                    if (type == 0) {
                        // 通知上一级关闭Activity
                        Intent auditFinishIntent = new Intent("auditFinish");
                        auditFinishIntent.putExtra("fun", "finishActivity");
                        context.sendBroadcast(auditFinishIntent);

                        // 通知上一级后面的Activity更新数据
                        Intent intent1 = new Intent("auditUpdate");
                        intent1.putExtra("fun", "updateData");
                        context.sendBroadcast(intent1);

                        finish();
                    } else if (type == 1 && needAudit) {
                        notifyHistoryUpdate();
                    }
                }
            }
        }

        /**
         * Returns the single filter instance created with this receiver, for use when registering
         * it.
         */
        public IntentFilter getIntentFilter() {
            return auditResultFilter;
        }
    }
}
