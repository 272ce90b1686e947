// Stand-in for the zkc scanner service (a device). It reads nothing by itself: started with an
// extra "code", it sends that code as the broadcast "com.zkc.scancode22", as the scanner does.
package com.zkc.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CaptureService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("code")) {
			sendBroadcast(new Intent("com.zkc.scancode22").putExtra("code", intent.getStringExtra("code")));
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
