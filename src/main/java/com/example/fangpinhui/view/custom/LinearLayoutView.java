/*
 * Layout that infers soft-keyboard changes from its own size changes. It reports 1 when it shrinks
 * and 0 when it grows back, to an Activity context that implements the listener.
 */
package com.example.fangpinhui.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 根据布局高度的变化判断软键盘弹出（高度明显变小）或隐藏（高度恢复），
 * 通知KeyBordStateListener；所在的Activity实现了该接口时即为监听者。
 */
public class LinearLayoutView extends LinearLayout {

	private KeyBordStateListener mListener;

	public LinearLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof KeyBordStateListener) {
			mListener = (KeyBordStateListener) context;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 宽度不变、高度变化超过1/4才算软键盘弹出或隐藏
		if (mListener != null && oldh != 0 && w == oldw && Math.abs(h - oldh) > Math.max(h, oldh) / 4) {
			final int state = h < oldh ? 1 : 0;// 0隐藏 1弹出
			// Posted so the listener runs after the current layout pass has finished.
			post(new Runnable() {
				public void run() {
					mListener.stateChange(state);
				}
			});
		}
	}

	public interface KeyBordStateListener {
		public void stateChange(int state);
	}
}
