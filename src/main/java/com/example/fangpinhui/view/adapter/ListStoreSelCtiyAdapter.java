/*
 * Lists City names in list_item_storecity rows and marks the row at backgroundPosition by showing
 * its view_view marker. setDatas replaces the list, the marked position and a mode code together,
 * then calls notifyDataSetChanged to redraw. Until setDatas runs, the adapter reports zero rows.
 * The code chooses the row backgrounds: mode 1 paints unmarked rows with mBackColor3[0] and the
 * marked row with mBackColor2[0]. Modes 2 and 3 paint every row with mBackColor2[0].
 */
package com.example.fangpinhui.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fangpinhui.R;
import com.example.fangpinhui.domain.City;

import java.util.ArrayList;
import java.util.List;

public class ListStoreSelCtiyAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<City> datas;
    /**
     * Index of the marked row; a value outside 0 to count-1 marks no row.
     */
    private int backgroundPosition;
    /**
     * getView handles only the values 1, 2 and 3.
     */
    private int code;
    private int[]mBackColor1 = {
            0xffeaeaea,
            0xffbdbdbd,
            0xffb0b0b0,
    };
    /**
     * Colours are ARGB ints passed to setBackgroundColor; getView reads index 0 only.
     */
    private int[] mBackColor2 = {
            0xfff1f1f1,
            0xffcccccc,
            0xffb0b0b0,
    };
    private int[] mBackColor3 = {
            0xffffffff,
            0xffdbdbdb,
            0xffcccccc,
    };

    public ListStoreSelCtiyAdapter(Context context) {
        this.context = context;

        this.inflater = LayoutInflater.from(context);
    }

    public ArrayList<City> getDatas() {
        return datas;
    }

    /**
     * The cast requires an ArrayList; any other List implementation throws ClassCastException
     * here. The list is kept by reference and returned as is by getDatas.
     */
    public void setDatas(List<City> datas, int backgroundPosition, int code) {
        this.datas = (ArrayList<City>)datas;
        this.backgroundPosition = backgroundPosition;
        this.code = code;
        this.notifyDataSetChanged();
    }

    /**
     * Both overrides defer to BaseAdapter, which reports one view type, so any recycled row fits
     * any position.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getCount() {
        // The null check lets the list be attached before setDatas has supplied data.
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
    @SuppressLint("ResourceAsColor")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_storecity, null);
            holder.tv_city_name = (TextView)convertView.findViewById(R.id.tv_storecity_name);
            holder.view_view = convertView.findViewById(R.id.view_view);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        // the row at backgroundPosition gets the highlight colour and its marker view
        if(this.code ==1){
            if(backgroundPosition != position){
                holder.tv_city_name.setBackgroundColor(mBackColor3[0]);
                holder.view_view.setVisibility(View.GONE);
            }
            else{
                holder.tv_city_name.setBackgroundColor(mBackColor2[0]);
                holder.view_view.setVisibility(View.VISIBLE);
            }
        }
        if(this.code ==2){
            if(backgroundPosition != position){
                holder.tv_city_name.setBackgroundColor(mBackColor2[0]);
                holder.view_view.setVisibility(View.GONE);
            }
            else{
                holder.tv_city_name.setBackgroundColor(mBackColor2[0]);
                holder.view_view.setVisibility(View.VISIBLE);
            }
        }
        if(this.code ==3){
            if(backgroundPosition != position){
                holder.tv_city_name.setBackgroundColor(mBackColor2[0]);
                holder.view_view.setVisibility(View.GONE);
            }
            else{
                holder.tv_city_name.setBackgroundColor(mBackColor2[0]);
                holder.view_view.setVisibility(View.VISIBLE);
            }
        }
        // The text comes from City.getName for this position.
        holder.tv_city_name.setText(datas.get(position).getName());
        return convertView;
    }

    public final class ViewHolder {
        public TextView tv_city_name;
        public View view_view;
    }
}
