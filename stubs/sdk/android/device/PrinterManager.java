// Stand-in for the Urovo built-in printer (a device). Text drawn on a page wraps at the width of
// its box (a character above U+00FF is as wide as the font size, others half of it); when the page
// is printed, each line is cut at the page's width and appended to the printer file of
// com.eztlib.PrinterEscCmd.
package android.device;

import com.eztlib.PrinterEscCmd;

public class PrinterManager {
	private final StringBuilder page = new StringBuilder();
	private int pageWidth;
	private int fontSize = 24;

	public int setupPage(int width, int height) {
		page.setLength(0);
		pageWidth = width;
		return 0;
	}

	private int charWidth(char c) {
		return c > 0xff ? fontSize : fontSize / 2;
	}

	public int drawTextEx(String text, int x, int y, int width, int height, String font, int size, int rotate,
			int style, int format) {
		fontSize = size;
		for (String line : text.split("\n", -1)) {
			int used = 0;
			for (char c : line.toCharArray()) {
				if (width > 0 && used + charWidth(c) > width) {
					page.append('\n');
					used = 0;
				}
				page.append(c);
				used += charWidth(c);
			}
			page.append('\n');
		}
		return 0;
	}

	public int printPage(int rotate) {
		StringBuilder printed = new StringBuilder();
		for (String line : page.toString().split("\n", -1)) {
			int used = 0;
			for (char c : line.toCharArray()) {
				if (used + charWidth(c) > pageWidth) {
					break;
				}
				printed.append(c);
				used += charWidth(c);
			}
			printed.append('\n');
		}
		return PrinterEscCmd.append(printed.toString()) ? 0 : -1;
	}
}
