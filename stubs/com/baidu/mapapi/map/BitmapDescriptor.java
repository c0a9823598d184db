// Stand-in for the Baidu map SDK's BitmapDescriptor (the SDK is not served by any registry):
// the drawable resource of a marker icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
