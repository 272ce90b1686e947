// Stand-in for Baidu map's BaiduMap (a map renderer): it keeps the overlays that the stand-in
// MapView draws as plain dots and strokes, and reports marker taps.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	OnMarkerClickListener markerClickListener;
	InfoWindow infoWindow;
	private final MapView view;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		view.invalidate();
	}

	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.showInfo(window);
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.showInfo(null);
	}
}
