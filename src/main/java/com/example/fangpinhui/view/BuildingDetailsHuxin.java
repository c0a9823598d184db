/*
 * Shows one floor plan. init reads the name, area, layout text and sale status from the launching
 * intent and fills the header at once. A background task, keyed by the numeric id, then supplies
 * the selling-point text and the image path. The task stores that path in house_type_img and sends
 * message 80, which makes the Handler load it into the image view; tapping the image opens a
 * full-size pager with the same path and the hxDescribe caption. The bottom button checks for a
 * saved user id and goes either to a login prompt or to the recommend screen.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.imageLoader.ImagePagerActivity;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.view.personal.PersonalLogin;
import com.example.fangpinhui.webservice.GetDoorModelDetailService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: BuildingDetailsHuxin 
 * @Description: 楼盘楼市详情--楼盘户型
 */
public class BuildingDetailsHuxin extends Activity {
	
	private RelativeLayout rel_back;//返回
	private TextView tv_title_name;
	private ImageView img_lpmx_hxtp;//楼盘明细户型图片
	private TextView tv_huxin_allname;//户型的名字
	private TextView tv_huxin_name;//户型的相关属性
	private TextView web_huxin_md;//户型卖点
	private TextView tv_huxin_status;//在售的状态 正在在售\正在待售
	
	/**
	 * Parsed from the house_type_id extra and sent as pid. Integer.parseInt throws
	 * NumberFormatException in init if that extra is missing or not a whole number.
	 */
	private int house_id;
	Toast mToast;
	private String lphx_hxjg;/*户型户型*/
	/**
	 * Kept so the image pager can show it as the caption.
	 */
	private String hxDescribe;/*组合户型名*/
	/**
	 * Null until the detail task succeeds. Both the Handler and toImgActivity read it.
	 */
	private String house_type_img;/*户型的图片路径信息*/
    private String house_type_name;/*户型的名字*/
    
    private RelativeLayout rl_btn_buttom;/*我要推荐按钮*/
    private TextView tv_buttom;
	
