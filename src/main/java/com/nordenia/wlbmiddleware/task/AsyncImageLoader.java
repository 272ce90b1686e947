/*
 * Downloads images by URL on a shared pool of three threads and keeps soft references to the
 * decoded drawables, keyed by URL. loadDrawable returns a live cached drawable at once when
 * caching is on. Otherwise it returns null, fetches and decodes in the background, then on the
 * main thread caches any non-null result and calls the callback, which receives null if the
 * download or decode failed.
 */
package com.nordenia.wlbmiddleware.task;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片，缓存已加载的图片
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Static, so every loader instance shares these three threads; further requests wait in the
	 * executor's queue.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	/**
	 * Soft references let the system reclaim drawables under memory pressure, so get() can return
	 * null for a URL that was stored.
	 */
	private final Map<String, SoftReference<Drawable>> cache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final boolean useCache;

	public AsyncImageLoader(boolean useCache) {
		this.useCache = useCache;
	}

	/** 有缓存时返回缓存的图片，否则返回 null，加载完成后回调 */
	public Drawable loadDrawable(final String url, final ImageCallback callback) {
		SoftReference<Drawable> cached = cache.get(url);
		if (useCache && cached != null && cached.get() != null) {
			return cached.get();
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = null;
				try {
					InputStream in = new URL(url).openStream();
					drawable = Drawable.createFromStream(in, url);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Drawable loaded = drawable;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded != null) {
							// Stored even when useCache is false; the flag only controls whether
							// loadDrawable reads the cache.
							cache.put(url, new SoftReference<Drawable>(loaded));
						}
						callback.imageLoaded(loaded, url);
					}
				});
			}
		});
		return null;
	}

	public void clearCache() {
		cache.clear();
	}
}
