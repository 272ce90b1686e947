package com.nordenia.wlbcommon.bills;

import android.content.Intent;
import android.database.Cursor;
import android.device.PrinterManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eztlib.PrinterEscCmd;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbmiddleware.bluetooth.TicketFormater;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.database.SQLiteTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * 打印一张本地单据：表头、明细（isgather 时相同商品、单位、单价的行合并）与合计。
 * 打印后单据记为已打印；离开时以结果码 54 交回 isCommit（单据已提交过）与 printed。
 */
public class BillPrint extends ABillPrint {
	private long vchcode;
	private int iSubmitCount;
	private boolean isgather;
	private final PrinterEscCmd printer = new PrinterEscCmd();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vchcode = getIntent().getLongExtra("vchcode", 0);
		iSubmitCount = getIntent().getIntExtra("iSubmitCount", 0);
		isgather = getIntent().getBooleanExtra("isgather", false);
		((TextView) findViewById(R.id.billtitle)).setText(db.getStringFromSQL(
				"select vchname from t_base_vchtype where vchtype = ?", new String[] { String.valueOf(vchtype) }));
		initConfigArgsFromDB();
		setCharPerLine();
		loadCacheMsg();
		displayBillData();
	}

	@Override
	protected void saveInputMsg() {
		shareUtil.save("bill_" + vchtype, billcomment.getText().toString());
		shareUtil.save("billcompany", ((EditText) findViewById(R.id.billcompany)).getText().toString());
	}

	@Override
	protected void loadCacheMsg() {
		billcomment.setText(shareUtil.get("bill_" + vchtype));
		((EditText) findViewById(R.id.billcompany)).setText(shareUtil.get("billcompany"));
	}

	@Override
	protected void displayBillData() {
		billcontext.setText(ticket(false));
	}

	/** 表头的一项：标题与值 */
	private void addTitle(TicketFormater formater, String caption, String value) {
		if (value != null && !value.equals("")) {
			formater.addNormal(caption + value);
		}
	}

	/** 小票的文字；toPrinter 时加上备注与末尾的空行 */
	private String ticket(boolean toPrinter) {
		TicketFormater formater = new TicketFormater(this);
		formater.setTicketWidth(charPerLine);
		String company = ((EditText) findViewById(R.id.billcompany)).getText().toString();
		if (!company.equals("")) {
			formater.addMiddle(company);
		}
		formater.addMiddle(((TextView) findViewById(R.id.billtitle)).getText().toString());
		String[] title = db.queryForObject(new SQLiteTemplate.RowMapper<String[]>() {
			@Override
			public String[] mapRow(Cursor cursor, int index) {
				return new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
						cursor.getString(4), cursor.getString(5) };
			}
		}, "select a.date, ifnull(b.fullname, ''), ifnull(k.fullname, ''), ifnull(e.fullname, ''), a.summary, a.arrivedate"
				+ " from dlyndx a left join t_base_btype b on b.typeid = a.btypeid left join t_base_stock k on k.typeid = a.ktypeid"
				+ " left join t_base_employee e on e.typeid = a.etypeid where a.vchcode = ?",
				new String[] { String.valueOf(vchcode) });
		if (title != null) {
			addTitle(formater, getRString(R.string.print_searchdate), title[0]);
			addTitle(formater, getRString(R.string.field_bfullname) + "：", title[1]);
			addTitle(formater, getRString(R.string.field_kfullname) + "：", title[2]);
			addTitle(formater, getRString(R.string.print_sub_salesman), title[3]);
			addTitle(formater, getRString(R.string.arivedate) + "：", title[5]);
		}
		// the amounts the bill shows: tax-inclusive when the type's 价税合计 is on in the bill config
		boolean includetax = db.getStringFromSQL("select [visible] from t_base_vchconfigdetail where vchtype=? and [titlename] = ?",
				new String[] { String.valueOf(vchtype), "价税合计" }).equals("1");
		String price = includetax ? "d.taxprice" : "d.discountprice";
		String total = includetax ? "d.tax_total" : "d.discounttotal";
		final ArrayList<ArrayList<String>> lines = new ArrayList<ArrayList<String>>();
		final double[] sums = new double[2];
		db.queryForList(new SQLiteTemplate.RowMapper<Cursor>() {
			@Override
			public Cursor mapRow(Cursor cursor, int index) {
				String unit = cursor.getString(2) == null ? "" : cursor.getString(2);
				lines.add(new ArrayList<String>(Arrays.asList(cursor.getString(0),
						ComFunc.QtyZeroToEmpty(cursor.getDouble(1)) + unit, ComFunc.PriceZeroToEmpty(cursor.getDouble(3)),
						ComFunc.TotalZeroToEmpty(cursor.getDouble(4)))));
				sums[0] += cursor.getDouble(1);
				sums[1] += cursor.getDouble(4);
				return cursor;
			}
		}, "select ifnull(p.fullname, d.ptypeid), " + (isgather ? "sum(d.qty)" : "d.qty")
				+ ", case d.unit when 2 then p.unit2 when 3 then p.unit3 else p.unit1 end, " + price + ", "
				+ (isgather ? "sum(" + total + ")" : total) + " from bakdly d left join t_base_ptype p"
				+ " on p.typeid = d.ptypeid where d.vchcode = ?"
				+ (isgather ? " group by d.ptypeid, d.unit, " + price + " order by min(d.rowid)" : " order by d.rowid"),
				new String[] { String.valueOf(vchcode) });
		ArrayList<String> captions = new ArrayList<String>(Arrays.asList(getRString(R.string.ptype), getRString(R.string.qty),
				getRString(R.string.price), getRString(R.string.total)));
		formater.addBillDetailNew(lines, captions, new double[] { 0.4, 0.2, 0.2, 0.2 }, new double[] { 0.4, 0.2, 0.2, 0.2 });
		formater.addNormal(getRString(R.string.BillParent_sub_qtyall) + ComFunc.QtyZeroToEmpty(sums[0]));
		formater.addNormal(getRString(R.string.BillParent_sub_totalall) + ComFunc.TotalZeroToEmpty(sums[1]));
		if (title != null) {
			addTitle(formater, getRString(R.string.field_summary) + "：", title[4]);
		}
		formater.addNormal(getRString(R.string.BillPrint_sub_operator) + WlbMiddlewareApplication.LOGINNAME);
		formater.addNormal(getRString(R.string.BillPrint_sub_printtime) + ComFunc.DateTimeToString(new Date()));
		if (toPrinter) {
			if (billcomment.getText().length() > 0) {
				formater.addNormal(getRString(R.string.buluetoothprintremark) + billcomment.getText().toString());
			}
			formater.returnToNextLine();
			formater.returnToNextLine();
			formater.returnToNextLine();
		}
		return formater.getResult();
	}

	@Override
	protected void printContent(boolean isPDA) {
		String text = ticket(true);
		if (Build.MODEL.equals("i9000s")) {
			PrinterManager manager = new PrinterManager();
			int height = text.split("\n").length * 36;
			manager.setupPage(384, height);
			manager.drawTextEx(text, 0, 0, 384, height, "黑体", 24, 0, 0, 0);
			manager.printPage(0);
		} else if (!printer.escPrintText(text)) {
			Toast.makeText(this, "请先连接蓝牙打印设备", Toast.LENGTH_SHORT).show();
			return;
		}
		printed = true;
		db.getStringFromSQL("update dlyndx set printed = 'true' where vchcode = ?", new String[] { String.valueOf(vchcode) });
	}

	@Override
	public void finish() {
		saveInputMsg();
		setResult(54, new Intent().putExtra("isCommit", iSubmitCount > 0).putExtra("printed", printed));
		super.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			boolean result = super.onOptionsItemSelected(item);
			finish();
			return result;
		}
		return super.onOptionsItemSelected(item);
	}
}
