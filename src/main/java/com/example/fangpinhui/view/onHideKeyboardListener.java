/*
 * Gesture callback that hides the soft keyboard of the given view's window on a single tap or a
 * fling. It returns the input method manager's result, true only when the keyboard was hidden, as
 * the event-consumed value.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点击或滑动页面时隐藏软键盘
 */
public class onHideKeyboardListener extends GestureDetector.SimpleOnGestureListener {

	private Activity mActivity;
	private View mView;

	public onHideKeyboardListener(Activity activity, View view) {
		mActivity = activity;
		mView = view;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return hideKeyboard();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return hideKeyboard();
	}

	private boolean hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
	}
}
