// Stand-in for achartengine's DefaultRenderer (not served by a registry): the settings a
// GraphicalView draws with. Zoom, pan and legend options are taken and not drawn.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private int[] margins = { 20, 30, 10, 20 };
	private float startAngle;
	private boolean displayValues;
	private boolean showLabels = true;
	private boolean clickEnabled;
	private float labelsTextSize = 10;
	private int backgroundColor;
	private boolean applyBackgroundColor;
	private int axesColor = 0xff888888;
	private int labelsColor = 0xff888888;
	private boolean showGrid;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public int[] getMargins() {
		return margins;
	}

	/** top, left, bottom, right, in pixels */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public boolean isDisplayValues() {
		return displayValues;
	}

	public void setDisplayValues(boolean display) {
		this.displayValues = display;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setShowLabels(boolean show) {
		this.showLabels = show;
	}

	public boolean isClickEnabled() {
		return clickEnabled;
	}

	public void setClickEnabled(boolean enabled) {
		this.clickEnabled = enabled;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		this.labelsTextSize = size;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		this.applyBackgroundColor = apply;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setAxesColor(int color) {
		this.axesColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsColor(int color) {
		this.labelsColor = color;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public void setShowLegend(boolean show) {
	}

	public void setFitLegend(boolean fit) {
	}

	public void setLegendTextSize(float size) {
	}

	/**
	 * Empty here; achartengine's DefaultRenderer stores this size and draws the chart title with
	 * it, but this stub keeps nothing.
	 */
	public void setChartTitleTextSize(float size) {
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setPanEnabled(boolean enabled) {
	}
}
