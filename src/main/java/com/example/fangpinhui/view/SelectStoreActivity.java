/*
 * Lists the stores of a company chosen earlier, lets the user narrow them by city and pick one,
 * then registers with that store's code. onCreate reads the company, phone and password extras and
 * the device ID, then starts GetListStoreTask without a city filter. That task replaces listStore
 * and listCity and posts message 200 to mStoreHandler, which refreshes the list and shows the city
 * button. Tapping a store records selectPostion and enables the bottom button, which starts
 * NewRisterTask with that store's code_id. Choosing a city in the popup clears the selection and
 * reloads. A successful registration calls toFinish on SelectCompanyActivity and
 * SelectCompanyAndStoreActivity, opens PersonalLogin and finishes.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.domain.City;
import com.example.fangpinhui.domain.Store;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.view.adapter.SelectCityAdapter_pup;
import com.example.fangpinhui.view.adapter.SortStoreAdapter;
import com.example.fangpinhui.view.personal.PersonalLogin;
import com.example.fangpinhui.webservice.GetListStoreService;
import com.example.fangpinhui.webservice.NewRegisterService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectStoreActivity extends Activity {
	private String equipment_number;
	private int company_id;
	private String userphone;
	private String userpassword;
	private RelativeLayout rl_back;// 返回
	private ListView lv_storelist;//展示门店的listview
	private RelativeLayout rl_btn_buttom;
	private TextView tv_buttom;
	private RelativeLayout rl_btn_city;//选择城市
	private TextView tv_city;//展示城市

	SortStoreAdapter sortStoreAdapter;
	SelectCityAdapter_pup adapter_pup;
	private PopupWindow citypopupWindow;
	View popupView;
	ListView lv_city_selected;
	/**
	 * Each successful load swaps in a new list object instead of filling this one, so the adapters
	 * only see new data when updateListView is passed the new list.
	 */
	List<Store> listStore = new ArrayList<Store>();//存储门店
	/**
	 * Replaced on every successful load in the same way. The popup adapter receives the list
	 * current when the popup is first built, and gets later lists through updateListView.
	 */
	List<City> listCity = new ArrayList<City>();//存储城市
	Handler mStoreHandler;
	Toast mToast;
	/**
	 * Index into listCity of the chosen city; -1 means no city has been picked yet.
	 */
	private int city_position = -1;
	/**
	 * Index into listStore of the tapped store; -1 means none, and btnClickEnable uses it to gate
	 * the bottom button.
	 */
	private int selectPostion = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_select_store);
		new StatisticalAsyn(SelectStoreActivity.this).execute();

		Intent intent = getIntent();
		// Bundle.getInt returns 0 when the key is absent, so a missing extra sends company_id 0.
		company_id = intent.getExtras().getInt("company_id");
		userphone = intent.getExtras().getString("userphone");
		userpassword = intent.getExtras().getString("userpassword");
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		equipment_number = tm.getDeviceId();

		initFind();
		enevtListener();
		// selectPostion is still -1 here, so the bottom button starts disabled until a store is
		// tapped.
		btnClickEnable();
		sortStoreAdapter= new SortStoreAdapter(SelectStoreActivity.this, listStore);
		lv_storelist.setAdapter(sortStoreAdapter);
		// -1 requests every store of the company; doInBackground turns it into an empty city_id.
		GetListStoreTask getlistStoreTask = new GetListStoreTask(-1);
		getlistStoreTask.execute();	
		
		lv_storelist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position goes to the adapter along with the current list before it is
				// stored as the selection.
				sortStoreAdapter.updateListView(listStore, position);
				selectPostion = position;
				btnClickEnable();
			}
		});
		
		// Runs on the main thread after a successful store load. It refreshes the list, clearing
		// any selection made in the old list, shows the city button, and labels it with the chosen
		// city when one exists.
		mStoreHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 200) {
					selectPostion = -1;
					btnClickEnable();
					sortStoreAdapter.updateListView(listStore, selectPostion);
					rl_btn_city.setVisibility(View.VISIBLE);
					if(!listCity.isEmpty() && city_position != -1){
					tv_city.setText(listCity.get(city_position).getName());
				}	
				}
			}
		};
		
	}

	//按钮响应（非）
	private void btnClickEnable() {
				// -1 gives the grey, unclickable background. Any other index makes the button
				// clickable with the blue selector.
				if (selectPostion == -1) {
					rl_btn_buttom.setClickable(false);
					rl_btn_buttom
							.setBackgroundResource(R.drawable.btn_bg_gree1);
				} else {
					rl_btn_buttom.setClickable(true);
					rl_btn_buttom
							.setBackgroundResource(R.drawable.rightbtn_blue_selector_bg);
				}
	}
	//事件监听  返回 ，完成注册，城市
	private void enevtListener() {
		rl_back.setOnClickListener(new OnClickListener() {// 返回页面

			@Override
			public void onClick(View v) {
				SelectStoreActivity.this.finish();
			}

		});
		rl_btn_buttom.setOnClickListener(new OnClickListener() {//完成注册

			@Override
			public void onClick(View v) {
				// The index is valid because the button is clickable only when selectPostion is
				// not -1, and every reload and city change resets it to -1 first.
				int code_id = listStore.get(selectPostion).getCode_id();
				NewRisterTask newRisterTask = new NewRisterTask(code_id);
				newRisterTask.execute();
				
			}
		});
		rl_btn_city.setOnClickListener(new OnClickListener() {//城市

			@Override
			public void onClick(View v) {
				showWindow(rl_btn_city, SelectStoreActivity.this);
			}
		});
	}
    //初始化控件
	private void initFind() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		lv_storelist = (ListView) findViewById(R.id.lv_storelist);
		rl_btn_buttom = (RelativeLayout) findViewById(R.id.rl_btn_buttom);
		tv_buttom = (TextView) findViewById(R.id.tv_buttom);
		tv_buttom.setText("完成注册并登陆");
		rl_btn_city = (RelativeLayout) findViewById(R.id.rl_btn_city);
		tv_city = (TextView) findViewById(R.id.tv_city);
	}
	//弹出页面
	private void showWindow(View parent, Context context) {
		// The popup, its list and its adapter are built on the first call only; later calls reuse
		// them.
		if (citypopupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupView = layoutInflater.inflate(
					R.layout.pupwindow_cityselected, null);
			lv_city_selected = (ListView) popupView
					.findViewById(R.id.lv_city_selected);
			adapter_pup = new SelectCityAdapter_pup(SelectStoreActivity.this,
					listCity);
			lv_city_selected.setAdapter(adapter_pup);
			citypopupWindow = new PopupWindow(popupView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		}
		citypopupWindow.setFocusable(true);
		citypopupWindow.setOutsideTouchable(true);
		// Together with outside-touchable, a non-null background lets a touch outside the popup
		// dismiss it.
		citypopupWindow.setBackgroundDrawable(new BitmapDrawable());
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int w = mDisplay.getWidth();
		
		// 按屏幕宽度决定弹窗的纵向偏移
		if (w > 1000 && w<1100) {
		// The vertical offset depends on screen width: 1080 gives 180, 720 gives 120 and 480 gives
		// 80. Widths outside these bands, such as 600 or 1440, fall to the last branch and get
		// 120.
		citypopupWindow.showAtLocation(rl_btn_city, Gravity.TOP | Gravity.RIGHT, 10, 180);
	}else if (650<w && 800> w) {
		citypopupWindow.showAtLocation(rl_btn_city, Gravity.TOP | Gravity.RIGHT, 10, 120);
		
	}else if (400<w && 600> w ) {
		citypopupWindow.showAtLocation(rl_btn_city, Gravity.TOP | Gravity.RIGHT, 10, 80);
		
	} else{
		citypopupWindow.showAtLocation(rl_btn_city, Gravity.TOP | Gravity.RIGHT, 10, 120);
		
	}
		// The listener is set again each time the popup is shown, replacing the previous one.
		lv_city_selected.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int cityid = listCity.get(position).getId();
				city_position = position;
				// The selection is cleared before the new load, so the bottom button cannot index
				// into a list that is about to be replaced.
				selectPostion=-1;
				btnClickEnable();
				if (citypopupWindow != null) {
					citypopupWindow.dismiss();
				}
				// The chosen city's position is passed to the popup adapter with the current city
				// list.
				adapter_pup.updateListView(listCity, city_position);
				GetListStoreTask getlistStoreTask = new GetListStoreTask(cityid);
				getlistStoreTask.execute();
				

			}
		});
	}
	//联网获取门店列表
	public class GetListStoreTask extends
			AsyncTask<String, Void, Map<String, Object>> {
		private int city_id;

		public GetListStoreTask(int cityid) {
			city_id = cityid;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			if (city_id == -1) {
				// Without a city filter the key is still sent, with an empty string value.
				param.put("city_id", "");
			} else {
				param.put("city_id", city_id);
			}
			
			param.put("company_id", company_id);
			GetListStoreService service = new GetListStoreService();
			try {
				// If the service throws, the empty map is returned; onPostExecute treats it as a
				// network failure.
				map = service.GetlistStore("list_stores", param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (result == null || result.isEmpty()) {
				mToast = Toast.makeText(
						SelectStoreActivity.this.getApplicationContext(),
						"网络异常！", Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) mToast.getView();
				ImageView imageCodeProject = new ImageView(
						SelectStoreActivity.this.getApplicationContext());
				toastView.addView(imageCodeProject, 0);
				mToast.show();
			} else {
				String status = (String) result.get("status");
				String message = (String) result.get("msg");
				try {
					if (status.equals("200")) {// 门店信息获取成功
						// These are unchecked casts. A value of another type throws here, and the
						// catch only prints it.
						listStore = (List<Store>) result.get("listStore");
						listCity = (List<City>) result.get("listCity");
						// This already runs on the main thread; sending a message defers the list
						// refresh to the handler's next turn.
						mStoreHandler.sendEmptyMessage(200);
						
						
					} else {// 错误提示
						Toast.makeText(
								SelectStoreActivity.this.getApplicationContext(),
								message, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	  public class NewRisterTask extends
	   AsyncTask<String, Void, Map<String, Object>> {
	   private int code_id;
	   public NewRisterTask(int code_id){
		   this.code_id=code_id;
	   }
	   
	   @Override
	   protected void onPreExecute() {
	    super.onPreExecute();
	   }
	   @Override
	   protected Map<String, Object> doInBackground(String... params) {
	    Map<String, Object> map = new HashMap<String, Object>();
	    Map<String, Object> param = new HashMap<String, Object>();
	    param.put("mobile", userphone);
	    param.put("password", userpassword);
	    param.put("equipment_type", 2);
	    param.put("equipment_number", equipment_number);
	    param.put("code_id", code_id);
	    NewRegisterService service = new NewRegisterService();  //向新注册提交数据，返回map
	    try {
	     // If the service throws, the empty map is returned (a network failure below).
	     map = service.RegisterData("new_register", param);
	    } catch (Exception e) {
	     e.printStackTrace();
	    }
	    return map;
	   }

	   @Override
	   protected void onPostExecute(Map<String, Object> result) {
	    super.onPostExecute(result);
	    if (result == null || result.isEmpty()) {
	     mToast = Toast.makeText(SelectStoreActivity.this
	       .getApplicationContext(), "网络异常！", Toast.LENGTH_LONG);
	     mToast.setGravity(Gravity.CENTER, 0, 0);
	     LinearLayout toastView = (LinearLayout) mToast.getView();
	     ImageView imageCodeProject = new ImageView(
	       SelectStoreActivity.this
	         .getApplicationContext());
	     toastView.addView(imageCodeProject, 0);
	     mToast.show();
	    } else {
	     String status = (String) result.get("status");
	     String message = (String) result.get("msg");
	     try {
	      if (status.equals("200")) {// 注册成功
	    	  	// These calls close the earlier registration screens if they are still open, so
	    	  	// Back from the login screen skips them.
	    	  	SelectCompanyActivity.toFinish();
	    	  	SelectCompanyAndStoreActivity.toFinish();
	       Toast.makeText(
	    		   SelectStoreActivity.this
	           .getApplicationContext(),"注册成功！", Toast.LENGTH_LONG)
	         .show();
	       Constants.isOKLogin = true;
	       Intent intent = new Intent(SelectStoreActivity.this,
	        PersonalLogin.class);
	       intent.putExtra("userphone", userphone);
	       intent.putExtra("userpassword", userpassword);
	       SelectStoreActivity.this.startActivity(intent);
	       // Finishing removes this screen as well, so the earlier registration screens are no
	       // longer on the back stack.
	       SelectStoreActivity.this.finish();
	      } else {// 注册错误提示
	       Toast.makeText(
	    		   SelectStoreActivity.this.getApplicationContext(),
	         message, Toast.LENGTH_LONG).show();
	      }
	     } catch (Exception e) {
	      e.printStackTrace();
	     }
	    }
	   }
	  }
	  
}
