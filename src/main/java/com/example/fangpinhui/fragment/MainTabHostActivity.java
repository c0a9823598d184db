/*
 * Builds the four-tab home screen on a FragmentTabHost and, on a first launch that carries
 * notification extras, forwards those extras to MiddleActivity. Tabs come from three parallel
 * arrays read with the same index, so tag, indicator layout and fragment class must stay in
 * matching order and length. The analytics session is opened in onResume and closed in onPause.
 */
package com.example.fangpinhui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.example.fangpinhui.R;
import com.example.fangpinhui.view.MiddleActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面：底部四个标签（惠品盘、品客邦、我的房品汇、更多）。推送通知在应用未运行时点开
 * (MyApplication.startMain)，带来的 activityname 等参数交给 MiddleActivity 打开对应界面。
 */
public class MainTabHostActivity extends FragmentActivity {

	private FragmentTabHost mTabHost;
	private String[] mTabTags = { "惠品盘", "品客邦", "我的房品汇", "更多" };
	private int[] mTabLayouts = { R.layout.hpp_tab_layout, R.layout.pkb_tab_layout,
			R.layout.myhpf_tab_layout, R.layout.more_tab_layout };
	private Class<?>[] mFragments = { FramentTabHuipinpan.class, FragmentTabPinkebang.class,
			FragmentTabMyFangpinhui.class, FragmentTabMore.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frament_tabhost);

		// Turns off the analytics library's automatic per-activity duration tracking.
		MobclickAgent.openActivityDurationTrack(false);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab; tab fragments are swapped into containertabcontent.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.containertabcontent);
		for (int i = 0; i < mFragments.length; i++) {
			View indicator = getLayoutInflater().inflate(mTabLayouts[i], null);
			// Null args means each tab fragment is created with no arguments bundle.
			mTabHost.addTab(mTabHost.newTabSpec(mTabTags[i]).setIndicator(indicator), mFragments[i], null);
		}

		// 通知冷启动：经中转界面打开通知对应的界面（重建时不再跳转）
		Bundle bundle = getIntent().getExtras();
		// Requiring a non-null activityname keeps ordinary launches from opening the relay screen;
		// the whole bundle is forwarded so MiddleActivity sees every extra.
		if (savedInstanceState == null && bundle != null && bundle.getString("activityname") != null) {
			Intent intent = new Intent(this, MiddleActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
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
