/*
 * Application startup: it initializes the Baidu map SDK, sets up Umeng push and configures the
 * global ImageLoader. Push is enabled unless the "isOpenNews" preference is stored as false. A
 * click on a custom-action notification reads "activityname" and ids from the message extras. If
 * one of this package's activities is on top, satarMiddle opens MiddleActivity directly. Otherwise
 * BringtoFront either resumes this app's running task and then calls satarMiddle, or, when no such
 * task exists, startMain launches MainTabHostActivity with the extras in a Bundle.
 */
package com.example.fangpinhui.tools;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.example.fangpinhui.fragment.MainTabHostActivity;
import com.example.fangpinhui.view.MiddleActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.List;
import java.util.Map;

public class MyApplication extends Application {

	private static final String TAG = MyApplication.class.getName();
	private PushAgent mPushAgent;

	@Override
	public void onCreate() {
		SDKInitializer.initialize(this);
		mPushAgent = PushAgent.getInstance(this);
		//开启推送并设置注册的回调处理
		mPushAgent.setDebugMode(true);
		mPushAgent.onAppStart();
		mPushAgent.setMergeNotificaiton(false);				//内容相同的通知不折叠
		
		// The default is true, so push stays enabled unless the preference was explicitly saved as
		// false.
		if (getSharedPreferences("isOpenNews", MODE_PRIVATE).getBoolean("isOpenNews", true))
		mPushAgent.enable();
		
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {

				Map<String, String> result = msg.extra;
				// The recognized values are BuilingDetailsActivity, BuildingDetailsHuodong,
				// PkbDetailsActivity and PersonalMyClientDetailsActivity; any other value leads to
				// no detail screen.
				String activityname = result.get("activityname");

				// 判断Application是否运行
				if (isRunningForeground()) { // 前台则通知该Activity

					satarMiddle(context, result, activityname);

				} else { // 后台则唤起
					BringtoFront(context, result, activityname);
				}

			}

		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
		initImageLoader(getApplicationContext());
	}

    /**
     * Image loading runs below normal thread priority, keeps one cached size per image in memory,
     * names disk cache files by MD5 and serves the newest request first. ImageLoader.getInstance()
     * is a process-wide singleton, so this must run before any image is displayed.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

	
	
	  //当程序在后台的时候的操作 
	public void  BringtoFront(Context context,Map<String,String> result , String activityname){
		 // Scans up to 100 running tasks for the first one whose top activity belongs to this
		 // package.
		 ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);        
	        //get the info from the currently running task        
	        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);  
	        
	        for (ActivityManager.RunningTaskInfo rti: taskList) {
	            if (rti.topActivity.getPackageName().equals(context.getPackageName())) {
	                try {
						// Relaunches that top activity with NEW_TASK and SINGLE_TOP, which brings
						// the existing task forward. If the class lookup fails, the stack trace is
						// printed and satarMiddle still runs.
						Intent resultIntent = new Intent(context, Class.forName(rti.topActivity.getClassName()));
					    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);                
					    context.startActivity(resultIntent);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
	                satarMiddle(context, result,activityname);   
	              
	                // Stops after the first matching task, so the target screen opens only once.
	                return;
	            }            
	        }
	         // No task of this app was found, so the app starts fresh through its main screen.
	         startMain(context,result,activityname);
	}
	//应用未在运行时启动主界面
	private void startMain(Context context,Map<String,String> result, String activityname) {
		   // The Bundle carries "id" for the three detail kinds, plus position -1 for building
		   // details; client details carry "cid" and "mLookType" instead.
		   Intent intent = new Intent(context, MainTabHostActivity.class);
		    Bundle bundle = new Bundle();
		    if("BuilingDetailsActivity".equals(activityname)){
		     bundle.putString("id",result.get("id"));
		     bundle.putInt("position",-1);
		    }else if("BuildingDetailsHuodong".equals(activityname)){  
		     bundle.putString("id",result.get("id"));
		    }else if("PkbDetailsActivity".equals(activityname)){  
		     bundle.putString("id",result.get("id"));
		    }else if("PersonalMyClientDetailsActivity".equals(activityname)){
		     bundle.putString("cid",result.get("cid"));
		     bundle.putString("mLookType",result.get("mLookType"));
		     bundle.putString("activityname","UM"); 
		    }
		    // This put runs for every case, including unknown names, so MainTabHostActivity always
		    // receives the key, possibly with a null value.
		    bundle.putString("activityname", activityname);
		    intent.putExtras(bundle);
		    // NEW_TASK is required because the context here need not be an Activity, such as the
		    // Application or the notification handler's context.
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    context.startActivity(intent);
	}
	
	//通过中转界面打开通知对应的界面
    private void satarMiddle(Context context, Map<String, String> result, String activityname) {
        // Stays null unless activityname matches one of the four known screens.
        Intent intent = null;
        if ("BuilingDetailsActivity".equals(activityname)) {
            String id = result.get("id");
            intent = new Intent(context, MiddleActivity.class);
            intent.putExtra("id", id);
        } else if ("BuildingDetailsHuodong".equals(activityname)) {
            String id = result.get("id");
            intent = new Intent(context, MiddleActivity.class);
            intent.putExtra("id", id);
        } else if ("PkbDetailsActivity".equals(activityname)) {
            String id = result.get("id");
            intent = new Intent(context, MiddleActivity.class);
            intent.putExtra("id", id);
        } else if ("PersonalMyClientDetailsActivity".equals(activityname)) {
            intent = new Intent(context, MiddleActivity.class);
            String cid = result.get("cid");
            String mLookType = result.get("mLookType");
            intent.putExtra("cid", cid);
            intent.putExtra("mLookType", mLookType);

        }
        // An unknown or missing activityname opens nothing.
        if (intent == null) {
            return;
        }
        // Lets MiddleActivity know which detail screen the ids belong to.
        intent.putExtra("activityname", activityname);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

	  
	
	/**
	 * Compares the front task's top activity class name with this package's name as a prefix.
	 * Example: with package com.example.fangpinhui, a top class
	 * com.example.fangpinhui.view.MiddleActivity gives true. Another app's activity on top, or
	 * none, gives false. So does this app's activity whose class lies outside the package prefix.
	 */
	public boolean isRunningForeground () {
		String	packageName=getPackageName(this);
		String topActivityClassName=getTopActivityName(this);
		System.out.println("packageName="+packageName+",topActivityClassName="+topActivityClassName);
		if (packageName!=null&&topActivityClassName!=null&&topActivityClassName.startsWith(packageName)) {
			System.out.println("---> isRunningForeGround");
			return true;  
		}else{
			System.out.println("---> isRunningBackGround");
			return false;               
		}  
	}

	/**      
	  * 获取正在运行的任务的Activity栈顶Activity的类名。     
	  */
	 public String getTopActivityName(Context context) {     
	     String runningActivity = null;     
	     ActivityManager activityManager =(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);     
	     // Reads only the single front task; an empty list gives null (not in the foreground).
	     List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
	     if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
	             ComponentName topActivity = runningTaskInfos.get(0).topActivity;
	             runningActivity = topActivity.getClassName();         
	         }    
	    return runningActivity;
	}
	 
	  /**
	   * Returns the package name of the given context, not necessarily that of this Application.
	   */
	  public String getPackageName(Context context) {     
		     return context.getPackageName();
		}

}
