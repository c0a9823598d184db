// Stand-in for the Baidu map SDK's BaiduMap (the SDK is not served by any registry):
// holds the markers added to its MapView and has the view redraw them.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final MapView view;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/**
	 * Non-marker overlays throw ClassCastException here; the SDK accepts other overlay kinds.
	 */
	public void addOverlay(OverlayOptions options) {
		markers.add((MarkerOptions) options);
		view.invalidate();
	}

	/** No map is drawn, so there is no camera to move: the markers are always shown centred. */
	public void setMapStatus(MapStatusUpdate update) {
	}
}
