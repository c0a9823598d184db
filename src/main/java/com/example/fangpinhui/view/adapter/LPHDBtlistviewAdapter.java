/*
 * BaseAdapter over a list of maps that inflates the given row layout only for new rows and fills
 * its text view from each map's title value. Position doubles as the item id.
 */
package com.example.fangpinhui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fangpinhui.R;

import java.util.List;
import java.util.Map;

/**
 * 楼盘活动列表，每行显示"house_type_activity_title"
 */
public class LPHDBtlistviewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int resource;
	private List<Map<String, Object>> data;

	public LPHDBtlistviewAdapter(Context context, int resource, List<Map<String, Object>> data) {
		this.inflater = LayoutInflater.from(context);
		this.resource = resource;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled convertView is reused as is, and the text is set on every call so a
			// reused row never keeps an old title; the value must be a String or null for the
			// cast.
			convertView = inflater.inflate(resource, null);
		}
		((TextView) convertView.findViewById(R.id.tv_LP_hdjj))
				.setText((String) data.get(position).get("house_type_activity_title"));
		return convertView;
	}
}
