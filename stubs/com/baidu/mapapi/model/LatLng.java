// Stand-in for the Baidu map SDK's LatLng (the SDK is not served by any registry):
// the point BaiduMapActivity builds; the stand-in MapView draws no map, so nothing reads it.
package com.baidu.mapapi.model;

public class LatLng {
	public LatLng(double latitude, double longitude) {
	}
}
