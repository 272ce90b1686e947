// Stand-in for the eztlib Bluetooth printer connection (a device). connect() reports the
// device's name to the handler as the real service does (what 4, "device_name"); the printer
// (PrinterEscCmd) prints only while a service is connected, from connect() until stop().
package com.eztlib;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class BluetoothService {
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTED = 3;
	private final Handler handler;
	private int state = STATE_NONE;
	/** The connected service, which the printer sends through; null while none is. */
	private static BluetoothService connected;

	public BluetoothService(Context context, Handler handler) {
		this.handler = handler;
	}

	public int getState() {
		return state;
	}

	public void start() {
		state = STATE_LISTEN;
	}

	public void connect(BluetoothDevice device) {
		state = STATE_CONNECTED;
		connected = this;
		Message msg = handler.obtainMessage(4);
		Bundle data = new Bundle();
		data.putString("device_name", device.getName() == null ? device.getAddress() : device.getName());
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public void stop() {
		state = STATE_NONE;
		if (connected == this) {
			connected = null;
		}
	}

	static boolean isConnected() {
		return connected != null;
	}
}
