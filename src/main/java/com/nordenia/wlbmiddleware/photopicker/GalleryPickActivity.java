/*
 * Picture chooser that reads the shared GalleryConfig from the GalleryPick singleton in onCreate
 * and lists jpg, jpeg and png files from the public Pictures folder in a grid. When the config
 * shows the camera, a camera cell comes first. Taps go through choose: single-select ends at once,
 * while multi-select toggles the selection up to maxSize and the title button calls done. done
 * reports a copy of the selection through onSuccess and then onFinish; the back title reports
 * onCancel and then onFinish. The config must already be set in GalleryPick before this activity
 * starts, since onCreate dereferences it first.
 */
package com.nordenia.wlbmiddleware.photopicker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.photopicker.config.GalleryConfig;
import com.nordenia.wlbmiddleware.photopicker.config.GalleryPick;
import com.nordenia.wlbmiddleware.photopicker.widget.GalleryImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选图：列出图片目录中的图片（第一格是相机），单选时点一张即返回，多选时点“完成”返回。
 * 返回 file:// 路径：先 onSuccess，再 onFinish。
 */
public class GalleryPickActivity extends ActivitySupportParent {
	/**
	 * Request code that onActivityResult matches to recognise the camera's answer.
	 */
	private static final int TAKE_PHOTO = 1;
	private GalleryConfig config;
	private final List<String> photos = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private BaseAdapter adapter;

	/** 图片目录 */
	public static File pictureFolder() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photopicker_main);
		config = GalleryPick.getInstance().getGalleryConfig();
		selected.addAll(config.getPathList());
		FlatTitleWithScan(R.string.gallery_pickertitle);
		getScanButton().setText(R.string.gallery_finish);
		getScanButton().setVisibility(config.isMultiSelect() ? View.VISIBLE : View.GONE);
		getScanButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		File folder = pictureFolder();
		((TextView) findViewById(R.id.tvGalleryFolderName)).setText(folder.getName());
		// listFiles gives null when the folder is missing or unreadable; the grid then holds only
		// the camera cell, if shown.
		File[] files = folder.listFiles();
		if (files != null) {
			// File sorts by path name, so the grid is in alphabetical order.
			Arrays.sort(files);
			for (File file : files) {
				// Lower-casing makes the extension test case-insensitive, e.g. IMG_1.JPG is kept.
				String name = file.getName().toLowerCase();
				if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
					photos.add("file://" + file.getPath());
				}
			}
		}
		GridView grid = (GridView) findViewById(R.id.rvGalleryImage);
		adapter = new PhotoAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With the camera shown, position 0 opens the camera and position 3 picks
				// photos.get(2).
				if (config.isShowCamera() && position == 0) {
					takePhoto();
				} else {
					choose(photos.get(position - (config.isShowCamera() ? 1 : 0)));
				}
			}
		});
	}

	/**
	 * Single-select replaces the selection and finishes. Multi-select removes an already selected
	 * path, or adds a new one only while fewer than maxSize are selected; with maxSize 9, a tenth
	 * tap is ignored without a message.
	 */
	private void choose(String path) {
		if (!config.isMultiSelect()) {
			selected.clear();
			selected.add(path);
			done();
		} else if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() < config.getMaxSize()) {
			selected.add(path);
		}
		// Redraws the cells so the check indicators in getView follow the selection.
		adapter.notifyDataSetChanged();
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A null result means no app handles image capture, so a toast is shown instead.
		if (intent.resolveActivity(getPackageManager()) == null) {
			showToast(R.string.gallery_msg_no_camera);
			return;
		}
		startActivityForResult(intent, TAKE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without an output location, the camera app returns a small Bitmap under the "data"
		// extra, which is what is read here.
		if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			// Saved under the external storage root plus the config's filePath, named by the
			// current time in milliseconds; GalleryPick.open passes the same filePath to
			// FileUtils.createFile before this screen starts.
			File file = new File(Environment.getExternalStorageDirectory() + config.getFilePath(),
					System.currentTimeMillis() + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				// JPEG at quality 90.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				// The new photo goes to the front so it appears right after the camera cell, then
				// is chosen as if tapped; in single-select this ends the picker.
				photos.add(0, "file://" + file.getPath());
				choose(photos.get(0));
			} catch (IOException e) {
				// A write error is reported through onError, and the picker stays open.
				config.getIHandlerCallBack().onError();
			}
		}
	}

	/**
	 * A copy is passed so that later changes to selected do not reach the callback; onSuccess
	 * always precedes onFinish.
	 */
	private void done() {
		config.getIHandlerCallBack().onSuccess(new ArrayList<String>(selected));
		config.getIHandlerCallBack().onFinish();
		finish();
	}

	@Override
	protected void BackTitleClick() {
		config.getIHandlerCallBack().onCancel();
		config.getIHandlerCallBack().onFinish();
		finish();
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra cell when the camera is shown.
			return photos.size() + (config.isShowCamera() ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (config.isShowCamera() && position == 0) {
				return getLayoutInflater().inflate(R.layout.photopicker_item_camera, parent, false);
			}
			String path = photos.get(position - (config.isShowCamera() ? 1 : 0));
			View item = getLayoutInflater().inflate(R.layout.photopicker_item_photo, parent, false);
			GalleryImageView image = (GalleryImageView) item.findViewById(R.id.ivGalleryPhotoImage);
			// The configured loader draws the thumbnail with a requested size of 200 by 200.
			config.getImageLoader().displayImage(GalleryPickActivity.this, GalleryPickActivity.this, path, image, 200, 200);
			// The indicator shows only when this cell's path is in selected.
			item.findViewById(R.id.ivGalleryIndicator).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
			return item;
		}
	}
}
