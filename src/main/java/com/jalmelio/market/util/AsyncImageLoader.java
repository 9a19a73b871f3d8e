/*
 * Fetches images by URL on a new thread per request and caches them as soft references keyed by
 * URL. loadDrawable returns a cached drawable at once; otherwise it returns null, and the drawable
 * later reaches the callback through a Handler bound to the calling thread's Looper. The package
 * variant also writes a JPEG copy into the theme picture folder, which LoadIconFromCache can read
 * back.
 */
package com.jalmelio.market.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.jalmelio.market.data.Jalmelio_Param;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads theme images off the UI thread. A loaded image is kept in memory by its URL and handed to
 * the callback on the thread that asked for it, with the URL that was asked for.
 */
public class AsyncImageLoader {
	/**
	 * Soft references let the system reclaim images under memory pressure, and a cleared entry
	 * counts as a miss.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Also saves the image as the package's thumbnail, <pkg lowercase, '.' as '_'>.jpg in the
	 * picture folder.
	 */
	public Drawable loadDrawableByPackagename(String imageUrl, String packagename, ImageCallback imageCallback) {
		// The file name is the package in lower case with dots turned to underscores, so
		// com.Foo.Bar is saved as com_foo_bar.jpg.
		return loadDrawable(imageUrl, packagename.toLowerCase().replace(".", "_") + ".jpg", imageCallback);
	}

	public Drawable loadDrawableOriginal(String imageUrl, ImageCallback imageCallback) {
		return loadDrawable(imageUrl, null, imageCallback);
	}

	/**
	 * The cached image at filePath, or null when there is none.
	 */
	public Drawable LoadIconFromCache(String filePath) {
		// A missing path and an undecodable file both give null.
		Bitmap bitmap = new File(filePath).isFile() ? BitmapFactory.decodeFile(filePath) : null;
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}

	private Drawable loadDrawable(final String imageUrl, final String saveName, final ImageCallback imageCallback) {
		SoftReference<Drawable> ref = imageCache.get(imageUrl);
		// On a cache hit the drawable comes back directly and the callback is not called.
		if (ref != null && ref.get() != null) {
			return ref.get();
		}
		// Created on the calling thread, so handleMessage runs there; a thread without a Looper
		// makes this constructor throw.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		// Two calls for the same URL before the first finishes start two downloads, and the later
		// put replaces the earlier entry.
		new Thread() {
			public void run() {
				Bitmap bitmap = loadImageFromUrl(imageUrl);
				// On a failed download nothing is cached or saved and the callback is never
				// called.
				if (bitmap == null) {
					return;
				}
				Drawable drawable = new BitmapDrawable(bitmap);
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				// Saving runs after caching, and a failed write is only printed while the callback
				// still fires.
				if (saveName != null) {
					try {
						new File(Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC).mkdirs();
						FileOutputStream out = new FileOutputStream(Jalmelio_Param.JALMELIO_FOLDER_THEME_PIC + saveName);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The URL captured at request time goes back with the image, so a receiver can
				// match it to its request.
				handler.sendMessage(handler.obtainMessage(0, drawable));
			}
		}.start();
		return null;
	}

	public static Bitmap loadImageFromUrl(String url) {
		try {
			// Only spaces are escaped, so a b.png becomes a%20b.png; any failure, a malformed URL
			// included, returns null.
			InputStream input = new URL(url.replace(" ", "%20")).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
