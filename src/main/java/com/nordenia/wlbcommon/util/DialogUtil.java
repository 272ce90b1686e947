/*
 * Shows a titled AlertDialog listing choices, taken from a string array or from the name fields of
 * SubmenuModel entries. The list overloads build that array and pass it to the array overload, and
 * the listener receives the tapped item's index.
 */
package com.nordenia.wlbcommon.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.nordenia.wlbmiddleware.model.SubmenuModel;

import java.util.List;

public class DialogUtil {

	public static void showItemDialog(Context context, int layoutResId,
			String[] items, String title, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
		// Only a positive id is used as a row layout through an ArrayAdapter; -1 or 0 falls back
		// to the builder's default item list.
		if (layoutResId > 0) {
			ListAdapter adapter = new ArrayAdapter<String>(context,
					layoutResId, items);
			builder.setAdapter(adapter, listener);
		} else {
			builder.setItems(items, listener);
		}
		AlertDialog aDialog = builder.create();
		aDialog.show();
	}

	public static void showItemDialog(Context context,
			List<SubmenuModel> items, String title,
			DialogInterface.OnClickListener listener) {
		showItemDialog(context, -1, items, title, listener);
	}

	public static void showItemDialog(Context context, int layoutResId,
			List<SubmenuModel> items, String title,
			DialogInterface.OnClickListener listener) {
		// A null or empty list leaves the array null.
		String[] mitems = null;
		if (items != null && !items.isEmpty()) {
			mitems = new String[items.size()];
			for (int i = 0; i < items.size(); i++) {
				mitems[i] = items.get(i).name;
			}
		}

		showItemDialog(context, layoutResId, mitems, title, listener);
	}
}
