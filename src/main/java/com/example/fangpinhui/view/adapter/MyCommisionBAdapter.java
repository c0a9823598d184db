/*
 * Lists commission records, one map per row. getView reads the client name, phone, amount,
 * building and settlement figures by key, then picks one of three settlement displays from the
 * commissionstatus string. updateListView replaces the backing list and notifies the view so the
 * list redraws. Row views are reused through a ViewHolderCommision kept in the view tag.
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
* @Description: 我的佣金
*/
public class MyCommisionBAdapter extends BaseAdapter{
	
	private Context context;
	List<Map<String,Object>> list;
	
	public MyCommisionBAdapter(Context context,List<Map<String,Object>> listdata) {
		super();
		this.list=listdata;
		this.context=context;
	}
	/**
	 * Replaces the list and calls notifyDataSetChanged, so the ListView asks getCount again and
	 * rebinds the visible rows.
	 */
	public void updateListView(List<Map<String,Object>> list) {  
		this.list = list;  
        notifyDataSetChanged();  
    } 
	@Override
	public int getCount() {
		// list is not checked for null here, so it must be non-null whenever the ListView asks for
		// the count.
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
		ViewHolderCommision holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_mycommsion_b, null);
			holder = new ViewHolderCommision();
			holder.tv_cilent_name = (TextView) convertView.findViewById(R.id.tv_cilent_name);
			holder.tv_commison = (TextView) convertView.findViewById(R.id.tv_commison);
			holder.tv_phonenumber = (TextView) convertView.findViewById(R.id.tv_phonenumber);
			holder.tv_buildingname = (TextView) convertView.findViewById(R.id.tv_buildingname);
			holder.tv_yijingyong = (TextView) convertView.findViewById(R.id.tv_yijingyong);
			holder.tv_shengyu_time = (TextView) convertView.findViewById(R.id.tv_shengyu_time);
			// The holder field tv_jingyong is bound to the view with id tv_weijingyong; the status
			// branches below use it as the single status label.
			holder.tv_jingyong = (TextView) convertView.findViewById(R.id.tv_weijingyong);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolderCommision) convertView.getTag();
		}
		String commission_status=(String)list.get(position).get("commissionstatus");
		String username=(String)list.get(position).get("username");
		String phonenumber=(String)list.get(position).get("mobile");
		String commison=(String)list.get(position).get("expenditure");
		String yijinyong=(String)list.get(position).get("meincome");
		String surplus=(String)list.get(position).get("surplus");
		String buildingname=(String)list.get(position).get("property_name");
		String time=(String) list.get(position).get("commission_time");
		
		holder.tv_cilent_name.setText(username);//客户名称
		holder.tv_phonenumber.setText(phonenumber);//电话号码
		holder.tv_commison.setText(commison);//佣金
		holder.tv_buildingname.setText(buildingname);//楼盘名称
		// Statuses "1" and "3" show only the single label, each with its own text; status "2"
		// shows the settled and remaining amounts instead. Each branch sets all three visibilities
		// because a recycled row may come from another status. A status outside 1 to 3 changes
		// none of them, so that row keeps whatever the recycled view last showed.
		if ("1".equals(commission_status)) {
			holder.tv_yijingyong.setVisibility(View.GONE);//已结佣
			holder.tv_shengyu_time.setVisibility(View.GONE);//剩余时间
			holder.tv_jingyong.setVisibility(View.VISIBLE);//待结佣
			holder.tv_jingyong.setText("待结佣");
		}else if ("2".equals(commission_status)) {
			holder.tv_jingyong.setVisibility(View.GONE);
			holder.tv_yijingyong.setVisibility(View.VISIBLE);//已结佣
			holder.tv_shengyu_time.setVisibility(View.VISIBLE);//剩余时间
			// Index 1 colours the settled amount and index 2 the remaining amount; for example,
			// meincome "500" and surplus "200" give 已结500元 and 剩余200元.
			holder.tv_yijingyong.setTextColor(mBackColor[1]);
			holder.tv_shengyu_time.setTextColor(mBackColor[2]);
			String yijie="已结"+yijinyong+"元";
			String shengyu="剩余"+surplus+"元";
			holder.tv_yijingyong.setText(yijie);
			holder.tv_shengyu_time.setText(shengyu);
		}else if ("3".equals(commission_status)) {
			holder.tv_yijingyong.setVisibility(View.GONE);//已结佣
			holder.tv_shengyu_time.setVisibility(View.GONE);//剩余时间
			holder.tv_jingyong.setVisibility(View.VISIBLE);
			holder.tv_jingyong.setText("已结佣");
		}
		
		return convertView;
	}
	/**
	 * ARGB text colours, read by index in the status "2" branch.
	 */
	private int[] mBackColor = {0xff666666, 0xff22ac38, 0xfff19149};
	static class ViewHolderCommision{
		TextView tv_cilent_name;
		TextView tv_commison;
		TextView tv_phonenumber;
		TextView tv_buildingname;
		TextView tv_yijingyong;
		TextView tv_shengyu_time;
		TextView tv_jingyong;
	}
}
