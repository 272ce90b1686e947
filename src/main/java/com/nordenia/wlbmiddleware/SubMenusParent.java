/*
 * Builds menu entries for an activity and filters them by the current operator's rights stored in
 * SQLite. addMenu and addMenuByParam append SubmenuModel items to the shared list, dropping
 * positive ids that have no t_base_menulimit row for OPERATORID. floatWindowMenus matches the
 * shortcut table against the entries returned by GetAllMenu, while floatWindowMenusRecord returns
 * the shortcut rows as read.
 */
package com.nordenia.wlbmiddleware;

import android.content.Context;
import android.database.Cursor;

import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;
import com.nordenia.wlbmiddleware.model.SubmenuModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubMenusParent {
	// 声明Context变量
	protected Context mContext;
	// 列表用来存放菜单模块
	protected List<SubmenuModel> list;
	/**
	 * Taken at construction and fetched again inside menuLimited when it or its database is null.
	 */
	protected SQLiteTemplate db;

	// 构造函数
	public SubMenusParent(Context context) {
		this.mContext = context;
		this.list = new ArrayList<SubmenuModel>();
		this.db = SQLiteTemplate.getDBInstance();
	}

	public void addMenu(String menuId, int menuName, int menuImage,
			Class<?> menuClass) {
		// Passes -1 as the parameter for menus that take none.
		addMenuByParam(menuId, menuName, menuImage, menuClass, -1);
	}

	// 封装必要参数并生成放入列表
	public void addMenuByParam(String menuId, int menuName, int menuImage,
			Class<?> menuClass, int paramId) {

		// Ids of 0 or below are kept whatever the count; for menuId "12" with no rights row the
		// count is 0 and the item is dropped. Integer.valueOf runs only when the count is 0, and a
		// non-numeric id then throws.
		if (menuLimited(menuId) == 0 && Integer.valueOf(menuId) > 0)
			return;
		if (mContext == null)
			return;

		SubmenuModel submenuModel = new SubmenuModel();
		submenuModel.id = menuId;
		submenuModel.name = mContext.getResources().getString(menuName).toString();
		submenuModel.image = menuImage;
		submenuModel.cls = menuClass;
		submenuModel.param = paramId;
		list.add(submenuModel);
	}

	/**
	 * Returns 0 when the application instance or database is unavailable or the query throws,
	 * which addMenuByParam treats as no rights.
	 */
	private int menuLimited(String menuId) {
		int returnvalue = 0;
		try {
			if (WlbMiddlewareApplication.getInstance() == null)
				return 0;
			if (db == null || db.getDatabase() == null) {
				db = SQLiteTemplate.getDBInstance();
			}
			if (db == null || db.getDatabase() == null)
				return 0;
			returnvalue = db
					.getIntFromSQL(
							" select count(1) from t_base_menulimit where menuid=? and loginid=? ",
							new String[] { menuId,
									WlbMiddlewareApplication.OPERATORID });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnvalue;

	}

	public List<HashMap<String, Object>> floatWindowMenus() {

		List<SubmenuModel> listAll = GetAllMenu();

		List<HashMap<String, Object>> sublistResult = new ArrayList<HashMap<String, Object>>();
		// Shortcut rows for this login and CONNECTSYS that also have a rights row for the same
		// menu and login.
		List<HashMap<String, Object>> sublist = SQLiteTemplate.getDBInstance()
				.queryForList(
						new SQLiteTemplate.RowMapper<HashMap<String, Object>>() {
							@Override
							public HashMap<String, Object> mapRow(
									Cursor cursor, int index) {
								HashMap<String, Object> submenuMap = new HashMap<String, Object>();
								submenuMap.put("id", cursor.getString(cursor
										.getColumnIndex("menuid")));
								submenuMap.put(
										"name",
										cursor.getString(cursor
												.getColumnIndex("menuname")));
								submenuMap.put("param", cursor.getString(cursor
										.getColumnIndex("param")));
								return submenuMap;
							}
						},
						"select t_sys_shortcutmenu.menuid,t_sys_shortcutmenu.menuname,t_sys_shortcutmenu.param"
								+ " from t_sys_shortcutmenu"
								+ " inner join t_base_menulimit"
								+ " on t_sys_shortcutmenu.menuid=t_base_menulimit.menuid"
								+ " and t_sys_shortcutmenu.loginid=t_base_menulimit.loginid"
								+ " where  t_sys_shortcutmenu.loginid=?"
								+ " and t_sys_shortcutmenu.sys=? ",
						new String[] { WlbMiddlewareApplication.OPERATORID,
								WlbMiddlewareApplication.CONNECTSYS });

		// Output follows GetAllMenu order, with one entry per matching shortcut row; name, param
		// and cls come from the menu model, not the database.
		for (int i = 0; i < listAll.size(); i++) {
			for (int j = 0; j < sublist.size(); j++) {
				if (sublist.get(j).get("id").toString()
						.equals(listAll.get(i).id)) {
					HashMap<String, Object> submenuMap = new HashMap<String, Object>();
					submenuMap.put("id", listAll.get(i).id);
					submenuMap.put("name", listAll.get(i).name);
					submenuMap.put("param", listAll.get(i).param);
					submenuMap.put("cls", listAll.get(i).cls);
					sublistResult.add(submenuMap);
				}
			}
		}

		return sublistResult;
	}

	/**
	 * Returns null here, and floatWindowMenus calls size() on the result, so it relies on an
	 * override that returns a list.
	 */
	protected List<SubmenuModel> GetAllMenu() {
		return null;
	}

	// 已有无权限菜单不出现在菜单中
	public List<HashMap<String, Object>> floatWindowMenusRecord() {
		// Same query as floatWindowMenus, but the rows are returned directly, with the stored
		// menuname, param read as a string, and no cls.
		List<HashMap<String, Object>> listDB = SQLiteTemplate.getDBInstance().queryForList(
				new SQLiteTemplate.RowMapper<HashMap<String, Object>>() {
					@Override
					public HashMap<String, Object> mapRow(Cursor cursor,
							int index) {
						HashMap<String, Object> submenuMap = new HashMap<String, Object>();
						submenuMap.put("id", cursor.getString(cursor
								.getColumnIndex("menuid")));
						submenuMap.put("name", cursor.getString(cursor
								.getColumnIndex("menuname")));
						submenuMap
								.put("param", cursor.getString(cursor
										.getColumnIndex("param")));
						return submenuMap;
					}
				},
				"select t_sys_shortcutmenu.menuid,t_sys_shortcutmenu.menuname,t_sys_shortcutmenu.param"
						+ " from t_sys_shortcutmenu"
						+ " inner join t_base_menulimit"
						+ " on t_sys_shortcutmenu.menuid=t_base_menulimit.menuid"
						+ " and t_sys_shortcutmenu.loginid=t_base_menulimit.loginid"
						+ " where  t_sys_shortcutmenu.loginid=?"
						+ " and t_sys_shortcutmenu.sys=? ",
				new String[] { WlbMiddlewareApplication.OPERATORID,
						WlbMiddlewareApplication.CONNECTSYS });

		return listDB;
	}
}
