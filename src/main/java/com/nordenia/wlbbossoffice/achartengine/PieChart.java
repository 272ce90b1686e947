/*
 * Builds an AChartEngine pie chart from parallel arrays of values, colors and labels, and places
 * it in the chart LinearLayout inside the given view. The constructor first sums the values into
 * the shared field total, because both the per-slice label format and the click handler read it.
 * It then builds the series and the renderer, with one SimpleSeriesRenderer per color, each
 * carrying its own ABSNumberFormat that prints the slice's share of total as a percentage. A tap
 * highlights the chosen slice, then either shows a toast with the label and amount or passes the
 * slice index to the caller's listener.
 */
package com.nordenia.wlbbossoffice.achartengine;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.nordenia.wlbbossoffice.R;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.util.DisPlayUtil;
import com.nordenia.wlbmiddleware.util.ToastManager;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChart {

	private Context mContext;

	private CategorySeries series;

	private DefaultRenderer mRenderer = new DefaultRenderer();

	private GraphicalView graphicalView;

	private double[] mValues;

	private double total = 0;

	/**
	 * 上左下右的边距
	 */
	private static int[] DP_MARGINS = { 0, 0, 0, 0 };

	public PieChart(final Context context, View view, double[] values,
			int[] colors, final String[] textLables,
			final onPieChartClickListener pieclick) {

		this.mContext = context;

		mValues = values;

		// getTotal adds into the field total rather than a local, and the renderer built on the
		// next lines reads that field, so this call must come first; its return value is not used
		// here.
		getTotal(values);

		// The series stores absolute values, so slice sizes ignore sign: values {30, -10} draw
		// slices of 30 and 10.
		series = buildCategoryDataset("测试饼图", values, textLables);

		// buildCategoryRenderer configures and returns the same DefaultRenderer instance created
		// at the field, so this assignment keeps that object.
		mRenderer = buildCategoryRenderer(colors);

		graphicalView = ChartFactory.getPieChartView(context, series, mRenderer);

		graphicalView.setBackgroundColor(Color.WHITE);

		/*
		 * 为饼图设置点击事件
		 */
		graphicalView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SeriesSelection seriesSelection = graphicalView
						.getCurrentSeriesAndPoint();

				if (seriesSelection != null) {

					// Every slice renderer is reset and only the one at the tapped point index
					// stays highlighted, so at most one slice is highlighted after each tap.
					for (int i = 0; i < series.getItemCount(); i++) {

						mRenderer.getSeriesRendererAt(i).setHighlighted(
								i == seriesSelection.getPointIndex());

					}

					graphicalView.repaint();

					// When total is 0 a tap only changes the highlight; neither the toast nor the
					// listener runs.
					if (total != 0) {
						// 未设置监听时，提示点击块的名称与金额
					
						if (null == pieclick) {
							// The toast uses the original signed value from values, not the
							// absolute value drawn, kept to 2 decimals by ComFunc.keepNeedDecimal
							// and followed by the currency unit 元.
							ToastManager.show(mContext, textLables[seriesSelection
									.getPointIndex()]
									+ ":"
									+ ComFunc.keepNeedDecimal(
											values[seriesSelection
													.getPointIndex()],
											2, false) + "元", 0);
						} else
							pieclick.onPieClicked(v, seriesSelection
									.getPointIndex());
					}
				}
			}
		});

		// Any earlier chart is removed before adding, so building a new PieChart on the same view
		// replaces the old chart instead of stacking them.
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.chart);
		if (layout.getChildCount() > 0) {
			layout.removeAllViews();
		}
		layout.addView(graphicalView);
	}

	/**
	 * 构造饼形图的View内容；
	 * 
	 * @param title
	 *            饼形图上方的标题；
	 * @param values
	 *            饼形图的值；
	 * @return
	 */
	protected CategorySeries buildCategoryDataset(String title,
			double[] values, String[] textLables) {
		series = new CategorySeries(title);

		// The number of slices comes from textLables, and values is read at the same indices, so
		// values needs at least as many entries as the labels.
		for (int i = 0; i < textLables.length; i++) {

			series.add(textLables[i], Math.abs(values[i]));

		}
		return series;
	}

	/**
	 * 饼形图View中，图块的渲染
	 * 
	 * @param colors
	 * @return
	 */
	protected DefaultRenderer buildCategoryRenderer(int[] colors) {

		// Margins are the DP_MARGINS values converted from dp to pixels.
		mRenderer.setMargins(getPixMargins());

		mRenderer.setZoomButtonsVisible(true);

		// The first slice starts at 180 degrees.
		mRenderer.setStartAngle(180);

		mRenderer.setDisplayValues(true);

		mRenderer.setShowLegend(false);
		// 设置不显示文字
		mRenderer.setShowLabels(false);

		mRenderer.setClickEnabled(true);

		mRenderer.setLabelsTextSize(15);

		mRenderer.setBackgroundColor(Color.WHITE);

		// This overrides the setZoomButtonsVisible(true) above, so zoom buttons end up hidden
		// while zoom and pan stay enabled.
		mRenderer.setZoomButtonsVisible(false);

		mRenderer.setZoomEnabled(true);

		mRenderer.setPanEnabled(true);

		mRenderer.setDisplayValues(true);

		// Color i styles slice i, and mValues[i] decides the sign flag for that slice's label.
		for (int i = 0; i < colors.length; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(colors[i]);

			ABSNumberFormat format = getDefaultNumberFormat(2, true);
			
			// A ratio to the size of total below 1e-7, such as a negative value, gets a leading
			// minus on its label, whatever the sign of total. Example: -10 with total 40 gives
			// "-25.00%", and 10 with total -40 gives "25.00%". When total is 0 the flag stays false.
			if (total != 0.0) {
				double value = mValues[i];
				// 处理负数按绝对值计算，当值较小时返回-0.00%
				if (value / Math.abs(total) < 0.0000001)
					format.setFlag(true);
				else
					format.setFlag(false);
			}

			r.setChartValuesFormat(format);

			mRenderer.addSeriesRenderer(r);
		}

		return mRenderer;
	}

	/**
	 * Adds onto whatever total already holds; null or empty input leaves it unchanged at its
	 * initial 0.
	 */
	private double getTotal(double[] values) {
		if (null == values || values.length == 0) {
			return 0;
		} else {
			for (double value : values) {
				total += value;
			}
			return total;
		}
	}

	private int[] getPixMargins() {
		int[] margins = {
				DisPlayUtil.dip2px(mContext, DP_MARGINS[0]),
				DisPlayUtil.dip2px(mContext, DP_MARGINS[1]),
				DisPlayUtil.dip2px(mContext, DP_MARGINS[2]),
				DisPlayUtil.dip2px(mContext, DP_MARGINS[3]) };
		return margins;
	}

	/**
	 * With the second argument true only the maximum of fraction digits is set; the double
	 * overload of format below formats through ComFunc.keepNeedDecimal rather than through these
	 * digit settings.
	 */
	private ABSNumberFormat getDefaultNumberFormat(int capacity,
			boolean getMaxFractionDigitsCapacity) {

		ABSNumberFormat format = new ABSNumberFormat();

		// 设置小数点位数
		format.setMaximumFractionDigits(capacity);

		if (!getMaxFractionDigitsCapacity) {
			format.setMinimumFractionDigits(capacity);
		}
		return format;
	}

	/**
	 * 自定义类。继承自NumberFormat；在其中处理浮点型数据；
	 * 
	 * 负数根据数据相除的值，来确定是否带<b>-</b>号；
	 */
	private class ABSNumberFormat extends NumberFormat {

		private static final long serialVersionUID = 1L;

		/**
		 * Set once per slice in buildCategoryRenderer; when true, a minus sign is put before that
		 * slice's label.
		 */
		private boolean mFlag = false;

		public void setFlag(boolean flag) {
			mFlag = flag;
		}

		public boolean getFlag() {
			return mFlag;
		}

		@Override
		public StringBuffer format(double value, StringBuffer buffer,
				FieldPosition field) {
			// Values within ±1e-7, and all values when total is zero, get no label at all. Others
			// print their share of total, e.g. 25 of 200 gives "12.50%".
			if ((value < 0.0000001 && value > -0.0000001) || total == 0) {

			} else {
				if (getFlag())
					buffer.append("-");

				// The value is the slice's absolute amount, and the Math.abs of the share means
				// any sign shown comes only from mFlag.
				buffer.append(ComFunc.keepNeedDecimal(Math.abs(100 * value / total), 2, false));
				buffer.append("%");
			}

			return buffer;
		}

		/**
		 * The long overload prints the plain absolute number with the optional minus sign, without
		 * any percentage.
		 */
		@Override
		public StringBuffer format(long value, StringBuffer buffer,
				FieldPosition field) {
			if (getFlag())
				buffer.append("-");

			buffer.append(Math.abs(value));

			return buffer;
		}

		/**
		 * parse always returns null, so this format is used only for output.
		 */
		@Override
		public Number parse(String s, ParsePosition position) {
			return null;
		}

	}

	/**
	 * 自定义PieClick事件接口，可获得点击块的索引；
	 */
	public interface onPieChartClickListener extends DialogInterface.OnClickListener {

		/**
		 * index is the tapped slice's point index, which matches the positions in the values and
		 * labels arrays given to the constructor.
		 */
		public void onPieClicked(View view, int index);
	}
}
