package com.nordenia.wlbcommon;

import android.content.Intent;

import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.baseinfo.BaseInfoActivity;
import com.nordenia.wlbmiddleware.baseinfo.PtypeInfoActivity;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

import java.util.UUID;

/**
 * 单据等界面的父类：权限、单据名称、新单据的 guid，以及基本资料的选择（结果为 typeid 与 name）
 */
public class ActivitySupport extends ActivitySupportParent {

	/** 按菜单名称取菜单号，再看当前操作员是否有该菜单的权限 */
	protected boolean getHasLimit(String menuName) {
		String menuid = db.getStringFromSQL("select menuid from t_base_menu where menuname = ?", new String[] { menuName });
		return db.isExistsBySQL("select 1 from t_base_menulimit where menuid = ? and loginid = ?",
				new String[] { menuid, WlbMiddlewareApplication.OPERATORID });
	}

	/** 单据名称，取自 t_base_vchtype */
	protected String getVchName(int vchtype) {
		return db.getStringFromSQL("select vchname from t_base_vchtype where vchtype = ?",
				new String[] { String.valueOf(vchtype) });
	}

	/** 新单据的 guid */
	protected String getGuid() {
		return "{" + UUID.randomUUID().toString().toUpperCase() + "}";
	}

	private void chooseBaseInfo(String basetype, int vchtype, int requestCode) {
		startActivityForResult(new Intent(mContext, BaseInfoActivity.class).putExtra("basetype", basetype)
				.putExtra("vchtype", vchtype), requestCode);
	}

	/** 往来单位 */
	protected void Ctype() {
		chooseBaseInfo(BaseInfoActivity.BTYPE, 0, 6);
	}

	/** 部门 */
	protected void Dtype() {
		chooseBaseInfo(BaseInfoActivity.DEPARTMENT, 0, 4);
	}

	/** 职员 */
	protected void Etype() {
		chooseBaseInfo(BaseInfoActivity.EMPLOYEE, 0, 2);
	}

	/** 仓库（出库） */
	protected void Ktype() {
		chooseBaseInfo(BaseInfoActivity.STOCK, 0, 3);
	}

	/** 仓库（入库） */
	protected void Ktype2(int vchtype) {
		chooseBaseInfo(BaseInfoActivity.STOCK, vchtype, 10);
	}

	/** 收付款帐户 */
	protected void CashorBankAtype2(int vchtype) {
		chooseBaseInfo(BaseInfoActivity.ACCOUNT, vchtype, 20);
	}

	/** 商品，单选 */
	protected void Ptype() {
		startActivityForResult(new Intent(mContext, PtypeInfoActivity.class).putExtra("isMulSelect", false), 1);
	}
}
