/*
 * Binds a list of city maps (keys "id" and "name") to rows of search_city_item, each with a radio
 * button, and keeps at most one row checked. The constructor reads the saved city id from the
 * "city" preferences file and fills the states map, keyed by the row position as a string, with
 * true only for the row whose "id" matches. getView sets each radio button from states. A click
 * clears every entry, records the clicked row, copies its id and name into Constants.CITY_ID and
 * Constants.CITY_NAME, and calls notifyDataSetChanged so every visible row is redrawn from states.
 */
package com.example.fangpinhui.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.fangpinhui.R;
import com.example.fangpinhui.tools.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 展示所有城市的数据
@SuppressLint("InflateParams")
public class SearchCityAdapter extends BaseAdapter {
	/**
	 * Name of the preferences file that holds the saved city; "cityid" is the key read below.
	 */
	private static final String SHAREDPREFERENCES_CITY = "city";
	private static final String SHAREDPREFERENCES_CITYID = "cityid";
	private static final String SHAREDPREFERENCES_CITYNAME = "cityname";
	private List<Map<String, Object>> cityList;
	private Context context;
	/**
	 * The saved city id, read once in the constructor; a later change to the preference does not
	 * reach this adapter.
	 */
	private String cityId; // 用于存储

	public SearchCityAdapter(Context context, List<Map<String, Object>> listdata) {
		this.cityList = listdata;
		this.context = context;

		// 从配置文件中取出cityId，用来标识RadioButton的显示与否
		SharedPreferences preferences = context.getSharedPreferences(
				SHAREDPREFERENCES_CITY, context.MODE_PRIVATE);

		this.cityId = preferences.getString(SHAREDPREFERENCES_CITYID, "");

		// The states field is declared at the bottom of the class, but Java runs its initializer
		// before this constructor body, so the map already exists here; each position from 0 to
		// size-1 gets exactly one entry.
		for (int i = 0; i < cityList.size(); i++) {
			// A row whose map has no "id" gets false, because equals on null is false; if no row
			// matches, every entry is false and no button starts checked.
			if (cityId.equals((String) cityList.get(i).get("id"))) {
				states.put(String.valueOf(i), true);
			} else {
				states.put(String.valueOf(i), false);
			}
		}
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
					R.layout.search_city_item, null);
			holder = new ViewHolder();
			
			holder.cityName = (TextView) convertView
					.findViewById(R.id.search_city_name);
			
			holder.tv_line = (TextView)convertView.findViewById(R.id.tv_line);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The radio button is found again on every bind rather than kept only at inflate time, and
		// this local is captured by the click listener below.
		final RadioButton radio = (RadioButton) convertView
				.findViewById(R.id.radio_btn);
		holder.rdBtn = radio;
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

		// A new listener is set on every bind because recycled views move between positions; it
		// must capture this call's position and radio, not an earlier one.
		holder.rdBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// 重置，确保最多只有一项被选中
				for (String key : states.keySet()) {
					states.put(key, false);

				}
				// Every entry was just set to false, so only the clicked row can end up true;
				// isChecked is read after the click has changed the button.
				states.put(String.valueOf(position), radio.isChecked());

				// 设置全局变量，选择的城市ID，城市名称
				Constants.CITY_ID = (String) cityList.get(position).get("id");
				Constants.CITY_NAME = (String) cityList.get(position)
						.get("name");// 北京 or 南京

				// Redrawing all rows is what unchecks the previously selected button, since each
				// row's checked state is only ever applied in getView.
				SearchCityAdapter.this.notifyDataSetChanged();
			}

		});

		boolean res = false;
		// A missing entry counts as unchecked and is stored as false, so later clicks that reset
		// every key also cover this row.
		if (states.get(String.valueOf(position)) == null
				|| states.get(String.valueOf(position)) == false) {
			res = false;
			states.put(String.valueOf(position), false);
		} else
			res = true;

		holder.rdBtn.setChecked(res);

		return convertView;
	}

	static class ViewHolder {
		RadioButton rdBtn;
		TextView cityName;
		TextView tv_line;
	}

	// 用于记录每个RadioButton的状态，并保证只可选一个
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

}
