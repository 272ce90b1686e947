// Stand-in for the PDA 3505 print settings: the paper's image width.
package com.pda3505.helper.printer;

public class PrintService {
	public static int imageWidth = 48;
}
