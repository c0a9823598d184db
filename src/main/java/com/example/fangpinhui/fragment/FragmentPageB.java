/*
 * Guide page whose view is just the inflated fragment_page_b layout; attachToRoot is false because
 * the fragment manager adds the returned view to its container itself.
 */
package com.example.fangpinhui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.fangpinhui.R;

/**
 * 引导页第二页：一张图片。
 */
public class FragmentPageB extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_page_b, container, false);
	}
}
