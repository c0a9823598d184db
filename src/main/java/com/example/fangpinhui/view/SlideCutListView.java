/*
 * Turns a mostly horizontal drag on a row into a slide. Once the finger passes the touch slop
 * sideways while staying within it vertically, the list gets a cancel and no further events for
 * that gesture. On release, the row view is stored in itemView and its position goes to the
 * listener.
 */
package com.example.fangpinhui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.ListView;

/**
 * 横向滑动某一行时，记下该行（itemView）并通知RemoveListener.removeItem；
 * 所在的Activity实现了RemoveListener时即为监听者。
 */
public class SlideCutListView extends ListView {

	/**
	 * Static, so the flag is shared by every instance and can be read from outside; each
	 * ACTION_DOWN resets it.
	 */
	public static boolean isSlide = false;
	/** 被滑动的行 */
	public static View itemView;
	private RemoveListener mRemoveListener;
	private int mTouchSlop;
	private int slidePosition;
	private float downX, downY;

	public SlideCutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (context instanceof RemoveListener) {
			mRemoveListener = (RemoveListener) context;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isSlide = false;
			downX = ev.getX();
			downY = ev.getY();
			// pointToPosition gives INVALID_POSITION when the press is not on a row, and that
			// blocks sliding for the whole gesture.
			slidePosition = pointToPosition((int) downX, (int) downY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isSlide && slidePosition != INVALID_POSITION
					&& Math.abs(ev.getX() - downX) > mTouchSlop
					&& Math.abs(ev.getY() - downY) < mTouchSlop) {
				isSlide = true;
				// 取消该行的点击和长按
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (isSlide) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isSlide) {
				// getChildAt counts only visible children, so the adapter position is shifted by
				// the first visible one; e.g. position 12 with first visible 10 is child 2.
				itemView = getChildAt(slidePosition - getFirstVisiblePosition());
				if (mRemoveListener != null) {
					mRemoveListener.removeItem(slidePosition);
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface RemoveListener {
		public void removeItem(int position);
	}
}
