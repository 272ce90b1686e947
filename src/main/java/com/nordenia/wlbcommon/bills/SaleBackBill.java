package com.nordenia.wlbcommon.bills;

/**
 * 销售退货单（45）：客户、入库仓库、经手人与付款帐户，其余同单据父类
 */
public class SaleBackBill extends AllBillParent {
}
