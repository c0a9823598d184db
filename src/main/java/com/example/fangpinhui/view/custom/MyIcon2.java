/*
 * A View that draws the jiewo drawable centred horizontally and raised by half the height of
 * MyIcon's bitmap. On each draw it writes the top-left corner it used into the static fields w and
 * h.
 */
package com.example.fangpinhui.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.example.fangpinhui.R;

public class MyIcon2 extends View {

	/**
	 * Decoded when the instance is built; getResources works here because field initializers run
	 * after the View constructor.
	 */
	private Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
			R.drawable.jiewo);// 根据图片生成bitmap对象

	/**
	 * Static, so all instances share these coordinates and they hold the values from whichever
	 * view drew last.
	 */
	public static int w = 0;
	public static int h = 0;

	public MyIcon2(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 居中计算绘制位置，并按MyIcon图片高度的一半向上偏移
		w = this.getWidth()/2 - (mBitmap.getWidth()/2);
		// Integer division is used. For example, with a view 200 tall, this bitmap 40 tall and
		// MyIcon's 60 tall, h = 100 - 20 - 30 = 50.
		h = this.getHeight()/2 - (mBitmap.getHeight()/2) - MyIcon.mBitmap.getHeight()/2;

		// 绘制该bitmap
		canvas.drawBitmap(mBitmap, w, h, null);
	}

}
