package com.nordenia.wlbcommon.bills;

import android.view.View;

/**
 * 调拨单（21）：从出库仓库调到入库仓库，两个仓库都显示
 */
public class TransferringBill extends AllBillParent {

	@Override
	protected void setSelfVisible() {
		ll_date.setVisibility(View.GONE);
	}
}
