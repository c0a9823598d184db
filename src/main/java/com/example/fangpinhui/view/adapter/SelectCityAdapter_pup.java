/*
 * Binds City objects to search_city_item_pup rows and marks the row at selectpostion with the tick
 * image. The caller moves the mark by passing a new list and position to updateListView, which
 * redraws the list. Row 0 is marked until updateListView is first called, even if no city was
 * chosen.
 */
package com.example.fangpinhui.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fangpinhui.R;
import com.example.fangpinhui.domain.City;

import java.util.List;

@SuppressLint("InflateParams") 

public class SelectCityAdapter_pup extends BaseAdapter {

	List<City> listCity;
	private Context context;  
	/**
	 * Defaults to 0, so the first row shows the tick straight after construction; a position
	 * outside the list marks no row.
	 */
	private int selectpostion=0;

	public SelectCityAdapter_pup(Context context, List<City> listdata) {
		this.listCity = listdata;
		this.context = context;
	}
	
	/*设置选中的position值*/
	public void updateListView(List<City> list,int postion) {
		this.listCity = list;  
		this.selectpostion =postion;  
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listCity.size();
	}

	@Override
	public Object getItem(int position) {
		return listCity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_city_item_pup, null);
			holder = new ViewHolder();

			holder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);

			holder.cityName = (TextView) convertView
					.findViewById(R.id.search_city_name);

			holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);

			holder.img_selected = (ImageView) convertView
					.findViewById(R.id.img_isselected);
                             
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.cityName.setText(listCity.get(position).getName());
		
		if(position==selectpostion){
			holder.img_selected.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE lets the row give up the image's space when it is not
			// selected.
			holder.img_selected.setVisibility(View.GONE);
		}
		

		

		// 如果cityList数据列表cityList.size() 是大于0的 ，
		if (listCity.size() > 0) {
			// cityList.size()==1 表示只有一个选择的时候
			if (listCity.size() == 1) {
				holder.tv_line.setVisibility(View.GONE);
			}
			// 选择大于1个的时候
			else {    
				// position == 0表示在第一个位置的时候
				if (position == 0) {
					holder.tv_line.setVisibility(View.GONE);
				}
				// position == (cityList.size() - 1)表示是最后一个元素的时候
				else if (position == (listCity.size() - 1)) {
					holder.tv_line.setVisibility(View.GONE);
				}else{
					holder.tv_line.setVisibility(View.VISIBLE);
				}
			}

		}

		return convertView;
	}

	static class ViewHolder {
		TextView cityName;
		TextView tv_line;
		ImageView img_selected;
		TextView tv_top;
	}

}
