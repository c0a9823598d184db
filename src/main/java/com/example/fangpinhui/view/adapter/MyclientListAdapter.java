/*
 * Shows report records as parent rows, each holding a nested ListView. getView reads the row's
 * list_property list and sets a new LvClilrenAdapter on that row's inner ListView. The inner
 * adapter shows each property's title_property and status_status strings, inflating with the outer
 * adapter's inflater, which it can reach as a non-static inner class. listChilren and
 * LvClilrenAdapter are fields shared across calls and reassigned on each bind, so after a pass
 * they point to the last row bound.
 */
package com.example.fangpinhui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fangpinhui.R;

import java.util.List;
import java.util.Map;

/**
 * 我的报备
 */
public class MyclientListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater=null;
	private List<Map<String,Object>> listParent;
	private List<Map<String,Object>> listChilren;
	
	Handler handler;
	/**
	 * Only the list and the inflater are kept; the context is used just to obtain the inflater.
	 */
	public MyclientListAdapter(List<Map<String,Object>> list,Context context) {
		super();
		listParent=list;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listParent.size();
	}

	@Override
	public Object getItem(int position) {
		return listParent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	 @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewParentHolderitem holder;
		if (convertView == null) {
			holder = new ViewParentHolderitem();
			convertView = inflater.inflate(R.layout.exlv_item_myclient, null);
			holder.lv_chilren=(ListView) convertView.findViewById(R.id.lv_chilren);
			convertView.setTag(holder);
		} else {
			holder = (ViewParentHolderitem) convertView.getTag();
		}
		 // Every row must hold a List of maps under list_property. A fresh child adapter is built
		 // on each bind, so a recycled row never keeps the previous row's children.
		 if (!listParent.isEmpty()) {
			 listChilren=(List<Map<String,Object>>) listParent.get(position).get("list_property");
			 LvClilrenAdapter=new LvClilrenAdapter(listChilren);
			 holder.lv_chilren.setAdapter(LvClilrenAdapter);
		}

		return convertView;

		
	}
	
	LvClilrenAdapter LvClilrenAdapter;
	public class LvClilrenAdapter extends BaseAdapter {
		private List<Map<String,Object>> listChilren;
		public LvClilrenAdapter(List<Map<String,Object>> list) {
			super();
			listChilren=list;
		}
		@Override
		public int getCount() {
			// The child list must be non-null; a row whose list_property value is null would fail
			// here.
			return listChilren.size();
		}

		@Override
		public Object getItem(int position) {
			return listChilren.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewChilrenHolderitem holder;
			if (convertView==null) {
				holder=new ViewChilrenHolderitem();
				convertView=inflater.inflate(R.layout.lv_child_tvitem, null);
				holder.tv_building_myclient=(TextView)convertView.findViewById(R.id.tv_building_myclient);
				holder.tv_baobei_myclient=(TextView)convertView.findViewById(R.id.tv_baobei_myclient);
				convertView.setTag(holder);
			}else{
				holder=(ViewChilrenHolderitem)convertView.getTag();
			}
			if (!listChilren.isEmpty()) {
				
				holder.tv_building_myclient.setText((String)listChilren.get(position).get("title_property"));
				holder.tv_baobei_myclient.setText((String)listChilren.get(position).get("status_status"));
			}
			return convertView;
		}
	}
	public class ViewParentHolderitem{
		public ListView lv_chilren;
	}
	public class ViewChilrenHolderitem{
		public TextView tv_building_myclient;
		private TextView tv_baobei_myclient;
	}

}
