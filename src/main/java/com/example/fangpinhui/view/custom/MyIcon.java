/*
 * View that decodes the location icon drawable into a static bitmap when constructed, replacing
 * any earlier one, so other code can read its size without an instance.
 */
package com.example.fangpinhui.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.example.fangpinhui.R;

/**
 * 定位图标；MyIcon2按它的高度把自己的图画在上方
 */
public class MyIcon extends View {

	public static Bitmap mBitmap;

	public MyIcon(Context context) {
		super(context);
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_gcoding);
	}
}
