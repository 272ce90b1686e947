package com.nordenia.wlbmiddleware.bluetooth;

/**
 * 蓝牙扫描枪：连接状态与扫码监听。扫到的码交给当前登记的监听（单据或数量对话框）。
 */
public class MyBluetoothManager {

	public interface OnScanSucessListener {
		void onReceiveData(String data);
	}

	private static OnScanSucessListener listener;
	private static boolean connected;
	/** 打印界面用过蓝牙后切换的标记 */
	private static boolean tag;

	public static boolean isBluetoothConnected() {
		return connected;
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
