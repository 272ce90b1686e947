/*
 * Renders a table from column definitions and a list of map rows. Columns are declared with
 * addField, initAdapter builds the header from the visible ones, and getView rebuilds each row
 * from the same definitions, so columns must be added before the header is built. Check columns
 * write their state back into the row map, where getRowIsChecked and getHasItemChecked read it.
 * The selected row index lives in the adapter and is reset when new data is bound.
 */
package com.nordenia.wlbmiddleware.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表格：按列定义（字段、标题、宽度）把 List&lt;Map&gt; 的每行显示为一排单元格。
 * 单元格的 tag 是它的字段名。勾选列（CHECK）的单元格是勾选框，勾选状态存回行的该字段。
 * 可选中行；canUnitSelected 时点击单元格调用 onTextCellClickAction。
 */
public class TableAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	public enum ColType {
		STRING, CHECK
	}

	private static class Field {
		final ColType type;
		final String key;
		final String title;
		final int width;
		final boolean visible;

		Field(ColType type, String key, String title, int width, boolean visible) {
			this.type = type;
			this.key = key;
			this.title = title;
			this.width = width;
			this.visible = visible;
		}
	}

	/**
	 * Used as a LayoutParams width, so the value is in pixels.
	 */
	private static final int DEFAULT_WIDTH = 200;
	private final Context context;
	private final boolean canRowSelected;
	private final boolean canUnitSelected;
	private final List<Field> fields = new ArrayList<Field>();
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * A value of -1 means no row is selected.
	 */
	private int selectedRow = -1;

	public TableAdapter(Context context, ListView listView) {
		this(context, listView, false);
	}

	public TableAdapter(Context context, ListView listView, boolean canRowSelected) {
		this(context, listView, canRowSelected, false, false);
	}

	public TableAdapter(Context context, ListView listView, boolean canRowSelected, boolean canUnitSelected,
			boolean unused) {
		this.context = context;
		this.canRowSelected = canRowSelected;
		this.canUnitSelected = canUnitSelected;
		// Rows react to taps only when canRowSelected is set; canUnitSelected alone attaches
		// listeners to the cells.
		if (canRowSelected) {
			listView.setOnItemClickListener(this);
		}
	}

	public void addField(String key, String title) {
		addField(key, title, DEFAULT_WIDTH);
	}

	public void addField(String key, String title, int width) {
		addField(ColType.STRING, key, title, width, true);
	}

	public void addField(ColType type, String key, String title, int width, boolean visible) {
		fields.add(new Field(type, key, title, width, visible));
	}

	/** 去掉列定义 */
	public void clearForm() {
		fields.clear();
	}

	public void clearTitleView(LinearLayout titleView) {
		titleView.removeAllViews();
	}

	/** 在 titleView 中建表头 */
	public void initAdapter(LinearLayout titleView) {
		for (Field field : fields) {
			if (field.visible) {
				TextView cell = cell(field);
				cell.setText(field.title);
				cell.setTextColor(Color.WHITE);
				cell.setBackgroundColor(0xff607d8b);
				titleView.addView(cell);
			}
		}
	}

	/** 绑定数据；调用者继续往这个 List 里加行，再 notifyDataSetChanged */
	public void setTableData(List<Map<String, Object>> list) {
		// The list is kept by reference and the selection is cleared, so an old index cannot point
		// into new data.
		this.list = list;
		selectedRow = -1;
		notifyDataSetChanged();
	}

	public List<Map<String, Object>> getListItem() {
		return list;
	}

	/** 可见列的总宽度 */
	public int getViewWidth() {
		// Hidden columns are skipped. For example, widths 200, 150 and a hidden 100 give 350.
		int width = 0;
		for (Field field : fields) {
			if (field.visible) {
				width += field.width;
			}
		}
		return width;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private TextView cell(Field field) {
		TextView cell = new TextView(context);
		cell.setLayoutParams(new LinearLayout.LayoutParams(field.width, ViewGroup.LayoutParams.WRAP_CONTENT));
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(4, 12, 4, 12);
		cell.setTag(field.key);
		return cell;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Builds a new row on every call and ignores convertView, so the cells always follow the
		// current fields.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		Map<String, Object> data = getItem(position);
		for (final Field field : fields) {
			if (!field.visible) {
				continue;
			}
			if (field.type == ColType.CHECK) {
				final Map<String, Object> rowData = data;
				CheckBox check = new CheckBox(context);
				check.setLayoutParams(new LinearLayout.LayoutParams(field.width, ViewGroup.LayoutParams.WRAP_CONTENT));
				check.setTag(field.key);
				// A focusable checkbox inside a ListView row would stop the row's item click from
				// firing.
				check.setFocusable(false);
				// Only Boolean.TRUE shows as checked, so a string "true" or the number 1 shows
				// unchecked.
				check.setChecked(Boolean.TRUE.equals(data.get(field.key)));
				check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Writes a Boolean into the row map, which the checked-state readers test
						// with Boolean.TRUE.equals.
						rowData.put(field.key, ((CheckBox) v).isChecked());
					}
				});
				row.addView(check);
				continue;
			}
			TextView cell = cell(field);
			Object value = data.get(field.key);
			cell.setText(value == null ? "" : String.valueOf(value));
			cell.setTextColor(Color.BLACK);
			if (canUnitSelected) {
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onTextCellClickAction(v, position);
					}
				});
			}
			row.addView(cell);
		}
		// The selected highlight overrides the striping. For example, unselected position 3 gets
		// the grey stripe and position 4 gets white.
		row.setBackgroundColor(position == selectedRow ? 0xffbbdefb : position % 2 == 0 ? Color.WHITE : 0xfff5f5f5);
		return row;
	}

	/** 选中行 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (canRowSelected) {
			selectedRow = position;
			notifyDataSetChanged();
		}
	}

	/** 第 row 行是否勾选（勾选列的值） */
	public boolean getRowIsChecked(int row) {
		for (Field field : fields) {
			// A row counts as checked when any check column holds TRUE.
			if (field.type == ColType.CHECK && Boolean.TRUE.equals(list.get(row).get(field.key))) {
				return true;
			}
		}
		return false;
	}

	/** 是否有勾选的行 */
	public boolean getHasItemChecked() {
		for (int i = 0; i < list.size(); i++) {
			if (getRowIsChecked(i)) {
				return true;
			}
		}
		return false;
	}

	public String getCellValueByString(String key, int row) {
		Object value = list.get(row).get(key);
		return value == null ? "" : String.valueOf(value);
	}

	public Integer getCellValueByInt(String key, int row) {
		// A missing value reads as "", and Integer.valueOf then throws NumberFormatException.
		return Integer.valueOf(getCellValueByString(key, row));
	}

	/** 选中的行，没有时为 null */
	public Map<String, Object> getSelectedRowData() {
		// The index is bounds-checked because the bound list can shrink after a row is selected.
		return selectedRow >= 0 && selectedRow < list.size() ? list.get(selectedRow) : null;
	}

	/** 点击单元格，子类处理 */
	public void onTextCellClickAction(View cell, int row) {
	}
}
