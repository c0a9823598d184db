/*
 * Shows a paged list of listings for the saved city, with pull-to-refresh, load-more and a city
 * picker popup. Each fetch runs in GetDataTask, whose result reaches the list through
 * mHandlrt_refresh: message 200 replaces or extends mTotalData, and 400 only ends the spinner.
 * GetSelectCityTask loads the city list and posts message 60 to mHandler, which enables the picker
 * and may start a default-city fetch. Choosing a city chains DeleteTagTask, AddTagTask and message
 * 266, which saves the city and reloads page 0. The shown rows and page index are cached on pause
 * and restored in onCreateView, while static fields and methods let other classes change favorite
 * counts, clear caches and reset paging.
 */
package com.example.fangpinhui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.view.StatisticalAsyn;
import com.example.fangpinhui.view.adapter.SearchCityAdapter_pup;
import com.example.fangpinhui.view.adapter.XListViewAdapter;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.view.custom.XListView;
import com.example.fangpinhui.webservice.GetPropertListService;
import com.example.fangpinhui.webservice.SelectCityService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Implements the XListView listener so the list's pull gestures call onRefresh and onLoadMore.
 */
public class FramentTabHuipinpan extends Fragment implements XListView.IXListViewListener{
	
	public FramentTabHuipinpan(){}
	
	private XListView mXListView;
	private TextView tv_title_huipinpan;
	static Context context;
	/**
	 * Static so that the static rushcollect and notifyChangeDatas can rebind it; it is replaced
	 * whenever a view is created or a cache is restored.
	 */
	static XListViewAdapter mXListViewAdapter;
	
	private LayoutInflater inflater;
	/**
	 * Rows of the most recent successful page, which message 200 merges into mTotalData; it is
	 * reassigned to the server's list rather than filled in place.
	 */
	private static ArrayList<Map<String, Object>> itemDatas = new ArrayList<Map<String, Object>>();
	/**
	 * Everything the list shows, in display order: it is the adapter's data, what
	 * putSharedPreference caches and what notifyChangeDatas edits by position. Being static, it
	 * outlives a fragment instance and is emptied in onCreateView.
	 */
	private static ArrayList<Map<String, Object>> mTotalData = new ArrayList<Map<String, Object>>(); //下拉加载
	private static int refreshCnt = 0;
	private static int refreshTotal = 0;
	private static int oldCount = 0;
	/**
	 * Page index sent as the page parameter: 0 on refresh or city change, raised by onLoadMore
	 * before its request and lowered again when that request gets no response.
	 */
	private static int mPageCount = 0;
	/**
	 * Rows asked for per page; every path that touches it sets it back to 5.
	 */
	private static  int mEachPageCount = 5;
	private Handler mHandlrt_refresh;
	/**
	 * Chooses how message 200 merges itemDatas: true replaces mTotalData (refresh, broadcast),
	 * false appends (load more).
	 */
	private boolean isRefresh;
	/**
	 * Preferences file FragmentHuipinpan, holding the cached rows under hpp_content and the page
	 * index under mPageCount.
	 */
	private static SharedPreferences settings;
	private Bundle bundle;
	
	private PushAgent mPushAgent;
	private Toast mToast;
	/**
	 * Static so tuikeok can post to it; created by hadlerResponse and also used for the 2-second
	 * delays in onRefresh and onLoadMore.
	 */
	private static Handler mHandler;
	
	private RelativeLayout rl_city_selected;
	private TextView tv_city;
	
	View popupView;
	/**
	 * Built on the first click and reused, so its adapter stays bound to whatever city list
	 * existed at that moment.
	 */
	private PopupWindow citypopupWindow;
	/** 获取城市数据 */
	private String cityID;
	
	/**
	 * City rows from GetSelectCityTask, each read by id and name; null until that task succeeds,
	 * and GetDataTask takes its first entry when no city is saved.
	 */
	private List<Map<String, Object>>  list_citydata;
	
	ListView lv_city_selected;
	SearchCityAdapter_pup adapter_pup;
	
