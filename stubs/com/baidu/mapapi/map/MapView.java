// Stand-in for the Baidu map SDK's MapView (the SDK is not served by any registry; no map renderer
// is rebuilt here): draws a plain placeholder ground with each marker's icon centred and its label
// under it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xffe6eedd);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f, y = getHeight() / 2f;
		// All markers share the centre whatever their position; the SDK places each at its LatLng.
		for (MarkerOptions marker : map.markers) {
			Bitmap icon = BitmapFactory.decodeResource(getResources(), marker.icon.resId);
			if (icon != null) {
				canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), paint);
			}
			if (marker.title != null) {
				canvas.drawText(marker.title, x, y - paint.ascent() + 4, paint);
			}
		}
	}
}
