/* Stand-in for xUtils 2's BitmapUtils: display() fetches an image over HTTP on a background thread and shows it
   on the main thread; written from this project's callers. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
	private final Handler main = new Handler(Looper.getMainLooper());
	// the last uri asked for each view (touched on the main thread only), so a recycled view keeps its newest image
	private final Map<View, String> wanted = new WeakHashMap<View, String>();

	/**
	 * The context is ignored and nothing is cached in this stub, so each display() fetches again;
	 * xUtils' BitmapUtils keeps memory and disk caches.
	 */
	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(final T container, final String uri) {
		wanted.put(container, uri);
		Thread t = new Thread(() -> {
			final Bitmap b = load(uri);
			if (b != null) main.post(() -> {
				if (uri != wanted.get(container)) return;
				if (container instanceof ImageView) ((ImageView) container).setImageBitmap(b);
				else container.setBackground(new BitmapDrawable(container.getResources(), b));
			});
		});
		t.setDaemon(true);
		t.start();
	}

	private static Bitmap load(String uri) {
		if (uri == null) return null;
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(uri).openConnection();
			try (InputStream in = c.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			Log.w("BitmapUtils", uri, e);
			return null;
		} finally {
			if (c != null) c.disconnect();
		}
	}
}
