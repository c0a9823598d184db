/*
 * Lets the user edit their personal address: a province, city and district picked in a
 * three-column popup, plus a free-text detail line. Place names come from a local SQLite database
 * through one background task per level. Picking a province loads its cities, picking a city loads
 * its districts, and only a district pick stages an id that the popup's confirm button commits.
 * Save sends the detail text and any committed district id to the profile web service; on success
 * it updates Constants.personalAdress and returns the address to the caller.
 */
package com.example.fangpinhui.view.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.domain.Area;
import com.example.fangpinhui.domain.City;
import com.example.fangpinhui.domain.Province;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.tools.DBHelper;
import com.example.fangpinhui.view.StatisticalAsyn;
import com.example.fangpinhui.view.adapter.ListStoreSelCtiyAdapter;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.webservice.SavePersonalEditorService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人设置 更改地址
 */
public class PersonalAdressSetNew extends Activity {
	private RelativeLayout rel_select;
	private TextView tv_title_name;
	private Button btn_cancle;
	private Button btn_save;
	private EditText et_address_details;
	/**
	 * Each list is replaced whole by a background query and read in that task's onPostExecute.
	 */
	private ArrayList<Province> provinces = new ArrayList<Province>();
	private ArrayList<City> citys = new ArrayList<City>();
	private ArrayList<Area> areas = new ArrayList<Area>();

	/**
	 * Shared by all four tasks: each shows it in onPreExecute and dismisses it in onPostExecute.
	 */
	private CustomProgressDialog progressDialog = null;

	private int city_id = 0;
	private String DB_NAME = "fph_city.db";
	private String cityName = "";

	private String adress;
	private String mDetailsAdress;
	private StringBuilder builder = new StringBuilder();
	private String[] adressName;
	private int provinceId;
	private int cityId;
	private int areaId;
	private TextView tv_adress;
	private String city_name0;
	private String city_name1;
	private String city_name2;
	private String city_name3;
	private String city_name_a;
	private String city_name_b;
	private String city_name;

	/**
	 * Backing lists for the popup's province, city and district columns; every level is held as
	 * City objects.
	 */
	private List<City> listCityData1 = new ArrayList<City>();
	private List<City> listCityData2 = new ArrayList<City>();
	private List<City> listCityData3 = new ArrayList<City>();

	ListStoreSelCtiyAdapter adapter_pup1;
	ListStoreSelCtiyAdapter adapter_pup2;
	ListStoreSelCtiyAdapter adapter_pup3;
	ListView lv_selectcity1;
	ListView lv_selectcity2;
	ListView lv_selectcity3;
	TextView tv_save;
	TextView tv_cancle;
	PopupWindow citypopupWindow;
	/**
	 * Id of the district clicked in the current showing of the popup, or -1; it is reset on each
	 * show and on each province or city click.
	 */
	private int result_cityid = -1;
	/**
	 * District id last committed by the popup's confirm button, or -1; only this value is sent on
	 * save.
	 */
	private int result_city_pid = -1;
	/**
	 * Highlighted row per column, -1 for none; showWindow restores these when it rebuilds the
	 * adapters.
	 */
	private int Data1_position = -1;
	private int Data2_position = -1;
	private int Data3_position = -1;
	Activity mActivity;
	/**
	 * Assigned inside showWindow; the city and district tasks post to it, and those tasks start
	 * only from popup clicks, so it is set by then.
	 */
	Handler mCityHandler;
	View popupView;

