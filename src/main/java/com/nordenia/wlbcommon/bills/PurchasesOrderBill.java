package com.nordenia.wlbcommon.bills;

import android.view.View;

/**
 * 进货订单（150）：供应商、仓库、经手人与到货日期
 */
public class PurchasesOrderBill extends AllBillParent {

	@Override
	protected void setSelfVisible() {
		ll_kfullname2.setVisibility(View.GONE);
	}
}
