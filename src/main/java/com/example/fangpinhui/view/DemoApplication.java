/*
 * Initializes the Baidu map SDK once, when the application starts and before any activity is
 * created.
 */
package com.example.fangpinhui.view;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class DemoApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
	}
}
