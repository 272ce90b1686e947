/*
 * Runs the home screen: it wires five click targets to the month report, bill audit, company
 * notice, daily log and settings screens, starts the background services, and shows a badge with
 * the number of bills awaiting audit. The audit and notice entries, and the badge, depend on
 * hasPermission, which looks up the operator's row for a menu id in t_base_menulimit. The badge is
 * loaded in onCreate and again in onRestart, so it is refreshed whenever the user comes back from
 * another screen.
 */
package com.nordenia.wlbbossofficemenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nordenia.wlbbossoffice.report.DailyReportActivity;
import com.nordenia.wlbcommon.auditbill.AuditBillMain;
import com.nordenia.wlbcommon.oa.NoticesListActivity;
import com.nordenia.wlbbossoffice.service.ServiceHelper;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.ToastUtil;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;
import com.nordenia.wlbmiddleware.util.SharePreferenceUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BossOfficeMainActivity extends ActivitySupportParent {

	private Context mContext;
	private TextView tv_auditcount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		mContext = this;
		WlbMiddlewareApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);

		// 我的月报
		Button btn_monthreport = (Button) findViewById(R.id.btn_monthreport);
		btn_monthreport.setOnClickListener(new onMonthReportClickListener());

		// 单据审核
		Button btn_check = (Button) findViewById(R.id.btn_check);
		btn_check.setOnClickListener(new onCheckClickListener());

		// 公司公告
		Button btn_companyplatform = (Button) findViewById(R.id.btn_companyplatform);
		btn_companyplatform
				.setOnClickListener(new onCompanyNoticeClickListener());

		// 我的日志
		findViewById(R.id.btn_dayreport).setOnClickListener(
				new onDayReportClickListener());

		findViewById(R.id.iv_setting).setOnClickListener(
				new onSettingClickListener());

		// The service helper is initialised before startService; the second startService argument
		// comes from the bautogetinfo setting.
		ServiceHelper helper = new ServiceHelper(
				industrytradeApplication, mContext,
				new SharePreferenceUtil(mContext,
						WlbMiddlewareApplication.SAVE_FILENAME));
		helper.initService();

		WlbMiddlewareApplication.getInstance().startService(false,
				getConfigByBoolean("bautogetinfo"), false);
		
		tv_auditcount = (TextView) findViewById(R.id.tv_auditcount);
		initAuditCount();
	}

	@Override
	protected void hideTitle() {
		 
	}

	// 根据menuid取得用户是否有权限操作该菜单
	private boolean hasPermission(String menuid) {
		System.out.println(WlbMiddlewareApplication.OPERATORID+"");
		boolean hasPermission = false;

		// Returns false when the application instance is missing or no database can be opened. The
		// shared database instance is released and fetched again on every call before the query
		// runs.
		if (WlbMiddlewareApplication.getInstance() != null) {
			db=null;
			SQLiteTemplate.freeDBInstance();
			if (db == null || db.getDatabase() == null)
				db = SQLiteTemplate.getDBInstance();

			// Permission exists only if a row matches both this menu id and the current
			// OPERATORID.
			if (db != null && db.getDatabase() != null)
				hasPermission = db.isExistsBySQL(
						"select * from t_base_menulimit where menuid=? and loginid=?",
						new String[] { menuid,
								WlbMiddlewareApplication.OPERATORID });
		}

		return hasPermission;
	}

	private void initAuditCount() {
		// Without permission the badge is GONE and takes no space; a zero count later uses
		// INVISIBLE, which keeps its space.
		if (!hasPermission("610")) {
			tv_auditcount.setVisibility(View.GONE);
		} else {
			// 联网获取待审核的单据的条数
			HttpUtils.httpGetObject(mContext, new String[] { "FuncType" },
					new String[] { "getbillauditingcount" }, R.string.load_more,
					new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {

						@Override
						public void doHttpSucess(JSONObject result) {
							try {
								// getString throws JSONException when billqty is absent; that is
								// caught below and the badge is left unchanged.
								String billqty = result.getString("billqty");
								if (!TextUtils.isEmpty(billqty)
										&& !"0".equals(billqty.trim())) { // 待审核单据数大于0，显示数量
									// Counts above 99 are capped for display: "150" shows "99+",
									// while "7" shows "7".
									if (Integer.parseInt(billqty) > 99) {
										billqty = "99+";
									}
									tv_auditcount.setText(billqty);
									tv_auditcount.setVisibility(View.VISIBLE);
								} else { // 不显示数量
									tv_auditcount.setText(billqty + "");
									tv_auditcount.setVisibility(View.INVISIBLE);
								}
							} catch (JSONException e) {
							}
						}
					}, new HttpAsyncTaskBase.OnHttpProcessListener() {

						@Override
						public boolean doHttpProcess(List<NameValuePair> nvp) {
							return true;
						}
					}, new HttpAsyncTaskBase.OnHttpErroListener() {

						// A failed request leaves the badge as it was.
						@Override
						public void doHttpError() {}
					}, false);
		}
	}

	// 单据审核
	class onCheckClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens the bill audit screen only for menu id 610; otherwise shows the no-permission
			// message.
			if (hasPermission("610")) {
				Intent intent = new Intent();
				intent.setClass(mContext, AuditBillMain.class);
				startActivity(intent);
			} else {
				ToastUtil.showMessage(mContext,
						getRString(R.string.menu_nolimite));
			}
		}
	}

	// 公司公告
	class onCompanyNoticeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Uses the same gate as the audit button, with menu id 803 for the notice list.
			if (hasPermission("803")) {
				Intent intent = new Intent();
				intent.setClass(mContext, NoticesListActivity.class);
				startActivity(intent);
			} else {
				ToastUtil.showMessage(mContext,
						getRString(R.string.menu_nolimite));
			}
		}
	}

	// 我的月报
	class onMonthReportClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// The month report menu opens without a check here; its own items are checked one by
			// one.
			Intent intent = new Intent();
			intent.setClass(mContext, MonthReportMenu.class);
			startActivity(intent);
		}
	}

	// 我的日志
	class onDayReportClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(mContext, DailyReportActivity.class));
		}
	};

	// 设置
	class onSettingClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(mContext, SettingActivity.class));
		}
	};
	
	@Override
	protected void onRestart() {
		super.onRestart();
		initAuditCount();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onResume() {
		// onResume and onPause report the same page name to StatService, so each page start is
		// paired with an end.
		super.onResume();
		// 百度统计页面访问
		StatService.onPageStart(this,  "BossOfficeMainActivityp"
				 );
	}

	@Override
	public void onPause() {
		super.onPause();
		// 百度统计页面访问
		StatService.onPageEnd(this, "BossOfficeMainActivityp"
				);
	}

}
