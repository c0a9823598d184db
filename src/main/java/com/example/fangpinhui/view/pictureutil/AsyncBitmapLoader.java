/*
 * Loads images by URL through a shared LruCache. loadBitmap returns a cached bitmap at once;
 * otherwise it returns null and starts a new thread that downloads and decodes the image, then
 * posts to the main looper. There, a successful bitmap is cached and the callback gets the view
 * and the bitmap.
 */
package com.example.fangpinhui.view.pictureutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 异步加载网络图片：缓存中有则直接返回，否则返回null，下载后在主线程回调ImageCallBack（失败时回调null）。
 */
public class AsyncBitmapLoader {

	/** 所有实例共用的内存缓存，以URL为键，最多占用可用内存的1/8 */
	static final LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Weight is counted in bytes of pixel data to match the byte limit; e.g. a 100x100
			// ARGB_8888 bitmap has 400-byte rows and weighs 40000.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public Bitmap loadBitmap(final ImageView imageView, final String imageURL,
			final ImageCallBack imageCallBack) {
		// An empty or null URL skips the cache and takes the download path, which returns null, so
		// the callback still runs, with null.
		Bitmap bitmap = TextUtils.isEmpty(imageURL) ? null : imageCache.get(imageURL);
		if (bitmap != null) {
			return bitmap;
		}
		new Thread() {
			public void run() {
				final Bitmap bitmap = download(imageURL);
				handler.post(new Runnable() {
					public void run() {
						if (bitmap != null) {
							imageCache.put(imageURL, bitmap);
						}
						imageCallBack.imageLoad(imageView, bitmap);
					}
				});
			}
		}.start();
		return null;
	}

	/** 下载并解码图片，失败返回null */
	private static Bitmap download(String imageURL) {
		if (TextUtils.isEmpty(imageURL)) {
			return null;
		}
		InputStream in = HttpUtils.getStreamFromURL(imageURL);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}
}
