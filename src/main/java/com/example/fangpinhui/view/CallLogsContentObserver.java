/*
 * A content observer whose change callback only writes an info log line; it holds no state, and
 * its callbacks run on the given handler.
 */
package com.example.fangpinhui.view;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

public class CallLogsContentObserver extends ContentObserver {

	public CallLogsContentObserver(Handler handler) {
		super(handler);
	}

	@Override
	public void onChange(boolean selfChange) {
		Log.i("huahua", "通话记录数据库发生了变化");
	}
}
