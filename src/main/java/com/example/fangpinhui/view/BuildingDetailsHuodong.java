/*
 * Shows one event's details. onCreate binds the views and reads the id and name from the launching
 * intent, then starts a background fetch. On success the fetch stores its result map in
 * map_hundong and sends message 1 to a Handler, which calls show() on the main thread. show()
 * fills in the image, title, date range, HTML description and call bar, and saves the phone number
 * that the dial button later uses. Analytics sessions are paired in onResume and onPause.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.webservice.GetActivityDdetailService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: BuildingDetailsHuodong 
 * @Description: 活动详情
 */
public class BuildingDetailsHuodong extends Activity {
	
	private TextView tv_hd_ztbt;
	private TextView tv_hd_rqsj;
	private TextView web_hd_jj;
	private ImageView img_hd_tp;
	private RelativeLayout rel_call_buttom;
	private TextView tv_title_name;
	
	/**
	 * Carries message 1 from the detail task to show() on the main thread.
	 */
	private Handler mhandler;
	
	private String id;
	
	private String telephone;//客服电话
	private String activityname;//活动名称
	/**
	 * Full response from the detail service; it is set only when status is 200, and show() reads
	 * every field from it.
	 */
	private Map<String, Object> map_hundong;
	DisplayImageOptions options;
	private AnimateFirstDisplayListener displayListener = new AnimateFirstDisplayListener();
	
	private CustomProgressDialog progressDialog = null;
	
	Toast mToast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lpxp_hundong);
		initView();
		init();
		new StatisticalAsyn(this).execute();
		new GetHuodongDetailsTask().execute();
		// This is assigned after both tasks have started, but onPostExecute runs on the main
		// thread, which can't reach it until onCreate returns, so the field is set before the task
		// uses it.
		mhandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					show();
				}
			}
			
		};
	}
	
	
	private void init(){
		
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.img_default)
			.showImageForEmptyUri(R.drawable.img_default)
			.showImageOnFail(R.drawable.img_default)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.cacheOnDisk(true)
			.build();
		// Created here; only the detail task shows or dismisses it. Touching outside the dialog
		// does not close it.
		progressDialog=CustomProgressDialog.createDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		
		
		PushAgent.getInstance(this).onAppStart();
		Intent intent = getIntent();
		try {
			// Either extra may be absent, which leaves the field null; id is sent as the pid
			// request parameter.
			id = intent.getStringExtra("id");
			activityname = intent.getStringExtra("activityname");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must run only after map_hundong is set. Message 1 is sent only in the status-200 branch,
	 * right after the assignment.
	 */
	private void show(){
		//取值展示
		String path = (String)map_hundong.get("img");
		telephone = (String)map_hundong.get("kefu_tel");
		//图片
		if ("".equals(path)) {
			img_hd_tp.setImageResource(R.drawable.img_default);
		}else {
			ImageLoader.getInstance().displayImage(path,img_hd_tp,options, displayListener);
		}
		//主题标题
		tv_hd_ztbt.setText((String)map_hundong.get("title"));
		//活动时间
		
		String strarTime = (String) map_hundong.get("time_start");
		String endTime = (String) map_hundong.get("time_end");
		String rq;
		//若数据都存在
		if(!"".equals(strarTime) && !"".equals(endTime)){
			rq = strarTime + " 至 " + endTime;
		}else{
			rq = strarTime + endTime;
		}
		tv_hd_rqsj.setText(rq);
		//活动简介
		String hu_jj = (String)map_hundong.get("info");
		// The info field holds HTML, which is rendered as styled text rather than shown raw.
		web_hd_jj.setText(Html.fromHtml(hu_jj));
		//联系电话
		if ("".equals(telephone)) {
			rel_call_buttom.setVisibility(View.GONE);
		}else {
			rel_call_buttom.setVisibility(View.VISIBLE);
		}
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
	
	//按钮的点击
	public void onClick(View v){
		// Picks the action by view id. Back closes the screen with a fade. The phone button opens
		// the dialer prefilled with the number saved by show().
		switch(v.getId()){
			case R.id.rl_back:{
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			}
			case R.id.btn_phonecall:{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:"+telephone));
				startActivity(intent);
			}

		}
	}
	
	//初始化控件
	private void initView(){
		tv_title_name = (TextView)findViewById(R.id.tv_title_name);
		tv_title_name.setText("热门活动");//设置标题
		
		img_hd_tp = (ImageView)findViewById(R.id.img_hd_tp);//图片
		tv_hd_ztbt = (TextView)findViewById(R.id.tv_hd_ztbt);//主题标题
		tv_hd_rqsj = (TextView)findViewById(R.id.tv_hd_rqsj);//活动时间
		web_hd_jj = (TextView)findViewById(R.id.web_hd_jj);//活动简介
		rel_call_buttom = (RelativeLayout)findViewById(R.id.rel_call_buttom);//下面布局
	}
	
	/**
	 * 获取活动详情
	 * @ClassName: GetHuodongDetailsTask
	 *
	 */
	public class GetHuodongDetailsTask extends AsyncTask<String, Void, Map<String, Object>>{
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
			param.put("pid", id ); 
			param.put("equipment_type","2");
			
			GetActivityDdetailService service = new GetActivityDdetailService();
			try {
				map = service.GetActivityDdetail("activity_detail", param);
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
			// A null or empty result means the request failed. Otherwise, status 200 hands the map
			// to show() through message 1, and any other status shows the server's msg text.
			if (result != null && !result.isEmpty()) {
				String status = (String)result.get("status");
				String message = (String)result.get("msg");
				try {
					if (status.equals("200")) {
						map_hundong = result;
						mhandler.sendEmptyMessage(1);
					} else {
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				mToast = Toast.makeText(getApplicationContext(), "网络连接失败，请检查网络!", Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				// Casts the toast's default view to LinearLayout; this holds only where the
				// platform builds toasts that way. Newer releases return no view for a text toast
				// only to apps targeting API 30 or later; this app targets 19.
				LinearLayout toastView = (LinearLayout) mToast.getView();
				// Inserts an empty ImageView at index 0, ahead of the toast's message text.
				ImageView imageCodeProject = new ImageView(getApplicationContext());
				toastView.addView(imageCodeProject, 0);
				mToast.show();
			}
		}
	}
}
