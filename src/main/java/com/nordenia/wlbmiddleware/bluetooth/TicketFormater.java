/*
 * Builds the text of a fixed-width printed ticket in one shared buffer: the public add methods
 * append rules, captions, table rows and centered or wrapped text, and getResult returns
 * everything appended so far. Widths are counted in cells: lettercount and cutStringPosition count
 * a character above U+00FF as two cells, while several padding paths measure GB2312 byte length
 * instead. A column's width is its fraction of ticketWidth, truncated to whole cells. ticketWidth
 * is static, so setTicketWidth changes it for every instance. In the first two addBillDetail
 * variants the caption pass must run before the rows, because it sets nameString, which each row's
 * name is compared against.
 */
package com.nordenia.wlbmiddleware.bluetooth;

import android.content.Context;
import android.text.TextUtils;

import com.nordenia.wlbmiddleware.report.model.EachlineItem;
import com.nordenia.wlbmiddleware.report.model.EmployeeDailySaleReportModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

public class TicketFormater {

	/**
	 * The only output. Every add method appends here and nothing clears it, so one instance builds
	 * one ticket.
	 */
	private StringBuffer sb = new StringBuffer(); // get result

	private String signWeight = "-";
	private String blankString = " ";
	/**
	 * Static, so it is shared by all instances; the default is 30 cells.
	 */
	private static int ticketWidth = 30;
	private Context mContext;
	/**
	 * Padded first caption, set only when a caption at index 0 gets a non-zero width. It stays
	 * null until then, and the addBillDetail row loops read it.
	 */
	private StringBuilder nameString;
	
	public TicketFormater(Context context) {
		mContext = context;
	}

	public void setTicketWidth(int value) {
		ticketWidth = value;
	}

	public void returnToNextLine() {

		sb.append("\n");

	}

	/**
	 * Removes the last character, whatever it is; on an empty buffer deleteCharAt throws
	 * StringIndexOutOfBoundsException.
	 */
	public void deleteLastEmptyRow() {
		sb.deleteCharAt(sb.length() - 1);
	}

	/**
	 * Draws a rule, the captions padded to their widths, another rule, then each row. A name
	 * longer in GB2312 bytes than the padded first caption goes on its own line, and the row
	 * continues under a blank first column. Example: width 30, colWidthPer[0] 0.5, caption "Item"
	 * gives a 15-byte nameString, so a 20-byte name wraps.
	 */
	public void addBillDetail(ArrayList<ArrayList<String>> billDetails,
			ArrayList<String> billCaption, double[] colWidthPer) {
		CreateLine();
		for (int i = 0; i < billCaption.size(); i++) {
			arrangeArgPosition(i, billCaption.get(i), colWidthPer[i]);
		}
		CreateLine();
		for (int i = 0; i < billDetails.size(); i++) {
			ArrayList<String> templist = billDetails.get(i);
			for (int j = 0; j < templist.size(); j++) {
				// a name wider than its caption column gets a line of its own
				if (j == 0 && getBytesLength(templist.get(0)) > getBytesLength(nameString.toString())) {
					sb.append(templist.get(0));
					returnToNextLine();
					arrangeArgPosition(blankString, colWidthPer[0], false);
				} else {
					ArrangeArgPosition(templist.get(j) + blankString,
							colWidthPer[j]);
				}
			}
			returnToNextLine();
		}
		// Closing rule: 30 / 1 byte for "-" gives 30 dashes.
		sb.append(dumpString(signWeight, ticketWidth/getBytesLength(signWeight)));
		returnToNextLine();
	}
	

