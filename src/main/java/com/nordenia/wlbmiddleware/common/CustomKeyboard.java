/*
 * Builds a numeric key panel over the bottom of the activity's content frame and sends each key
 * press to the registered EditText tapped last. Call addEditText for each field and prepare once
 * after the layout is set, since prepare attaches to android.R.id.content. Before prepare, show
 * and hide do nothing to the panel. Keys edit the field's text at its cursor or selection.
 */
package com.nordenia.wlbmiddleware.common;

import android.app.Activity;
import android.text.Editable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字键盘：代替系统输入法，在界面底部给登记的输入框输入数字、小数点与负号，可删除，“完成”收起。
 */
public class CustomKeyboard {
	/**
	 * press compares key labels as text, so renaming the delete or done label needs the same
	 * change in press.
	 */
	private static final String[][] KEYS = { { "1", "2", "3", "-" }, { "4", "5", "6", "." }, { "7", "8", "9", "0" },
			{ "删除", "完成" } };
	private final Activity activity;
	private final List<EditText> edits = new ArrayList<EditText>();
	private LinearLayout keyboard;
	/**
	 * Field that receives keys; it is null until the first tap, and then press falls back to the
	 * first registered field.
	 */
	private EditText current;

	public CustomKeyboard(Activity activity) {
		this.activity = activity;
	}

	/** 登记输入框：它不再弹出系统输入法，点击时显示本键盘 */
	public void addEditText(final EditText edit) {
		edits.add(edit);
		edit.setShowSoftInputOnFocus(false);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				current = edit;
				show();
			}
		});
		// Returning false lets the EditText still handle the touch for focus and cursor placement,
		// while the up event also selects it and shows the panel.
		edit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					current = edit;
					show();
				}
				return false;
			}
		});
	}

	/** 建好键盘，放在界面底部，先收起 */
	public void prepare() {
		keyboard = new LinearLayout(activity);
		keyboard.setOrientation(LinearLayout.VERTICAL);
		for (String[] row : KEYS) {
			LinearLayout line = new LinearLayout(activity);
			for (final String key : row) {
				Button button = new Button(activity);
				button.setText(key);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						press(key);
					}
				});
				// Zero width with weight 1 gives equal widths within a row, so the two keys of the
				// last row are wider than the four in the others.
				line.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			keyboard.addView(line);
		}
		keyboard.setVisibility(View.GONE);
		((FrameLayout) activity.findViewById(android.R.id.content)).addView(keyboard, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	private void press(String key) {
		EditText edit = current != null ? current : edits.isEmpty() ? null : edits.get(0);
		if (key.equals("完成") || edit == null) {
			hide(true);
			return;
		}
		Editable text = edit.getText();
		// A selection index of -1, meaning no cursor, is clamped to 0, and end is never less than
		// start.
		int start = Math.max(0, edit.getSelectionStart());
		int end = Math.max(start, edit.getSelectionEnd());
		// Deletes the selected text, or else the one character before the cursor; at position 0
		// with no selection nothing changes.
		if (key.equals("删除")) {
			if (end > start) {
				text.delete(start, end);
			} else if (start > 0) {
				text.delete(start - 1, start);
			}
		} else {
			// Inserts the key text at the cursor, or replaces the selected text with it.
			text.replace(start, end, key);
		}
	}

	public boolean isShowing() {
		return keyboard != null && keyboard.getVisibility() == View.VISIBLE;
	}

	public void show() {
		if (keyboard != null) {
			keyboard.setVisibility(View.VISIBLE);
		}
	}

	/** 收起键盘；clearFocus 时输入框同时失去焦点 */
	public void hide(boolean clearFocus) {
		if (keyboard != null) {
			keyboard.setVisibility(View.GONE);
		}
		// Focus is cleared only on a field that has been tapped at least once.
		if (clearFocus && current != null) {
			current.clearFocus();
		}
	}
}
