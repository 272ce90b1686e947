package com.nordenia.wlbbossoffice.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenia.testing.AppTest;
import com.nordenia.wlbbossoffice.R;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The daily report's dashboards. */
public class DailyReportActivityTest extends AppTest {

	@Test
	public void fundPieListsTheAccounts() throws Exception {
		loginAs(1);
		DailyReportActivity activity = Robolectric.buildActivity(DailyReportActivity.class).setup().get();
		LinearLayout subjects = activity.findViewById(R.id.ll_subject_zj);
		waitFor(() -> subjects.getChildCount() > 0);
		assertEquals(3, subjects.getChildCount());
		TextView bank = subjects.getChildAt(1).findViewById(R.id.tv_zj_subject_key);
		assertEquals("银行存款", bank.getText().toString());
		assertTrue(((ViewGroup) activity.findViewById(R.id.chart)).getChildAt(0) instanceof GraphicalView);
	}
}