	/**
	 * Captions and the blank under a wrapped name use captionWidthPer; the other row cells use
	 * colWidthPer.
	 */
	@Deprecated
	public void addBillDetail(ArrayList<ArrayList<String>> billDetails,
			ArrayList<String> billCaption, double[] captionWidthPer, double[] colWidthPer) {
		CreateLine();
		for (int i = 0; i < billCaption.size(); i++) {
			arrangeArgPosition(i, billCaption.get(i), captionWidthPer[i]);
		}
		CreateLine();
		for (int i = 0; i < billDetails.size(); i++) {
			ArrayList<String> templist = billDetails.get(i);
			for (int j = 0; j < templist.size(); j++) {
				// a name wider than its caption column gets a line of its own
				if (j == 0 && getBytesLength(templist.get(0)) > getBytesLength(nameString.toString())) {
					sb.append(templist.get(0));
					returnToNextLine();
					arrangeArgPosition(blankString, captionWidthPer[0], false);
				} else {
					ArrangeArgPosition(templist.get(j) + blankString,
							colWidthPer[j]);
				}
			}
			returnToNextLine();
		}
		sb.append(dumpString(signWeight, ticketWidth/getBytesLength(signWeight)));
		returnToNextLine();
	}
	
	/**
	 * Each row is built by StitingLine, which returns any name lines followed by one wrapped data
	 * line.
	 */
	public void addBillDetailNew(ArrayList<ArrayList<String>> billDetails,
			ArrayList<String> billCaption, double[] captionWidthPer, double[] colWidthPer) {
		CreateLine();
		for (int i = 0; i < billCaption.size(); i++) {
			arrangeArgPosition(i, billCaption.get(i), captionWidthPer[i]);
		}
		CreateLine();
		for (int i = 0; i < billDetails.size(); i++) {
			ArrayList<String> templist = billDetails.get(i);
			String tempString = StitingLine(templist, colWidthPer, captionWidthPer);
			sb.append(tempString);
			returnToNextLine();
		}
		sb.append(dumpString(signWeight, ticketWidth/getBytesLength(signWeight)));
		returnToNextLine();
	}

	/**
	 * A rule precedes rows 0, lineDivider, 2*lineDivider and so on; lineDivider 0 throws
	 * ArithmeticException from the modulo.
	 */
	public void addBillList(ArrayList<ArrayList<String>> billDetails,
			double[] colWidthPer, int lineDivider) {

		for (int i = 0; i < billDetails.size(); i++) {

			if (i % lineDivider == 0) {
				sb.append(dumpString(signWeight, ticketWidth/getBytesLength(signWeight)));
				returnToNextLine();
			}

			ArrayList<String> templist = billDetails.get(i);
			
			// skip rows whose first column is empty
			if (TextUtils.isEmpty(templist.get(0)) || (templist.size() == 1 && templist.get(0).equals(""))) {
				continue;
			}

			String lineString = StitingLineForBillList(templist, colWidthPer);
			sb.append(lineString);
			returnToNextLine();

		}
		sb.append(dumpString(signWeight, ticketWidth/getBytesLength(signWeight)));
		returnToNextLine();
	}
	
	/**
	 * Splits str into pieces that each fill exactly charNum cells, the last one padded with
	 * spaces. Example: charNum 10, "abcdefghijkl" gives "abcdefghi" plus 1 space, then "jkl" plus
	 * 7 spaces, since cutStringPosition stops before the character that reaches 10. An empty
	 * string yields one all-blank piece.
	 */
	private ArrayList<String> arrayOfLineString(String str, int charNum) {
		
		ArrayList<String> lines = new ArrayList<String>();
		
		int lettercount = lettercount(str);
		while (lettercount > charNum) {
			
			int position = cutStringPosition(str, charNum);
			String cutSubString = str.substring(0, position);
			lettercount = lettercount(cutSubString);
			lines.add(cutSubString + dumpString(blankString, charNum - lettercount));
			str = str.substring(position);
			
			lettercount = lettercount(str);
			
		}
		// last piece, padded to the column width
		lettercount = lettercount(str);
		lines.add(str + dumpString(blankString, charNum - lettercount));
		
		return lines;
	}
	
