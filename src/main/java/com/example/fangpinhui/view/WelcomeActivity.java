/*
 * Splash screen shown at launch. onCreate starts push and feedback services, warns when offline,
 * stores the device id, fires StatisticalAsyn, clears two cache folders, opens the local database
 * and records the screen size. It then checks the "my_pref" preferences to decide whether this is
 * a first entry. mHandler waits five seconds, opens the guide page or the main tab page, and
 * finishes this activity. onDestroy cancels a pending switch and closes the database opened in
 * loaddb.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.fragment.MainTabHostActivity;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.tools.DBHelper;
import com.example.fangpinhui.tools.FileUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;

public class WelcomeActivity extends Activity {
	
	 //跳转消息类型
	 private static final int SWITCH_MAINACTIVITY = 1000;
	 private static final int SWITCH_GUIDACTIVITY = 1001;
	 private static final String SHAREDPREFERENCES_NAME = "my_pref";
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	 DBHelper dbHelper;

	 //定义handler类对象，处理跳转消息
	 public  Handler mHandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						// msg.what picks the target screen. Any other code opens nothing and only
						// reaches super.
						switch(msg.what){
						//主页面
						case SWITCH_MAINACTIVITY:
							Intent mIntent = new Intent();
							mIntent.setClass(WelcomeActivity.this, MainTabHostActivity.class);
						    startActivity(mIntent);
						    WelcomeActivity.this.finish();//结束掉当前的activity
							break;
						//首次进入，带过渡动画进入引导页面
						case SWITCH_GUIDACTIVITY:
							mIntent = new Intent();
						    mIntent.setClass(WelcomeActivity.this, com.example.fangpinhui.fragment.FragmentPageMain.class);
						    startActivity(mIntent);
						    // The fade/hold transition is applied only on the first-entry path.
						    overridePendingTransition(R.anim.fade, R.anim.hold);
						    WelcomeActivity.this.finish();//结束掉当前的activity
						    break;
						}
						
						super.handleMessage(msg);
					}
				};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);

		// Push is enabled only when the isOpenNews preference is true, and an unset preference
		// counts as true.
		PushAgent mPushAgent = PushAgent.getInstance(this);
		 
		//开启推送
		if (getSharedPreferences("isOpenNews", MODE_PRIVATE).getBoolean("isOpenNews", true))
		mPushAgent.enable();
		PushAgent.getInstance(this).onAppStart();
		mPushAgent.setMergeNotificaiton(false);
		UmengRegistrar.getRegistrationId(this);
		FeedbackAgent agent = new FeedbackAgent(this); 
		agent.sync();
		if (!isConnectInternet()) {
			Toast toast = Toast.makeText(this, "您暂时没有可用的网络,请检查网络", Toast.LENGTH_SHORT);
			toast.show();
		}
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String equipment_number = tm.getDeviceId();//取出设备号
		// Set before StatisticalAsyn starts, because its background task reads
		// Constants.EQUIPMENT_NUMBER.
		Constants.EQUIPMENT_NUMBER = equipment_number;
		new StatisticalAsyn(this).execute();//统计数据
			deleteFile();
			loaddb();
		gainLoginData();
		gainPhoneData();
		// The result is also kept in Constants.ISFIRST.
		boolean mFirst = isFirstEnter(this, this.getClass().getName());
		Constants.ISFIRST=mFirst;
		if(mFirst){
			// Both paths wait 5000 ms so the welcome layout stays visible. If the activity is
			// destroyed first, onDestroy removes the message.
			mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 5000);
		}else{		
			 mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 5000);  //进入默认页面
		}
	}
	/**
	 * 取出手机设置数据
	 */
	private void gainPhoneData() {
		  Display mDisplay = getWindowManager().getDefaultDisplay();
		    //获取屏幕宽度
		    int W = mDisplay.getWidth();
		    //获取屏幕高度
		    int H = mDisplay.getHeight();
		    Constants.PHONE_WIDTH = W;
		    Constants.PHONE_HIGHT = H;
	}
	/**
	 * 读取登录存储信息
	 */
	private void gainLoginData() {
		SharedPreferences settings = getSharedPreferences("userlogin",
				Context.MODE_PRIVATE);
		settings.getString("username", "");
		settings.getString("userMoble", "");
		settings.getString("userUuid", "");
		settings.getInt("userid", 0);
	}
	/**
	 * 初始化数据库
	 */
	private void loaddb() {
		// Opens a database named "test" at version 1. DBHelper's onCreate is then called directly
		// with the writable database on every launch.
		dbHelper = new DBHelper(this, "test", null, 1);    
	    dbHelper.onCreate(dbHelper.getWritableDatabase());  
	}
	/**
	 * 删除文件  和图片
	 */
	private void deleteFile() {
		// Both folders are passed to FileUtil.deleteFile on every launch.
		File dir = new File("/mnt/sdcard/test/");  
		FileUtil.deleteFile(dir);
		File dirmedia = new File("/mnt/sdcard/.media/");  
		FileUtil.deleteFile(dirmedia);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时
	}

	@Override
	protected void onDestroy() {
		// Leaving the welcome screen drops the pending switch and closes the database.
		mHandler.removeCallbacksAndMessages(null);
		dbHelper.close();
		super.onDestroy();
	}
	
	
	/**
     * 判断是否是第一次进入应用程序
     * @param context mContext
     * @param className : activity类名
     * @return false : 不是
     */
    private boolean isFirstEnter(Context context, String className) {
        // A null context or a null or empty class name yields false.
        if (context == null || className == null|| "".equalsIgnoreCase(className)) 
        	return false;
        
        String mResultStr = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_GUIDE_ACTIVITY, "");
        // Only the stored string "false", in any letter case, means not first. A missing key reads
        // as "" and gives true, so a fresh install goes to the guide page.
        if (mResultStr.equalsIgnoreCase("false"))
            return false;
        else
            return true;
    }
    
    /**
	 * 判断网络是否连接上
	 */
    public boolean isConnectInternet() {
    	boolean netSataus = false;
		ConnectivityManager conManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// A null result means no active network, so the method reports false.
		if (networkInfo != null) {
			netSataus = networkInfo.isAvailable();
		}
		return netSataus;
	}
}
