/*
 * Base activity for the app's screens. onCreate sets up the shared context, application and
 * database fields, which subclasses use after calling super. FlatTitle replaces the ActionBar's
 * home and title with a custom view whose back button calls BackTitleClick, and the button getters
 * read from that view. The class also wraps key-value reads and writes on t_sys_config and
 * t_sys_serverconfig. It adds a date picker that fills the 1-based date fields and calls the
 * SetSelectDate hook, plus exit, logout and double-back-press helpers.
 */
package com.nordenia.wlbmiddleware;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nordenia.wlbmiddleware.util.SharePreferenceUtil;

import java.util.Calendar;

/**
 * 界面的父类：数据库、扁平标题栏、配置、日期选择、退出与注销
 */
public class ActivitySupportParent extends FragmentActivity {

	protected Context mContext;
	/**
	 * Shared database instance from SQLiteTemplate.getDBInstance, set in onCreate; subclasses can
	 * use it only after super.onCreate.
	 */
	protected SQLiteTemplate db;
	protected WlbMiddlewareApplication industrytradeApplication;
	protected TextView txt_title;
	/** 选择的日期，月份从 1 开始 */
	protected int mYear, mMonthOfYear, mDayOfMonth, mLastDay;
	/**
	 * Tag passed to the last SelectDateOnClick call, so SetSelectDate can tell which date was
	 * chosen.
	 */
	protected int dateTag;
	protected boolean isFromBill;