	/**
	 * Puts two items side by side, each charNum cells wide, with name lines stacked above value
	 * lines. The shorter side is padded with blank cells so every output line is 2*charNum wide. A
	 * null right item becomes empty strings, which still give two blank pieces. modelLeft is
	 * dereferenced without a check.
	 */
	private String employeeDailySaleReportEachline(EachlineItem group, double colPer) {
		
		StringBuilder builder = new StringBuilder();
		int charNum = (int)(ticketWidth * colPer);
		
		EmployeeDailySaleReportModel modelLeft = group.item1;
		EmployeeDailySaleReportModel modelRight = group.item2;
		String strRightUp = "";
		String strRightDown = "";
		if (modelRight != null) {
			strRightUp = modelRight.getName();
			strRightDown = modelRight.getValue();
		}
		
		ArrayList<String> arrayLeft = arrayOfLineString(modelLeft.getName(), charNum);
		ArrayList<String> arrayLeftDown = arrayOfLineString(modelLeft.getValue(), charNum);
		arrayLeft.addAll(arrayLeftDown);
		
		ArrayList<String> arrayRight = arrayOfLineString(strRightUp, charNum);
		ArrayList<String> arrayRightDown = arrayOfLineString(strRightDown, charNum);
		arrayRight.addAll(arrayRightDown);
		
		if (arrayLeft.size() <= arrayRight.size()) {
			
			for (int i = 0; i < arrayRight.size(); i++) {
				
				if (i < arrayLeft.size()) {
					builder.append(arrayLeft.get(i) + arrayRight.get(i));
				} else {
					builder.append(dumpString(blankString, charNum) + arrayRight.get(i));
				}
				builder.append("\n");
			}
		} else {
			
			for (int i = 0; i < arrayLeft.size(); i++) {
				
				if (i < arrayRight.size()) {
					
					builder.append(arrayLeft.get(i) + arrayRight.get(i));
				} else {
					
					builder.append(arrayLeft.get(i) + dumpString(blankString, charNum));
				}
				builder.append("\n");
			}
		}
		
		return builder.toString();
	}
	
	/**
	 * Each pair is preceded by a rule, and one rule closes the block. Only colWidthPer[0] is
	 * passed, so both halves get that width.
	 */
	public void addEmployeeDailySaleReport(ArrayList<EachlineItem> employeeSaleItem, double[] colWidthPer) {
		
		for (int i = 0; i < employeeSaleItem.size(); i++) {

			sb.append(dumpString(signWeight, ticketWidth/getBytesLength(signWeight)));
			returnToNextLine();

			EachlineItem group = employeeSaleItem.get(i);
			String strEachGroup = employeeDailySaleReportEachline(group, colWidthPer[0]);
			sb.append(strEachGroup);
		}
		sb.append(dumpString(signWeight, ticketWidth/getBytesLength(signWeight)));
		returnToNextLine();
	}

	/**
	 * Walks the bytes from getBytes("unicode"). Each even index adds one to the count, and an odd
	 * index adds one only if its signed byte is positive. It stops once the count reaches
	 * ticketWidth, moves an odd stop index back or forward to an even one, and halves it to get a
	 * char index.
	 */
	private int realCutPos(byte[] bytes) {

		int intCountB = 0;
		int cutPos;
		for (cutPos = 0; cutPos < bytes.length && intCountB < ticketWidth; cutPos++) {
			if (cutPos % 2 == 0) {
				intCountB++;
			} else {
				if (bytes[cutPos] > 0) {
					intCountB++;
				}
			}
		}
		if (cutPos % 2 == 1) {
			if (bytes[cutPos] > 0) {
				cutPos--;
			} else {
				cutPos++;
			}
		}
		return cutPos/2;
	}

