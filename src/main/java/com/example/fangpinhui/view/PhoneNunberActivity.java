/*
 * Lists numbers with names from the application-wide map in SysApplication and returns the tapped
 * entry to the caller. Each map entry becomes a row map with name and number keys, which
 * SimpleAdapter binds to the two text views.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.fangpinhui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择客户电话: 列出ConstactUtil取得的通话记录(号码→名字), 点击后以resultCode 66返回 "name" 和 "number"
 */
public class PhoneNunberActivity extends Activity {

	private List<Map<String, String>> listData = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);
		// Key is the number and value the name; rows follow the map's iteration order.
		for (Map.Entry<String, String> entry : SysApplication.getInstance().getMapNum().entrySet()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", entry.getValue());
			map.put("number", entry.getKey());
			listData.add(map);
		}
		ListView calllogs_list = (ListView) findViewById(R.id.calllogs_list);
		calllogs_list.setAdapter(new SimpleAdapter(this, listData, R.layout.calllogs_list_item,
				new String[] { "name", "number" }, new int[] { R.id.calllog_name, R.id.calllog_number }));
		calllogs_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// listData positions match adapter positions because the adapter was built from
				// this same list.
				data.putExtra("name", listData.get(position).get("name"));
				data.putExtra("number", listData.get(position).get("number"));
				setResult(66, data);
				finish();
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Back leaves without setResult, so the caller gets the default canceled result.
		case R.id.rl_onback:
			finish();
			break;
		}
	}
}
