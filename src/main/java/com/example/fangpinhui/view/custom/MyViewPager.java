/*
 * ViewPager whose paging can be switched off. While the flag is set it neither intercepts nor
 * handles touches, so child views get them; when clear it acts as a normal ViewPager.
 */
package com.example.fangpinhui.view.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * setTouchIntercept(true)（图片已放大）时既不拦截触摸也不翻页，让图片自己拖动
 */
public class MyViewPager extends ViewPager {

	private boolean mTouchIntercept = false;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchIntercept(boolean touchIntercept) {
		mTouchIntercept = touchIntercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mTouchIntercept) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {// 多点触控缩放时可能抛出
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !mTouchIntercept && super.onTouchEvent(ev);
	}
}