	private static final String SHAREDPREFERENCES_CITY = "city";
	private static final String SHAREDPREFERENCES_CITYNAME = "cityname";
	private static final String SHAREDPREFERENCES_CITYID = "cityid";
	
	private String cityName;
	/**
	 * Static copy of the host activity so loginok can reach preferences without a fragment
	 * instance.
	 */
	private static Activity mActivity;
	/**
	 * Preferences file city with the chosen city's id and name; an empty id means none has been
	 * chosen yet.
	 */
	SharedPreferences citysettings;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		PushAgent.getInstance(getActivity()).onAppStart();
		
	}
	
	
	/**
	 * Builds the view and starts the first loads. AsyncTask results arrive on the main thread only
	 * after this method returns, which is why mHandler and mHandlrt_refresh, created further down,
	 * already exist when those results post their messages.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_huipingpan, container, false);
		
		//初始化控件
		context = this.getActivity();
		tv_title_huipinpan = (TextView) view.findViewById(R.id.tv_title_huipinpan);
		mXListView = (XListView) view.findViewById(R.id.lv_custom_hpp);
		tv_city = (TextView) view.findViewById(R.id.tv_city);
		
		mXListView.setPullLoadEnable(true);

		rl_city_selected =(RelativeLayout) view.findViewById(R.id.rl_city_selected);
		
		mPushAgent = PushAgent.getInstance(getActivity());
	    mPushAgent.onAppStart();
        // Push stays enabled unless isOpenNews has been saved as false; a missing key counts as
        // true.
        if (getActivity().getSharedPreferences("isOpenNews", Context.MODE_PRIVATE).getBoolean("isOpenNews", true))
        mPushAgent.enable();
		
		progressDialog = CustomProgressDialog.createDialog(getActivity());
		progressDialog.setCanceledOnTouchOutside(false);
		
		registerBoradcastReceiver();
		
		// The row lists are static and still hold the previous instance's rows, so they are
		// emptied before the adapter is bound.
		itemDatas.clear();
		mTotalData.clear();
		
		mXListViewAdapter = new XListViewAdapter(getActivity());
		mXListViewAdapter.setDatas(mTotalData);
		mXListView.setAdapter(mXListViewAdapter);
		isRefresh = false;
		settings = getActivity().getSharedPreferences("FragmentHuipinpan", Context.MODE_PRIVATE);
		
		citysettings = getActivity().getSharedPreferences(SHAREDPREFERENCES_CITY, Context.MODE_PRIVATE);
		cityID = citysettings.getString(SHAREDPREFERENCES_CITYID, "");// 这里第二个参数是指默认缺省值
        cityName = citysettings.getString(SHAREDPREFERENCES_CITYNAME, "");
        if(!"".equals(cityName)){
        	tv_city.setText(cityName);
        }else{
        	tv_city.setText("全部");
        }
        //加载筛选城市数据
        new GetSelectCityTask().execute();
        
        new StatisticalAsyn(getActivity()).execute();
        String json=settings.getString("hpp_content", "");
        // The page index is restored together with the rows, so load-more continues after the last
        // cached page; for example, a cached page 2 makes the next load-more ask for page 3.
        mPageCount = settings.getInt("mPageCount", 0);
        // Cached rows win over the network: with a cache no fetch starts here even if a city is
        // saved, and with neither cache nor city the first fetch waits for message 60.
        if(!json.equals("")){
        	recoverData(json);
        }else {
        	if(!cityID.equals("")){
            	//加载数据
            	new GetDataTask().execute();
        	}
		}
        
        hadlerResponse();
      
		bundle = getArguments();
		
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position,
		                long id) {
		        	}
		});
		
		mXListView.setXListViewListener(this);
		
		// Runs on the main thread, so mTotalData and the adapter change only there; both branches
		// call onLoad to close the pull header or footer.
		mHandlrt_refresh = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 200){
					
					// For example, with 10 rows shown and 5 new ones, a refresh leaves 5 rows and
					// a load-more leaves 15.
					if(isRefresh){
						mTotalData.clear();
						mTotalData.addAll(itemDatas);
					}else{
						mTotalData.addAll(itemDatas);
					}
					mXListViewAdapter.setDatas(mTotalData);
					mXListViewAdapter.notifyDataSetChanged();
					onLoad();
				}
				
				if(msg.what == 400){
					onLoad();
				}
			}
		};
	
		
		
		eventListener();
		
		return view;
	}
	
	/**
	 * Registered here and unregistered in onDestroy; any broadcast with this action reloads page
	 * 0.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("fragmenthpp_broad");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	private final String FRAGMENTHPP_BROAD = "fragmenthpp_broad";
	
	private int start = 0;
	
	private CustomProgressDialog progressDialog = null;
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Same reset as onRefresh, but without its 2-second delay; with no saved city nothing
			// is fetched.
			if (intent.getAction().equals(FRAGMENTHPP_BROAD)) {
				isRefresh = true;
				mPageCount =0;
				mEachPageCount = 5;
				cityID = citysettings.getString(SHAREDPREFERENCES_CITYID, "");// 这里第二个参数是指默认缺省值
				if (!"".equals(cityID)) {
					new GetDataTask().execute();
				}	
			}
		}};
	
		
		private void eventListener() {
			// setOnClickListener makes the view clickable, so clickability has to be switched off
			// after it, not before.
			rl_city_selected.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					showWindow(rl_city_selected, getActivity());
				}
			});
			rl_city_selected.setClickable(false);// 城市列表加载后(msg 60)才可点击
		}
		
		
		/**
		 * Rebuilds mTotalData from the JSON written by putSharedPreference, copying twelve named
		 * fields of each row as strings, and binds a new adapter to it.
		 */
		private void recoverData(String json){
			JSONArray jsonArray = JSONArray.fromObject(json);
			
			// An empty cached array is treated the same as no cache: a fresh fetch is started for a
			// saved city, and without one message 60 starts it once the city list is in.
			if (!jsonArray.isEmpty()) {
				mTotalData.clear();
				for (int i = 0; i < jsonArray.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject object = jsonArray.getJSONObject(i);
					
					String add_time = object.getString("add_time");
					String prefer = object.getString("prefer");
					String title = object.getString("title");
					String relBackRes = object.getString("relBackRes");
					String id = object.getString("id");
					String is_prefer = object.getString("is_prefer");
					String city = object.getString("city");
					String commission = object.getString("commission");
					String item_price = object.getString("item_price");
					String favorites = object.getString("favorites");
					String is_favorite = object.getString("is_favorite");
					String img = object.getString("img");
					
					map.put("add_time", add_time);
					map.put("prefer", prefer);
					map.put("title", title);
					map.put("relBackRes", relBackRes);
					map.put("id", id);
					map.put("is_prefer", is_prefer);
					map.put("city", city);
					map.put("commission", commission);
					map.put("item_price", item_price);
					map.put("favorites", favorites);
					map.put("is_favorite", is_favorite);
					map.put("img", img);
					
					mTotalData.add(map);
				}
				// A fresh adapter is set on the list, replacing the one bound in onCreateView.
				mXListViewAdapter = new XListViewAdapter(getActivity());
				
				mXListViewAdapter.setDatas(mTotalData);
				mXListView.setAdapter(mXListViewAdapter);
				mXListViewAdapter.notifyDataSetChanged();
				
			}else if(!cityID.equals("")){
				new GetDataTask().execute();
			}
		}
		

		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onPageStart("MainScreen"); //统计页面
		}
		
		@Override	   
		public void onPause() {	
			super.onPause();
			MobclickAgent.onPageEnd("MainScreen");
			// Rows are cached on every pause, so the next onCreateView restores them instead of
			// fetching.
			putSharedPreference();
		}
		
		/**
		 * Shows the success toast through message 10, so it needs mHandler, which exists only
		 * after hadlerResponse has run.
		 */
		public static void tuikeok() {
			mHandler.sendEmptyMessage(10);
		}
		/**
		 * Wipes both the row cache and the saved city, so the next onCreateView finds neither and
		 * the first fetch waits for message 60, which picks the default city. The files are
		 * cleared only if onCreate has stored an activity.
		 */
		public static void loginok() {
			mPageCount = 0;
			mEachPageCount = 5;
			if(mActivity!=null){
				settings = mActivity.getSharedPreferences("FragmentHuipinpan", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.clear().commit();
			
			SharedPreferences citysettings = mActivity.getSharedPreferences("city", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor_city = citysettings.edit();
			editor_city.clear().commit();
			}
		}
		/**
		 * Resets only paging; the cached rows and the saved city stay.
		 */
		public static void notifyExit() {
			mPageCount = 0;
			mEachPageCount = 5;
		}
		@Override	   
		public void onDestroy() {	
			super.onDestroy();
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
		private void putSharedPreference(){
			   
			// An empty list serializes to [], which message 60 treats the same as no cache.
			String json = JSONArray.fromObject(mTotalData).toString();
			
			settings = getActivity().getSharedPreferences("FragmentHuipinpan", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// clear drops every key in the file first, so only these two remain.
			editor.clear();
			editor.putInt("mPageCount", mPageCount);
			editor.putString("hpp_content", json);
			editor.commit();
		}
		
		
		/**
		 * Creates mHandler, which dispatches by message number: 10 for the recommendation toast,
		 * 60 when the city list is in, and 266 when the city's push tags have been swapped.
		 */
		public void hadlerResponse() {
			mHandler  = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if(msg.what ==10){
						mToast = Toast.makeText(getActivity(), "推荐成功，可进去我的房品汇-我的推客查看状态", Toast.LENGTH_LONG);
						mToast.setGravity(Gravity.CENTER, 0, 0);
						LinearLayout toastView = (LinearLayout) mToast.getView();
				        ImageView imageCodeProject = new ImageView(getActivity());
				        // An empty ImageView goes in at index 0 of the toast's layout, ahead of
				        // the text; the cast relies on the toast's view being a LinearLayout.
				        toastView.addView(imageCodeProject, 0);
				        mToast.show();
					}
					if(msg.what ==60){
						rl_city_selected.setClickable(true);
						String json=settings.getString("hpp_content", "");
				        // Message 60 arrives once the city list has loaded, which is what the
				        // default-city fallback in GetDataTask needs. It fetches only when nothing
				        // is cached and no city is saved (for a saved city onCreateView or
				        // recoverData fetches). "[]" is what an empty mTotalData serializes to.
				        if((json.equals("") || "[]".equals(json)) && "".equals(cityID)){
			            	//加载数据
			            	new GetDataTask().execute();
				        }
						
						
					}
					
					
					if (msg.what == 266) {
								// The chosen city becomes the saved one before the fetch, because
								// GetDataTask reads the id from these preferences, not from
								// Constants.
								SharedPreferences.Editor editor = citysettings.edit();
								editor.putString(SHAREDPREFERENCES_CITYNAME, Constants.CITY_NAME);
								editor.putString(SHAREDPREFERENCES_CITYID, Constants.CITY_ID);
								editor.commit();
								
								tv_city.setText(Constants.CITY_NAME);
								// Both lists are emptied, so message 200 shows only the new city's
								// rows whatever isRefresh holds.
								itemDatas.clear();
								mTotalData.clear();
								mPageCount =0;
								new GetDataTask().execute();
					}
				}
			};
		}
	
		@Override
		public void onRefresh() {
			
			isRefresh = true;
			mPageCount =0;
			mEachPageCount = 5;
			// The fetch starts after 2000 ms on the main thread, and the city is read only then,
			// so a city saved in the meantime is used.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					
					cityID = citysettings.getString(SHAREDPREFERENCES_CITYID, "");// 这里第二个参数是指默认缺省值
					if (!"".equals(cityID)) {
						new GetDataTask().execute();
					}			
				}
			}, 2000);
		}
		private int Hour;
	    private int Munite;
	    private int  Second;
		/**
		 * Closes both the refresh header and the load-more footer and stamps the time without zero
		 * padding, so 09:05:03 shows as 9:5:3. The locale does not pick the time zone; the
		 * device's default zone is used.
		 */
		protected void onLoad() {
			Calendar c = Calendar.getInstance(Locale.CHINA);
			
			Hour = c.get(Calendar.HOUR_OF_DAY);// 获取当前小时
			Munite = c.get(Calendar.MINUTE);// 获取当前分钟
			Second = c.get(Calendar.SECOND);
			String str = Hour +":" + Munite + ":" + Second;
			
			mXListView.stopRefresh();
			mXListView.stopLoadMore();
			mXListView.setRefreshTime(str);
		}


		@Override
		public void onLoadMore() {
			
			isRefresh = false;
			// The page is raised before the request; GetDataTask lowers it again if no response
			// comes back, so the same page is asked for next time.
			mPageCount++;
			mEachPageCount = 5;
			mHandler.postDelayed(new Runnable() {
				public void run() {
					
					cityID = citysettings.getString(SHAREDPREFERENCES_CITYID, "");// 这里第二个参数是指默认缺省值
					if (!"".equals(cityID)) {
						new GetDataTask().execute();
					}
				}
			}, 2000);
		}
		
		
		/**
		 * Makes mTotalData refer to the given list itself and rebinds the adapter, so later
		 * refreshes and loads change the caller's list.
		 */
		public static void rushcollect(ArrayList<Map<String, Object>> datas){
			
			mTotalData = datas;
			mXListViewAdapter.setDatas(mTotalData);
			mXListViewAdapter.notifyDataSetChanged();
		}
		
		
		// 显示城市选择弹窗
		private void showWindow(View parent, Context context) {	
		
		// The popup and its adapter are created only once; later clicks reuse them.
		if (citypopupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			popupView = layoutInflater.inflate(R.layout.pupwindow_cityselected, null);
			
			lv_city_selected = (ListView) popupView.findViewById(R.id.lv_city_selected);
			
			adapter_pup = new SearchCityAdapter_pup(getActivity(), list_citydata);
			lv_city_selected.setAdapter(adapter_pup);

			// 创建PopupWindow实例
			citypopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}

		// 使其聚集
		citypopupWindow.setFocusable(true);
		// 设置允许在外点击消失
		citypopupWindow.setOutsideTouchable(true);

		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		citypopupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		
		Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
		// The vertical offset depends on screen width in pixels, with exclusive bounds: 1001–1099
		// gives 180, 651–799 gives 120, 401–599 gives 80 and any other width 120. For example, a
		// 720 px wide screen places the popup 10 px from the right and 120 px from the top.
		int w = mDisplay.getWidth();
		
		if( 1000 < w  && 1100 > w){
			citypopupWindow.showAtLocation(rl_city_selected, Gravity.RIGHT | Gravity.TOP, 10, 180);
		}else if(650 < w  &&  800 > w){
			citypopupWindow.showAtLocation(rl_city_selected, Gravity.RIGHT | Gravity.TOP, 10, 120);
		}else if(400 < w  &&  600 > w){
			citypopupWindow.showAtLocation(rl_city_selected, Gravity.RIGHT | Gravity.TOP, 10, 80);
		}else{
			citypopupWindow.showAtLocation(rl_city_selected, Gravity.RIGHT | Gravity.TOP, 10, 120);
		}
		
		// The listener is set again on every show. The old id is read before anything changes so
		// its push tag can be removed; the new id and name go only to Constants here and are saved
		// by message 266.
		lv_city_selected.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					
					String cityid = citysettings.getString(SHAREDPREFERENCES_CITYID, "");// 这里第二个参数是指默认缺省值
					Constants.CITY_ID = (String) list_citydata.get(position).get("id");
			        Constants.CITY_NAME = (String) list_citydata.get(position).get("name");
			        adapter_pup.notifyDataSetChanged();
			        
			        // Starts the chain DeleteTagTask, AddTagTask, message 266; if either tag call
			        // fails or its result lacks ok, the city stays unsaved and the list is not
			        // reloaded.
			        new DeleteTagTask(cityid).execute();
			        
			        if (citypopupWindow != null) {
			    		citypopupWindow.dismiss();	
					}
				}
			});
		}

		/**
		 * Sets push tags from a comma-separated string by deleting them and then adding them
		 * again; a result whose text contains ok posts message 266, and an exception leaves the
		 * result null so nothing is posted.
		 */
		class AddTagTask extends AsyncTask<Void, Void, String> {

			String tagString;
			String[] tags;

			public AddTagTask(String tag) {
				tagString = tag;
				// For example, "3,7" becomes the two tags 3 and 7.
				tags = tagString.split(",");
			}

			protected String doInBackground(Void... params) {
				String s = null;
				try {
					mPushAgent.getTagManager().delete(tags);
					TagManager.Result result = mPushAgent.getTagManager().add(
							tags);
					s = result.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s;
			}

			protected void onPostExecute(String result) {
				if(result != null && result.contains("ok")){
					mHandler.sendEmptyMessage(266);
				}
			}
		}
		
		/**
		 * Removes the given tags; a result containing ok starts AddTagTask with the id now held in
		 * Constants.CITY_ID.
		 */
		class DeleteTagTask extends AsyncTask<Void, Void, String> {

			String tagString;
			String[] tags;

			public DeleteTagTask(String tag) {
				tagString = tag;
				tags = tagString.split(",");
			}

			protected String doInBackground(Void... params) {
				String s = null;
				try {
					TagManager.Result result = mPushAgent.getTagManager().delete(
							tags);
					s = result.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s;
			}

			protected void onPostExecute(String result) {
				if(result != null && result.contains("ok")){
					new AddTagTask(Constants.CITY_ID).execute();
						
				}
			}
		}
		
		
		/**
		 * Changes a row's favorite state in place: i of 1 adds one to favorites and marks the row
		 * favorited, i of 0 subtracts one and unmarks it, and any other i changes nothing. For
		 * example, favorites 7 with i of 1 becomes 8 with is_favorite 1. favorites must be a
		 * decimal integer string, or parseInt throws.
		 */
		public static void notifyChangeDatas(int datasPosition, int i) {
			String count_s= (String) mTotalData.get(datasPosition).get("favorites");
			int count_i= Integer.parseInt(count_s);
			
			//   收藏 
			if(i==1){
				String collection_total = String.valueOf(count_i+1);
				// relBackRes and butColor flip together with is_favorite; butColor is not among
				// the keys recoverData restores.
				mTotalData.get(datasPosition).put("relBackRes", "0");
				mTotalData.get(datasPosition).put("butColor", "0");
				mTotalData.get(datasPosition).put("favorites", collection_total);
				mTotalData.get(datasPosition).put("is_favorite", "1");
				rushcollect(mTotalData);
			}
			// 取消收藏
			if(i==0){
				String collection_total= String.valueOf(count_i-1);
				mTotalData.get(datasPosition).put("relBackRes", "1");
				mTotalData.get(datasPosition).put("butColor", "1");
				mTotalData.get(datasPosition).put("favorites", collection_total);
				mTotalData.get(datasPosition).put("is_favorite", "0");
				rushcollect(mTotalData);
			}
		}
		
		
		/**
		 * Fetches one page of cooperation_building rows for the saved city, showing the progress
		 * dialog while it runs.
		 */
		public class GetDataTask extends AsyncTask<String, Void, Map<String, Object>> {
			
			List<Map<String, Object>> list;
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {

				Map<String, Object> map = new HashMap<String, Object>();
				Map<String, Object> param = new HashMap<String, Object>();
				// The id is read again here, so a city saved just before the task started is used.
				cityID = citysettings.getString(SHAREDPREFERENCES_CITYID, "");// 这里第二个参数是指默认缺省值
				
				// 先判断是否选择了城市，如果没有选择，则联网获取的第一个城市，给他设为默认的value
				if ("".equals(cityID)) {
					// This needs list_citydata, which only a successful GetSelectCityTask sets;
					// its first city is then saved as the default.
					cityID = (String) list_citydata.get(0).get("id");
					Constants.CITY_ID = cityID;
					Constants.CITY_NAME = (String) list_citydata.get(0).get("name");
					
					SharedPreferences.Editor editor = citysettings.edit();
					editor.putString(SHAREDPREFERENCES_CITYNAME, Constants.CITY_NAME);
					editor.putString(SHAREDPREFERENCES_CITYID, Constants.CITY_ID);
					editor.commit();
				}
				SharedPreferences settings = getActivity().getSharedPreferences("userlogin", Context.MODE_PRIVATE);
				
				String userUuid = settings.getString("userUuid","");
				Constants.USER_UUID = userUuid;
				
				int userid = settings.getInt("userid", 0);			
				// uid is sent only when a userUuid is saved; userid defaults to 0.
				if (!"".equals(userUuid)) {
					param.put("uid", userid);
				}
				param.put("type", cityID); //匹配条件名要和服务器的一致
				param.put("page", mPageCount);
				param.put("number_each_page", mEachPageCount); //几条信息
				
				GetPropertListService service = new GetPropertListService();
				try {
					// Any exception leaves map as the empty map, which onPostExecute reports as a
					// network failure.
					map = service.GetPropertyListData("cooperation_building", param); 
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
				progressDialog.dismiss();
				if (result == null || result.isEmpty()) {
					mToast = Toast.makeText(getActivity(), "网络连接失败，请检查网络!", Toast.LENGTH_LONG);
					mToast.setGravity(Gravity.CENTER, 0, 0);
					LinearLayout toastView = (LinearLayout) mToast.getView();
					ImageView imageCodeProject = new ImageView(getActivity());
					toastView.addView(imageCodeProject, 0);
					mToast.show();
					if (mPageCount > 0) mPageCount--;// 加载更多失败, 下次仍请求这一页
					onLoad();
				} else {
					String status = (String) result.get("status");
					String message = (String) result.get("msg");
					try {
						if (status.equals("200")) {

							// clear empties only the previous page's list; mTotalData keeps its
							// own references to those rows.
							itemDatas.clear();
							itemDatas = (ArrayList<Map<String, Object>>) result.get("list");
							mHandlrt_refresh.sendEmptyMessage(200);
						} else {
							// Any status other than 200 ends the spinner; 请求无数据 is answered with a
							// notice that all data has been loaded.
							if(mHandlrt_refresh != null){
								mHandlrt_refresh.sendEmptyMessage(400);
							}
							
							if("请求无数据".equals(message)){
								Toast.makeText(getActivity(), "已加载完全部数据", Toast.LENGTH_LONG).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		}
		
		
		/**
		 * Loads the city list with no parameters; on status 200 it stores the list and kefu_tel
		 * and posts message 60, and otherwise it shows the server's msg.
		 */
		public class GetSelectCityTask extends AsyncTask<String, Void, Map<String, Object>> {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {

				Map<String, Object> map = new HashMap<String, Object>();
				Map<String, Object> param = new HashMap<String, Object>();
				
				SelectCityService service = new SelectCityService();
				try {
					map = service.SelectCity("select_city", param); 	
				} catch (Exception e) {
					e.printStackTrace();
				}
				return map;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				// Returns early once the fragment has no activity, since the toasts below need
				// one.
				if (getActivity() == null) return;
		        
				// A failed request returns an empty map, which is reported as a network failure.
				if (result.isEmpty()) {
					Toast.makeText(getActivity(), "网络连接失败，请检查网络!", Toast.LENGTH_LONG).show();
					return;
				}
				String status = (String) result.get("status");
				String message = (String) result.get("msg");
				try {
					if (status.equals("200")) {
						// 城市list
						list_citydata = (List<Map<String, Object>>) result.get("listData");
						
						String kefu_tel= (String) result.get("kefu_tel");
						Constants.KEFU_TEL = kefu_tel;
						
						mHandler.sendEmptyMessage(60);
					} else {
						Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
}
