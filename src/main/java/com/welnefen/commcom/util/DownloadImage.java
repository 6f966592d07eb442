/*
 * Fetches one image through URL.openStream on whichever thread runs it, then sets the image as the
 * view's background on the main thread. AsynImageLoader also uses load and relies on its null
 * result for failure.
 */
package com.welnefen.commcom.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Downloads one image and shows it as its view's background. **/
public class DownloadImage implements Runnable {
	/** the view that shows the image **/
	private ImageView imageView;
	/** the image's address **/
	private String url;

	public DownloadImage(ImageView imageView, String url) {
		this.imageView = imageView;
		this.url = url;
	}

	@Override
	public void run() {
		// run does network I/O, so it must run on a worker thread; only the view update is posted
		// to the main looper.
		final Bitmap bitmap = load(url);
		if (bitmap != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
				}
			});
		}
	}

	/** the image at url, or null when it cannot be read **/
	static Bitmap load(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// The finally block closes the stream whether decoding returns or throws.
				in.close();
			}
		} catch (IOException e) {
			// Bad URLs and network errors both end here, since MalformedURLException is an
			// IOException; decodeStream itself returns null for data it cannot decode.
			return null;
		}
	}
}
