/*
 * Screen showing the download QR code layout under a title bar; onClick closes it with the
 * fade/hold transition, and the analytics session follows onResume and onPause.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.fangpinhui.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 更多-安装: 房品汇下载二维码, 扫码安装
 */
public class MoreInsatllActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The QR image comes from the layout; nothing is loaded at runtime.
		setContentView(R.layout.activity_more_install);
		((TextView) findViewById(R.id.tv_title_name)).setText("扫码安装");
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
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		}
	}
}
