// Stand-in for the device's camera with its barcode decoder (a device). It reads nothing by
// itself: while open, a code reaches its listener only as the broadcast "device.camera.SCAN" with
// the extra "code" that a run sends, as the decoder would report what the camera sees.
package device.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BarcodeCamera {
	public static final String ACTION_SCAN = "device.camera.SCAN";

	public interface OnDecodedListener {
		void onDecoded(String code);
	}

	private final Context context;
	private final BroadcastReceiver receiver;

	public BarcodeCamera(Context context, final OnDecodedListener listener) {
		this.context = context;
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				listener.onDecoded(intent.getStringExtra("code"));
			}
		};
	}

	public void open() {
		context.registerReceiver(receiver, new IntentFilter(ACTION_SCAN));
	}

	public void close() {
		context.unregisterReceiver(receiver);
	}
}
