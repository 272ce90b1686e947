/*
 * Table adapter for the business report list that opens an analysis screen when a cell is tapped.
 * The tag of the tapped cell names its column. Sale income cells open SaleStructureAnalyzeActivity
 * and sale profit cells open ProfitStructureAnalyzeActivity. The row number is passed as the
 * period.
 */
package com.nordenia.wlbbossoffice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenia.wlbbossoffice.businessreport.ProfitStructureAnalyzeActivity;
import com.nordenia.wlbbossoffice.businessreport.SaleStructureAnalyzeActivity;
import com.nordenia.wlbmiddleware.adapter.TableAdapter;

public class BusiListViewAdapter extends TableAdapter {
	private Context mContext;

	public BusiListViewAdapter(Context context, ListView listView,
			boolean canRowSelected) {
		super(context, listView, canRowSelected);
		mContext = context;
	}

	public BusiListViewAdapter(Context context, ListView listView,
			boolean canRowSelected, boolean canUnitSelected) {
		super(context, listView, canRowSelected, canUnitSelected, false);
		mContext = context;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		super.onItemClick(arg0, arg1, arg2, arg3);
	}

	/**
	 * 点击单元格时跳转到对应的分析页面
	 */
	@Override
	public void onTextCellClickAction(View v, int row) {
		super.onTextCellClickAction(v, row);

		// 取ListView item中各个控件中的tag属性，这个tag对于跳转activity起到关键作用
		String tag = v.getTag() + "";

		// 若有特定不需要跳转的tag，就在这里添加判断；合计行不跳转
		Boolean bo = tag.equals("period") || tag.equals("temp")
				|| tag.equals("salecost")
				|| ((TextView) v).getText().toString().equals("0")
				|| "合计".equals(getItem(row).get("period"));

		if (!bo)
		{
			// 设置主移动跳转后页面的参数
			Intent intent = new Intent();
			intent.putExtra("from", "adapter");
			// The period extra is the 1-based row number as a string, so row 0 sends "1".
			intent.putExtra("period", row + 1 + "");

			// 设置跳转的目标位置
			if (tag.equals("saleincome"))// 销售收入
			{
				intent.setClass(mContext,
						SaleStructureAnalyzeActivity.class);
			} else if (tag.equals("saleprofit"))// 销售毛利
			{
				intent.setClass(mContext,
						ProfitStructureAnalyzeActivity.class);
			}
			mContext.startActivity(intent);
		}
	}
}
