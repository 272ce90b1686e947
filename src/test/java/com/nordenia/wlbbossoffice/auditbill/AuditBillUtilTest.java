/*
 * Checks how an audit bill's detail text is coloured by line: getWordLine finds the lines that
 * hold given words, directLineColorStringBuilder puts colour spans on those lines, and the line
 * helpers turn a line number into character offsets and reject a line past the end. The
 * Robolectric runner is needed because the spans are Android text classes.
 */
package com.nordenia.wlbbossoffice.auditbill;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The colouring of the lines of an audit bill's detail text. */
@RunWith(RobolectricTestRunner.class)
public class AuditBillUtilTest {

	/**
	 * Three lines, each ending in a newline, so the valid line indexes are 0, 1 and 2.
	 */
	private static final String LINES = "商品A 数量2\n单价10.00 金额20.00\n备注\n";

	@Test
	public void colorsTheLinesThatHoldTheWords() {
		Integer[] lines = AuditBillUtil.getWordLine(LINES, new String[] { "单价", "备注" });
		SpannableStringBuilder ssb = AuditBillUtil.directLineColorStringBuilder(LINES, lines, 0xffff0000, 0xff000000);
		ForegroundColorSpan[] spans = ssb.getSpans(0, ssb.length(), ForegroundColorSpan.class);
		int red = 0;
		for (ForegroundColorSpan span : spans) {
			if (span.getForegroundColor() == 0xffff0000) {
				red++;
				String line = ssb.subSequence(ssb.getSpanStart(span), ssb.getSpanEnd(span)).toString();
				assertEquals(true, line.startsWith("单价") || line.startsWith("备注"));
			}
		}
		// Exactly two red spans: one on the 单价 line and one on the 备注 line, as the loop above
		// checks.
		assertEquals(2, red);
	}

	@Test
	public void lineBoundsAndBadLineNumbers() {
		assertArrayEquals(new int[] { 8, 23 }, AuditBillUtil.getStartAndEndPositionByLine(LINES, 1));
		assertEquals(3, AuditBillUtil.getLines(LINES));
		try {
			// Index 3 is one past the last of the three lines, so the builder throws
			// IllegalArgumentException.
			AuditBillUtil.directLineColorStringBuilder(LINES, new Integer[] { 3 }, 1);
			throw new AssertionError("a line past the end is refused");
		} catch (IllegalArgumentException expected) {
		}
	}
}
