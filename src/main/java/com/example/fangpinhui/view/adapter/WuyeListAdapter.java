/*
 * Multi-select list of property types. The constructor marks rows whose "id" appears in
 * selectedIds, keeping each choice by position in a static map, and getView reads that map to set
 * each row's CheckBox. Building a new adapter replaces the map, so code reading it sees the latest
 * adapter's state.
 */
package com.example.fangpinhui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.fangpinhui.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物业类型多选列表，每行显示"name"和一个CheckBox
 */
public class WuyeListAdapter extends BaseAdapter {

	/** 每一行是否选中，按位置记录 */
	public static HashMap<Integer, Boolean> isSelected;
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public WuyeListAdapter(List<Map<String, Object>> list, Context context, String[] selectedIds) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		// 已选的id（selectedIds）对应的行初始为选中
		List<String> ids = selectedIds == null ? null : Arrays.asList(selectedIds);
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, ids != null && ids.contains(list.get(i).get("id")));
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderitem holder;
		// The holder saves findViewById calls; a recycled row gets it back from its tag.
		if (convertView == null) {
			holder = new ViewHolderitem();
			convertView = inflater.inflate(R.layout.list_item_wuye, null);
			holder.tv_wy_type = (TextView) convertView.findViewById(R.id.tv_wy_type);
			holder.cb = (CheckBox) convertView.findViewById(R.id.ck_wuye);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderitem) convertView.getTag();
		}
		holder.tv_wy_type.setText((String) list.get(position).get("name"));
		// Entries exist for positions 0 to size-1 of the list as it was at construction.
		holder.cb.setChecked(isSelected.get(position));
		return convertView;
	}

	public class ViewHolderitem {
		public TextView tv_wy_type;
		public CheckBox cb;
	}
}
