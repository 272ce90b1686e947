// Stand-in for achartengine's XYMultipleSeriesRenderer (not served by a registry): axis
// ranges, labels and bar sizes that GraphicalView draws bars and lines with.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.LinkedHashMap;
import java.util.Map;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private double xAxisMin, xAxisMax = 10, yAxisMin, yAxisMax = 10;
	private int xLabels = 5, yLabels = 5;
	private float xLabelsAngle;
	private double barWidth = -1;
	private double barSpacing;
	private int xLabelsColor = 0xff888888, yLabelsColor = 0xff888888;
	private int marginsColor;
	private int gridColor = 0x44888888;
	private float pointSize = 3;
	private Paint.Align yLabelsAlign = Paint.Align.RIGHT;
	private final Map<Double, String> xTextLabels = new LinkedHashMap<Double, String>();

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMin(double min) {
		this.xAxisMin = min;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setXAxisMax(double max) {
		this.xAxisMax = max;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMin(double min) {
		this.yAxisMin = min;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setYAxisMax(double max) {
		this.yAxisMax = max;
	}

	public int getXLabels() {
		return xLabels;
	}

	public void setXLabels(int count) {
		this.xLabels = count;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setYLabels(int count) {
		this.yLabels = count;
	}

	public float getXLabelsAngle() {
		return xLabelsAngle;
	}

	public void setXLabelsAngle(float angle) {
		this.xLabelsAngle = angle;
	}

	public double getBarWidth() {
		return barWidth;
	}

	public void setBarWidth(float width) {
		this.barWidth = width;
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	public void setBarSpacing(double spacing) {
		this.barSpacing = spacing;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	public void setXLabelsColor(int color) {
		this.xLabelsColor = color;
	}

	public int getYLabelsColor() {
		return yLabelsColor;
	}

	/**
	 * The scale argument is ignored, so one colour serves every scale; achartengine keeps a
	 * Y-label colour for each scale.
	 */
	public void setYLabelsColor(int scale, int color) {
		this.yLabelsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setMarginsColor(int color) {
		this.marginsColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setGridColor(int color) {
		this.gridColor = color;
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setPointSize(float size) {
		this.pointSize = size;
	}

	public Paint.Align getYLabelsAlign() {
		return yLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		this.yLabelsAlign = align;
	}

	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	/**
	 * The orientation is dropped; achartengine stores it and returns it from getOrientation.
	 */
	public void setOrientation(Orientation orientation) {
	}

	public void setXLabelsPadding(float padding) {
	}

	public void setYLabelsPadding(float padding) {
	}

	public void setXRoundedLabels(boolean rounded) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}
}
