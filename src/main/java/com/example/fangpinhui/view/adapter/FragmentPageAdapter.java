/*
 * ViewPager adapter that serves fragments straight from the list given at construction. Page count
 * and order follow that list, which is held by reference.
 */
package com.example.fangpinhui.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 引导页的ViewPager适配器
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> list;

	public FragmentPageAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
