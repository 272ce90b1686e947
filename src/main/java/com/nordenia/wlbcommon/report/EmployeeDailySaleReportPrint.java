/*
 * Shows and prints an employee daily sales report, passed in as a list of EachlineItem rows plus a
 * query date. onCreate reads the extras, sizes the text, restores the saved company and remark,
 * then renders an on-screen version; printing builds a separate ticket that adds the title,
 * company and remark. Build.MODEL picks one of three outputs: the built-in page printer on i9000s,
 * a serial printer on ww808_emmc, or chunked ESC text through PrinterEscCmd otherwise. The static
 * printerClass is opened in onCreate and closed in onDestroy, only on ww808_emmc.
 */
package com.nordenia.wlbcommon.report;

import android.device.PrinterManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.eztlib.PrinterEscCmd;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbcommon.bills.ABillPrint;
import com.nordenia.wlbmiddleware.bluetooth.TicketFormater;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.report.model.EachlineItem;
import com.pda3505.helper.printer.PrintService;
import com.pda3505.printer.PrinterClassSerialPort;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeDailySaleReportPrint extends ABillPrint {

	/** 单据标题 */
	protected TextView billtitle;
	/** 细单列表 */
	private ArrayList<EachlineItem> data;
	private String date;
	/** 公司 */
	private EditText billcompany;

	PrinterEscCmd printer = new PrinterEscCmd();
	/**
	 * Static, so all instances share it; it stays null except on ww808_emmc, and only that model's
	 * branches call it.
	 */
	public static PrinterClassSerialPort printerClass = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data = (ArrayList<EachlineItem>) getIntent().getSerializableExtra(
				"data");
		date = getIntent().getStringExtra("date");
		initConfigArgsFromDB();

		/** 单据标题 */
		billtitle = (TextView) findViewById(R.id.billtitle);
		/** 单位 */
		billcompany = (EditText) findViewById(R.id.billcompany);

		/** 单据内容 */
		billcontext = (TextView) findViewById(R.id.billcontext);

		billtitle.setVisibility(View.VISIBLE);
		billcompany.setVisibility(View.VISIBLE);

		// Runs before displayBillData, because contentFormated sizes the ticket with charPerLine.
		setCharPerLine();

		loadCacheMsg();

		displayBillData();

		ww808_emmcInit();
	}

	@Override
	protected void loadCacheMsg() {
		try {
			// Company and remark are cached together as one JSON string under this key. With no
			// saved entry the fields keep their defaults; a missing field throws and is only
			// logged, which can leave remark unset after company was filled.
			if (shareUtil.contains("employeedailysalereport")) {
				JSONObject jObj = new JSONObject(shareUtil
						.get("employeedailysalereport"));
				billcompany.setText(jObj.getString("company"));
				billcomment.setText(jObj.getString("remark"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void saveInputMsg() {
		try {
			// Writes the trimmed company and remark back under the same key that loadCacheMsg
			// reads.
			JSONObject obj = new JSONObject();
			obj.put("company", billcompany.getText().toString().trim());
			obj.put("remark", billcomment.getText().toString().trim());

			shareUtil.save("employeedailysalereport", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void ww808_emmcInit() {
		if (Build.MODEL.equals("ww808_emmc")) {
			// Handles serial-printer callbacks: what 1 carries a connection state in arg1, and
			// what 2 carries bytes read from the printer in obj, with their count in arg1.
			Handler mhandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						switch (msg.arg1) {
						case 2:
							Toast.makeText(getApplicationContext(),
									"STATE_CONNECTING", Toast.LENGTH_SHORT)
									.show();
							break;
						case 4:
							Toast.makeText(getApplicationContext(),
									"LOSE_CONNECT", Toast.LENGTH_SHORT).show();
							break;
						case 5:
							Toast.makeText(getApplicationContext(),
									"FAILED_CONNECT", Toast.LENGTH_SHORT)
									.show();
							break;
						case 6:
							// On the connected state a two-byte command is written to the printer
							// before the toast.
							printerClass.write(new byte[] { 0x1b, '+' });
							Toast.makeText(getApplicationContext(),
									"SUCCESS_CONNECT", Toast.LENGTH_SHORT)
									.show();
							break;
						}
						break;
					case 2:
						byte[] readBuf = (byte[]) msg.obj;
						// Single status bytes are checked first; three of them show a
						// printer-state message built from resources, and the rest are ignored.
						if (readBuf[0] == 0x13) {
							// 缓冲区状态不做处理
						} else if (readBuf[0] == 0x11) {
							// 缓冲区状态不做处理
						} else if (readBuf[0] == 0x08) {
							ShowMsg(getResources().getString(
									R.string.str_printer_state)
									+ ":"
									+ getResources().getString(
											R.string.str_printer_nopaper));
						} else if (readBuf[0] == 0x01) {
						} else if (readBuf[0] == 0x04) {
							ShowMsg(getResources().getString(
									R.string.str_printer_state)
									+ ":"
									+ getResources().getString(
											R.string.str_printer_hightemperature));
						} else if (readBuf[0] == 0x02) {
							ShowMsg(getResources().getString(
									R.string.str_printer_state)
									+ ":"
									+ getResources().getString(
											R.string.str_printer_lowpower));
						} else {
							// Any other read is decoded as text of arg1 bytes. A reply containing
							// 800 sets PrintService.imageWidth to 72 and one containing 580 sets
							// it to 48; anything else leaves the width unchanged.
							String readMessage = new String(readBuf, 0,
									msg.arg1);
							if (readMessage.contains("800")) {
								PrintService.imageWidth = 72;
								Toast.makeText(getApplicationContext(), "80mm",
										Toast.LENGTH_SHORT).show();
							} else if (readMessage.contains("580")) {
								PrintService.imageWidth = 48;
								Toast.makeText(getApplicationContext(), "58mm",
										Toast.LENGTH_SHORT).show();
							}
						}
						break;
					}
					super.handleMessage(msg);
				}
			};
			// Handler() binds to the looper of the thread running onCreate, so connection and read
			// events come back on that thread.
			printerClass = new PrinterClassSerialPort(mhandler);
			printerClass.open(EmployeeDailySaleReportPrint.this);
		}
	}

	private void ShowMsg(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same model check as ww808_emmcInit, so close runs only where printerClass was
		// created.
		if (Build.MODEL.equals("ww808_emmc")) {
			printerClass.close(EmployeeDailySaleReportPrint.this);
		}
	}

	@Override
	protected void setCharPerLine() {
		super.setCharPerLine();

		/** 单据标题 */
		billtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

		billcompany.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

	}

	@Override
	protected void displayBillData() {
		super.displayBillData();

		billtitle.setText(String.format("【%s】",
				"业务员销售日报"));
		billcontext.setText(contentFormated());
	}

	/**
	 * The printable ticket differs from contentFormated: it adds the title, the company and the
	 * remark when each is non-empty, plus four trailing line feeds. It lays rows out with 0.4/0.4
	 * column ratios instead of 0.5/0.5, and on i9000s it starts with one extra blank line.
	 */
	private String resultFormated() {
		TicketFormater tf = new TicketFormater(this);
		tf.setTicketWidth(charPerLine);

		if (Build.MODEL.equals("i9000s")) {
			tf.returnToNextLine();
		}

		/** 标题 */
		tf.returnToNextLine();
		tf.addMiddle(billtitle.getText().toString());

		if (billcompany.getText().toString().compareTo("") != 0) {
			tf.addMiddle(billcompany.getText().toString());
		}
		tf.addNormal(getRString(R.string.print_searchdate) + date);
		tf.addEmployeeDailySaleReport(data, new double[] { 0.4, 0.4 });
		// Both the salesman and operator lines use the logged-in name.
		tf.addNormal(getRString(R.string.print_sub_salesman)
				+ WlbMiddlewareApplication.LOGINNAME);
		tf.addNormal(getRString(R.string.BillPrint_sub_operator)
				+ WlbMiddlewareApplication.LOGINNAME);
		tf.addNormal(getRString(R.string.BillPrint_sub_printtime)
				+ ComFunc.DateTimeToString(new Date()));

		if (billcomment.getText().toString().compareTo("") != 0) {
			tf.addNormal(getResources().getString(R.string.buluetoothprintremark) + billcomment.getText().toString());
		}
		tf.returnToNextLine();
		tf.returnToNextLine();
		tf.returnToNextLine();
		tf.returnToNextLine();
		// 返回文字格式化内容
		String result = tf.getResult();
		return result;
	}

	 /**
	  * The on-screen version shown in billcontext; it has no title, company or remark lines, since
	  * those sit in their own views.
	  */
	 private String contentFormated(){
		 TicketFormater tf = new TicketFormater(this);
		 tf.setTicketWidth(charPerLine);
		 tf.addNormal(getRString(R.string.print_searchdate) + date);
		 tf.addEmployeeDailySaleReport(data, new double[] { 0.5, 0.5 });
		 tf.addNormal(getRString(R.string.print_sub_salesman)
		 + WlbMiddlewareApplication.LOGINNAME);
		 tf.addNormal(getRString(R.string.BillPrint_sub_operator)
		 + WlbMiddlewareApplication.LOGINNAME);
		 tf.addNormal(getRString(R.string.BillPrint_sub_printtime)
		 + ComFunc.DateTimeToString(new Date()));
		
		 String result=tf.getResult();
		 return result;

	 }
	
	/**
	 * Sends content in 512-character chunks, pausing one second on the calling thread after each;
	 * e.g. 1100 characters go as 0–512, 512–1024 and 1024–1100. Only the final chunk has doubled
	 * line breaks collapsed and a newline appended. The first failed escPrintText shows a
	 * connect-printer toast and stops, so later chunks are not sent.
	 */
	public void printBigStr(String content) {
		int maxLength = 512;
		for (int i = 0; i < content.length(); i = i + maxLength) {// 把体积太大的分批写入
			if (content.length() <= i + maxLength) {// 不能够再分了
				String sub = content.substring(i, content.length());
				// 合并连续空行并以换行结尾
				sub = sub.replaceAll("\n\n", "\n") + "\n";
				if (!printer.escPrintText(sub)) {
					Toast.makeText(getApplicationContext(), "请先连接蓝牙打印设备",
							Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				String sub = content.substring(i, i + maxLength);
				if (!printer.escPrintText(sub)) {
					Toast.makeText(getApplicationContext(), "请先连接蓝牙打印设备",
							Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void printContent(boolean ispda) {
		// The base printContent runs first, then the model picks the output path; on ww808_emmc
		// the serial printer is used only when ispda is true, otherwise the ESC path.
		super.printContent(ispda);
		if (Build.MODEL.equals("i9000s")) {
			doprintwork(resultFormated());
		} else if (Build.MODEL.equals("ww808_emmc")) {
			if (ispda) {
				printerClass.printText(resultFormated());
			} else {
				printBigStr(resultFormated());
			}
		} else {
			printBigStr(resultFormated());
		}
	}

	/*
	 * 统计行数
	 */
	private int linecount(String content) {
		// String.split drops trailing empty strings, so blank lines at the very end are not
		// counted.
		String strTab[] = content.split("\n");
		int LineCount = strTab.length;
		return LineCount;
	}

	/*
	 * -------------------------------------------内置打印机-pdaimsg-------------
	 * ------------------------------
	 */
	private void doprintwork(String msg) {
		// Page height is line count times a per-line height that shrinks for longer text, with
		// tempheight from integer division. E.g. 25 lines give 2, so 34 px per line and an 850 px
		// page; 8 lines give 0, so 44 px and 352; 150 lines give 15, so 21, clamped to 30, and
		// 4500. Width stays 384 px, and the text size passed to drawTextEx stays 24.
		PrinterManager mPrt = new PrinterManager();
		int height = 0;
		int fontheight = 36;
		int widthpixel = 384;
		int linecount = linecount(msg);

		int tempheight;
		// 行数越多，行高越小
		tempheight = Math.round(linecount / 10);
		if (tempheight <= 1) {
			fontheight += 8;
		}
		fontheight -= tempheight;
		if (fontheight < 30) {
			fontheight = 30;
		}

		height = linecount * fontheight;
		mPrt.setupPage(widthpixel, height);
		mPrt.drawTextEx(msg, 0, 0, widthpixel, height, "黑体", 24, 0, 0, 0);
		mPrt.printPage(0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking pairs with onPause under the same page name.
		StatService.onPageStart(this, "EmployeeDailySaleReportPrintp");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "EmployeeDailySaleReportPrintp");
	}
}
