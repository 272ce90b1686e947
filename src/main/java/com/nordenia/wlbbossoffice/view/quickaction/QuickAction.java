package com.nordenia.wlbbossoffice.view.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出的快捷菜单：在锚点下方列出各项（orientation 1 为竖排），点击一项时回调并关闭
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context context;
	private final LinearLayout tracks;
	private final PopupWindow window;
	private final List<ActionItem> items = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener;

	public QuickAction(Context context, int orientation) {
		this.context = context;
		tracks = new LinearLayout(context);
		tracks.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		tracks.setBackgroundColor(0xff424242);
		window = new PopupWindow(tracks, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void addActionItem(ActionItem item) {
		final int pos = items.size();
		items.add(item);
		TextView view = new TextView(context);
		view.setText(item.title);
		view.setTextColor(0xffffffff);
		view.setPadding(24, 16, 24, 16);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setCompoundDrawablePadding(12);
		if (item.icon != null) {
			item.icon.setBounds(0, 0, 48, 48);
			view.setCompoundDrawables(item.icon, null, null, null);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, items.get(pos).actionId);
				}
			}
		});
		tracks.addView(view);
	}

	public boolean isActionIdExist(int actionId) {
		for (ActionItem item : items) {
			if (item.actionId == actionId) {
				return true;
			}
		}
		return false;
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}
}
