/*
 * Shows a horizontal gallery of images, each held as an id and an image URL, and opens a detail
 * activity when one is tapped. On view creation it reads a JSON array cached in shared preferences
 * and rebuilds listmap from it; if there is no cache, GetDataTask fetches the list from the web
 * service in the background. A successful fetch replaces listmap and sends message 200 to
 * pkb_handler, which binds a new ImageAdapter. On pause listmap is written back to the cache as
 * JSON, so later view creations load from the cache instead of the network.
 */
package com.example.fangpinhui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.view.StatisticalAsyn;
import com.example.fangpinhui.view.WelComePkbActivity;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.view.pictureutil.AsyncBitmapLoader;
import com.example.fangpinhui.webservice.GetPringlesService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class FragmentTabPinkebang extends Fragment{
	private Gallery cly_pkb;//展示photo
	private Toast mToast;
	private static final int FLING_MIN_DISTANCE = 120;// 移动最小距离
	private static final int FLING_MIN_VELOCITY = 50;// 移动最小速度
	ImageAdapter imageAdapter;
	private String id;
	 AsyncBitmapLoader asyncBitmapLoader;
	private String img_path;
	private RelativeLayout rl_back;
	private ImageButton img_pkb1;
	private int kuan;
	/**
	 * Shared by the adapter, the click listener and the cache write in onPause; each entry carries
	 * the keys "id" and "img".
	 */
	private List<Map<String, Object>> listmap=new ArrayList<Map<String,Object>>();//循环展示照片的队列
	private int ImagePositions=0;//定义Gallery停留的位置
	private TextView tv_title_name;
	private SharedPreferences sp;
	private Map<String, Object> map_pkb;
    private int position;
    private LinearLayout ll_gal;
	private CustomProgressDialog progressDialog = null;
	Handler pkb_handler;//数据加载完成后绑定适配器的handler
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(getActivity()).onAppStart();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_tab_pinkebang, container,false);
		//实例化异步加载类
     asyncBitmapLoader = new AsyncBitmapLoader();
	  // 返回按钮，此页隐藏
		rl_back=(RelativeLayout) view.findViewById(R.id.rl_back);
		rl_back.setVisibility(View.GONE);
		//标题文字
		tv_title_name=(TextView) view.findViewById(R.id.tv_title_name);
		tv_title_name.setText("品客邦");
		cly_pkb=(Gallery) view.findViewById(R.id.cly_pkb);
		ll_gal=(LinearLayout) view.findViewById(R.id.ll_gal);
        // 实例化进度条
        progressDialog = CustomProgressDialog.createDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
		//先查看缓存是有是否有数据，如果有着走缓存，没有着走网络
		sp=getActivity().getSharedPreferences("FragmentPinkebang", Context.MODE_PRIVATE);
		String json=sp.getString("pkb_content", "");
		// The empty default comes back only when the key is missing, so any stored value goes to
		// recoverData.
		if(!(json.equals(""))){
			recoverData(json);
		}else{
		new GetDataTask().execute();
		}
		//调用统计
		new StatisticalAsyn(getActivity()).execute();
		//数据加载完成后绑定适配器的handler
		pkb_handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			    if(msg.what==200){
					//图片适配器绑定
					imageAdapter=new ImageAdapter(getActivity(),listmap);
					cly_pkb.setAdapter(imageAdapter);
			    }
			}
		};
		   /**
         * item点击事件及传值
         */
        cly_pkb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long itemId) {
              //定义传给下个界面的参数
            	String id=(String) listmap.get(position).get("id");
            	String img_path=(String) listmap.get(position).get("img");
            	Intent intent=new Intent(getActivity(), WelComePkbActivity.class);
            	intent.putExtra("img_path", img_path);
            	intent.putExtra("id", id);
            	getActivity().startActivity(intent);
            	getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
		return view;
	}
	/**
	 * 从缓存的Json恢复数据
	 */
	private void recoverData(String json){
		// A cached empty array such as "[]" is not shown; it falls through to a fresh network
		// fetch.
		JSONArray jsonArray=JSONArray.fromObject(json);
		if(!(jsonArray.isEmpty())){
			listmap.clear();
			for(int i=0;i<jsonArray.size();i++){
				Map<String, Object> map=new HashMap<String, Object>();
				JSONObject object = jsonArray.getJSONObject(i);
				// Only id and img are restored, matching the two keys that onPause serializes from
				// each map.
				String id=object.getString("id");
				String img=object.getString("img");
				//将json数据存放进listmap
				map.put("id", id);
				map.put("img", img);
				listmap.add(map);
			}
			//图片适配器绑定
			imageAdapter=new ImageAdapter(getActivity(),listmap);
			cly_pkb.setAdapter(imageAdapter);
		}else{
			new GetDataTask().execute();
		}
	}
	@Override	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
		//保存当前listmap信息
		// 将当前listmap转换成json
		String json=JSONArray.fromObject(listmap).toString();
		// 存入数据
		sp=this.getActivity().getSharedPreferences("FragmentPinkebang", Context.MODE_PRIVATE);
		SharedPreferences.Editor et=sp.edit();
		// Clearing first removes every other key in this preferences file, leaving only
		// pkb_content.
		et.clear();
		et.putString("pkb_content", json).commit();//提交信息
	}
	public class GetDataTask extends AsyncTask<String, Void, Map<String, Object>>{
		List<Map<String, Object>> list;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//显示进度条
			progressDialog.show();
		}
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map=new HashMap<String, Object>();
			Map<String, Object> rmap=new HashMap<String, Object>();
			//封装客户参数
			rmap.put("equipment_type", 2);
			GetPringlesService webServive=new GetPringlesService();
			//请求数据
			try {
				 // If the call throws, map stays the empty HashMap created above, which
				 // onPostExecute reports as a network failure.
				 map=webServive.GetPringles("pringles", rmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
		  // The activity may have been closed while the request ran; then there is nothing to show.
		  if (getActivity() == null) return;
		  // The dialog is dismissed before the result is checked, so it closes on success and on
		  // every failure path.
		  progressDialog.dismiss();//关闭进度条
		  if(null!=result&&!result.isEmpty()){
			 String status =(String) result.get("status");
		  	 String msg =(String) result.get("msg");
		  	try {
		  	 // Status is compared as the string "200"; any other value shows the server's msg in a
		  	 // toast.
		  	 if(status.equals("200")){
		  		 map_pkb=result;
		  		//保存数组
	  			 listmap=(List<Map<String, Object>>) result.get("list");
	  			 pkb_handler.sendEmptyMessage(200);
		  	 }
		  	 else{
		  		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
		  	 }
		   }catch(Exception e){
		   e.printStackTrace();
		   }
		  }else{
			mToast = Toast.makeText(getActivity(), "网络连接失败，请检查网络!",
					Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			// The cast assumes the toast's default view is a LinearLayout; the blank ImageView is
			// inserted at index 0, ahead of the message text.
			LinearLayout toastView = (LinearLayout) mToast.getView();
			ImageView imageCodeProject = new ImageView(getActivity());
			toastView.addView(imageCodeProject, 0);
			mToast.show();
		  } 
		}
	 }
	/**
	 * Gallery图片加载适配器
	 *
	 */
	public class ImageAdapter extends BaseAdapter{

		private Context mContext;
		int mGalleryItemBackground;
		private List<Map<String, Object>> listmap;
		public ImageAdapter(Context c,List<Map<String, Object>> listmap) {
			mContext = c;
			this.listmap=listmap;
		}

		@Override
		public int getCount() {
			return listmap.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself rather than the map; callers needing data read listmap.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is created on every call and convertView is ignored, so no view is
			// reused between positions.
			ImageView imge=new ImageView(mContext);
			// loadBitmap may return a bitmap at once, which is set just below; otherwise the
			// callback sets it once the download finishes.
			Bitmap bitmap = asyncBitmapLoader.loadBitmap(imge,
					(String) listmap.get(position).get("img"),
					new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView,
								Bitmap bitmap) {
							if (null != bitmap) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			if (null != bitmap) {
				imge.setImageBitmap(bitmap);
			}
			// Uses the activity's display, so getView must only run while the fragment is
			// attached.
			Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
			int w = mDisplay.getWidth();
			
			imge.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// 按屏幕宽度设置图片尺寸
			if (w>1000&&w<1100) {
				imge.setLayoutParams(new Gallery.LayoutParams(820, 1369));
			} else if (650<w && 800>w) {																
				imge.setLayoutParams(new Gallery.LayoutParams(568, 948));
			} else if (400<w && 600>w) {
				imge.setLayoutParams(new Gallery.LayoutParams(340, 568));
			}else{
				imge.setLayoutParams(new Gallery.LayoutParams(568, 948));
			}
			imge.setBackgroundResource(mGalleryItemBackground);
			// Setting a white color replaces the background resource set on the line before.
			imge.setBackgroundColor(Color.parseColor("#ffffff"));
			
			return imge;
		}
	}
}
