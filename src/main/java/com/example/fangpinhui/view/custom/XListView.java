/*
 * ListView with a stretchy header and footer driven by onTouchEvent. At the top, a downward drag
 * grows the header height; at the bottom, an upward drag grows the footer content's bottom margin;
 * each grows by finger movement divided by 1.8. Releasing with the header taller than its content
 * starts a refresh, and releasing with a margin above 50 px starts a load more. One Scroller then
 * animates the height or margin back over 400 ms through computeScroll, and the caller ends each
 * phase with stopRefresh or stopLoadMore.
 */
package com.example.fangpinhui.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.example.fangpinhui.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView
 */
public class XListView extends ListView {

	private static final float OFFSET_RADIO = 1.8f; // 手指移动距离与头部/底部伸展距离之比
	private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉超过50px松开即加载更多
	private static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_LOADING = 2;

	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * The single Scroller drives either header height or footer margin, and computeScroll reads
	 * this flag to know which.
	 */
	private boolean mScrollHeader; // 回弹的是头部还是底部
	private IXListViewListener mListViewListener;

	private View mHeaderView, mHeaderContent, mHeaderArrow, mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	private View mFooterView, mFooterContent, mFooterProgress;
	private TextView mFooterHint;
	/**
	 * The two loading flags stay true from the start of a refresh or load until stopRefresh or
	 * stopLoadMore, and they block a second start.
	 */
	private boolean mPullRefreshing, mPullLoading, mEnablePullLoad, mIsFooterReady;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		LayoutInflater inflater = LayoutInflater.from(context);
		// 头部：外层高度从0起随下拉伸展，内容固定高度贴底显示
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Wrapping the header in a LinearLayout gives it LinearLayout.LayoutParams with height 0,
		// which the header height getter and setter rely on.
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只添加一次，且在setAdapter之前
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void stopRefresh() {
		// Clearing the flag before resetHeaderHeight makes it collapse the header to 0 instead of
		// holding it at content height.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	private void startLoadMore() {
		// Both the footer click and a release past 50 px arrive here. The flags stop a load while
		// loading is disabled or already running.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			setFooterState(STATE_LOADING);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_NORMAL ? R.string.xlistview_header_hint_normal
				: state == STATE_READY ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_loading);
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		// Clamped at 0, so a drag back up cannot give a negative height.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	/** 头部回弹：刷新中停在完整高度，否则收起 */
	private void resetHeaderHeight() {
		int height = getHeaderHeight();
		int finalHeight = mPullRefreshing ? mHeaderContent.getHeight() : 0;
		// Nothing is animated if the header is already closed, or if refreshing and it is no
		// taller than the content; e.g. a 60 px header with 80 px content stays at 60.
		if (height == 0 || (mPullRefreshing && height <= finalHeight)) {
			return;
		}
		mScrollHeader = true;
		// Example: a height of 200 with content 80 while refreshing gives a delta of -120 over 400
		// ms, ending at 80.
		mScroller.startScroll(0, height, 0, finalHeight - height, 400);
		invalidate();
	}

	private void resetFooterHeight() {
		int margin = getFooterMargin();
		if (margin > 0) {
			mScrollHeader = false;
			mScroller.startScroll(0, margin, 0, -margin, 400);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollHeader) {
				setHeaderHeight(mScroller.getCurrY());
			} else {
				setFooterMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// This branch runs only when the first row is visible and the header is either open or
			// the finger moves down, so an upward drag on an open header shrinks it first.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：伸展头部
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					setHeaderState(getHeaderHeight() > mHeaderContent.getHeight() ? STATE_READY : STATE_NORMAL);
				}
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && (getFooterMargin() > 0 || deltaY < 0)) {
				// 在底部上拉：伸展底部
				setFooterMargin(getFooterMargin() - (int) (deltaY / OFFSET_RADIO));
				// Only the hint waits on the flags; e.g. a 100 px upward drag adds 55 px of
				// margin, which is above 50, so the hint shows ready.
				if (mEnablePullLoad && !mPullLoading) {
					setFooterState(getFooterMargin() > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
				}
			}
			break;
		// Any other action, including ACTION_UP and ACTION_CANCEL, counts as a release.
		default:// 松开
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// The flag is set before onRefresh and resetHeaderHeight, so the header settles at
				// content height instead of closing.
				if (!mPullRefreshing && getHeaderHeight() > mHeaderContent.getHeight()) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (getFooterMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
