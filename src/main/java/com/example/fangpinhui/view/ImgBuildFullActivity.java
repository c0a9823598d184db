/*
 * Shows a full-screen Gallery of the image URLs passed in the intent extra imgArr, opening at the
 * index in ImagePositions. The title tracks the selected item as a position out of the total.
 * ImageFullAdapter builds one ImageView per position and fills it from AsyncBitmapLoader, either
 * at once with a returned bitmap or later through the callback, with img_default when the callback
 * receives null. onClick closes the screen on back.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fangpinhui.R;
import com.example.fangpinhui.view.pictureutil.AsyncBitmapLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class ImgBuildFullActivity extends Activity {
	private int ImagePositions;
	private Gallery cly_building;
	private String imgArr[];
	private String imgTitle[];
	private TextView img_title;
	ImageFullAdapter fullAdapter;
	AsyncBitmapLoader asyncBitmapLoader;
	private RelativeLayout rl_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置为无title
		setContentView(R.layout.activity_building_imgfull);
		initView();
		PushAgent.getInstance(this).onAppStart();
		// 传递过来的数据
		Intent intent = getIntent();
		// getExtras() must not be null here; a missing ImagePositions key yields 0, the first
		// image.
		ImagePositions = intent.getExtras().getInt("ImagePositions"); // 索引
		// imgArr must be present, because the adapter's getCount and the title both read its
		// length.
		imgArr = intent.getStringArrayExtra("imgArr");
		imgTitle = intent.getStringArrayExtra("imgTitle");
		fullAdapter = new ImageFullAdapter(ImgBuildFullActivity.this);
		cly_building.setAdapter(fullAdapter);
		// Setting the selection after the adapter lets the Gallery open on the tapped image
		// instead of the first.
		cly_building.setSelection(ImagePositions);
		// 标题随选中的图片变化, 例: 3张中的第2张为 "实景图 (2/3)"
		cly_building.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				img_title.setText("实景图 (" + (position + 1) + "/" + imgArr.length + ")");
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void initView() {
		img_title = (TextView) findViewById(R.id.img_title);
		cly_building = (Gallery) findViewById(R.id.cly_building);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 友盟统计 */
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/** 友盟统计 */
		MobclickAgent.onPause(this);
	}

	// 适配器
	public class ImageFullAdapter extends BaseAdapter {
		private Context mContext;

		// 构造函数
		public ImageFullAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return imgArr.length;
		}

		@Override
		public Object getItem(int position) {
			return imgArr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so every call builds a fresh ImageView for its position.
			ImageView img = new ImageView(mContext);
			asyncBitmapLoader = new AsyncBitmapLoader();
			// A non-null return is shown immediately below; otherwise the image appears only when
			// the callback fires, or img_default if it delivers null.
			Bitmap bitmap = asyncBitmapLoader.loadBitmap(img, imgArr[position],
					new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							if (bitmap == null) {
								imageView.setImageResource(R.drawable.img_default);
							} else {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			if (bitmap != null) {
				img.setImageBitmap(bitmap);
			}
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// MATCH_PARENT fills each Gallery cell, and FIT_CENTER scales the bitmap to fit while
			// keeping its aspect ratio.
			img.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return img;
		}
	}
}
