/*
 * Connects the application's start and stop service hooks to a broadcast receiver for notice,
 * audit and all-message actions, and to the background NotificationService. Received broadcasts
 * become notifications through the application singleton's setNotiType methods, mostly only after
 * NewMessageHelper reports that a refresh found new rows. Audit messages for the current operator
 * are parsed into bill models held in instance fields, and the server is told the message was
 * read. The msgid field carries the message id from the parsing step to the request that
 * setMsgRead builds. Nothing is registered until initService has installed the two listeners.
 */
package com.nordenia.wlbbossoffice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbbossoffice.model.AuditBillHistoryModel;
import com.nordenia.wlbbossoffice.model.AuditBillListModel;
import com.nordenia.wlbbossoffice.model.AuditBillNdxModel;
import com.nordenia.wlbcommon.auditbill.AuditBillDetail;
import com.nordenia.wlbcommon.auditbill.AuditBillMain;
import com.nordenia.wlbcommon.oa.NoticesListActivity;
import com.nordenia.wlbcompanyplatform.messages.NewMessageHelper;
import com.nordenia.wlbcompanyplatform.service.NotificationService;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.Constants;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.RemoteTableToLocalTableHelper;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;
import com.nordenia.wlbmiddleware.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceHelper {
	WlbMiddlewareApplication industrytradeApplication;
	Context mContext;
	/**
	 * One receiver instance is kept so the stop hook unregisters the same object the start hook
	 * registered.
	 */
	private MessageReceiver receiver = new MessageReceiver();

	public ServiceHelper(WlbMiddlewareApplication industrytradeApplication, Context mContext) {
		this.industrytradeApplication = industrytradeApplication;
		this.mContext = mContext;
	}

	public ServiceHelper(WlbMiddlewareApplication industrytradeApplication, Context mContext, SharePreferenceUtil util) {
		this(industrytradeApplication, mContext);
	}
	
	/**
	 * Only installs callbacks. The receiver is registered and the notification service started
	 * later, when the application invokes the start listener, and both are undone by the stop
	 * listener.
	 */
	public void initService() {
		industrytradeApplication.setOnExecuteStartServiceListenner(new WlbMiddlewareApplication.OnExecuteStartServiceListenner() {
			@Override
			public void onExecuteChildStartService(boolean hasSign, boolean hasMessage, boolean hasMenu) {
				// 注册广播接收器
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.nordenia.industrytrade.service.MESSAGE_NOTICE");
				filter.addAction("com.nordenia.industrytrade.service.MESSAGE_AUDIT");
				filter.addAction("com.nordenia.industrytrade.service.MESSAGE_ALL");
				// Priority only affects ordered broadcasts, where it places this receiver ahead of
				// lower-priority ones.
				filter.setPriority(10);
				industrytradeApplication.registerReceiver(receiver, filter);
				startAutoMessage(hasMessage);
			}
		});
		
		industrytradeApplication.setOnExecuteStopServiceListenner(new WlbMiddlewareApplication.OnExecuteStopServiceListenner() {
			@Override
			public void onExecuteChildStopService() {
				try {
					// unregisterReceiver throws IllegalArgumentException when the receiver is not
					// registered, for example on a stop without a prior start. That case is
					// logged, and the service is still stopped below.
					industrytradeApplication.unregisterReceiver(receiver);
				} catch (IllegalArgumentException e) {
					Log.i("IndustrytradeApplication>>", "注销广播出错>>" + e.getCause());
					e.printStackTrace();
				}
				startAutoMessage(false);
			}	
		});
	}
	
	/**
	 * Always acts on the application singleton, not on an instance: it starts NotificationService
	 * when hasMessage is true and stops it otherwise.
	 */
	public static void startAutoMessage(boolean hasMessage) {
		Log.i("boss------startAutoMessage", String.valueOf(hasMessage));
		if (hasMessage) {
			NotificationService.actionStart(WlbMiddlewareApplication.getInstance());
		} else {
			// 关闭后台消息服务
			NotificationService.actionStop(WlbMiddlewareApplication.getInstance());
		}
		
	}
	
	// 是否有审核的权限
	private boolean hasPermission(String limitId) {
		// Permission exists when any row matches both the given menu id and the logged-in operator
		// from Constants.OPERATORID.
		String sql = "select 1 from t_base_menulimit where menuid=? and loginid=?";
		return SQLiteTemplate.getDBInstance().isExistsBySQL(sql, new String[] {limitId, Constants.OPERATORID});
	}
	
	/**
	 * Each audit message overwrites these fields. msgid is read again when setMsgRead's request
	 * parameters are built, so it has to hold the id of the message being marked.
	 */
	private int vchcode;
	private String vchtype, vchname;
	private String msgid = "";
	private ArrayList<AuditBillListModel> detailList  = new ArrayList<AuditBillListModel>();
	private ArrayList<AuditBillHistoryModel> historyList  = new ArrayList<AuditBillHistoryModel>();
	private AuditBillNdxModel ndxModel = new AuditBillNdxModel();
	
	/**
	 * Builds the single-bill notification from the top-level object, the first element of ndx, and
	 * every element of detail and history. A missing key or an empty ndx array raises
	 * JSONException, which is caught here, so no notification appears. A non-numeric vchcode
	 * raises NumberFormatException instead, which escapes to onReceive's catch. An empty object,
	 * or one for another operator, is ignored.
	 */
	private void setDetailData(final JSONObject jsonObject, final String title, final String message, final int icon, final Class<?> activity) {
        try {
        	if (jsonObject.length() >= 1) {
        		Log.v("xxxxxxxxx", jsonObject.toString());
        		if (jsonObject.getString("operatorid").equals(Constants.OPERATORID)) {
        			vchtype = jsonObject.getString("vchtype");
        			vchcode = Integer.parseInt(jsonObject.getString("vchcode"));
        			vchname = jsonObject.getString("vchname");
        			// Stored in the field so that setMsgRead, called below, sends this message's
        			// id.
        			msgid = jsonObject.getString("msgid");
        			Log.v("msgid------", msgid + "----" + jsonObject.getString("msgid"));
        			String content = jsonObject.getString("content");
        			// get ndx
        			JSONObject ndxObject = jsonObject.getJSONArray("ndx").getJSONObject(0);
        			ndxModel = null;
        			ndxModel = new AuditBillNdxModel();
        			ndxModel.billname = ndxObject.getString("billname");
        			ndxModel.btypename = ndxObject.getString("btypename");
        			ndxModel.employee = ndxObject.getString("employee");
        			// The pattern is the two characters backslash and n, not a newline. Text such
        			// as a\nb with a literal backslash becomes a, then the nextrow string
        			// resource, then b.
        			ndxModel.billdetail = ndxObject.getString("billdetail").replace("\\n", ComFunc.getRString(mContext, R.string.nextrow));
        			ndxModel.btypedetail = ndxObject.getString("btypedetail").replace("\\n", ComFunc.getRString(mContext, R.string.nextrow));
        			ndxModel.employeedetail = ndxObject.getString("employeedetail").replace("\\n", ComFunc.getRString(mContext, R.string.nextrow));
        			ndxModel.billdetailinfo = ndxObject.getString("billdetailinfo").replace("\\n", ComFunc.getRString(mContext, R.string.nextrow));
        			ndxModel.btypedetailinfo = ndxObject.getString("btypedetailinfo").replace("\\n", ComFunc.getRString(mContext, R.string.nextrow));
        			ndxModel.employeedetailinfo = ndxObject.getString("employeedetailinfo").replace("\\n", ComFunc.getRString(mContext, R.string.nextrow));
        			// get detail
        			detailList = null;
        			detailList = new ArrayList<AuditBillListModel>(); 
        			for (int i = 0; i < jsonObject.getJSONArray("detail").length(); i++) {
						JSONObject object = jsonObject.getJSONArray("detail").getJSONObject(i);
						AuditBillListModel model = new AuditBillListModel();
						model.left = object.getString("leftline").replace("\\n", ComFunc.getRString(mContext, R.string.nextrow));
						Log.v("detailList", object.getString("leftline"));
						model.right = object.getString("rightline").replace("\\n", ComFunc.getRString(mContext, R.string.nextrow));
						Log.v("detailList", object.getString("rightline"));
						model.title = object.getString("firstline");
						model.price = object.getString("price");
						model.total = object.getString("total");
						// getInt throws JSONException when the value cannot be read as a number,
						// which abandons the whole notification.
						model.valuecolorbgnidx = object.getInt("valuecolorbgnidx");
						model.valuecolorendidx = object.getInt("valuecolorendidx");
						detailList.add(model);
					}
        			// get history
        			historyList = null;
        			historyList = new ArrayList<AuditBillHistoryModel>();
        			for (int i = 0; i < jsonObject.getJSONArray("history").length(); i++) {
						JSONObject hisObj = jsonObject.getJSONArray("history").getJSONObject(i);
						AuditBillHistoryModel hisModel = new AuditBillHistoryModel();
						hisModel.auditer = hisObj.getString("auditer");
						hisModel.type = hisObj.getString("type");
						hisModel.date = hisObj.getString("date");
						hisModel.content = hisObj.getString("content");
						historyList.add(hisModel);
					}
        			Log.v("ndxModel-----", ndxModel.toString());
        			// Marks the message read before the notification is raised. The success
        			// callback only logs, so the notification does not depend on the result.
        			setMsgRead();
        			WlbMiddlewareApplication.getInstance().setNotiTypeByParam(title, content, activity, icon, vchcode, vchtype, vchname, ndxModel, detailList, historyList);
        		}
        	}
        } catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps each of the three actions to a target activity, icon, server function, local table and
	 * tag. It then mostly defers the notification until a refresh reports new rows.
	 */
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				
				// A null action throws NullPointerException here, which the outer catch swallows.
				if (action.equals("com.nordenia.industrytrade.service.MESSAGE_NOTICE") || action.equals("com.nordenia.industrytrade.service.MESSAGE_ALL") 
						|| action.equals("com.nordenia.industrytrade.service.MESSAGE_AUDIT")) {
					
					// For an ordered broadcast, this stops lower-priority receivers from getting
					// it.
					abortBroadcast();
					
					final String title = intent.getStringExtra("title");
					final String message = intent.getStringExtra("message");
					
					Class<?> actType = null;
					int iconType = 0;
					String funcType = "";
					String table = "";
					String tag = "";
					String text = message;
					
					if (action.equals("com.nordenia.industrytrade.service.MESSAGE_NOTICE")) {
						actType = NoticesListActivity.class;
						iconType = 1;
						funcType = "GetNotice";
						table = "t_sys_notice";
						tag = "notice";
					} else if (action.equals("com.nordenia.industrytrade.service.MESSAGE_AUDIT")) {
						// The audit payload must be JSON. Unparseable text throws JSONException
						// and ends handling in the outer catch with no notification.
						JSONObject jsonObject = new JSONObject(message);
						Log.v("jsonObject----------", jsonObject.toString());
						if (jsonObject.getString("moremsg").equals("true")) {
							actType = AuditBillMain.class;
						} else {
							actType = AuditBillDetail.class;
						}
						iconType = 5;
						funcType = "GetAudit";
						table = "t_app_message";
						tag = "audit";
						text = jsonObject.getString("content");
						
						// Cleared first, so a rejected message never leaves the previous message's
						// id behind for setMsgRead.
						msgid = "";
						// 审核消息
						if (jsonObject.getString("operatorid").equals(Constants.OPERATORID) && hasPermission("610")) {
							if (jsonObject.getString("moremsg").equals("true")) {
								// With several messages, the fixed value -1 is sent as msgid
								// instead of one message's id.
								msgid = "-1";
								setMsgRead();
								WlbMiddlewareApplication.getInstance().setNotiType(title, jsonObject.getString("content"), actType, iconType);
							} else {
								// After this notification, control still falls through to the
								// audit refresh below.
								setDetailData(jsonObject, title, message, iconType, actType);
							}
						} else {
							return ;
						}
					} else if (action.equals("com.nordenia.industrytrade.service.MESSAGE_ALL")) {
						final Class<?> allActType = NoticesListActivity.class;
						final int allIconType = 0;
						// The raw title and message text are shown only when the all-messages
						// refresh reports a positive count.
						new NewMessageHelper(context).refreshAllNewMessage(new RemoteTableToLocalTableHelper.OnLoadOver() {	
							@Override
							public void onLoaded(int count) {
								if(count > 0) {
									WlbMiddlewareApplication.getInstance().setNotiType(title, message, allActType, allIconType);
								}
							}
						});
						// Returns so the single-table refresh below does not also run.
						return ;
					} else {
						return ;
					}
					
					// Copied into final locals because the anonymous callback can only capture
					// final variables.
					final Class<?> a = actType;
					final int i = iconType;
					final String t = text;
					// Fires only when the refresh reports count > 0. The text is the raw message
					// for a notice and the content field for an audit.
					new NewMessageHelper(context).refreshNewMessage(funcType, table, tag, 
							new RemoteTableToLocalTableHelper.OnLoadOver() {	
						@Override
						public void onLoaded(int count) {
							if(count > 0) {
								WlbMiddlewareApplication.getInstance().setNotiType(title, t, a, i);
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Sends FuncType=updatemsgstate with operatorid and msgid. The msgid field is read inside
	 * doHttpProcess, when the parameters are assembled, so whatever msgid holds at that moment is
	 * what gets sent.
	 */
	private void setMsgRead() {
		HttpUtils.httpGetArray(
				WlbMiddlewareApplication.getInstance().getBaseContext(), 
				new String[] { "FuncType" }, 
				new String[] { "updatemsgstate" }, 
				-1,
				new HttpAsyncTaskBase.OnHttpSucessListener<JSONArray>() {
					@Override
					public void doHttpSucess(JSONArray result) {
						Log.i("FuncType = getschedulelistbyday---", result.toString());
					}
				},
				new HttpAsyncTaskBase.OnHttpProcessListener(){
					@Override
					public boolean doHttpProcess(List<NameValuePair> nameValuePairs) {
						nameValuePairs.add(new BasicNameValuePair("operatorid",
								Constants.OPERATORID));
						nameValuePairs.add(new BasicNameValuePair("msgid",
								msgid));
						return true;
					}
				},
				new HttpAsyncTaskBase.OnHttpErroListener(){
					@Override
					public void doHttpError() {
						
					}
				}, 
				false);
		
	}
}
