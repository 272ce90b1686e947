/*
 * Wraps one private SharedPreferences file, named by the caller, with typed getters and setters
 * for the current account set's server, login and settings. Every write commits synchronously.
 * Missing strings read as "", missing booleans as false and the server ID as 0, so an unset value
 * looks like an empty one except through contains.
 */
package com.nordenia.wlbmiddleware.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存当前账套、登录用户等信息
 */
public class SharePreferenceUtil {
	private final SharedPreferences sp;

	public SharePreferenceUtil(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public void save(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void save(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	/** 没有时返回 "" */
	public String get(String key) {
		// Because of this default, hasLoginPassword is false both when the key is absent and when
		// an empty string was saved.
		return sp.getString(key, "");
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public boolean contains(String key) {
		return sp.contains(key);
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}

	public String getServerName() {
		return get("ServerName");
	}

	public void setServerName(String value) {
		save("ServerName", value);
	}

	public String getServerAddress() {
		return get("ServerAddress");
	}

	public void setServerAddress(String value) {
		save("ServerAddress", value);
	}

	public String getServerPort() {
		return get("ServerPort");
	}

	public void setServerPort(String value) {
		save("ServerPort", value);
	}

	public String getServerGUID() {
		return get("ServerGUID");
	}

	public void setServerGUID(String value) {
		save("ServerGUID", value);
	}

	/**
	 * Stored as an int under its own key; reading that key with get() would throw
	 * ClassCastException.
	 */
	public int getServerID() {
		return sp.getInt("ServerID", 0);
	}

	public void setServerID(int value) {
		sp.edit().putInt("ServerID", value).commit();
	}

	public String getLoginName() {
		return get("LoginName");
	}

	public void setLoginName(String value) {
		save("LoginName", value);
	}

	public String getOperatorid() {
		return get("Operatorid");
	}

	public void setOperatorid(String value) {
		save("Operatorid", value);
	}

	public String getLoginCode() {
		return get("LoginCode");
	}

	public void setLoginCode(String value) {
		save("LoginCode", value);
	}

	public boolean getIsManager() {
		return getBoolean("IsManager");
	}

	public void setIsManager(boolean value) {
		save("IsManager", value);
	}

	/** 密码的 MD5 */
	public String getLoginPassword() {
		return get("LoginPassword");
	}

	public void setLoginPassword(String value) {
		save("LoginPassword", value);
	}

	public boolean hasLoginPassword() {
		return !getLoginPassword().equals("");
	}

	public boolean getIsAutoPasswd() {
		return getBoolean("IsAutoPasswd");
	}

	public void setIsAutoPasswd(boolean value) {
		save("IsAutoPasswd", value);
	}

	/**
	 * No setter in this class writes this key; it has a value only after save("NewUpdateTime",
	 * ...) has been called.
	 */
	public String getNewUpdateTime() {
		return get("NewUpdateTime");
	}

	public String getSaleBillReceiveAccount() {
		return get("SaleBillReceiveAccount");
	}

	public void setSaleBillReceiveAccount(String value) {
		save("SaleBillReceiveAccount", value);
	}
}
