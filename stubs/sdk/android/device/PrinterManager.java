// Stand-in for the Urovo built-in printer (a device): the text drawn on a page is appended to
// the printer file of com.eztlib.PrinterEscCmd when the page is printed.
package android.device;

import com.eztlib.PrinterEscCmd;

public class PrinterManager {
	private final StringBuilder page = new StringBuilder();

	public int setupPage(int width, int height) {
		page.setLength(0);
		return 0;
	}

	public int drawTextEx(String text, int x, int y, int width, int height, String font, int size, int rotate,
			int style, int format) {
		page.append(text);
		return 0;
	}

	public int printPage(int rotate) {
		return PrinterEscCmd.append(page.toString()) ? 0 : -1;
	}
}
