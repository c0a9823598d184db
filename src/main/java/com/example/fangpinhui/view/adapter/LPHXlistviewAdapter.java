/*
 * Binds a list of house-type maps to list_item_layout_huxing rows. Each row shows the name, a room
 * summary built from three fields, the area with a suffix, a sale-status label with its own
 * background and an image. The image is loaded asynchronously through the Universal Image Loader
 * singleton, which must be initialised before getView runs. Rows reuse their child views through a
 * view holder stored in the tag.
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
import com.example.fangpinhui.view.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class LPHXlistviewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int resource;
    private List<Map<String,Object>> data;
    /**
     * Built once in the constructor and shared by every row. img_default is shown while loading,
     * for an empty URI and on failure. Memory and disk caching are both off.
     */
    DisplayImageOptions options;
    private Context context;
    private AnimateFirstDisplayListener displayListener = new AnimateFirstDisplayListener();
    /**
     * Backgrounds are picked by getView: status "2" uses index 0, "1" uses index 1 and "3" uses
     * index 2.
     */
    int[] tv_sell_status = {R.drawable.tv_sell_status1,R.drawable.tv_sell_status2,R.drawable.tv_sell_status3};

    public LPHXlistviewAdapter(Context context, int resource, List<Map<String,Object>> data){
        this.context = context;
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.img_default)
                .showImageForEmptyUri(R.drawable.img_default)
                .showImageOnFail(R.drawable.img_default)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .cacheOnDisk(false)
                .build();
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * data is the list passed to the constructor, so this empties the caller's own list before
     * dropping the reference.
     */
    public void clearItems() {
        data.clear();
        data = null;
    }
    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderLPHX viewholder;
        if(convertView==null){
            viewholder = new ViewHolderLPHX();
            convertView = inflater.inflate(R.layout.list_item_layout_huxing, null);
            viewholder.img_lphx = (ImageView) convertView.findViewById(R.id.img_lphx);
            viewholder.tv_lphx_hx = (TextView) convertView.findViewById(R.id.tv_lphx_hx);
            viewholder.tv_lphx_hxjg = (TextView) convertView.findViewById(R.id.tv_lphx_hxjg);
            viewholder.tv_lphx_hxmj = (TextView) convertView.findViewById(R.id.tv_lphx_hxmj);
            viewholder.tv_hx_status = (TextView) convertView.findViewById(R.id.tv_hx_status);
            convertView.setTag(viewholder);
        }else{
            viewholder = (ViewHolderLPHX)convertView.getTag();
        }
        String shi = (String) data.get(position).get("house_type_fangxinshi");
        String ting = (String) data.get(position).get("house_type_fangxinting");
        String wei = (String) data.get(position).get("house_type_fangxinwei");
        // For shi "3", ting "2" and wei "1" this gives "3室/2厅/1卫". A missing field becomes the
        // text "null" in its slot through string concatenation.
        String lphx_hxjg = shi+"室"+"/"+ting+"厅"+"/"+wei+"卫";
        viewholder.tv_lphx_hx.setText((String) data.get(position).get("house_type_name"));
        viewholder.tv_lphx_hxjg.setText(lphx_hxjg);
        // The area string gets 平米 appended, so "89" shows as "89平米".
        viewholder.tv_lphx_hxmj.setText((String) data.get(position).get("house_type_area")+"平米");
        String sell_status = (String) data.get(position).get("sell_status");
        // a recycled row may still have the status hidden
        viewholder.tv_hx_status.setVisibility(View.VISIBLE);
        // The literal is on the left of equals, so a null status never throws. Any value other
        // than "1", "2" or "3" reaches the last branch. INVISIBLE hides the label but keeps its
        // space in the row.
        if ("1".equals(sell_status)) {
            viewholder.tv_hx_status.setText("待售");
            viewholder.tv_hx_status.setBackgroundResource(tv_sell_status[1]);
        }else if("2".equals(sell_status)){
            viewholder.tv_hx_status.setText("在售");
            viewholder.tv_hx_status.setBackgroundResource(tv_sell_status[0]);
        }else if("3".equals(sell_status)){
            viewholder.tv_hx_status.setText("售完");
            viewholder.tv_hx_status.setBackgroundResource(tv_sell_status[2]);
        }else {
            viewholder.tv_hx_status.setVisibility(View.INVISIBLE);
        }



        // Loads into the holder's ImageView with the shared options and listener. A null or empty
        // URL shows img_default.
        ImageLoader.getInstance()
                .displayImage((String) data.get(position).get("house_type_img"), viewholder.img_lphx, options, displayListener);

        return convertView;
    }

    public class ViewHolderLPHX{
        public ImageView img_lphx;
        public TextView tv_lphx_hx;
        public TextView tv_lphx_hxjg;
        public TextView tv_lphx_hxmj;
        public TextView tv_hx_status;
    }

}
