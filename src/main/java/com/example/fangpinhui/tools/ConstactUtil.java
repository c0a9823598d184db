/*
 * Reads the call log through the content resolver into an insertion-ordered map from number to
 * display name.
 */
package com.example.fangpinhui.tools;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConstactUtil {
	/**
	 * 获取通话记录: 号码 -> 名字(未存名字的用号码), 按时间由近到远
	 */
	public static Map<String, String> getAllCallRecords(Context context) {
		Map<String, String> records = new LinkedHashMap<String, String>();
		Cursor cursor = context.getContentResolver().query(
				CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME },
				null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
		// Rows arrive newest first and only the first sighting of a number is stored, so each
		// number keeps the name from its latest call and its place in the LinkedHashMap.
		while (cursor.moveToNext()) {
			String number = cursor.getString(0);
			String name = cursor.getString(1);
			if (!records.containsKey(number)) {
				records.put(number, TextUtils.isEmpty(name) ? number : name);
			}
		}
		cursor.close();
		return records;
	}
}
