/*
 * Broadcast receiver tied to one activity. An "auditFinish" broadcast whose "fun" extra is
 * "finishActivity" closes that activity. An "auditUpdate" broadcast whose "fun" is "updateData"
 * asks it to reload, which only takes effect when it is an AuditBillMain. The owner registers it
 * with the two filters returned by the getters.
 */
package com.nordenia.wlbbossoffice.auditbill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nordenia.wlbcommon.auditbill.AuditBillMain;
import com.nordenia.wlbmiddleware.ActivitySupportParent;

/**
 * 接收审核相关广播，收到结束通知时结束所属Activity
 *
 * 
 */
public class AuditUpdateReceiver extends BroadcastReceiver {

	private String finishName = "auditFinish";
	private String updateName = "auditUpdate";

	private ActivitySupportParent mActivity;

	private IntentFilter auditFinishFilter = new IntentFilter(finishName);
	private IntentFilter auditUpdateFilter = new IntentFilter(updateName);

	/**
	 * 调用时分 AuditBillMain 和其他
	 * 
	 * @param acitvity
	 */
	public AuditUpdateReceiver(ActivitySupportParent acitvity) {
		mActivity = acitvity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each action also needs the matching "fun" extra; any other value, or a missing extra, is
		// ignored.
		if (finishName.equals(intent.getAction())) {
			String opFun = intent.getStringExtra("fun");
			if ("finishActivity".equals(opFun)) {
				finishActivity();
			}
		} else if (updateName.equals(intent.getAction())) {
			String opFun = intent.getStringExtra("fun");
			boolean isUpdate = "updateData".equals(opFun);
			if (isUpdate) {
				updataData();
			}
		}
	}

	/**
	 * 结束Activity
	 */
	public void finishActivity() {
		// The activity passed to the constructor may be null, in which case finish broadcasts do
		// nothing.
		if (mActivity != null) {
			mActivity.finish();
		}
	}

	/**
	 * 更新数据，只对 AuditBillMain 生效
	 */
	public void updataData() {
		if (mActivity instanceof AuditBillMain) {
			((AuditBillMain) mActivity).updataData();
		}
	}

	public IntentFilter getFinishIntentFilter() {
		return auditFinishFilter;
	}

	public IntentFilter getUpdateIntentFilter() {
		return auditUpdateFilter;
	}

}
