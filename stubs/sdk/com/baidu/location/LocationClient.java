// Stand-in for Baidu's location client (a device service). It has no GPS: on start() it reports
// the location of the setting "baidu.location" (a Java system property "latitude,longitude,address"),
// or null where none is set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private BDLocationListener listener;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		if (started || listener == null) {
			return;
		}
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					listener.onReceiveLocation(fromSetting());
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private static BDLocation fromSetting() {
		String setting = System.getProperty("baidu.location");
		if (setting == null) {
			return null;
		}
		String[] parts = setting.split(",", 3);
		return new BDLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
				parts.length > 2 ? parts[2] : "");
	}
}
