/*
 * Page transformer giving a depth effect while paging, driven by each page's position relative to
 * the current one.
 */
package com.example.fangpinhui.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页时左边的页平移滑出，右边的页在原地缩小淡出（景深效果）
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

	/**
	 * Smallest scale, approached as the right page's position nears 1.
	 */
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View view, float position) {
		if (position < -1 || position > 1) {// 屏幕外
			view.setAlpha(0);
		} else if (position <= 0) {// 左边的页：正常滑动
			view.setAlpha(1);
			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);
		} else {// 右边的页：抵消滑动，淡出并缩小
			view.setAlpha(1 - position);
			view.setTranslationX(view.getWidth() * -position);
			// Example: at position 0.5 the page is half transparent, shifted back by half its
			// width and scaled to 0.75 + 0.25 * 0.5 = 0.875.
			float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
		}
	}
}
