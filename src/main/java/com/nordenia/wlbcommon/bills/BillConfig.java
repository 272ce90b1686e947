package com.nordenia.wlbcommon.bills;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nordenia.wlbcommon.ActivitySupport;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbmiddleware.bluetooth.MyBluetoothManager;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * 单据配置（extra vchtype）：该类单据显示哪些表头项（t_base_vchconfig）与明细列（t_base_vchconfigdetail），
 * 以及各单据共用的设置（t_sys_config）：扫描合并、实时取价、序列号、提交后删除、远程打印、蓝牙扫描枪与小票的显示项。
 * 保存后写回；打开蓝牙扫描枪时连接它。
 */
public class BillConfig extends ActivitySupport {
	/** 共用设置的名称与标题 */
	private static final String[][] SETTINGS = { { "bautoaddup", "扫描时相同商品合并" }, { "btimelyprice", "实时取价" },
			{ "scanqrcodeforsalebill", "销售单扫描序列号" }, { "bautodeletesumbitbill", "提交后删除单据" },
			{ "prompteprintimmediately", "提交后立即远程打印" }, { "useprompteprint", "使用远程打印" },
			{ "blinkbluetooth", "连接蓝牙扫描枪" }, { "printcode", "显示编号" }, { "printname", "显示名称" },
			{ "printbarcode", "显示条码" }, { "printstandard", "显示规格" }, { "printblockno", "显示批号" },
			{ "printprodate", "显示生产日期" }, { "printptypecomment", "显示商品备注" }, { "printsn", "显示序列号" } };

	/** 一行：所在的表（或 t_sys_config）、标识与标题 */
	private final List<String[]> rows = new ArrayList<String[]>();
	private ListView list;
	private int vchtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_config);
		vchtype = getIntent().getIntExtra("vchtype", 0);
		getActionBar().setTitle(getVchName(vchtype) + getRString(R.string.userconfig_billconfig));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		final List<String> titles = new ArrayList<String>();
		final List<Boolean> checked = new ArrayList<Boolean>();
		for (final String table : new String[] { "t_base_vchconfig", "t_base_vchconfigdetail" }) {
			db.queryForList(new SQLiteTemplate.RowMapper<Cursor>() {
				@Override
				public Cursor mapRow(Cursor cursor, int index) {
					rows.add(new String[] { table, cursor.getString(0) });
					titles.add(getRString(table.equals("t_base_vchconfig") ? R.string.userconfig_billtitledefault
							: R.string.userconfig_billdetaildefault) + "：" + cursor.getString(0));
					checked.add(cursor.getInt(1) == 1);
					return cursor;
				}
			}, "select titlename, visible from " + table + " where vchtype = ? order by rowid",
					new String[] { String.valueOf(vchtype) });
		}
		for (String[] setting : SETTINGS) {
			rows.add(new String[] { "t_sys_config", setting[0] });
			titles.add(setting[1]);
			checked.add(getConfigByBoolean(setting[0]));
		}
		list = (ListView) findViewById(R.id.billconfig_list);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, titles));
		for (int i = 0; i < checked.size(); i++) {
			list.setItemChecked(i, checked.get(i));
		}
	}

	private void save() {
		for (int i = 0; i < rows.size(); i++) {
			String[] row = rows.get(i);
			boolean on = list.isItemChecked(i);
			if (row[0].equals("t_sys_config")) {
				setConfig(row[1], String.valueOf(on));
			} else {
				db.getStringFromSQL("update " + row[0] + " set visible = ? where vchtype = ? and titlename = ?",
						new String[] { on ? "1" : "0", String.valueOf(vchtype), row[1] });
			}
		}
		if (getConfigByBoolean("blinkbluetooth")) {
			showToast(MyBluetoothManager.connect(this) ? R.string.MyBluetoothManager_sub_connectsuccess
					: R.string.MyBluetoothManager_msg_nobluetooth);
		} else {
			MyBluetoothManager.disconnect();
			showToast(R.string.savesuccess);
		}
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_billconfig, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.actionbar_billconfig_save) {
			save();
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
