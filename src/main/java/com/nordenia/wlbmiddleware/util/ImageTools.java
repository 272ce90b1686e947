/*
 * Works out local image folders, downsamples and saves photos, and builds URLs for server images.
 * The folder methods create directories under external storage as a side effect and return paths
 * ending in "/", so callers can append a file name. compressBySize reads only the bounds first,
 * then decodes with a power-of-two sample size. savePhotoToSDCard writes JPEG at quality 80.
 */
package com.nordenia.wlbmiddleware.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 图片的目录、压缩、保存和服务器地址
 */
public class ImageTools {

	/** 程序的根目录，以 / 结尾 */
	public static String getWlbRootDic() {
		File dir = new File(Environment.getExternalStorageDirectory(), WlbMiddlewareApplication.DIR);
		// Creates missing parent folders; an existing directory is left as it is.
		dir.mkdirs();
		return dir.getPath() + "/";
	}

	/** 照片目录，以 / 结尾 */
	public static String getPhotoPath(Context context) {
		File dir = new File(getWlbRootDic(), "img");
		dir.mkdirs();
		return dir.getPath() + "/";
	}

	/** 按尺寸压缩到宽高不超过 1024；失败时返回 null */
	public static Bitmap compressBySize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles until both sides fit; e.g. 4000×3000 tries 2 (2000×1500) then 4 (1000×750) and
		// stops at 4. When the file can't be decoded the bounds are not positive, the loop is
		// skipped, and the second decode returns null.
		while (options.outWidth / sample > 1024 || options.outHeight / sample > 1024) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static void savePhotoToSDCard(Bitmap bitmap, String dir, String name) {
		new File(dir).mkdirs();
		// try-with-resources closes the stream even when compress throws.
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write removes the partial file and rethrows unchecked, so no half-written
			// photo is left behind.
			new File(dir, name).delete();
			throw new IllegalStateException(e);
		}
	}

	/** 服务器上的图片：http://地址:端口/相对路径?connectsys= */
	public static String getServerImageUrl(String path, Context context) {
		// The path is inserted as given, without URL encoding.
		return String.format("http://%s:%s/%s?connectsys=%s", WlbMiddlewareApplication.SERVERADDRESS,
				WlbMiddlewareApplication.SERVERPORT, path, WlbMiddlewareApplication.CONNECTSYS);
	}

	/** 由服务器的 funcType 取名为 name 的图片 */
	public static String getUrl(String name, Context context, String funcType) {
		try {
			// Only name is URL-encoded, and a null name becomes an empty string.
			return WlbMiddlewareApplication.GetWebService() + "?FuncType=" + funcType + "&connectsys="
					+ WlbMiddlewareApplication.CONNECTSYS + "&name=" + URLEncoder.encode(name == null ? "" : name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