	/**
	 * Custom title view. It is null until FlatTitle runs, so the button getters must not be called
	 * before it.
	 */
	private View flatthemeActionbar;
	/**
	 * Static, so the double-press window is shared by all screens.
	 */
	private static long lastBackTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		industrytradeApplication = (WlbMiddlewareApplication) getApplication();
		db = SQLiteTemplate.getDBInstance();
	}

	/**
	 * 隐藏窗口标题的钩子。界面的标题都在 ActionBar 上（扁平标题栏或单据的标题与返回），所以父类不调用它：
	 * 去掉标题会连同 ActionBar 一起去掉。
	 */
	protected void hideTitle() {
	}

	public WlbMiddlewareApplication getWlbMiddlewareApplication() {
		return (WlbMiddlewareApplication) getApplication();
	}

	/** 扁平标题栏：返回按钮、标题，右侧按钮默认隐藏 */
	protected void FlatTitle(String title) {
		ActionBar actionBar = getActionBar();
		// The custom view fills the ActionBar while the built-in home and title are hidden.
		// setTitle keeps the window title in step with the text view.
		flatthemeActionbar = getLayoutInflater().inflate(R.layout.flatthemes_title_bar, null);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(flatthemeActionbar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));
		txt_title = (TextView) flatthemeActionbar.findViewById(R.id.txt_title);
		txt_title.setText(title);
		setTitle(title);
		flatthemeActionbar.findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BackTitleClick();
			}
		});
		// Every flat title resets the right button's tag to 0.
		getScanButton().setTag("0");
	}

	/** 扁平标题随界面标题变化 */
	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// Title changes before FlatTitle, or on screens without it, find txt_title null and only
		// update the window title.
		if (txt_title != null) {
			txt_title.setText(title);
		}
	}

	protected void FlatTitle(int title) {
		FlatTitle(getRString(title));
	}

	protected void FlatTitleWithScan(String title) {
		FlatTitle(title);
		getScanButton().setVisibility(View.VISIBLE);
	}

	protected void FlatTitleWithScan(int title) {
		FlatTitleWithScan(getRString(title));
	}

	/**
	 * Each variant builds on the previous one: scan first, then get, then sort.
	 */
	protected void FlatTitleWithTwoAcitonBtn(int title) {
		FlatTitleWithScan(title);
		getGetButton().setVisibility(View.VISIBLE);
	}

	protected void FlatTitleWithThreeActionBtn(int title) {
		FlatTitleWithTwoAcitonBtn(title);
		getSortButton().setVisibility(View.VISIBLE);
	}

	/**
	 * Shows sort and get but leaves scan hidden.
	 */
	protected void FlatTitleWithOPFun(int title) {
		FlatTitle(title);
		getSortButton().setVisibility(View.VISIBLE);
		getGetButton().setVisibility(View.VISIBLE);
	}

	protected Button getScanButton() {
		return (Button) flatthemeActionbar.findViewById(R.id.ptype_button_scan);
	}

	public Button getGetButton() {
		return (Button) flatthemeActionbar.findViewById(R.id.btn_get);
	}

	public Button getSortButton() {
		return (Button) flatthemeActionbar.findViewById(R.id.btn_sort);
	}

	protected View getFlatthemeActionbar() {
		return flatthemeActionbar;
	}

	/** 标题栏返回 */
	protected void BackTitleClick() {
		finish();
	}

	protected String getRString(int res) {
		return getResources().getString(res);
	}

	protected void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int msg) {
		showToast(getRString(msg));
	}

	/** 本地配置 t_sys_config */
	protected String getConfig(String name) {
		return db.getStringFromSQL("select value from t_sys_config where name=?", new String[] { name });
	}

	protected boolean getConfigByBoolean(String name) {
		// Only the exact text true gives true, unlike the server variant, which also accepts 1 and
		// any letter case.
		return "true".equals(getConfig(name));
	}

	protected int getConfigByInteger(String name) {
		return ComFunc.StringToInt(getConfig(name));
	}

	protected void setConfig(String name, String value) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);
		// Inserted with CONFLICT_REPLACE, so a row that clashes on a unique constraint is replaced
		// instead of the insert failing.
		db.getDatabase().insertWithOnConflict("t_sys_config", null, values,
				android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 服务器配置 t_sys_serverconfig */
	protected String getServerConfig(String name) {
		return db.getStringFromSQL("select value from t_sys_serverconfig where name=?", new String[] { name });
	}

	protected boolean getServerConfigByBoolean(String name) {
		String value = getServerConfig(name);
		// True for true in any case or for 1; anything else, including empty, is false.
		return "true".equalsIgnoreCase(value) || "1".equals(value);
	}

	protected float getServerConfigByFloat(String name) {
		return ComFunc.StringToDouble(getServerConfig(name)).floatValue();
	}

	protected int getServerConfigByInteger(String name) {
		return ComFunc.StringToInt(getServerConfig(name));
	}

	/** 以 fragment 作为界面内容 */
	protected void createFragment(Fragment fragment) {
		setContentView(R.layout.activity_fragementparent);
		// Replaces whatever is in content_frame. commit is asynchronous, so the fragment is not
		// yet attached when this returns.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	protected void closeKeybord() {
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	protected void closeInput() {
		closeKeybord();
	}

	public static boolean isNetworkAvailable(Context context) {
		return ComFunc.isNetworkAvailable(context);
	}

	/** 日期设为今天 */
	protected void SelectDataInit() {
		Calendar today = Calendar.getInstance();
		mYear = today.get(Calendar.YEAR);
		// Calendar months are 0-based; adding 1 keeps mMonthOfYear in the range 1 to 12.
		mMonthOfYear = today.get(Calendar.MONTH) + 1;
		mDayOfMonth = today.get(Calendar.DAY_OF_MONTH);
		// mLastDay is the length of the current month, from 28 to 31.
		mLastDay = today.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 选择日期，确定后记下日期和 tag，再调用 SetSelectDate */
	protected void SelectDateOnClick(String title, final int tag, String date) {
		Calendar day = Calendar.getInstance();
		// An unparsable or empty date falls back to today.
		if (ComFunc.StringToDate(date) != null) {
			day.setTime(ComFunc.StringToDate(date));
		}
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar chosen = Calendar.getInstance();
				// Day 1 avoids rollover: day 31 in a 30-day month would move into the next month
				// and give the wrong last day. Picking February in a leap year yields mLastDay 29.
				chosen.set(year, month, 1);
				mYear = year;
				mMonthOfYear = month + 1;
				mDayOfMonth = dayOfMonth;
				mLastDay = chosen.getActualMaximum(Calendar.DAY_OF_MONTH);
				dateTag = tag;
				// All fields are set before the hook runs, so SetSelectDate can read them.
				SetSelectDate();
			}
		}, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(title);
		dialog.show();
	}

	protected void SetSelectDate() {
	}

	/** 确认后退出程序 */
	protected void isExit() {
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.exit);
		dialog.setContentView(R.layout.layout_logout);
		dialog.findViewById(R.id.logout_comfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doLogOut();
			}
		});
		dialog.findViewById(R.id.logout_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 删除默认用户：不再自动登录 */
	protected void changeUser() {
		SharePreferenceUtil util = new SharePreferenceUtil(mContext, WlbMiddlewareApplication.SAVE_FILENAME);
		// Clearing the saved password and the auto flag stops automatic login; other saved values
		// are not touched here.
		util.setLoginPassword("");
		util.setIsAutoPasswd(false);
	}

	/** 停止服务，关闭登记过的界面 */
	protected void doLogOut() {
		getWlbMiddlewareApplication().exit();
		finish();
	}

	/** 两秒内第二次按下时返回 true */
	protected boolean isDoubleClick(Context context) {
		long now = System.currentTimeMillis();
		// A second press within 2000 ms returns true and resets the time to 0, so a third press
		// starts a new window. Presses 1.5 s apart give true; presses 2.5 s apart give false and a
		// new toast.
		if (now - lastBackTime < 2000) {
			lastBackTime = 0;
			return true;
		}
		lastBackTime = now;
		Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		return false;
	}
}
