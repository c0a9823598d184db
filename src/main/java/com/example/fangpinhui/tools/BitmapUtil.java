package com.example.fangpinhui.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Static bitmap helpers: crop to a centered circle, scale to a fixed size, and encode as Base64
 * PNG text.
 */
public class BitmapUtil {
	/**
	 * 转换成圆形图片: 取中间以短边为直径的圆
	 */
	public static Bitmap toRoundBitmap(Context context, Bitmap bitmap) {
		// Example: a 200x100 bitmap gives size 100, a circle of radius 50 centered at (50,50), and
		// the source drawn at x = -50, y = 0, so its middle 100x100 square lands on the circle.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps source pixels only where the circle was already drawn, leaving everything
		// outside it transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f,
				(size - bitmap.getHeight()) / 2f, paint);
		return output;
	}

	/**
	 * 缩放到指定宽高, bitmap为null时返回null
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * 转成Base64字符串(PNG)
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect; NO_WRAP keeps the Base64 text on
		// one line.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
