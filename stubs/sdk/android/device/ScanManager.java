// Stand-in for the Urovo scanner (a device). It reads nothing by itself: a code reaches the app
// only as the broadcast "urovo.rcv.message" that a run sends.
package android.device;

public class ScanManager {

	public boolean openScanner() {
		return true;
	}

	public boolean switchOutputMode(int mode) {
		return true;
	}

	public boolean stopDecode() {
		return true;
	}

	public boolean closeScanner() {
		return true;
	}
}
