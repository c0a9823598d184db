/*
 * Displays the image file named by the ImgPath extra at full decoded size; if the file can't be
 * decoded, decodeFile returns null and the ImageView shows nothing.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.example.fangpinhui.R;

/**
 * 显示截图: extra "ImgPath" 所指的图片文件
 */
public class ScreenshotImg extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_screenshot);
		ImageView screenshot_img = (ImageView) findViewById(R.id.screenshot_img);
		screenshot_img.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("ImgPath")));
	}
}
