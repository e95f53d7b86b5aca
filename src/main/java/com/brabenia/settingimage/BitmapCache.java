/*
 * Loads grid thumbnails off the main thread and keeps them as soft references keyed by the
 * thumbnail path, or by the source path when there is no thumbnail. A cached bitmap goes straight
 * to the callback. Otherwise the view is cleared and a new thread decodes the image, the thumbnail
 * first and then a scaled-down source. It stores the result and posts the callback through the
 * handler.
 */
package com.brabenia.settingimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Small pictures for the album grid: read once from the thumbnail (or the image itself, scaled
 * down) on a background thread, then kept in memory while memory allows.
 */
public class BitmapCache {
	/**
	 * Bound to the looper of the thread that creates this cache; that thread runs every loader
	 * callback.
	 */
	private final Handler handler = new Handler();
	/**
	 * Locked on each access because loader threads write while displayBmp reads.
	 */
	private final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	public void displayBmp(final ImageView imageView, final String thumbPath,
			final String sourcePath, final ImageCallback callback) {
		if (thumbPath == null && sourcePath == null) {
			return;
		}
		final String path = thumbPath != null ? thumbPath : sourcePath;
		SoftReference<Bitmap> reference;
		synchronized (cache) {
			reference = cache.get(path);
		}
		Bitmap cached = reference == null ? null : reference.get();
		if (cached != null) {
			if (callback != null) {
				callback.imageLoad(imageView, cached, sourcePath);
			}
			return;
		}
		imageView.setImageBitmap(null);
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
				if (bitmap == null) {
					bitmap = decodeSmall(sourcePath);
				}
				final Bitmap result = bitmap;
				// A failed decode is not stored, so the next call retries; the callback still
				// runs, with null.
				if (result != null) {
					synchronized (cache) {
						cache.put(path, new SoftReference<Bitmap>(result));
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.imageLoad(imageView, result, sourcePath);
						}
					}
				});
			}
		}.start();
	}

	private Bitmap decodeSmall(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Halves while both sides stay at least 256 px. Example: 1000x800 gives sample 2
		// (500x400), since 250 would fall below 256.
		while (options.outWidth / (sample * 2) >= 256 && options.outHeight / (sample * 2) >= 256) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}
}
