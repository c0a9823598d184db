/*
 * Binds a list of city maps (keys "id" and "name") to rows of search_city_item_pup, showing a tick
 * image on the row whose "id" equals the city id saved in the "city" preferences file. Nothing in
 * this adapter changes the selection. The saved id is read again on every getView, so calling
 * notifyDataSetChanged after the preference changes moves the tick to the new city. Dividers
 * follow the same rule as SearchCityAdapter: they are hidden when there is a single row and on the
 * last row.
 */
package com.example.fangpinhui.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fangpinhui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams") 

public class SearchCityAdapter_pup extends BaseAdapter {
	private static final String SHAREDPREFERENCES_CITY = "city";
	private static final String SHAREDPREFERENCES_CITYID = "cityid";
	private static final String SHAREDPREFERENCES_CITYNAME = "cityname";
	private List<Map<String, Object>> cityList;
	private Context context;
	private String cityId; // 用于存储
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();


	public SearchCityAdapter_pup(Context context, List<Map<String, Object>> listdata) {
		this.cityList = listdata;
		this.context = context;
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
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
			
			holder.tv_top = (TextView)convertView.findViewById(R.id.tv_top);
			
			holder.cityName = (TextView) convertView
					.findViewById(R.id.search_city_name);
			
			holder.tv_line = (TextView)convertView.findViewById(R.id.tv_line);
			
			holder.img_selected    = (ImageView)convertView.findViewById(R.id.img_isselected);   
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// 从配置文件中取出保存的cityId
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREDPREFERENCES_CITY, context.MODE_PRIVATE);
		// Reading the preference on each bind costs a lookup per row, but it keeps the tick in
		// step with the latest saved id without having to rebuild the adapter.
		this.cityId = preferences.getString(SHAREDPREFERENCES_CITYID, "");
		
		// 当前保存的城市显示选中图标
		if (cityId.equals((String) cityList.get(position).get("id"))) {
			holder.img_selected.setVisibility(View.VISIBLE);

		} else {
			// INVISIBLE rather than GONE keeps the image's space, so city names stay aligned
			// whether or not a row is ticked.
			holder.img_selected.setVisibility(View.INVISIBLE);

		} 
		holder.cityName.setText((String) cityList.get(position).get("name"));
		
		//如果cityList数据列表cityList.size() 是大于0的 ，
		if(cityList.size() > 0){
			//cityList.size()==1 表示只有一个选择的时候
			if(cityList.size()==1){
				holder.tv_line.setVisibility(View.GONE);
			}
			//选择大于1个的时候
			else{
				//position == 0表示在第一个位置的时候
				if(position==0){
					holder.tv_line.setVisibility(View.VISIBLE);
				}
				//position == (cityList.size() - 1)表示是最后一个元素的时候
				else if(position==(cityList.size() - 1)){
					holder.tv_line.setVisibility(View.GONE);
				}
				else{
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
		TextView tv_top ;
	}


}
