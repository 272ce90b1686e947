/*
 * Shows a bill list as formatted text and prints it, choosing the printer path by device model.
 * onCreate reads the bill rows, voucher type and line divider from the launching intent, then
 * builds the on-screen preview and restores any cached remark. When printing, resultFormated
 * builds the same header and rows plus the remark and trailing blank lines. printContent sends
 * that text to the i9000s page printer, to the serial port printer on ww808_emmc when isPDA is
 * true, or otherwise to ESC text output in 512-character pieces. On ww808_emmc a serial printer is
 * opened at creation and closed on destroy.
 */
package com.nordenia.wlbcommon.bills;

import android.device.PrinterManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.eztlib.PrinterEscCmd;
import com.nordenia.wlbcommon.R;
import com.nordenia.wlbmiddleware.bluetooth.TicketFormater;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.pda3505.helper.printer.PrintService;
import com.pda3505.printer.PrinterClassSerialPort;

import java.util.ArrayList;
import java.util.Date;

public class BillListPrint extends ABillPrint {
	/**
	 * Static, so it is shared across instances; it is only assigned on ww808_emmc, and onDestroy
	 * and the ww808_emmc branch of printContent use it only on that model.
	 */
	public static PrinterClassSerialPort printerClass = null;
	ArrayList<ArrayList<String>> billlist;
	/**
	 * 0 when the intent has no vchtype extra, which turns off remark caching in saveInputMsg and
	 * loadCacheMsg.
	 */
	Integer vchtype;
	PrinterEscCmd printer = new PrinterEscCmd();
	protected int lineDivider;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vchtype = this.getIntent().getIntExtra("vchtype", 0);
		billlist = (ArrayList<ArrayList<String>>) this.getIntent()
				.getSerializableExtra("billlist");
		lineDivider = this.getIntent().getIntExtra("linedivider", 4);
		initConfigArgsFromDB();
		// contentFormated reads charPerLine, so this runs before displayBillData builds the
		// preview.
		setCharPerLine();
		displayBillData();
		loadCacheMsg();
		ww808_emmcInit();
	}
	
	private void ww808_emmcInit(){
		if(Build.MODEL.equals("ww808_emmc")){
			// Receives the serial printer's callbacks: msg.what 1 carries a connection state in
			// arg1, and msg.what 2 carries read bytes in obj with their count in arg1.
			Handler mhandler = new Handler() {
				public void handleMessage(Message msg) {
					switch(msg.what){
					case 1: // 连接状态变化
						switch (msg.arg1) {
						case 6: // 已经连接
							printerClass.write(new byte[]{0x1b,0x2b});
			        		Toast.makeText(getApplicationContext(), "SUCCESS_CONNECT", Toast.LENGTH_SHORT).show();
			        		break;
			            case 2: // 正在连接
			            	Toast.makeText(getApplicationContext(), "STATE_CONNECTING", Toast.LENGTH_SHORT).show();
			                break;
			            case 4: // 丢失连接
			            	Toast.makeText(getApplicationContext(), "LOSE_CONNECT", Toast.LENGTH_SHORT).show();
			                break;
			            case 5: // 连接失败
			            	Toast.makeText(getApplicationContext(), "FAILED_CONNECT", Toast.LENGTH_SHORT).show();
			                break;
			        	}
						break;
					case 2: // 缓冲区读取数据
						byte[] readBuf = (byte[]) msg.obj;
						// Only the first byte is checked as a status code; any other first byte
						// makes the first arg1 bytes be read as text, and that text can set
						// PrintService.imageWidth.
						if (readBuf[0] == 0x13 || readBuf[0] == 0x11 || readBuf[0] == 0x01) {
							// 这些状态字节不做处理
						} else if (readBuf[0] == 0x08) {
							ShowMsg(getResources().getString(R.string.str_printer_state) + ":" + getResources().getString(R.string.str_printer_nopaper));
						} else if (readBuf[0] == 0x04) {
							ShowMsg(getResources().getString(R.string.str_printer_state) + ":" + getResources().getString(R.string.str_printer_hightemperature));
						} else if (readBuf[0] == 0x02) {
							ShowMsg(getResources().getString(R.string.str_printer_state) + ":" + getResources().getString(R.string.str_printer_lowpower));
						} else {
							String readMessage = new String(readBuf, 0, msg.arg1);
							if(readMessage.contains("800")){
								PrintService.imageWidth = 72;// 定义-80mm纸张
								Toast.makeText(getApplicationContext(), "80mm", Toast.LENGTH_SHORT).show();
							}else if(readMessage.contains("580")){
								PrintService.imageWidth = 48;// 定义-58mm纸张
								Toast.makeText(getApplicationContext(), "58mm", Toast.LENGTH_SHORT).show();
							}
						}
						break;
					}
					super.handleMessage(msg);
				};
			};
			BillListPrint.printerClass = new PrinterClassSerialPort(mhandler);
			printerClass.open(BillListPrint.this);
		}
	}
	

    private void ShowMsg(String msg){
    	Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if(Build.MODEL.equals("ww808_emmc")){
        	BillListPrint.printerClass.close(BillListPrint.this);
        }
    }

	@Override
	protected void setCharPerLine() {
		super.setCharPerLine();
	}

	@Override
	protected void saveInputMsg() {
		super.saveInputMsg();
		// Remarks are stored per voucher type under billlist_<vchtype>, e.g. billlist_11; with
		// vchtype 0 nothing is saved or restored.
		if (vchtype != 0) {
			shareUtil.save("billlist_" + vchtype, billcomment.getText()
					.toString());
		}

	}

	@Override
	protected void loadCacheMsg() {
		super.loadCacheMsg();
		if (vchtype != 0) {
			billcomment.setText(shareUtil.get("billlist_" + vchtype));
		}
	}

	@Override
	protected void displayBillData() {
		super.displayBillData();
		billcontext.setText(contentFormated());
	}

	/**
	 * Builds the printed text: operator and print-time lines, the bill rows, the remark only when
	 * the comment field is non-empty, then four line breaks; i9000s also gets one leading line
	 * break.
	 */
	private String resultFormated() {
		TicketFormater formater = new TicketFormater(this);
		formater.setTicketWidth(charPerLine);
		if (Build.MODEL.equals("i9000s")) {
			formater.returnToNextLine();
		}
		formater.addNormal(getRString(R.string.BillPrint_sub_operator)
				+ WlbMiddlewareApplication.LOGINNAME);

		formater.addNormal(getRString(R.string.BillPrint_sub_printtime)
				+ ComFunc.DateTimeToString(new Date()));
		formater.addBillList(billlist, new double[] { 0.5, 0.2, 0.1 },lineDivider);
		if (billcomment.getText().toString().compareTo("") != 0) {
			formater.addNormal(getResources().getString(
					R.string.buluetoothprintremark)
					+ billcomment.getText().toString());
		}
		formater.returnToNextLine();
		formater.returnToNextLine();
		formater.returnToNextLine();
		formater.returnToNextLine();
		return formater.getResult();
	}

	/**
	 * Preview variant of resultFormated: same header and rows, but no remark, no leading line
	 * break and no trailing line breaks.
	 */
	private String contentFormated() {
		TicketFormater formater = new TicketFormater(this);
		formater.setTicketWidth(charPerLine);
		formater.addNormal(getRString(R.string.BillPrint_sub_operator)
				+ WlbMiddlewareApplication.LOGINNAME);
		formater.addNormal(getRString(R.string.BillPrint_sub_printtime)
				+ ComFunc.DateTimeToString(new Date()));
		formater.addBillList(billlist, new double[] { 0.5, 0.2, 0.1 },lineDivider);
		return formater.getResult();
	}
	
	/**
	 * Sends text in 512-character pieces and sleeps one second after each successful write, on the
	 * calling thread. For 1100 characters it sends 0–512, 512–1024, then 1024–1100. The last piece
	 * has each double newline collapsed to one and gets a newline appended. The first failed write
	 * shows a toast and stops. An empty string sends nothing.
	 */
	public void printBigStr(String str) {
		for (int i = 0; i < str.length(); i += 512) {
			if (str.length() > i + 512) {
				String content = str.substring(i, i + 512);
				if (!printer.escPrintText(content)) {
					Toast.makeText(getApplicationContext(),
							"请先连接蓝牙打印设备", Toast.LENGTH_SHORT).show();
					return;
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				String content = str.substring(i, str.length()).replaceAll(
						"\n\n", "\n");
				content += "\n";
				if (!printer.escPrintText(content)) {
					Toast.makeText(getApplicationContext(),
							"请先连接蓝牙打印设备", Toast.LENGTH_SHORT).show();
					return;
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void printContent(boolean isPDA) {
		super.printContent(isPDA);
		if (Build.MODEL.equals("i9000s")) {
			doprintwork(resultFormated());
		}else if(Build.MODEL.equals("ww808_emmc")){
			// On ww808_emmc, isPDA selects the serial port printer; otherwise the text goes out
			// through ESC commands, as on other models.
			if(isPDA){
				BillListPrint.printerClass.printText(resultFormated());
			}else{
				printBigStr(resultFormated());
			}
		} else {
			printBigStr(resultFormated());
		}
	}

	// i9000s print
	private int linecount(String src) {
		// String.split drops trailing empty strings, so the blank lines at the end of
		// resultFormated are not counted.
		String[] arrays = src.split("\n");
		return arrays.length;
	}

	/**
	 * Sizes a page 384 wide from the line count. linepx starts at 36, becomes 44 when line/10 is
	 * at most 1, then drops by line/10 and is kept at 30 or more. For 25 lines, tHeight is 2,
	 * linepx is 34 and height is 850. For 100 lines, linepx would be 26, is raised to 30, and
	 * height is 3000.
	 */
	private void doprintwork(String msg) {
		PrinterManager printer = new PrinterManager();
		int line = linecount(msg);// 计算行数
		int linepx = 36;
		// line / 10 is integer division before the cast, so Math.round has nothing left to round:
		// 19 lines give 1.
		int tHeight = (int) Math.round((double) (line / 10));
		if (tHeight <= 1) {
			linepx = 44;
		}
		linepx -= tHeight;
		if (linepx < 30) {
			linepx = 30;
		}
		int height = line * linepx;// pt
		printer.setupPage(384, height);// pt
		printer.drawTextEx(msg, 0, 0, 384, height, "黑体", 24, 0, 0, 0);
		printer.printPage(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "BillListPrintp");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "BillListPrintp");
	}
}
