// Stand-in for a paired Bluetooth barcode scanner (a device). It reads nothing by itself: while
// linked, a code reaches its listener only as the broadcast "device.bluetooth.SCAN" with the extra
// "code" that a run sends, as the scanner sends each code it reads over the link.
package device.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BluetoothScanner {
	public static final String ACTION_SCAN = "device.bluetooth.SCAN";

	public interface OnCodeListener {
		void onCode(String code);
	}

	private final Context context;
	private final BroadcastReceiver receiver;

	public BluetoothScanner(Context context, final OnCodeListener listener) {
		this.context = context;
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				listener.onCode(intent.getStringExtra("code"));
			}
		};
	}

	/** Links to the scanner; true when it answers. */
	public boolean link() {
		context.registerReceiver(receiver, new IntentFilter(ACTION_SCAN));
		return true;
	}

	public void unlink() {
		context.unregisterReceiver(receiver);
	}
}