	/**
	 * A count of zero or less returns "", so negative padding from an over-wide value adds nothing
	 * instead of failing.
	 */
	private String dumpString(String strTobeAppand, int count) {
		StringBuilder sb1 = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb1.append(strTobeAppand);
		}
		return sb1.toString();
	}

	/**
	 * Each "\n"-separated line is centered on its own and followed by a newline.
	 */
	public void addMiddle(String arg) {
		String[] list = arg.split("\n");
		for (int i = 0; i < list.length; i++) {
			String temp = list[i];
			sb.append(cutStringInMiddleWithLetterCount(temp, ticketWidth));
			sb.append("\n");
		}
	}
	
	/**
	 * Appends full-width slices to sb as it goes, then centers the remainder by its GB2312 byte
	 * length.
	 */
	private void cutStringMiddle2(String str) {

		int length = getBytesLength(str);
		
		while (length > ticketWidth) {
			
			try {
				byte[] bytes = str.getBytes("unicode");
				int intCutPos = realCutPos(bytes);
				byte[] temp = new byte[intCutPos*2];
				System.arraycopy(bytes, 0, temp, 0, intCutPos*2);
				sb.append(IOUtils.toString(temp, "unicode"));
				returnToNextLine();
				str = str.substring(intCutPos - 1);
				length = getBytesLength(str);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		// center the remaining text
		int argnum = getBytesLength(str);
		if (argnum > 0) {
			// Padding goes on the left only: width 30 and 10 bytes give 10 spaces.
			sb.append(dumpString(blankString, (ticketWidth - argnum)/2));
			sb.append(str);
		}
	}

	/**
	 * The leading newline starts the rule on a fresh line even if the previous output did not end
	 * one.
	 */
	public void CreateLine() {
		returnToNextLine();
		sb.append(dumpString(signWeight, ticketWidth/getBytesLength(signWeight)));
		returnToNextLine();
	}

	/**
	 * The last piece is padded to the full width before the newline.
	 */
	public void addNormal(String str) {
		sb.append(cutStringWithLetterCount(str, -1));
		returnToNextLine();
	}

	public void addOneLine(String str) {
		sb.append(cutStringWithLetterCount(str, -1));
	}

	/**
	 * Appended as given, with no wrapping or padding.
	 */
	public void addFormated(String str) {
		sb.append(str);
		returnToNextLine();
	}

	/**
	 * Appends each full-width slice to sb and returns the leftover tail for the caller to append.
	 */
	private String cutString(String str) {

		int length = getBytesLength(str);
		
		while (length > ticketWidth) {
			
			try {
				byte[] bytes = str.getBytes("unicode");
				int intCutPos = realCutPos(bytes);
				byte[] temp = new byte[intCutPos*2];
				System.arraycopy(bytes, 0, temp, 0, intCutPos*2);
				sb.append(IOUtils.toString(temp, "unicode"));
				returnToNextLine();
				str = str.substring(intCutPos - 1);
				length = getBytesLength(str);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				break;
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		return str;
	}
	
	/**
	 * Wraps at ticketWidth, ending each full chunk with a newline, then pads the last piece by
	 * (ticketWidth - count)/2 on both sides. Example: width 30, "Total" (5 cells) gets 12 spaces
	 * each side, 29 cells in all, because the odd cell is dropped.
	 */
	public String cutStringInMiddleWithLetterCount(String str, int ticketwidth) {
		
		StringBuilder tempString = new StringBuilder();
		int lettercount = lettercount(str);
		
		while(lettercount > ticketWidth) {
			int cutPosition = cutStringPosition(str, ticketWidth);
			tempString.append(str.substring(0, cutPosition));
			if (lettercount > ticketWidth) {
				tempString.append("\n");
			}
			str = str.substring(cutPosition);
			lettercount = lettercount(str);
		}
		lettercount = lettercount(str);
		String blankStringTemp = dumpString(blankString, (ticketWidth - lettercount) / 2);
		tempString.append(blankStringTemp);
		tempString.append(str);
		tempString.append(blankStringTemp);

		return tempString.toString();
	}
	
	/**
	 * Wraps at ticketWidth. With colCaption -1 the last piece is padded to the full width;
	 * otherwise colCaption spaces are added. Every caller here passes -1.
	 */
	private String cutStringWithLetterCount(String str, int colCaption) {
		
		StringBuilder tempString = new StringBuilder();
		int lettercount = lettercount(str);
		
		while(lettercount > ticketWidth) {
			int cutPosition = cutStringPosition(str, ticketWidth);
			tempString.append(str.substring(0, cutPosition));
			if (lettercount > ticketWidth) {
				tempString.append("\n");
			}
			str = str.substring(cutPosition);
			lettercount = lettercount(str);
		}
		lettercount = lettercount(str);
		tempString.append(str);
		if (colCaption != -1) {
			tempString.append(dumpString(blankString, colCaption));
		} else {
			tempString.append(dumpString(blankString, (ticketWidth - lettercount)));
		}
		
		return tempString.toString();
	}

	/**
	 * Example: "A" followed by one character above U+00FF counts 3.
	 */
	private int lettercount(String str) {
		
		int position = 0;
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char tempChar = chars[i];
			Pattern p = Pattern.compile("[^\\x00-\\xff]");
			Matcher matcher = p.matcher(tempChar + "");
			if (matcher.matches()) {
				// double-width character
				position += 2;
			} else {
				// single-width character
				position++;
			}
		}
		
		return position;
	}

	/**
	 * Counts how many characters fit strictly under the width. The character whose cells reach the
	 * width is excluded. Example: width 10 with eight single-width letters then a wide character
	 * returns 8.
	 */
	private int cutStringPosition(String str, int ticketWidth) {
		int position = 0;
		int cutPosition = 0;
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char tempChar = chars[i];
			Pattern p = Pattern.compile("[^\\x00-\\xff]");
			Matcher matcher = p.matcher(tempChar + "");
			if (matcher.matches()) {
				// double-width character
				position += 2;
				
			} else {
				// single-width character
				position++;
			}
			if (position >= ticketWidth) {
				break;
			}
			cutPosition++;
		}
		return cutPosition;
	}
	
	/**
	 * Pads by GB2312 bytes to the column width unless it is the last column. A column that
	 * truncates to zero width drops arg entirely.
	 */
	private void arrangeArgPosition(String arg, double colPer, boolean lastone) {

		int charNum = (int) (ticketWidth * colPer);
		if (charNum != 0) {
			sb.append(arg);
			if (!lastone) {
				sb.append(dumpString(blankString, charNum - getBytesLength(arg)));
			}
		}
	}
	
	/**
	 * Same padding as the other overload, and the index 0 caption is also stored in nameString for
	 * later row comparisons.
	 */
	private void arrangeArgPosition(int index, String arg, double colPer) {

		int charNum = (int) (ticketWidth * colPer);
		if (charNum != 0) {
			String dumpString = dumpString(blankString, charNum - getBytesLength(arg));
			// remember the padded first caption as the name column width
			if (index == 0) {
				nameString = new StringBuilder();
				nameString.append(arg);
				nameString.append(dumpString);
			}
			sb.append(arg);
			sb.append(dumpString);
		}
	}
	
	/**
	 * Keeps only the name text before the first comma and splits it on CRLF. Every segment but the
	 * last goes on its own line, wrapped if wider than the name column. The last segment shares
	 * the data line if it fits. Otherwise it is printed alone and the data line starts with a
	 * blank name column.
	 */
	private String StitingLine (ArrayList<String> args, double[] colWidthPer, double[] captionWidthPer) {
		
		StringBuilder temp = new StringBuilder();
		StringBuilder line = new StringBuilder();
		int charNum = (int) (ticketWidth * captionWidthPer[0]);
		String nameCol = args.get(0);
		// only the part before the first comma is used; each line break in it starts a new row
		String[] values = nameCol.split(",")[0].split("\r\n");
		
		if (values != null && values.length > 1) {
			for (int i = 0; i < values.length - 1; i++) {
				String value = values[i];
				if (lettercount(value) > charNum) {
					line.append(cutStringWithLetterCount(value, -1));
				} else {
					line.append(value);
				}
				line.append("\n");
			}
			String valueLast = values[values.length - 1];
			if (lettercount(valueLast) > charNum) {
				line.append(cutStringWithLetterCount(valueLast, -1));
				line.append("\n");
				temp.append(dumpString(blankString, charNum));
			} else {
				temp.append(valueLast);
				temp.append(dumpString(blankString, charNum - lettercount(valueLast)));
			}
		} else {
			nameCol = values.length == 1 ? values[0] : nameCol;
			if (lettercount(nameCol) > charNum) {
				line.append(cutStringWithLetterCount(nameCol, -1));
				line.append("\n");
				temp.append(dumpString(blankString, charNum));
			} else {
				temp.append(nameCol);
				temp.append(dumpString(blankString, charNum - lettercount(nameCol)));
			}
		}

		for (int i = 1; i < args.size(); i++) {

			String iStr = args.get(i);
			// Empty cells and cells reading "null" become blank. Any other cell except the last
			// gets a trailing space as a separator.
			if (TextUtils.isEmpty(iStr) || iStr.trim().equals("null")) {
				iStr = "";
			} else {
				if (i != args.size() - 1) {
					iStr = iStr + blankString;
				}
			}
			charNum = (int) (ticketWidth * colWidthPer[i]);
			// When the third cell is this particular label, it is right-aligned in its column by
			// putting the padding before it.
			if (i == 2 && iStr.trim().equals("\u4f18\u60e0:")) {
				temp.append(dumpString(blankString, charNum - lettercount(iStr)));
				temp.append(iStr);
			} else {
				temp.append(iStr);
				if (i != args.size() - 1) {
					temp.append(dumpString(blankString,
							charNum - lettercount(iStr)));
				}
			}
		}
		
		// The assembled data line may exceed ticketWidth, so it is wrapped and padded here.
		line.append(cutStringWithLetterCount(temp.toString(), -1));
		return line.toString();
	}
	
	/**
	 * Unlike StitingLine, every non-empty cell, the last included, gets a trailing space.
	 * Zero-width columns are dropped, and the last column is not padded before the final wrap.
	 */
	private String StitingLineForBillList (ArrayList<String> args, double[] colWidthPer) {
		
		StringBuilder temp = new StringBuilder();
		for (int i = 0; i < args.size(); i++) {

			String iStr = args.get(i);
			double colPer = colWidthPer[i];
			if (TextUtils.isEmpty(iStr) || iStr.trim().equals("null")) {
				iStr = "";
			} else {
				iStr = iStr + blankString;
			}
			int charNum = (int) (ticketWidth * colPer);
			if (charNum != 0) {
				temp.append(iStr);
				if (i != args.size() - 1) {
					temp.append(dumpString(blankString, charNum - lettercount(iStr)));
				}
			}
		}
		return cutStringWithLetterCount(temp.toString(), -1);
	}

	/**
	 * Unlike the lowercase variant, this pads every column, the last one included, and measures in
	 * GB2312 bytes.
	 */
	private void ArrangeArgPosition(String arg, double colPer) {

		if (TextUtils.isEmpty(arg) || arg.trim().equals("null")) {
			arg = "";
		}
		int charNum = (int) (ticketWidth * colPer);
		if (charNum != 0) {
			sb.append(arg);
			String intervalString = dumpString(blankString, charNum - getBytesLength(arg));
			sb.append(intervalString);
		}
	}
	
	/**
	 * A character that GB2312 encodes in two bytes counts 2. If the charset is unsupported, the
	 * result is 0.
	 */
	private int getBytesLength(String msg) {
		int length = 0;
		try {
			length = msg.getBytes("GB2312").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return length;
	}

	/**
	 * Returns a snapshot; the buffer is kept, so later adds keep appending to it.
	 */
	public String getResult() {
		return sb.toString();
	}
}
