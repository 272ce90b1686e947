/*
 * Shows picker images through the Universal Image Loader singleton. The display options are built
 * on first use and passed, with the activity, to ComFunc.imageloaderinit before the first image is
 * shown.
 */
package com.nordenia.wlbmiddleware.photopicker.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.nordenia.wlbmiddleware.R;
import com.nordenia.wlbmiddleware.common.ComFunc;
import com.nordenia.wlbmiddleware.photopicker.inter.PhotoPickerImageLoader;
import com.nordenia.wlbmiddleware.photopicker.widget.GalleryImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/*
* 图片加载工具
*/
public class PiccasoLoader implements PhotoPickerImageLoader {
	/**
	 * Built lazily on the first displayImage call and reused for every later call on this
	 * instance.
	 */
	private DisplayImageOptions options;
	
	public void displayImage(final Activity activity, final Context context, String path,
                             GalleryImageView imageView, int width ,int height) {
		if (options == null){
			// RGB_565 uses two bytes per pixel instead of four, and IN_SAMPLE_INT decodes at an
			// integer fraction of the source size; both cut memory for large photos. EXIF
			// orientation is applied when decoding.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.message_placeholder_picture)
					.showImageOnFail(R.drawable.preview_image_failure)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();

			ComFunc.imageloaderinit(options,activity);

	     }
		ImageLoader.getInstance().displayImage(path, imageView, options);
	}

	@Override
	public void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}
}
