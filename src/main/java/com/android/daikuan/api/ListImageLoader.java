/*
 * Downloads an image on a new background thread and passes the Drawable to a callback, along with
 * the URL and list position; the Drawable is null on any failure. The Handler binds to the calling
 * thread's Looper, so loadImage must be called from a thread that has one, and the callback runs
 * on that thread.
 */
package com.android.daikuan.api;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public class ListImageLoader {
	private static final String TAG = "ListImageLoader";

	public static interface ImageLoadCallback {
		public void onImageLoaded(Drawable imageDrawable, String imgUrl,
				int position);
	}

	public ListImageLoader() {
	}

	public Drawable loadImage(final String imageUrl, final int position,
			final ImageLoadCallback callback) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				callback.onImageLoaded((Drawable) msg.obj, imageUrl, position);
			}
		};

		new Thread() {
			@Override
			public void run() {
				Drawable drawable = fetchDrawable(imageUrl);
				handler.sendMessage(handler.obtainMessage(0, drawable));
			}
		}.start();

		// Always null; the image arrives only through the callback.
		return null;
	}

	protected Drawable fetchDrawable(String urlString) {
		InputStream is = null;
		try {
			is = new URL(urlString).openStream();
			return Drawable.createFromStream(is, "src");
		} catch (Exception e) {
			Log.e(TAG, "((((((((((((((((((((" + e.toString());
			return null;
		} finally {
			try { if (is != null) is.close(); } catch (Exception e) {}
		}
	}

}
