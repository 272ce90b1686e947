/*
 * Keeps one process-wide scanner link and one scan listener in static fields. The scanner's code
 * callback forwards each code to whatever listener is registered when the code arrives, so screens
 * can swap listeners without reconnecting. A failed link leaves no scanner, so
 * isBluetoothConnected reports false and a later connect tries again.
 */
package com.nordenia.wlbmiddleware.bluetooth;

import android.content.Context;

import device.bluetooth.BluetoothScanner;

/**
 * 蓝牙扫描枪：连接状态与扫码监听。连接后扫到的码交给当前登记的监听（单据或数量对话框）。
 */
public class MyBluetoothManager {

	public interface OnScanSucessListener {
		void onReceiveData(String data);
	}

	private static OnScanSucessListener listener;
	private static BluetoothScanner scanner;
	/** 打印界面用过蓝牙后切换的标记 */
	private static boolean tag;

	/** 连接已配对的扫描枪，返回是否连上 */
	public static boolean connect(Context context) {
		if (scanner == null) {
			BluetoothScanner linked = new BluetoothScanner(context.getApplicationContext(),
					new BluetoothScanner.OnCodeListener() {
						@Override
						public void onCode(String code) {
							// Codes that arrive while no listener is registered are dropped.
							if (listener != null) {
								listener.onReceiveData(code);
							}
						}
					});
			if (linked.link()) {
				scanner = linked;
			}
		}
		return scanner != null;
	}

	public static void disconnect() {
		// Setting scanner to null makes the next connect build and link a new scanner.
		if (scanner != null) {
			scanner.unlink();
			scanner = null;
		}
	}

	public static boolean isBluetoothConnected() {
		return scanner != null;
	}

	public static void setOnScanSucessListener(OnScanSucessListener scanListener) {
		listener = scanListener;
	}

	public static void removeScanSucessListener() {
		listener = null;
	}

	public static void toogleTag() {
		tag = !tag;
	}
}
