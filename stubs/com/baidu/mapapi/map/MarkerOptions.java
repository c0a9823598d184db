// Stand-in for the Baidu map SDK's MarkerOptions (the SDK is not served by any registry):
// keeps the marker's label and icon for the stand-in MapView to draw (always centred, so not its point).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	String title;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