	DisplayImageOptions options;
	private CustomProgressDialog progressDialog = null;
	private AnimateFirstDisplayListener displayListener = new AnimateFirstDisplayListener();
	/**
	 * Receives message 80 from the task and loads house_type_img into the plan image on the main
	 * thread.
	 */
	Handler mhandler;
	//销售状态的背景：0在售，1待售，2其他
		int[] tv_sell_status = {R.drawable.tv_sell_status1,R.drawable.tv_sell_status2,R.drawable.tv_sell_status3};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lphx_detail);
		initview();
		// Order matters here. initview must bind the views first, because init writes into them,
		// and init must set house_id before initEvent starts the task that reads it.
		init();
		initEvent();
	}
	
	private void initEvent() {
		new StatisticalAsyn(this).execute();
		new GetDoorModelDetailTask().execute();
		// This is assigned after the task starts, but onPostExecute runs on the main thread only
		// after onCreate returns, so the field is set by then.
		mhandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what==80) {
					//ImageLoader加载图片
					ImageLoader.getInstance().displayImage(house_type_img,img_lpmx_hxtp,options, displayListener);
				}
				
			};
		};
		
	}

	private void init(){
		
		progressDialog=CustomProgressDialog.createDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		//推送统计应用启动
		PushAgent.getInstance(this).onAppStart();
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_default)
		.showImageForEmptyUri(R.drawable.img_default)
		.showImageOnFail(R.drawable.img_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.cacheOnDisk(true)
		.build();
		//接受参数信息
		Intent intent = getIntent();
		String house_type_id = intent.getStringExtra("house_type_id")/*户型id*/;
    	String house_type_area  = intent.getStringExtra("house_type_area")/*户型面积*/;
    	house_type_name  = intent.getStringExtra("house_type_name")/*户型的名字*/;
    	String sell_status = intent.getStringExtra("sell_status")/*销售状态：1.待售2.在售*/;
    	lphx_hxjg = intent.getStringExtra("lphx_hxjg")/*户型户型*/;
    	
    	//第一个户型的id
    	house_id = Integer.parseInt(house_type_id);

    	//正在待售、正在在售、售完的问题
    	if ("1".equals(sell_status)) {
    		// Maps the sale status to a label and background. "1" shows 待售 on background index 1,
    		// "2" shows 在售 on index 0 and "3" shows 售完 on a flat grey. Any other value keeps the
    		// layout's text and uses index 2.
    		tv_huxin_status.setText("待售");
			tv_huxin_status.setBackgroundResource(tv_sell_status[1]);
		} else if ("2".equals(sell_status)) {
			tv_huxin_status.setText("在售");
			tv_huxin_status.setBackgroundResource(tv_sell_status[0]);
		} else if("3".equals(sell_status)){
			tv_huxin_status.setText("售完");
			tv_huxin_status.setBackgroundColor(0xff898989);
		} else {
			tv_huxin_status.setBackgroundResource(tv_sell_status[2]);
		}
    	tv_huxin_allname.setText(house_type_name);
    	// A layout text of X and an area of 89 give "X,89平米"; the same string is used as the pager
    	// caption.
    	hxDescribe = lphx_hxjg +","+house_type_area +"平米";
    	tv_huxin_name.setText(hxDescribe);
	}

	//控件初始化
	private void initview(){
		
		//标题信息
		tv_title_name = (TextView)findViewById(R.id.tv_title_name);
		tv_title_name.setText("户型");
		
		rel_back = (RelativeLayout)findViewById(R.id.rl_back);/*返回*/

		//我要推荐按钮
		tv_buttom = (TextView)findViewById(R.id.tv_buttom);
		tv_buttom.setText("立即推进");
		rl_btn_buttom = (RelativeLayout)findViewById(R.id.rl_btn_buttom);
		
		//具体信息
		img_lpmx_hxtp = (ImageView)findViewById(R.id.img_lpmx_hxtp);/*楼盘明细户型图片*/
		tv_huxin_allname = (TextView)findViewById(R.id.tv_huxin_allname);/*户型的名字*/
		tv_huxin_name = (TextView)findViewById(R.id.tv_huxin_name);/*户型的相关属性*/
		web_huxin_md = (TextView)findViewById(R.id.web_huxin_md);/*户型卖点*/
		tv_huxin_status = (TextView)findViewById(R.id.tv_huxin_status);/*在售的状态 正在在售\正在待售*/
		
	}
	
	//按钮的事件监听
	public void onClick(View v){
		// Picks the action by view id. Back closes the screen with a fade, the plan image opens
		// the full-size pager, and the bottom button runs the login check.
		switch(v.getId()){
		//返回
		case R.id.rl_back:{
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		}
		//户型图片
		case R.id.img_lpmx_hxtp:{
			toImgActivity();
			break;
		}
		//我推荐按钮
		case R.id.rl_btn_buttom:{
			toTuikeActivity();
			break;
		}
		
		}
	}
	
	/**
	 * 去我推进的按钮，并且判断是否登录的功能
	 * 
	 * void
	 */
	private void toTuikeActivity() {
		SharedPreferences sharedPreferences = getSharedPreferences("userlogin",
				Context.MODE_PRIVATE);
		// An empty or absent userUuid in the userlogin preferences counts as logged out.
		String userUuid = sharedPreferences.getString(
				"userUuid", "");
		if ("".equals(userUuid)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("你还没有登录，是否进入登录页面？");
			// The 确定 label sits on the negative button and opens the login screen with a TAG extra
			// naming this class. The positive 取消 button only dismisses the dialog.
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(BuildingDetailsHuxin.this,
									PersonalLogin.class);
							intent.putExtra("TAG", "BuildingDetailsHuxin");
							startActivity(intent);
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			// With a saved user id, the recommend screen opens directly, without a prompt.
			Intent intent = new Intent(BuildingDetailsHuxin.this, RecommendClientMainActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 进入去看大图的页面
	 * void
	 */
	private void toImgActivity() {

		// Sends a one-item list whose index 0 is the path loaded by the task, together with a
		// one-item title array holding hxDescribe. Until the task succeeds, that path is still
		// null.
		Intent intent_hx = new Intent(BuildingDetailsHuxin.this, ImagePagerActivity.class);
		String[] urlss = { house_type_img /* 图片路轻信息 */};
		String[] title = { hxDescribe /* 户型描述 */};
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(urlss[0]);
		intent_hx.putExtra("image_name", house_type_name /* 图片主题名字 */);
		intent_hx.putExtra("image_index", 0);
		intent_hx.putExtra("image_urls", urls);
		intent_hx.putExtra("image_title", title);
		intent_hx.putExtra("tag", "BuildingDetailsHuxin");
		startActivity(intent_hx);
		overridePendingTransition(R.anim.fade, R.anim.hold);
	
	}
	
	@Override  
    protected void onResume() {  
        super.onResume();  
         // Paired with MobclickAgent.onPause so analytics can time how long this screen is in the
         // foreground.
         MobclickAgent.onResume(this);  
    }
      
    @Override  
    protected void onPause() {  
        super.onPause();  
         MobclickAgent.onPause(this);  
    }

	/**
	 * 楼盘户型详情
	 * 
	 *
	 */
	public class GetDoorModelDetailTask extends AsyncTask<String, Void, Map<String, Object>>{
		/**
		 * 开始时弹出框 
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}
		
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Starts as an empty map, so if the service throws, an empty result comes back and
			// onPostExecute reports it as a network failure.
			Map <String, Object> map =new HashMap<String, Object>();
			
			Map<String, Object> param = new HashMap<String, Object>();
			// house_id goes in as an Integer, whereas the event-detail request sends its pid as a
			// String.
			param.put("pid", house_id); 
			
			GetDoorModelDetailService service = new GetDoorModelDetailService();
			try {
				map = service.GetDoorModelDetail("door_model_detail", param);
			}
			catch (Exception e){
				e.printStackTrace();
			}
			return map;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// A null or empty result means the request failed. Otherwise, status 200 sets the
			// selling-point text and triggers the image load through message 80, and any other
			// status shows the server's msg. If status is missing, the call on it throws inside
			// the try and the exception is only logged.
			if (result != null && !result.isEmpty()) {
				String status = (String)result.get("status");
				String message = (String)result.get("msg");
				try {
					if (status.equals("200")) {
						//户型卖点
						web_huxin_md.setText((String)result.get("door_model_maidian"));
						//获取图片的路径信息赋值给图片来显示
						house_type_img = (String)result.get("door_model_img");
						//发送handle更新ui
						mhandler.sendEmptyMessage(80);
					} else {
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				mToast = Toast.makeText(getApplicationContext(), "网络连接失败，请检查网络!", Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				// As in the event-detail screen, the toast's view is cast, and an empty ImageView
				// is inserted ahead of the message text.
				LinearLayout toastView = (LinearLayout) mToast.getView();
				ImageView imageCodeProject = new ImageView(getApplicationContext());
				toastView.addView(imageCodeProject, 0);
				mToast.show();
			}
		}
	}
	
	
	
}
