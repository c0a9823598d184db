/*
 * Full-screen activity that shows one cover image whose URL and article id arrive as intent
 * extras. Tapping the image opens PkbDetailsActivity with the same id and closes this screen.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.fangpinhui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 品客邦文章封面, 全屏显示; 点击进入文章详情
 */
public class WelComePkbActivity extends Activity {

	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏，隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome_pkb_activity);
		// Kept in a field because onClick forwards it later; it is null if the extra is absent.
		id = getIntent().getStringExtra("id");
		ImageView img_pkb = (ImageView) findViewById(R.id.img_pkb);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("img_path"), img_pkb);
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
		// Only the cover image id is handled; any other view does nothing.
		switch (v.getId()) {
		case R.id.img_pkb:
			Intent intent = new Intent(this, PkbDetailsActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			// Finishing after startActivity means back from the details screen does not return to
			// the cover.
			finish();
			break;
		}
	}
}
