// Stand-in for Baidu map's PolylineOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
	int width = 5;
	int color = 0xffff0000;
	List<LatLng> points;

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	/**
	 * Ignored here; Baidu's colours each segment from this list.
	 */
	public PolylineOptions colorsValues(List<Integer> colors) {
		return this;
	}
}
