/*
 * Changes the user's password on the server. The typed old password is hashed with stringToMD5
 * before it is compared with the saved login password. The new password must be non-empty and
 * typed the same twice. Both hashes go to the server, and when it answers msg 0 the saved password
 * is replaced by the new hash, so later checks compare against it.
 */
package com.nordenia.wlbcommon.userconfig;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nordenia.wlbcommon.R;
import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.task.HttpAsyncTaskBase;
import com.nordenia.wlbmiddleware.util.HttpUtils;
import com.nordenia.wlbmiddleware.util.SharePreferenceUtil;

import org.json.JSONObject;

/**
 * 修改密码：原密码须与登录的密码一致，两次新密码须相同且不为空；服务器改好后，保存的登录密码随之改变
 */
public class ChangePassword extends ActivitySupportParent {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		FlatTitleWithScan(R.string.changepassword_title);
		getScanButton().setText(R.string.ok);
		getScanButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change();
			}
		});
	}

	private String text(int id) {
		// Text is not trimmed, so spaces count as characters in every check.
		return ((EditText) findViewById(id)).getText().toString();
	}

	private void change() {
		final SharePreferenceUtil util = new SharePreferenceUtil(mContext, WlbMiddlewareApplication.SAVE_FILENAME);
		final String before = ComFunc.stringToMD5(text(R.id.et_before_password));
		final String password = text(R.id.et_password);
		// Checks run in the order old password, empty new password, mismatch, and only the first
		// failure is shown.
		if (!before.equals(util.getLoginPassword())) {
			showToast(R.string.changepassword_wrongold);
		} else if (password.equals("")) {
			showToast(R.string.changepassword_nullnew);
		} else if (!password.equals(text(R.id.et_password2))) {
			showToast(R.string.changepassword_notsame);
		} else {
			HttpUtils.httpGetObject(mContext, new String[] { "FuncType", "oldpassword", "newpassword" },
					new String[] { "ChangePassword", before, ComFunc.stringToMD5(password) }, R.string.submiting,
					new HttpAsyncTaskBase.OnHttpSucessListener<JSONObject>() {
						@Override
						public void doHttpSucess(JSONObject result) {
							// Any other msg value is shown to the user as is, and the screen stays
							// open.
							if ("0".equals(result.optString("msg"))) {
								util.setLoginPassword(ComFunc.stringToMD5(password));
								showToast(R.string.changepassword_done);
								finish();
							} else {
								showToast(result.optString("msg"));
							}
						}
					}, null, null, false);
		}
	}
}
