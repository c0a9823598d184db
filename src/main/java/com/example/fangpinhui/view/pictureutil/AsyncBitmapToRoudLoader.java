package com.example.fangpinhui.view.pictureutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.example.fangpinhui.tools.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 异步加载圆形头像：用法同AsyncBitmapLoader；头像另缓存在SD卡/mnt/sdcard/.media/（WelcomeActivity启动时清空）。
 */
public class AsyncBitmapToRoudLoader {

	private static final String CACHE_DIR = "/mnt/sdcard/.media/";
	/** 所有实例共用，只在主线程读写 */
	private static final HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;

	public AsyncBitmapToRoudLoader(Context context) {
		this.context = context;
	}

	public Bitmap loadBitmap(final ImageView imageView, final String imageURL,
			final ImageCallBack imageCallBack) {
		Bitmap bitmap = imageCache.get(imageURL);
		if (bitmap != null) {
			return bitmap;
		}
		new Thread() {
			public void run() {
				File file = cacheFile(imageURL);
				Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
				if (bitmap == null) {
					bitmap = AsyncBitmapLoader.download(imageURL);
					if (bitmap != null) {
						bitmap = BitmapUtil.toRoundBitmap(context, bitmap);// 转换成圆形头像
						try {// 存到SD卡
							file.getParentFile().mkdirs();
							FileOutputStream out = new FileOutputStream(file);
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
							out.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					public void run() {
						if (result != null) {
							imageCache.put(imageURL, result);
						}
						imageCallBack.imageLoad(imageView, result);
					}
				});
			}
		}.start();
		return null;
	}

	/** 删除该URL缓存的头像（内存和SD卡），下次重新下载 */
	public static void deletePicture(String imageURL) {
		imageCache.remove(imageURL);
		File file = cacheFile(imageURL);
		if (file != null) {
			file.delete();
		}
	}

	private static File cacheFile(String imageURL) {
		if (TextUtils.isEmpty(imageURL)) {
			return null;
		}
		return new File(CACHE_DIR + imageURL.substring(imageURL.lastIndexOf("/") + 1));
	}

	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}
}
