/*
 * Customizes the shared online login screen for this app: it registers itself with the
 * application, sets the connection label, builds the user record from the login reply, and opens
 * the main screen tagged with from=login.
 */
package com.nordenia.wlbbossofficemenu;

import android.content.Intent;
import android.os.Bundle;

import com.nordenia.wlbmiddleware.LoginOnlineParentActivity;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends LoginOnlineParentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		WlbMiddlewareApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	 
	}

	@Override
	protected void hideTitle() {
		 
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		tv_conectsys.setText(getResources().getString(
				R.string.tv_connectsys_bo));
	}

	@Override
	protected void toMain(boolean isDemoServer) {
		super.toMain(isDemoServer);
		Intent intent = new Intent(mContext, BossOfficeMainActivity.class);
		intent.putExtra("from", "login");
		startActivity(intent);
	}

	@Override
	protected WLBOnlineUserInfo userinfo(JSONObject jObj) throws JSONException {
		// Only the exact string "1" makes the user a manager; any missing key throws JSONException
		// to the caller.
		boolean ismanager = jObj.getString("ismanager").equals(
				"1");
		WLBOnlineUserInfo userinfo = new WLBOnlineUserInfo(
				jObj.getString("loginid"),
				jObj.getString("username"),
				jObj.getString("logincode"), ismanager);
		return userinfo;
	}
}
