// Stand-in for the PDA 3505 serial port printer (a device): what it is sent is appended to the
// printer file of com.eztlib.PrinterEscCmd.
package com.pda3505.printer;

import android.content.Context;
import android.os.Handler;

import com.eztlib.PrinterEscCmd;

public class PrinterClassSerialPort {

	public PrinterClassSerialPort(Handler handler) {
	}

	public boolean open(Context context) {
		return true;
	}

	public boolean close(Context context) {
		return true;
	}

	public boolean write(byte[] data) {
		return PrinterEscCmd.append(new String(data, java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	public boolean printText(String text) {
		return PrinterEscCmd.append(text);
	}
}
