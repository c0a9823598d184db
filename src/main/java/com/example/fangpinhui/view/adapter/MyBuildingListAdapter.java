/*
 * Renders a list of building entries, one map per row. getView inflates a row or reuses one, keeps
 * its child views in a ViewMyBuildigHolderitem stored as the view tag, and fills in the name,
 * city, price and commission text. It then hands the image URL to the shared ImageLoader
 * singleton. setdata can replace the list, and the options built in the constructor decide what
 * the image view shows while loading, on an empty URL and on failure.
 */
package com.example.fangpinhui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fangpinhui.R;
import com.example.fangpinhui.view.AnimateFirstDisplayListener;
import com.example.fangpinhui.view.pictureutil.AsyncBitmapLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * List adapter for building rows; the data is supplied through the constructor or setdata and
 * rendered with Universal Image Loader.
 */
public class MyBuildingListAdapter extends              
BaseAdapter{
	private Context context;
	private LayoutInflater inflater=null;
	/**
	 * Holds the holder of the row being bound; every getView call reassigns it, so it only means
	 * something inside a single getView.
	 */
	ViewMyBuildigHolderitem holder=null;
	private List<Map<String,Object>> list;
	private AnimateFirstDisplayListener displayListener = new AnimateFirstDisplayListener();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public MyBuildingListAdapter(List<Map<String, Object>> list,Context context) {
		super();
		this.list=list;
		this.inflater=LayoutInflater.from(context);
		asyncBitmapLoader = new AsyncBitmapLoader();//初始化异步加载图片类
		// Loading, an empty URI and a failed load all show img_default, and these options keep no
		// copy in memory or on disk, so a row scrolled back into view loads its image again.
		this.options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_default)
		.showImageForEmptyUri(R.drawable.img_default)
		.showImageOnFail(R.drawable.img_default)
		.cacheInMemory(false).cacheOnDisc(false).cacheOnDisk(false)
		.build();
	}
	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the caller has to notify
	 * before the ListView redraws with the new data.
	 */
	public void setdata(List<Map<String,Object>> list){
		this.list=list;
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size(); //防止list为null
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
		// A new row is inflated and its child views are looked up once; a recycled row reuses
		// those lookups through its tag.
		if(convertView==null){
			holder=new ViewMyBuildigHolderitem();
			convertView=inflater.inflate(R.layout.mybuilding_list_item,null);
			holder.rl_img=(RelativeLayout)convertView.findViewById(R.id.rl_img);
			holder.rl_coting=(RelativeLayout)convertView.findViewById(R.id.rl_coting);
			holder.tv_mybuilding_name=(TextView)convertView.findViewById(R.id.tv_mybuilding_name);
			holder.tv_mybuilding_title=(TextView)convertView.findViewById(R.id.tv_mybuilding_title);
			holder.tv_mybuilding_price=(TextView)convertView.findViewById(R.id.tv_mybuilding_price);
			holder.tv_mybuilding_commission=(TextView)convertView.findViewById(R.id.tv_mybuilding_commission);
			holder.img_mybuilding=(ImageView)convertView.findViewById(R.id.img_mybuilding);
			holder.view_divider_line=convertView.findViewById(R.id.view_divider_line);
			convertView.setTag(holder);
		}else{
			holder=(ViewMyBuildigHolderitem)convertView.getTag();
		}
		// The divider shows under every row except the last. With three items, positions 0 and 1
		// show it and position 2 hides it. Both branches set visibility because a recycled row may
		// carry the other state.
		if (list.size()-1!=position) {
			holder.view_divider_line.setVisibility(View.VISIBLE);
		}else{
			holder.view_divider_line.setVisibility(View.GONE);
		}
		
		holder=(ViewMyBuildigHolderitem)convertView.getTag();
		holder.tv_mybuilding_name.setText((String)list.get(position).get("title"));//项目名称
		holder.tv_mybuilding_title.setText((String)list.get(position).get("city"));//项目地址
		// Values are cast to String, so each map must hold Strings under these keys; a price of
		// "8000" displays as 参考价：8000元/㎡.
		String price=(String)list.get(position).get("item_price");
		holder.tv_mybuilding_price.setText("参考价："+price+"元/㎡");//项目价格
		
		String commission_s =(String)list.get(position).get("commission");
		holder.tv_mybuilding_commission.setText(commission_s+"元起/套");//项目佣金
		String imageURL=(String) list.get(position).get("img");
		
		//universalimageloder 异步加载图片
		imageLoader.displayImage(imageURL, holder.img_mybuilding,options,displayListener);
		// The rl_coting section is hidden on every row.
		holder.rl_coting.setVisibility(View.GONE);
		return convertView;
	}
	public class ViewMyBuildigHolderitem{
		public RelativeLayout rl_coting;//layout_coting布局
		public RelativeLayout rl_img;//最大图片布局
		public View view_divider_line;//ListView item间格点线
		public TextView tv_mybuilding_name;//项目名称
		public TextView tv_mybuilding_title;//项目地址
		public TextView tv_mybuilding_price;//项目价格
		public TextView tv_mybuilding_commission; //项目佣金
		public ImageView img_mybuilding;//小图片
	}
	private AsyncBitmapLoader asyncBitmapLoader;//异步加载图片  
	DisplayImageOptions options;
}
