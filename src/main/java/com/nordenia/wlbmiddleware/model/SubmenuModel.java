/*
 * Plain mutable record for one submenu entry: id, name, icon as an int, target class and an int
 * parameter.
 */
package com.nordenia.wlbmiddleware.model;

/**
 * 子菜单：菜单号、名称、图标、打开的界面和参数
 */
public class SubmenuModel {
	public String id;
	public String name;
	public int image;
	public Class<?> cls;
	public int param;
}
