/*
 * Binds commission record maps to lv_item_mycommission rows. Seven String entries (name, mobile,
 * title, money, statusType, update_time, cname) are copied into TextViews through a cached view
 * holder. When the last row is bound, its rl_biankuang container also gets the biankuang1
 * background. Count, items and IDs come straight from the list passed in, which is held by
 * reference.
 */
package com.example.fangpinhui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fangpinhui.R;

import java.util.List;
import java.util.Map;

public class LVmyCommissionAdapter extends BaseAdapter {
    private List<Map<String,Object>> listData;
    private LayoutInflater inflater = null;
    Context context;
    public LVmyCommissionAdapter(List<Map<String,Object>> listData,Context conetxt){
        this.listData = listData;
        this.context = conetxt;
        this.inflater = LayoutInflater.from(conetxt);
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
        viewHolder holder;
        // Looks up all eight child views once per inflated row and keeps them in the tag.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = inflater.inflate(R.layout.lv_item_mycommission,
                    null);
            holder.tv_client_name = (TextView) convertView
                    .findViewById(R.id.tv_client_name);
            holder.tv_lient_phone = (TextView) convertView
                    .findViewById(R.id.tv_lient_phone);
            holder.tv_building_name = (TextView) convertView
                    .findViewById(R.id.tv_building_name);
            holder.tv_commission_money = (TextView) convertView.findViewById(R.id.tv_commission_money);
            holder.tv_commission_type = (TextView) convertView.findViewById(R.id.tv_commission_type);
            holder.tv_updata_time = (TextView) convertView.findViewById(R.id.tv_updata_time);
            holder.tv_building_cname = (TextView) convertView.findViewById(R.id.tv_building_cname);
            holder.rl_biankuang = (RelativeLayout) convertView.findViewById(R.id.rl_biankuang);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // When the list is empty nothing is bound, and the row is returned as inflated or
        // recycled.
        if(!listData.isEmpty()){
            // Each entry is cast to String; a non-String value throws ClassCastException.
            holder.tv_client_name.setText((String)listData.get(position).get("name"));
            holder.tv_lient_phone.setText((String)listData.get(position).get("mobile"));
            holder.tv_building_name.setText((String)listData.get(position).get("title"));
            holder.tv_commission_money.setText((String)listData.get(position).get("money"));
            holder.tv_commission_type.setText((String)listData.get(position).get("statusType"));
            holder.tv_updata_time.setText((String)listData.get(position).get("update_time"));
            holder.tv_building_cname.setText((String)listData.get(position).get("cname"));
            // Compares against getCount, so with 6 records only position 5 sets biankuang1. The
            // background is changed only in this branch.
            if(position+1==this.getCount()){
                holder.rl_biankuang.setBackgroundResource(R.drawable.biankuang1);
            }
        }
        return convertView;
    }
    /**
     * Package-private fields, reachable from getView because this is an inner class.
     */
    public class viewHolder{
        TextView tv_client_name;
        TextView tv_lient_phone;
        TextView tv_building_name;
        TextView tv_building_cname;
        TextView tv_commission_money;
        TextView tv_commission_type;
        TextView tv_updata_time;
        RelativeLayout rl_biankuang;
    }

}
