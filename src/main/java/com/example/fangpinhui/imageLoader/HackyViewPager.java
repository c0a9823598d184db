/*
 * ViewPager subclass whose touch interception returns false instead of letting an
 * IllegalArgumentException from the superclass escape, so the gesture stays with the child view.
 */
package com.example.fangpinhui.imageLoader;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片可缩放时，多点触控会让ViewPager抛出IllegalArgumentException，这里吞掉该异常
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
