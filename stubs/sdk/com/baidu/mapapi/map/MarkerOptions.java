// Stand-in for Baidu map's MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	public enum MarkerAnimateType {
		none, drop, grow
	}

	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/**
	 * Ignored, unlike Baidu's, which draws the marker with this icon.
	 */
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions animateType(MarkerAnimateType type) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}
}
