/*
 * Shows one marked location on a map view, with the title bar and the marker title taken from the
 * same extra. The map view's resume, pause and destroy are forwarded from the activity's own
 * lifecycle.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.fangpinhui.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 楼盘位置: extra "cenpt_str" ("经度,纬度") 处标点, 标题为 extra "weizhiName" (地址)
 */
public class BaiduMapActivity extends Activity {

	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidumap);
		String weizhiName = getIntent().getStringExtra("weizhiName");
		((TextView) findViewById(R.id.tv_title_name)).setText(weizhiName);
		mMapView = (MapView) findViewById(R.id.bmapView);
		BaiduMap mBaiduMap = mMapView.getMap();
		try {
			// Example: "116.40,39.91" splits into longitude 116.40 and latitude 39.91, and LatLng
			// takes latitude first. A missing extra or bad number is caught, leaving the map
			// unmarked at its default view.
			String[] cenpt = getIntent().getStringExtra("cenpt_str").split(",");
			LatLng point = new LatLng(Double.parseDouble(cenpt[1]), Double.parseDouble(cenpt[0]));
			mBaiduMap.addOverlay(new MarkerOptions().position(point).title(weizhiName)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
			// Zoom level 16 centers closely on the marker.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 16));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		}
	}
}
