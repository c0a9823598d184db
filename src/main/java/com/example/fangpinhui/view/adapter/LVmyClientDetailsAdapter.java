/*
 * Shows one lv_item_myclient_details row per record map, filled from the "statusResult",
 * "title_property", "commission_property" and "update_time_property" entries. The img_buttom view
 * appears under every row except the last. The list is held by reference, and positions serve as
 * item IDs.
 */
package com.example.fangpinhui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fangpinhui.R;

import java.util.List;
import java.util.Map;

public class LVmyClientDetailsAdapter extends BaseAdapter {
    private List<Map<String,Object>> listData;
    private LayoutInflater inflater = null;
    Context context;
    public LVmyClientDetailsAdapter(List<Map<String,Object>> listData,Context context){
        this.listData = listData;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolderdetail holder;
        // The holder caches the five child views once per inflated row so recycled rows skip
        // findViewById.
        if (convertView == null) {
            holder = new viewHolderdetail();
            convertView = inflater.inflate(R.layout.lv_item_myclient_details,
                    null);

            holder.tv_baobei_type = (TextView) convertView
                    .findViewById(R.id.tv_baobei_type);

            holder.tv_building_commissing = (TextView) convertView
                    .findViewById(R.id.tv_building_commissing);
            holder.tv_building_name = (TextView) convertView
                    .findViewById(R.id.tv_building_name);
            holder.tv_update_time = (TextView) convertView
                    .findViewById(R.id.tv_update_time);
            holder.img_buttom = (ImageView) convertView.findViewById(R.id.img_buttom);
            convertView.setTag(holder);
        } else {
            holder = (viewHolderdetail) convertView.getTag();
        }
        // Each value is cast to String, so any other type throws ClassCastException. A null value
        // sets empty text.
        String baobeiStr = (String) listData.get(position).get("statusResult");
        holder.tv_baobei_type.setText(baobeiStr);
        holder.tv_building_commissing.setText((String)listData.get(position).get("commission_property"));
        holder.tv_building_name.setText((String)listData.get(position).get("title_property"));
        holder.tv_update_time.setText((String)listData.get(position).get("update_time_property"));
        // Set in both branches because rows are recycled. With 5 items, positions 0 to 3 show
        // img_buttom and position 4 hides it.
        if(listData.size() == position+1){
            holder.img_buttom.setVisibility(View.GONE);
        }else{
            holder.img_buttom.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    public class viewHolderdetail {
        TextView tv_building_name;//楼盘名称
        TextView tv_baobei_type;//报备状态
        TextView tv_building_commissing;//佣金
        TextView tv_update_time;//更新时间
        ImageView img_buttom;
    }

}
