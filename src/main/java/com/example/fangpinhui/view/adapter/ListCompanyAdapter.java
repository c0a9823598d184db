/*
 * Company list adapter whose data arrives later through setDatas. Until then it reports zero rows,
 * so it can be attached to a list before data is loaded.
 */
package com.example.fangpinhui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fangpinhui.R;
import com.example.fangpinhui.domain.Company;

import java.util.ArrayList;

/**
 * 公司列表，每行显示公司名称
 */
public class ListCompanyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Company> datas;

	public ListCompanyAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setDatas(ArrayList<Company> datas) {
		// Keeps the caller's list by reference; this does not notify the adapter, so the list
		// redraws only after the caller calls notifyDataSetChanged.
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_company, null);
		}
		((TextView) convertView.findViewById(R.id.tv_company)).setText(datas.get(position).getName());
		return convertView;
	}
}
