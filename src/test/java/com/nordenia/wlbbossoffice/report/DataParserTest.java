/*
 * Checks DataParser. It turns a JSON array into a list of string maps, turns those maps into the
 * daily report's chart keys and values, and turns the text of a single JSON object into one map.
 */
package com.nordenia.wlbbossoffice.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parsing of the daily report's JSON rows into chart keys and values. */
@RunWith(RobolectricTestRunner.class)
public class DataParserTest {

	@Test
	public void fundRowsBecomeKeysAndValues() throws Exception {
		List<ConcurrentMap<String, String>> rows = DataParser.parser(new JSONArray(
				"[{\"atypename\":\"现金\",\"atypevalue\":\"1200.5\"},{\"atypename\":\"银行\",\"atypevalue\":\"x\"}]"));
		assertArrayEquals(new String[] { "现金", "银行" }, DataParser.map2ZJFKey(null, rows));
		// A value that is not a number, here "x", becomes 0.0 instead of failing.
		assertArrayEquals(new double[] { 1200.5, 0.0 }, DataParser.map2ZJValue(null, rows), 0.0001);
	}

	@Test
	public void costRowsFillTheirCategorySlotsAndAnEmptyTotalLeavesItsSlot() throws Exception {
		List<ConcurrentMap<String, String>> rows = DataParser.parser(new JSONArray("[{\"atypename\":\"财务费用\",\"total\":\"10\"},"
				+ "{\"atypename\":\"销售费用\",\"total\":\"20\"},{\"atypename\":\"管理费用\",\"total\":\"30\"},"
				+ "{\"atypename\":\"合计\",\"total\":\"60\"},{\"atypename\":\"其他\",\"total\":\"\"}]"));
		// The result holds the four category totals in order: 10, 20, 30, then 60 for 合计; the 其他
		// row, whose total is empty, adds no entry of its own.
		assertArrayEquals(new double[] { 10, 20, 30, 60 }, DataParser.map2FYValueA(null, rows), 0.0001);
	}

	@Test
	public void textThatIsNotJsonGivesNull() {
		// Text that is not JSON gives null, and numbers inside an object come back as strings, so
		// 3 becomes "3".
		assertNull(DataParser.parser("not json"));
		assertEquals("3", DataParser.parser("{\"a\":3}").get("a"));
	}
}
