/*
 * Caches downloaded bitmaps in a map keyed by URL. A hit returns at once. A miss starts a thread
 * that calls DownloadImage.load and posts the result to the main looper, where the cache is filled
 * and the view is updated, so the map is only touched on the main thread.
 */
package com.welnefen.commcom.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/** Loads images in the background and keeps them in memory, by URL. **/
public class AsynImageLoader {
	/** images already downloaded, read and written on the main thread **/
	private Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	/** posts downloaded images to the main thread **/
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns the cached image of url. Otherwise returns null and downloads it; when it arrives,
	 * it is cached and set on imageView.
	 */
	public Bitmap loadDrawableFromNet(final ImageView imageView, final String url) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap loaded = DownloadImage.load(url);
				// A failed download posts nothing, so the view keeps its current image and the
				// next call for this url tries again.
				if (loaded != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							cache.put(url, loaded);
							imageView.setImageBitmap(loaded);
						}
					});
				}
			}
		}.start();
		return null;
	}
}
