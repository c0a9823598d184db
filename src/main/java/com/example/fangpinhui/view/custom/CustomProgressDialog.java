/*
 * Loading dialog built by createDialog with its own theme and layout, centered on screen. Each
 * time it starts, the image in the layout begins the round animation again.
 */
package com.example.fangpinhui.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;

import com.example.fangpinhui.R;

/**
 * 加载中对话框：中间一张旋转的图片
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/** 每次调用都新建一个对话框 */
	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Started here rather than at creation, so the animation runs again on every show after a
		// dismiss.
		findViewById(R.id.loadingImageView).startAnimation(
				AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
	}
}
