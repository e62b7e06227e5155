package com.brinotor.moveservice.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads an image from its URL on a worker thread and puts it into an ImageView on the UI thread.
 * Nothing is cached. If the download or the decoding fails, the view keeps what it showed.
 */
public class imgDownload {

	/**
	 * The URL each view was last asked to show. A list row view can be given a new URL before an
	 * older download for it finishes; only the latest one is set on the view.
	 */
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	private Handler uiHandler;

	public imgDownload(Context context) {
		uiHandler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		synchronized (wanted) {
			wanted.put(imageView, url);
		}
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				uiHandler.post(new Runnable() {
					public void run() {
						synchronized (wanted) {
							if (!url.equals(wanted.get(imageView))) {
								return;
							}
							wanted.remove(imageView);
						}
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

	private static Bitmap download(String url) {
		InputStream is = null;
		try {
			is = new URL(url).openStream();
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
