/*
 * Shows the picture named by the "path" extra and turns the title's scan button into a delete
 * button. Tapping it returns RESULT_OK with that same path and closes the screen.
 */
package com.nordenia.wlbmiddleware.photochooser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看选中的图片，可删除：删除时把路径 path 交回
 */
public class PictureActivity extends ActivitySupportParent {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		final String path = getIntent().getStringExtra("path");
		FlatTitleWithScan(R.string.gallery_gallery);
		getScanButton().setText(R.string.delete);
		getScanButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The path goes back unchanged; this screen removes no file, so what deleting
				// means is left to the caller's result handling.
				setResult(RESULT_OK, new Intent().putExtra("path", path));
				finish();
			}
		});
		ImageLoader.getInstance().displayImage(path, (ImageView) findViewById(R.id.item_image));
	}
}
