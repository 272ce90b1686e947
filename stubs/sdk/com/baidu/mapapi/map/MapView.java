// Stand-in for Baidu map's MapView (a map renderer). It draws no map tiles: it fits the markers
// and lines of its BaiduMap to the view, draws markers as dots and lines as strokes, and a tap on
// a dot reaches the marker click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private View infoView;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty here; Baidu's MapView pauses, resumes and frees its map rendering in these three
	 * calls.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	void showInfo(InfoWindow window) {
		if (infoView != null) {
			removeView(infoView);
		}
		infoView = window == null ? null : window.view;
		if (infoView != null) {
			addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private List<LatLng> allPoints() {
		List<LatLng> points = new ArrayList<LatLng>();
		for (OverlayOptions o : map.overlays) {
			if (o instanceof MarkerOptions) {
				points.add(((MarkerOptions) o).position);
			} else if (o instanceof PolylineOptions) {
				points.addAll(((PolylineOptions) o).points);
			}
		}
		return points;
	}

	private float[] toScreen(LatLng p, double[] box) {
		double w = Math.max(box[2] - box[0], 1e-6), h = Math.max(box[3] - box[1], 1e-6);
		float pad = 40;
		return new float[] { (float) (pad + (p.longitude - box[0]) / w * (getWidth() - 2 * pad)),
				(float) (getHeight() - pad - (p.latitude - box[1]) / h * (getHeight() - 2 * pad)) };
	}

	private double[] bounds() {
		double[] box = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for (LatLng p : allPoints()) {
			box[0] = Math.min(box[0], p.longitude);
			box[1] = Math.min(box[1], p.latitude);
			box[2] = Math.max(box[2], p.longitude);
			box[3] = Math.max(box[3], p.latitude);
		}
		return box;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0xffeeeeee);
		double[] box = bounds();
		for (OverlayOptions o : map.overlays) {
			if (o instanceof PolylineOptions) {
				PolylineOptions line = (PolylineOptions) o;
				paint.setColor(line.color);
				paint.setStrokeWidth(line.width);
				for (int i = 1; i < line.points.size(); i++) {
					float[] a = toScreen(line.points.get(i - 1), box), b = toScreen(line.points.get(i), box);
					canvas.drawLine(a[0], a[1], b[0], b[1], paint);
				}
			} else if (o instanceof MarkerOptions) {
				float[] p = toScreen(((MarkerOptions) o).position, box);
				paint.setColor(0xff1565c0);
				canvas.drawCircle(p[0], p[1], 12, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a finger lifted within 30 pixels of a dot counts as a marker tap, and every touch
		// is consumed; Baidu's view also pans and zooms on gestures.
		if (event.getAction() != MotionEvent.ACTION_UP || map.markerClickListener == null) {
			return true;
		}
		double[] box = bounds();
		for (OverlayOptions o : map.overlays) {
			if (o instanceof MarkerOptions) {
				float[] p = toScreen(((MarkerOptions) o).position, box);
				if (Math.hypot(p[0] - event.getX(), p[1] - event.getY()) < 30) {
					map.markerClickListener.onMarkerClick(new Marker((MarkerOptions) o));
					break;
				}
			}
		}
		return true;
	}
}
