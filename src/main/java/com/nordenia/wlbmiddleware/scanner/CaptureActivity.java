/*
 * Camera barcode scan screen that takes its title and hint from optional intent extras. It opens a
 * BarcodeCamera in onCreate and closes it in onDestroy. A decoded code is returned with RESULT_OK
 * and the screen finishes.
 */
package com.nordenia.wlbmiddleware.scanner;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.R;

import device.camera.BarcodeCamera;

/**
 * 摄像头扫码：标题为 flog，提示 prompt；相机认出条码后以 barcode 交回。
 */
public class CaptureActivity extends ActivitySupportParent {
	private BarcodeCamera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		String flog = getIntent().getStringExtra("flog");
		// Without the flog extra, the default scan title is used.
		FlatTitle(flog == null ? getRString(R.string.scan_title) : flog);
		String prompt = getIntent().getStringExtra("prompt");
		((TextView) findViewById(R.id.tvHint)).setText(getRString(R.string.scan_text) + (prompt == null ? "" : prompt));
		camera = new BarcodeCamera(this, new BarcodeCamera.OnDecodedListener() {
			@Override
			public void onDecoded(String code) {
				setResult(RESULT_OK, new Intent().putExtra("barcode", code));
				finish();
			}
		});
		camera.open();
	}

	@Override
	protected void onDestroy() {
		// Closed before super.onDestroy, pairing with the open in onCreate.
		camera.close();
		super.onDestroy();
	}
}
