package com.nordenia.wlbcommon.common;

/**
 * 各单据类型受哪些控制：销售类单据（销售订单 151、销售单 11、销售退货单 45）的经手人可按权限禁止修改；
 * 出入库的单据（销售单、销售退货单、调拨单 21）的仓库可按权限禁止修改，商品要求批号时必须填写批号。
 */
public class BillCommonInf {

	public boolean IsControlChangeEtypeBill(int vchtype) {
		return vchtype == 151 || vchtype == 11 || vchtype == 45;
	}

	public boolean IsControlChangeStockBill(int vchtype) {
		return vchtype == 11 || vchtype == 45 || vchtype == 21;
	}

	public boolean IsControlBlockNoBill(int vchtype) {
		return vchtype == 11 || vchtype == 45 || vchtype == 21;
	}
}
