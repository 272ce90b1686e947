package com.nordenia.wlbcommon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.nordenia.wlbcommon.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 单据明细的行：from 的各列显示在 to 的各视图里；每行的删除按钮以行号为 tag 交给 onDelete。
 * 显示折扣或价税合计时，调用方已在 from 里选了相应的单价与金额列。
 */
public class BillDetailAdapter extends SimpleAdapter {
	private final View.OnClickListener onDelete;

	public BillDetailAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resource, String[] from,
			int[] to, boolean discountVisible, boolean taxVisible, View.OnClickListener onDelete) {
		super(context, data, resource, from, to);
		this.onDelete = onDelete;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		View delete = row.findViewById(R.id.btn_delete);
		delete.setTag(Integer.valueOf(position));
		delete.setOnClickListener(onDelete);
		return row;
	}
}
