/*
 * Measures every adapter item to size a ListView to its full content height.
 */
package com.example.fangpinhui.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListUtil {
	/**
	 * 按所有条目的高度设置ListView的高度(ScrollView中的ListView才能显示全部条目)
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = listView.getWidth();
		// Before layout the width is 0, so a 0 spec (unspecified) is used instead of AT_MOST 0.
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width,
				View.MeasureSpec.AT_MOST) : 0;
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three items of 50px with a 2px divider give 150 + 2 * 2 = 154.
		params.height = totalHeight + listView.getDividerHeight()
				* (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
