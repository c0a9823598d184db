/*
 * About screen that fills in the title, the installed version name and the support phone number,
 * and closes with the fade/hold transition.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.fangpinhui.R;
import com.example.fangpinhui.tools.Constants;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于房品汇: 名称, 版本号, 客服电话
 */
public class MoreAboutAcitivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_about_fangpinhui);
		((TextView) findViewById(R.id.tv_title_name)).setText("关于房品汇");
		try {
			// If the package lookup fails, the error is printed and tv1 keeps its layout text.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.tv1)).setText("版本号：" + version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tl_phone)).setText("客服电话：" + Constants.KEFU_TEL);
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

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			// Called right after finish so the exit uses these animations instead of the default.
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		}
	}
}
