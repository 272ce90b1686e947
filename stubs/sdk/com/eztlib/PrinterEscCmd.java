// Stand-in for the eztlib Bluetooth printer's ESC commands (a device): the text it is sent is
// appended to the file of the setting "printer.file" (a Java system property; by default
// printer.txt in the temporary folder), so a print job's output can be read. As the device does,
// it prints only while the Bluetooth connection (BluetoothService) is up, and answers false otherwise.
package com.eztlib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrinterEscCmd {

	public static File outputFile() {
		return new File(System.getProperty("printer.file", new File(System.getProperty("java.io.tmpdir"), "printer.txt").getPath()));
	}

	public static boolean append(String text) {
		try (FileOutputStream out = new FileOutputStream(outputFile(), true)) {
			out.write(text.getBytes("GBK"));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean escPrintText(String text) {
		return BluetoothService.isConnected() && append(text);
	}
}