	/**
	 * Index 0 colours the placeholder prompt, index 1 a real address.
	 */
	private int[] mTextColor = new int[] { 0xff999999, 0xff333333 };
	// Toast
	Toast mToast;
	DBHelper dbHelper;
	Handler mhandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_address);
		mActivity = this;
		PushAgent.getInstance(this).onAppStart();
		new StatisticalAsyn(this).execute();
		// Views are looked up before the intent code below writes to tv_adress.
		this.initView();
		// The helper must exist before the province task runs, because its background step queries
		// through it.
		dbHelper = new DBHelper(this, DB_NAME, null, 1);
		// Created before the task below, since execute runs onPreExecute, which shows this dialog,
		// at once on this thread.
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		new GetAllProvincesTask().execute();
		// 初始化pupWindow
		initPopupWindow(this);

		try {
			Intent intent = getIntent();
			// If the extra is absent this is null, .length throws, and the catch below leaves
			// tv_adress as the layout set it.
			adressName = intent.getStringArrayExtra("adressName");
			if (adressName.length > 0) {

				// Walks the array from last to first and joins the non-empty parts with no
				// separator, so {"A", "B", "C"} gives "CBA".
				for (int i = 0, length = adressName.length; i < length; i++) {
					String part = adressName[length - 1 - i];
					if (adressName[length - 1 - i] != null && !"".equals(adressName[length - 1 - i])) {
						builder.append(part);
					}
				}
				// Empty only when every part was null, empty or whitespace, in which case the grey
				// prompt is shown.
				String joined = builder.toString().trim();
				if (!"".equals(joined)) {
					tv_adress.setText(joined);
					tv_adress.setTextColor(mTextColor[1]);
				} else {
					tv_adress.setTextColor(mTextColor[0]);
					tv_adress.setText("请选择");
				}

			} else {
				tv_adress.setTextColor(mTextColor[0]);
				tv_adress.setText("请选择");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String details = Constants.personalAdress;
		// The literal text "null" is treated the same as no saved detail address.
		if (details != null && !"null".equals(details)) {
			et_address_details.setText(details);
		}

		rel_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(rel_select, mActivity);
			}
		});

	}

	private void initPopupWindow(Context mContext) {
		final Context context = mContext;

		Display mDisplay = PersonalAdressSetNew.this.getWindowManager().getDefaultDisplay();// 得到屏幕的宽度
		int pupwidth = mDisplay.getWidth();

		// The views and the window are built only once; later calls just reapply the settings
		// below.
		if (null == citypopupWindow) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);//获取布局填充器
			popupView=layoutInflater.inflate(R.layout.pupwindow_selectcity, null);
			lv_selectcity1 = (ListView) popupView.findViewById(R.id.lv_selectcity1);
			lv_selectcity2 = (ListView) popupView.findViewById(R.id.lv_selectcity2);
			lv_selectcity3 = (ListView) popupView.findViewById(R.id.lv_selectcity3);
			tv_cancle = (TextView) popupView.findViewById(R.id.tv_cancle);
			tv_save = (TextView) popupView.findViewById(R.id.tv_save);
			tv_save.setClickable(false);

			TextView tv_title = (TextView) popupView.findViewById(R.id.tv_popwindow_title);
			TextView tv_1_title = (TextView) popupView.findViewById(R.id.tv_context1_title);
			TextView tv_2_title = (TextView) popupView.findViewById(R.id.tv_context2_title);
			TextView tv_3_title = (TextView) popupView.findViewById(R.id.tv_context3_title);
			tv_title.setText("选择地址");
			tv_1_title.setText("省份");
			tv_2_title.setText("城市");
			tv_3_title.setText("区或县");

            // Size is picked by screen width in pixels, with exclusive bounds: 720 px gives
            // 680x680, 500 px gives 400x500, and exactly 1000 px falls to the final 680x680 case.
            if(pupwidth > 1000 && pupwidth<1100){
                citypopupWindow = new PopupWindow(popupView, 1000, 1000);
            }else if(650 < pupwidth && 800 > pupwidth){
                citypopupWindow = new PopupWindow(popupView, 680, 680);
            }else if(400 < pupwidth && 600 > pupwidth ){
                citypopupWindow = new PopupWindow(popupView, 400, 500);
            }else{
                citypopupWindow = new PopupWindow(popupView, 680, 680);
            }
		}

		citypopupWindow.setFocusable(true);
		citypopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that the outside-touch setting dismisses the popup.
		citypopupWindow.setBackgroundDrawable(new BitmapDrawable());
		if (citypopupWindow != null) {
			citypopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Undoes the 0.3 dimming that showWindow applies, whichever way the popup was
					// closed.
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				}
			});
		}
	}

	

	/**
	 * Each call rebuilds the column adapters from the lists, shows the popup centered, dims the
	 * activity, and installs fresh click listeners and a fresh handler.
	 */
	private void showWindow(final View parent, Context mContext) {
		Display mDisplay = PersonalAdressSetNew.this.getWindowManager().getDefaultDisplay();// 得到屏幕的宽度
        int pupwidth = mDisplay.getWidth();
		// A confirm in this showing changes the saved choice only if a district is clicked again.
		result_cityid = -1;
		// An empty list keeps whatever adapter the column already has.
		if (!listCityData1.isEmpty()) {

			adapter_pup1 = new ListStoreSelCtiyAdapter(PersonalAdressSetNew.this);
			adapter_pup1.setDatas(listCityData1, Data1_position, 1);
			lv_selectcity1.setAdapter(adapter_pup1);
			lv_selectcity1.setSelection(Data1_position);
		}

		if (!listCityData2.isEmpty()) {
			adapter_pup2 = new ListStoreSelCtiyAdapter(PersonalAdressSetNew.this);
			adapter_pup2.setDatas(listCityData2, Data2_position, 2);
			lv_selectcity2.setAdapter(adapter_pup2);
			lv_selectcity2.setSelection(Data2_position);
		}

		if (!listCityData3.isEmpty()) {
			adapter_pup3 = new ListStoreSelCtiyAdapter(PersonalAdressSetNew.this);
			adapter_pup3.setDatas(listCityData3, Data3_position, 3);
			lv_selectcity3.setAdapter(adapter_pup3);
			lv_selectcity3.setSelection(Data3_position);
		}
		// Every branch shows the popup the same way; width only affects the size chosen in
		// initPopupWindow.
		if(pupwidth > 1000 && pupwidth<1100){
            citypopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }else if(650 < pupwidth && 800 > pupwidth){
            citypopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }else if(400 < pupwidth && 600 > pupwidth){
            citypopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }else{
            citypopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);
		lv_selectcity1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A province click clears the city and district columns, drops any staged district
				// and name, and queries that province's cities.
				Data1_position = position;
				listCityData2.clear();
				adapter_pup1.setDatas(listCityData1, position, 1);
				// 选择地址
				city_name0 = listCityData1.get(position).getName();
				result_cityid = -1;
				city_name = "";
				int cityid = listCityData1.get(position).getId();
				new GetCitysTask(cityid).execute();
				// The district column is emptied at once, while the city column stays empty until
				// the task refills it.
				listCityData3.clear();
				if (adapter_pup3 != null)
					adapter_pup3.setDatas(listCityData3, -1, 3);
			}
		});

		lv_selectcity2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A city click clears the districts, builds "province city" (for example "P C"),
				// and queries the districts of that city.
				Data2_position = position;
				listCityData3.clear();
				adapter_pup2.setDatas(listCityData2, Data2_position, 2);
				city_name_a = city_name0;
				// 选择地址
				city_name1 = listCityData2.get(position).getName();
				city_name_b = city_name_a + " " + city_name1;
				city_name = "";
				result_cityid = -1;
				int cityid = listCityData2.get(position).getId();
				new GetAllAreasTask(cityid).execute();
			}
		});

		lv_selectcity3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A district click completes the label as "province city district" (for example "P
				// C D") and stages its id for confirm.
				Data3_position = position;
				String city_name_c = city_name_b;
				// 选择地址
				city_name3 = listCityData3.get(position).getName();
				city_name = city_name_c + " " + city_name3;
				adapter_pup3.setDatas(listCityData3, Data3_position, 3);
				result_cityid = listCityData3.get(position).getId();


			}
		});

		// 点击取消按钮，关闭这个选择省市区的popupwindow，并且返回之前的界面
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				citypopupWindow.dismiss();

			}
		});

		// 保存选择的地址 确认
		tv_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only a district click sets result_cityid to a real id, and only this confirm
				// copies it into result_city_pid. Cancel, dismissing by an outside touch, or a
				// confirm with no district picked keeps the last confirmed id, which is the one
				// still shown. A province or city pick alone is never saved.
				if (result_cityid != -1) {
					result_city_pid = result_cityid;
					if (city_name != null && !"".equals(city_name)) {
						// 选择完成后显示
						tv_adress.setText(city_name);
						tv_adress.setTextColor(mTextColor[1]);
					} else {
						// 选择完成后显示
						tv_adress.setText("请选择");
						tv_adress.setTextColor(mTextColor[0]);
					}
				}
				citypopupWindow.dismiss();
			}
		});

		// Message 201 rebuilds the province column and shows the popup again; 202 and 203 rebuild
		// the city and district columns with no row highlighted.
		mCityHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 201) {
					adapter_pup1 = new ListStoreSelCtiyAdapter(PersonalAdressSetNew.this);
					adapter_pup1.setDatas(listCityData1, -1, 1);
					lv_selectcity1.setAdapter(adapter_pup1);
					showWindow(parent, mActivity);
				}
				if (msg.what == 202) {
					adapter_pup2 = new ListStoreSelCtiyAdapter(PersonalAdressSetNew.this);
					adapter_pup2.setDatas(listCityData2, -1, 2);
					lv_selectcity2.setAdapter(adapter_pup2);
				}
				if (msg.what == 203) {
					adapter_pup3 = new ListStoreSelCtiyAdapter(PersonalAdressSetNew.this);
					adapter_pup3.setDatas(listCityData3, -1, 3);
					lv_selectcity3.setAdapter(adapter_pup3);
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Session start and end are reported to the analytics agent in onResume and onPause.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		rel_select = (RelativeLayout) findViewById(R.id.rel_select);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_save = (Button) findViewById(R.id.btn_save);

		et_address_details = (EditText) findViewById(R.id.et_address_details);

		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("地址");
		tv_adress = (TextView) findViewById(R.id.tv_adress);
	}

	/**
	 * 实现布局中的button的点击事件
	 * 
	 * @param view
	 */
	public void onClick(View view) {
		// Dispatches by view id: the cancel button closes without saving and the save button
		// starts the upload.
		switch (view.getId()) {
		case R.id.btn_cancle:
			finish();
			break;
		case R.id.btn_save:
			save();
			break;

		default:
			break;
		}
	}

	private void save() {

		// The trimmed text is copied to a field before the task starts, because its background
		// step reads that field.
		String details = et_address_details.getText().toString();
		mDetailsAdress = details.trim();
		new SaveAdressTask().execute();

	}

	/**
	 * 保存编辑
	 */
	public class SaveAdressTask extends AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> mMap = new HashMap<String, Object>();
			// Login data comes from the "userlogin" preferences; a missing entry sends an empty
			// uuid and uid 0.
			SharedPreferences settings = PersonalAdressSetNew.this.getSharedPreferences("userlogin", Context.MODE_PRIVATE);
			String userUuid = settings.getString("userUuid", "");
			int userid = settings.getInt("userid", 0);

			mMap.put("uuid", userUuid);
			mMap.put("uid", userid);
			mMap.put("address", mDetailsAdress);
			// With no committed district, the request carries no city_id at all.
			if (result_city_pid == -1) {

			} else {
				mMap.put("city_id", result_city_pid);
			}
			Log.i("====log===cityid====", "======" + result_city_pid);
			SavePersonalEditorService service = new SavePersonalEditorService();
			try {
				// If the call throws, the empty map is returned, and onPostExecute reports it as a
				// network error.
				map = service.SavePersonal("personal_editor", mMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result == null || result.isEmpty()) {
				mToast = Toast.makeText(getApplicationContext(), "网络异常！", Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) mToast.getView();
				ImageView imageCodeProject = new ImageView(getApplicationContext());
				toastView.addView(imageCodeProject, 0);
				mToast.show();
			} else {
				// The server's status string "200" counts as success; a missing status makes
				// equals throw, which the catch below swallows with no message shown.
				String mStaus = (String) result.get("status");
				String message = (String) result.get("msg");
				try {
					if (mStaus.equals("200")) {
						// The shared detail address is updated only after the server accepts it.
						// Result code 40 tells the caller the edit succeeded, with the saved address.
						Constants.personalAdress = mDetailsAdress;
						Intent data = new Intent();
						data.putExtra("adress", mDetailsAdress);
						setResult(40, data);
						finish();
					} else {
						// On any other status the server's own message is shown and the activity
						// stays open.
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * 获取找地区---区或县
	 */
	public class GetAllAreasTask extends AsyncTask<String, Void, Map<String, Object>> {

		/**
		 * Id of the city whose districts are loaded.
		 */
		int pid;

		public GetAllAreasTask(int pid) {
			this.pid = pid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			areas = (ArrayList<Area>) dbHelper.selectAllAreas(db, pid);
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// Each Area is copied into a City that keeps its parent id; a 203 message is posted
			// per entry, and each one rebuilds the adapter from the whole list.
			int length = areas.size();
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					City city = new City();
					city.setId(areas.get(i).getId());
					city.setName(areas.get(i).getName());
					city.setPid(areas.get(i).getPid());
					listCityData3.add(city);
					mCityHandler.sendEmptyMessage(203);
				}
			}
		}
	}

	/**
	 * 获取找地区---省份
	 */
	public class GetAllProvincesTask extends AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Log.i("===GetAllProvincesTask=====", "=GetAllProvincesTask==");
			provinces = (ArrayList<Province>) dbHelper.selectAllProvinces(db);
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// Provinces get pid -1 as top-level entries; no message is posted, so they appear the
			// next time showWindow runs with a non-empty list.
			int length = provinces.size();

			for (int i = 0; i < length; i++) {
				City city = new City();
				city.setId(provinces.get(i).getId());
				city.setName(provinces.get(i).getName());
				city.setPid(-1);
				listCityData1.add(city);
			}

		}
	}

	/**
	 * 获取找地区--城市
	 */
	public class GetCitysTask extends AsyncTask<String, Void, Map<String, Object>> {

		/**
		 * Holds the province id passed in; it shadows the activity field of the same name.
		 */
		int provinceId;

		public GetCitysTask(int pid) {
			this.provinceId = pid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();

			SQLiteDatabase db = dbHelper.getReadableDatabase();
			citys = (ArrayList<City>) dbHelper.selectAllCities(db, provinceId);

			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// Query results are appended to the city column as they are, posting a 202 message per
			// entry so the column is rebuilt from the full list.
			int len = citys.size();
			for (int i = 0; i < len; i++) {
				City city = citys.get(i);
				listCityData2.add(city);
				mCityHandler.sendEmptyMessage(202);
			}

		}
	}
}
