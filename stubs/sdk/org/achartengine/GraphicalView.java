// Stand-in for achartengine's GraphicalView (not served by a registry). It draws the pie
// slices, the stacked bars or the lines of its data plainly, with the renderer's colours,
// ranges and x labels, and answers the series and point under the last touch.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.NumberFormat;
import java.util.Map;

public class GraphicalView extends View {
	private static final float TOUCH_RADIUS = 30;
	private final CategorySeries pie;
	private final XYMultipleSeriesDataset dataset;
	private final DefaultRenderer renderer;
	private final boolean bars;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float touchX = -1, touchY = -1;

	GraphicalView(Context context, CategorySeries pie, XYMultipleSeriesDataset dataset, DefaultRenderer renderer,
			boolean bars) {
		super(context);
		this.pie = pie;
		this.dataset = dataset;
		this.renderer = renderer;
		this.bars = bars;
	}

	/**
	 * Invalidates directly, so it must be called on the UI thread; achartengine's posts the
	 * invalidate through a handler and may be called from any thread.
	 */
	public void repaint() {
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only records the touch point; achartengine's view also pans and zooms through its touch
		// handler when the renderer enables it.
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
			touchX = event.getX();
			touchY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	/** The series and point under the last touch, or null where there is none. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		if (touchX < 0) {
			return null;
		}
		return pie != null ? pieSelection() : dataset != null ? xySelection() : null;
	}

	private RectF plotArea() {
		int[] m = renderer.getMargins();
		return new RectF(m[1], m[0], getWidth() - m[3], getHeight() - m[2]);
	}

	private double pieTotal() {
		double total = 0;
		for (int i = 0; i < pie.getItemCount(); i++) {
			total += Math.abs(pie.getValue(i));
		}
		return total;
	}

	private SeriesSelection pieSelection() {
		RectF area = plotArea();
		float cx = area.centerX(), cy = area.centerY();
		float radius = Math.min(area.width(), area.height()) / 2;
		double dx = touchX - cx, dy = touchY - cy;
		double total = pieTotal();
		if (total == 0 || Math.hypot(dx, dy) > radius) {
			return null;
		}
		double angle = (Math.toDegrees(Math.atan2(dy, dx)) - renderer.getStartAngle() + 720) % 360;
		double start = 0;
		for (int i = 0; i < pie.getItemCount(); i++) {
			double sweep = 360 * Math.abs(pie.getValue(i)) / total;
			if (angle >= start && angle < start + sweep) {
				return new SeriesSelection(0, i, i, pie.getValue(i));
			}
			start += sweep;
		}
		return null;
	}

	private SeriesSelection xySelection() {
		XYMultipleSeriesRenderer r = (XYMultipleSeriesRenderer) renderer;
		RectF area = plotArea();
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = toX(r, area, series.getX(i));
				float y = toY(r, area, series.getY(i));
				boolean hit = bars
						? Math.abs(touchX - x) <= barHalfWidth(r, area)
								&& touchY >= Math.min(y, toY(r, area, 0)) - TOUCH_RADIUS
								&& touchY <= Math.max(y, toY(r, area, 0)) + TOUCH_RADIUS
						: Math.hypot(touchX - x, touchY - y) <= TOUCH_RADIUS;
				if (hit) {
					return new SeriesSelection(s, i, series.getX(i), series.getY(i));
				}
			}
		}
		return null;
	}

	private static float toX(XYMultipleSeriesRenderer r, RectF area, double x) {
		double span = r.getXAxisMax() - r.getXAxisMin();
		return (float) (area.left + (span == 0 ? 0.5 : (x - r.getXAxisMin()) / span) * area.width());
	}

	private static float toY(XYMultipleSeriesRenderer r, RectF area, double y) {
		double span = r.getYAxisMax() - r.getYAxisMin();
		double clamped = Math.max(r.getYAxisMin(), Math.min(r.getYAxisMax(), y));
		return (float) (area.bottom - (span == 0 ? 0 : (clamped - r.getYAxisMin()) / span) * area.height());
	}

	private static float barHalfWidth(XYMultipleSeriesRenderer r, RectF area) {
		return r.getBarWidth() > 0 ? (float) r.getBarWidth() / 2 : area.width() / 40;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A pie's background is always painted here; achartengine's paints it only when the
		// renderer applies its background colour.
		if (renderer.isApplyBackgroundColor() || pie != null) {
			canvas.drawColor(renderer.getBackgroundColor());
		}
		paint.setTextSize(renderer.getLabelsTextSize());
		if (pie != null) {
			drawPie(canvas);
		} else if (dataset != null) {
			drawXY(canvas, (XYMultipleSeriesRenderer) renderer);
		}
	}

	private void drawPie(Canvas canvas) {
		RectF area = plotArea();
		float radius = Math.min(area.width(), area.height()) / 2;
		RectF oval = new RectF(area.centerX() - radius, area.centerY() - radius, area.centerX() + radius,
				area.centerY() + radius);
		double total = pieTotal();
		float start = renderer.getStartAngle();
		for (int i = 0; i < pie.getItemCount() && total != 0; i++) {
			SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i % renderer.getSeriesRendererCount());
			float sweep = (float) (360 * Math.abs(pie.getValue(i)) / total);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(r.getColor());
			RectF slice = oval;
			if (r.isHighlighted()) {
				double mid = Math.toRadians(start + sweep / 2);
				slice = new RectF(oval);
				slice.offset((float) (Math.cos(mid) * 10), (float) (Math.sin(mid) * 10));
			}
			canvas.drawArc(slice, start, sweep, true, paint);
			// Only values are written on slices here; achartengine's pie also draws category
			// labels and a legend.
			if (renderer.isDisplayValues()) {
				double mid = Math.toRadians(start + sweep / 2);
				NumberFormat format = r.getChartValuesFormat();
				paint.setColor(renderer.getLabelsColor());
				canvas.drawText(format == null ? String.valueOf(pie.getValue(i)) : format.format(pie.getValue(i)),
						(float) (oval.centerX() + Math.cos(mid) * radius * 0.6),
						(float) (oval.centerY() + Math.sin(mid) * radius * 0.6), paint);
			}
			start += sweep;
		}
	}

	private void drawXY(Canvas canvas, XYMultipleSeriesRenderer r) {
		RectF area = plotArea();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		if (r.isShowGrid() && r.getYLabels() > 0) {
			paint.setColor(r.getGridColor());
			for (int i = 0; i <= r.getYLabels(); i++) {
				float y = area.bottom - area.height() * i / r.getYLabels();
				canvas.drawLine(area.left, y, area.right, y, paint);
			}
		}
		paint.setColor(r.getAxesColor());
		canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
		canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(r.getYLabelsColor());
		paint.setTextAlign(r.getYLabelsAlign());
		for (int i = 0; i <= r.getYLabels() && r.getYLabels() > 0; i++) {
			double value = r.getYAxisMin() + (r.getYAxisMax() - r.getYAxisMin()) * i / r.getYLabels();
			// Y labels are rounded to whole numbers here, where achartengine's formats them and
			// can show fractions such as 2.5.
			canvas.drawText(String.valueOf(Math.round(value)), area.left - 4,
					area.bottom - area.height() * i / r.getYLabels(), paint);
		}
		paint.setColor(r.getXLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		// Only the text labels are drawn on x; achartengine's also draws numbered x labels by the
		// renderer's x label count.
		for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
			float x = toX(r, area, label.getKey());
			canvas.save();
			canvas.rotate(r.getXLabelsAngle(), x, area.bottom + paint.getTextSize());
			canvas.drawText(label.getValue(), x, area.bottom + paint.getTextSize(), paint);
			canvas.restore();
		}
		float zero = toY(r, area, 0);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer sr = r.getSeriesRendererAt(s % r.getSeriesRendererCount());
			paint.setColor(sr.getColor());
			float lastX = 0, lastY = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = toX(r, area, series.getX(i));
				float y = toY(r, area, series.getY(i));
				if (bars) {
					float half = barHalfWidth(r, area);
					canvas.drawRect(x - half, Math.min(y, zero), x + half, Math.max(y, zero), paint);
				} else {
					XYSeriesRenderer line = sr instanceof XYSeriesRenderer ? (XYSeriesRenderer) sr : null;
					paint.setStrokeWidth(line == null ? 1 : line.getLineWidth());
					if (i > 0) {
						canvas.drawLine(lastX, lastY, x, y, paint);
					}
					canvas.drawCircle(x, y, r.getPointSize(), paint);
				}
				lastX = x;
				lastY = y;
			}
		}
	}
}
