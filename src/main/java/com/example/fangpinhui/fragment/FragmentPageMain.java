/*
 * Hosts a three-page swipeable pager of FragmentPageA, FragmentPageB and FragmentPageC with a row
 * of indicator dots. The dot for the shown page is disabled and the others are enabled. setUpView
 * must run before the adapter is built, because it creates the fragment list. Each page selection
 * then moves the disabled state from the old dot to the new one.
 */
package com.example.fangpinhui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.fangpinhui.R;
import com.example.fangpinhui.view.adapter.FragmentPageAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class FragmentPageMain extends FragmentActivity implements
		ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private ArrayList<Fragment> mlist;
	private ImageView imag1, imag2, imag3;
	private ImageView[] imgs;
	private LinearLayout pointLLayout;
	private RelativeLayout ll_buttom_page;
	private int count;
	private int width;
	FragmentPageAdapter mFrgAdapter;

	private int mCurrentFragmentIndex;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_page_main);
		setUpView();
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	
		// Turns off the analytics agent's automatic activity duration tracking; FragmentPageC
		// reports its own page through onPageStart and onPageEnd instead.
		MobclickAgent.openActivityDurationTrack(false);

		mFrgAdapter = new FragmentPageAdapter(getSupportFragmentManager(), mlist);
		mViewPager.setAdapter(mFrgAdapter);

	}

	@SuppressWarnings("deprecation")
	private void setUpView() {

		pointLLayout = (LinearLayout) findViewById(R.id.frm_image_ll);
		ll_buttom_page = (RelativeLayout) findViewById(R.id.ll_buttom_page);

		// There is one dot per child of the indicator layout, and this count bounds the positions
		// setcurrentPoint accepts.
		count = pointLLayout.getChildCount();
		imgs = new ImageView[count];
		for (int i = 0; i < count; i++) {
			imgs[i] = (ImageView) pointLLayout.getChildAt(i);
			imgs[i].setEnabled(true);
			imgs[i].setTag(i);
		}
		mCurrentFragmentIndex = 0;
		imgs[mCurrentFragmentIndex].setEnabled(false);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setOnPageChangeListener(this);

		mlist = new ArrayList<Fragment>();
		FragmentPageA fragmentPageA  = new FragmentPageA();
		FragmentPageB fragmentPageB = new FragmentPageB();
		FragmentPageC fragmentPageC = new FragmentPageC();
		mlist.add(fragmentPageA);
		mlist.add(fragmentPageB);
		mlist.add(fragmentPageC);
	
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		setcurrentPoint(position);
	}

	private void setcurrentPoint(int position) {
		// Out-of-range or unchanged positions are ignored: with three dots, position 3 or
		// reselecting the current page leaves every dot as it is.
		if (position < 0 || position > count - 1
				|| mCurrentFragmentIndex == position) {
			return;
		}
		// Re-enabling the old dot before disabling the new one keeps exactly one dot disabled,
		// e.g. moving from 0 to 2 enables dot 0 and disables dot 2.
		imgs[mCurrentFragmentIndex].setEnabled(true);
		imgs[position].setEnabled(false);
		mCurrentFragmentIndex = position;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
