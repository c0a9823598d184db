/*
 * Lists store members with their name, phone number and success count, marks the store manager,
 * and opens the dialer when a phone number is tapped. getView binds each row and attaches a
 * CallMemberListener that holds the row's position. When clicked, the listener reads the number
 * from the adapter's current list and skips dialling when it matches the mobile passed to the
 * constructor.
 */
package com.example.fangpinhui.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fangpinhui.R;

import java.util.List;
import java.util.Map;

public class MyStoreUserAdapter extends BaseAdapter{
	
	private Context context;
	List<Map<String,Object>> list;
	private int selectpostion=0;
	
	private String usermobile;
	
	public MyStoreUserAdapter(Context context,List<Map<String,Object>> listdata,String mobile) {
		super();
		this.list=listdata;
		this.context=context;
		this.usermobile=mobile;
	}
	/**
	 * Replaces the list and records the selected position, then notifies the ListView so it
	 * rebinds.
	 */
	public void updateListView(List<Map<String,Object>> list,int postion,String username) {  
		this.list = list;  
		this.selectpostion=postion;
		usermobile=usermobile;
        notifyDataSetChanged();  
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
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_mendian, null);
			holder = new ViewHolder();
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_usernumber = (TextView) convertView.findViewById(R.id.tv_usernumber);
			holder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
			holder.tv_succeed = (TextView) convertView.findViewById(R.id.tv_succeed);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		String username=(String)list.get(position).get("username");
		// An empty username is replaced by a placeholder before it is shown.
		if ("".equals(username)) {
			username="未填写姓名";
		}
		String gradeStatus=(String) list.get(position).get("gradeStatus");
		//	1,店长
		if ("1".equals(gradeStatus)) {
			// Manager rows get orange text and a suffix; every other row is set back to dark grey,
			// which a recycled manager row needs.
			holder.tv_username.setTextColor(0xffff6600);
			holder.tv_username.setText(username+"  (店长)");
		}else{
			holder.tv_username.setTextColor(0xff333333);
			holder.tv_username.setText(username);
		}
		// tv_top is hidden only for the first row and shown for every other row.
		if (position==0) {
			holder.tv_top.setVisibility(View.GONE);
		}else{
			holder.tv_top.setVisibility(View.VISIBLE);
		}
		
		holder.tv_usernumber.setText((String)list.get(position).get("mobile"));
		holder.tv_succeed.setText((String)list.get(position).get("count"));
		// A new listener is set on each bind so that a recycled row dials the number for the
		// position it now shows.
		holder.tv_usernumber.setOnClickListener(new CallMemberListener(position));
		return convertView;
	}
	static class ViewHolder{
		TextView tv_username;//姓名
		TextView tv_usernumber;//电话号码
		TextView tv_top;
		TextView tv_succeed;//成功次数
	}
	
	public class CallMemberListener implements View.OnClickListener{
		int mPostion;

		public CallMemberListener(int inPosition){
			mPostion = inPosition;
		}

		@Override
		public void onClick(View v) {
			// The number is read by position when the tap happens, so it comes from whatever list
			// the adapter holds then; ACTION_DIAL opens the dialer with the number filled in and
			// does not place the call.
			String phonenumber=(String) list.get(mPostion).get("mobile");
			// usermobile must be non-null here; tapping a number equal to it does nothing.
			if(!usermobile.equals(phonenumber)){
				Intent intent=new Intent();
				intent.setAction("android.intent.action.DIAL");
				intent.setData(Uri.parse("tel:"+phonenumber));
				context.startActivity(intent);
			}
		}
	}
}
