/*
 * Runs the screen where a logged-in user recommends a client for the building held in the shared
 * Constants fields, then sends the client's details to a web service. onCreate must call initView
 * before initData, because initData writes the building name, price, commission and image into the
 * views that initView looks up. It also starts AsyncTaskConstact, which hands call records to the
 * shared application object; the add-phone button checks the application's map before opening the
 * phone picker. A picked contact comes back through onActivityResult or through the dialog in
 * showPhonesDialog and fills the name and phone fields. submitjudge checks the inputs in order,
 * and SubmitTuikeTask posts them and closes the screen when the reply status is "200".
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.fragment.FramentTabHuipinpan;
import com.example.fangpinhui.tools.ConstactUtil;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.webservice.ReporteService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * @Description:New推荐客户主页面
 */
public class RecommendClientMainActivity extends Activity implements DatePickerDialog.OnDateSetListener {
	private TextView tv_lookinghouses_type, tv_title_name, tv_lookinghouses_time, tv_lookinghouses_usergender, tv_tk_buildingname, tv_date_line,
			tv4,  tv_lookinghouses_type2, tv_buttom;
	private RelativeLayout rl_lookinghouses_type, rl_lookinghouses_time_t, rl_lookinghouses_usergender, rl_tuike_submit, rl_date, rl_back;
	private Button btn_addphoneNum;
	private EditText et_user_name, et_user_phoneNum;
	private Context mContext;
	/**
	 * Calendar read once in initData; onDateSet rereads its fields later, so its "today" is the
	 * moment initData ran, not the moment of the reset.
	 */
	Calendar c;
	/**
	 * Date picker shown by a tap on rl_date; onDateSet replaces it when the chosen day is not in
	 * the future.
	 */
	private MyDatePickerDialog dlg;
	private String DATE;
	private String TIME;
	/**
	 * userId comes from the "userlogin" preferences and is 0 when nothing is stored; submitjudge
	 * treats only -1 as logged out.
	 */
	private int buildingId, userId;
	private int Year, Month, Day, hh, mm;
	/**
	 * Written on a background thread by AsyncTaskConstact and passed to the application object in
	 * its onPostExecute.
	 */
	private Map<String, String> callRecords;
	/**
	 * mUsername, mStrDate and mStrNum are captured by submitjudge and read later by
	 * SubmitTuikeTask, so submitjudge must run first.
	 */
	private String mUsername, mStrDate, mBuilding_name, mBuilding_averagePrice, mBuilding_area, mStrNum, mBuilding_commission, imageURL;
	private ImageView img_building_rec;
	private TextView tv_tk_buildingarea, tv_tk_commission, tv_lookinghouses_tv5, tv_tk_buildingprice;
	/**
	 * The selected indices outlive each dialog, so reopening a dialog preselects the last item the
	 * user clicked.
	 */
	private int selectedGenderIndex = 0;
	/**
	 * No code here assigns this, so it stays 0 and submitjudge always requires a visit date.
	 */
	private int selectedFruitIndex = 0;
	private int selectedPhoneIndex = 0;
	/**
	 * SubmitTuikeTask maps the label text rather than this index: the first label gives gender 1
	 * and the second gives 0.
	 */
	final String[] arrayGender = { "男", "女" };
	// 选择电话号码的集合
	ArrayList<String> namesAddNumber = new ArrayList<String>();
	private String SUBMIT_BROADCAST = "submit_broadcast";
	// 自定义的加载框
	private CustomProgressDialog progressDialog = null;
	DisplayImageOptions options;
	private AnimateFirstDisplayListener displayListener = new AnimateFirstDisplayListener();
	Toast mToast;
	com.example.fangpinhui.tools.Toast toast;
	SysApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommendclient);
		PushAgent.getInstance(this).onAppStart();
		// Must run before initData, which calls setText and image loading on the views found here.
		initView();
		initData();
		// 获取电话
		new AsyncTaskConstact().execute();
		new StatisticalAsyn(this).execute();
	}

	private void initData() {
		mContext = this;
		application = SysApplication.getInstance();
		// One default drawable covers loading, empty URI and load failure; images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_default).showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default).cacheInMemory(true).cacheOnDisc(true).cacheOnDisk(true).build();
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		// Month is zero-based, as Calendar and DatePickerDialog both expect, so the picker opens
		// on today's date without any adjustment.
		c = Calendar.getInstance(Locale.CHINA);
		// 当前年份
		Year = c.get(Calendar.YEAR);
		// 获取当前月份
		Month = c.get(Calendar.MONTH);
		// 获取当前月份的日期号码
		Day = c.get(Calendar.DAY_OF_MONTH);
		// 24小时制时分
		hh = c.get(Calendar.HOUR_OF_DAY);
		mm = c.get(Calendar.MINUTE);
		dlg = new MyDatePickerDialog(this, this, Year, Month, Day);
		SharedPreferences shared = getSharedPreferences("userlogin", MODE_PRIVATE);
		userId = shared.getInt("userid", 0);
		mBuilding_name = Constants.BUILDING_NAME;
		mBuilding_averagePrice = Constants.BUILDING_AVERAGEPRICE;
		mBuilding_area = Constants.BUILDING_AREA;
		mBuilding_commission = Constants.BUILDING_COMMISSION;
		// Integer.parseInt throws NumberFormatException, which ends onCreate, if the shared
		// building id is not a plain integer.
		buildingId = Integer.parseInt(Constants.BUILDING_ID);
		imageURL = Constants.BUILDING_IMAGEURI;
		// An empty URL shows the default image directly instead of passing it to ImageLoader.
		if ("".equals(imageURL)) {
			img_building_rec.setImageResource(R.drawable.img_default);
		} else {
			ImageLoader.getInstance().displayImage(imageURL, img_building_rec, options, displayListener);
		}
		tv_tk_buildingname.setText(mBuilding_name);
		tv_tk_buildingarea.setText(mBuilding_area);
		// The price line is filled only when the shared average price is not "1"; otherwise the
		// layout's own text stays.
		if (!"1".equals(mBuilding_averagePrice)) {
			tv_tk_buildingprice.setText("参考价:" + mBuilding_averagePrice + "元/平米");
		}
		tv_tk_commission.setText(mBuilding_commission);

	}

	/**
	 * Only looks views up; no listeners are attached here, and onClick below dispatches taps by
	 * view id.
	 */
	private void initView() {
		rl_date = (RelativeLayout) findViewById(R.id.rl_date);
		rl_lookinghouses_type = (RelativeLayout) findViewById(R.id.rl_lookinghouses_type);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("推荐客户");

		tv_buttom = (TextView) findViewById(R.id.tv_buttom);
		tv_buttom.setText("提交");
		rl_lookinghouses_usergender = (RelativeLayout) findViewById(R.id.rl_lookinghouses_usergender);
		rl_tuike_submit = (RelativeLayout) findViewById(R.id.rl_btn_buttom);
		tv_lookinghouses_type = (TextView) findViewById(R.id.tv_lookinghouses_type);
		tv_lookinghouses_time = (TextView) findViewById(R.id.tv_lookinghouses_time);
		tv_lookinghouses_usergender = (TextView) findViewById(R.id.tv_lookinghouses_usergender);
		tv_tk_buildingname = (TextView) findViewById(R.id.tv_tk_buildingname);
		tv_tk_buildingarea = (TextView) findViewById(R.id.tv_tk_buildingarea);
		tv_tk_buildingprice = (TextView) findViewById(R.id.tv_tk_buildingprice);
		tv_tk_commission = (TextView) findViewById(R.id.tv_tk_commission);
		tv_date_line = (TextView) findViewById(R.id.tv_date_line);
		btn_addphoneNum = (Button) findViewById(R.id.btn_addphoneNum);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_user_phoneNum = (EditText) findViewById(R.id.et_user_phoneNum);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_lookinghouses_type2 = (TextView) findViewById(R.id.tv_lookinghouses_type2);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv_lookinghouses_tv5 = (TextView) findViewById(R.id.tv_lookinghouses_tv5);
		img_building_rec = (ImageView) findViewById(R.id.img_building_rec);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_addphoneNum:
			Map<String, String> map = application.getMapNum();
			// A null map from the application blocks the picker and shows a toast; otherwise the
			// picker starts with request code 66.
			if (map != null) {
				Intent intent = new Intent(this, PhoneNunberActivity.class);
				startActivityForResult(intent, 66);
			} else {
				Toast.makeText(this, "获取电话本信息失败", Toast.LENGTH_SHORT).show();
			}

			break;
		// 性别选择
		case R.id.rl_lookinghouses_usergender:
			showGenderDialog();
			break;
		// 客户到访时间
		case R.id.rl_date:
			dlg.show();
			break;
		// 提交
		case R.id.rl_btn_buttom:
			// Every check runs in submitjudge; the network task starts only if all of them pass.
			submitjudge();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Umeng analytics pairs this call with the onPause call below to track the session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	/**
	 * The negative button carries the confirm label and starts the picker; the positive one only
	 * closes the dialog.
	 */
	private void showdialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否调取电话薄?");
		builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(RecommendClientMainActivity.this, PhoneNunberActivity.class);
				startActivityForResult(intent, 66);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Copies the application's list into an array for the single-choice dialog; with no entries it
	 * shows a toast instead.
	 */
	private void selectedPhoneNum() {
		namesAddNumber = application.getData();

		// 有号码时弹窗选择
		if (namesAddNumber.size() > 0) {
			String[] arrayPhones = new String[namesAddNumber.size()];
			for (int i = 0; i < arrayPhones.length; i++) {
				arrayPhones[i] = namesAddNumber.get(i);
			}
			showPhonesDialog(arrayPhones);
		} else {
			Toast.makeText(this, "没有可选择的电话", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode标识请求的标记
		// resultCode标识返回数据的标记
		if (66 == resultCode) {
			String name = data.getStringExtra("name");
			String number = data.getStringExtra("number");
			// An all-digit name, such as a contact saved under its number, is cleared; an empty
			// name also counts as all digits here.
			boolean isAllNumber = getIsallnumber(name);
			if (isAllNumber) {
				name = "";
			}
			String newNumber;
			// Keeps the last 11 characters, so "+86" followed by 11 digits (14 characters) becomes
			// just the 11 digits.
			if (number.length() > 11) {
				newNumber = number.substring(number.length() - 11, number.length());
			} else {
				newNumber = number;
			}
			et_user_name.setText(name);
			et_user_phoneNum.setText(newNumber);
		}
	}

	private void showPhonesDialog(String[] arrayPhones) {
		// 设置参数
		final String[] arrphones = arrayPhones;
		Dialog alterDialogphone = new AlertDialog.Builder(this).setTitle("选择添加联系人").setSingleChoiceItems(arrphones, selectedPhoneIndex, new DialogInterface.OnClickListener() {
			// which是被选中的位置
			public void onClick(DialogInterface dialog, int which) {
				selectedPhoneIndex = which;
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// parts[1] exists only when the entry holds the four-space separator; when the
				// name equals the number, the name field is cleared.
				String[] parts = arrphones[selectedPhoneIndex].split("    ");
				String name = parts[0].trim();
				String phoneNum = parts[1].trim();
				if (!name.equals(phoneNum)) {
					et_user_name.setText(name);
				} else {
					et_user_name.setText("");
				}
				et_user_phoneNum.setText(phoneNum);
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();
		alterDialogphone.show();
	}

	private void showGenderDialog() {
		// A click only records the index; the label is written only on confirm, but after a cancel
		// the clicked index still stays preselected.
		Dialog alterDialog = new AlertDialog.Builder(this).setTitle("选择客户性别").setSingleChoiceItems(arrayGender, selectedGenderIndex, new DialogInterface.OnClickListener() {
			// which是被选中的位置
			public void onClick(DialogInterface dialog, int which) {
				selectedGenderIndex = which;
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				tv_lookinghouses_usergender.setText(arrayGender[selectedGenderIndex]);
				dialog.dismiss();
			}
		}).create();
		alterDialog.show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		try {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The month gets one added because DatePicker months are zero-based; parse and then
			// format pad it, so month index 2 and day 5 become "-03-05".
			DATE = new StringBuilder().append(year).append("-").append((monthOfYear + 1)).append("-").append(dayOfMonth).toString();
			Date date = sdf.parse(DATE);
			Date nowDate = new Date();
			String time = sdf.format(date);
			String nowTime = sdf.format(nowDate);
			tv_lookinghouses_time.setFocusable(true);
			// The parsed date is midnight of the chosen day, so picking today fails this test and
			// falls to the else branch, which also shows today.
			if (date.after(nowDate)) {
				tv_lookinghouses_time.setText(time);
			} else {
				Year = c.get(Calendar.YEAR);
				// 获取当前月份
				Month = c.get(Calendar.MONTH);
				// 获取当前月份的日期号码
				Day = c.get(Calendar.DAY_OF_MONTH);
				// Rebuilds the picker at the day cached in c, so the next time it opens it starts
				// there rather than on the rejected day.
				dlg = new MyDatePickerDialog(this, this, Year, Month, Day);
				// 选择的日期不晚于当前时间时，显示今天的日期
				tv_lookinghouses_time.setText(nowTime);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * The checks run in order: name, all-digit name, phone, "+86" prefix and length, gender, date,
	 * login. The first failure shows a toast and stops.
	 */
	private void submitjudge() {
		mUsername = et_user_name.getText().toString();
		String userNum = et_user_phoneNum.getText().toString();
		mStrDate = tv_lookinghouses_time.getText().toString();
		if ("".equals(mUsername)) {
			Toast.makeText(this, "请输入客户姓名", Toast.LENGTH_LONG).show();
		} else {
			boolean isAllNumber = getIsallnumber(mUsername);
			if (isAllNumber) {
				Toast.makeText(this, "姓名输入有误请重新输入", Toast.LENGTH_LONG).show();
			} else if ("".equals(userNum)) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
			} else {
				String strPrifix = "+86";
				if (userNum.contains(strPrifix)) {
					// Any "+86" in the number removes its first three characters, so "+86"
					// followed by 11 digits leaves 11 digits.
					mStrNum = userNum.substring(3, userNum.length());
				} else {
					mStrNum = userNum;
				}
				// Only the length is checked here; the characters themselves are not required to
				// be digits.
				if (mStrNum.length() != 11) {
					Toast.makeText(this, "手机号码格式有误，请重新输入", Toast.LENGTH_LONG).show();
				} else {
					String _strgender = (String) tv_lookinghouses_usergender.getText();
					// "未选择" is the unselected gender text; once the dialog confirms a choice, this
					// text is replaced.
					if ("未选择".equals(_strgender)) {
						Toast.makeText(this, "请选择客户性别", Toast.LENGTH_LONG).show();
					} else {
						if (selectedFruitIndex == 0 && "未选择".equals(mStrDate)) {
							Toast.makeText(this, "请选择到访时间", Toast.LENGTH_LONG).show();
						} else {
							// Only -1 counts as logged out; the stored default of 0 passes this
							// check.
							if (userId == -1) {
								Toast.makeText(this, "您还没有登录，请先登录", Toast.LENGTH_LONG).show();
							} else {
								new SubmitTuikeTask().execute();
							}
						}
					}
				}
			}
		}
	}

	// 判断是否全为数字
	private boolean getIsallnumber(String username) {
		// Only ASCII digits count: "123" gives true, "a1" gives false, and "" gives true because
		// the loop never runs.
		String digi = "0123456789";
		boolean isAllNumber = true;
		for (int i = 0; i < username.length(); i++) {
			if (digi.indexOf(username.charAt(i)) == -1) {
				isAllNumber = false;
				break;
			}
		}
		return isAllNumber;
	}

	/**
	 * Queries every contact and then that contact's phone rows, adding one "name    number" entry
	 * per number, so a contact with two numbers yields two entries.
	 */
	private void getPhoneNum() {
		// 获得联系人的ID号
		Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext()) {
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			// 获得联系人的姓名
			String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

			// 使用ContentResolver查找联系人的电话号码
			Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);

			while (phones.moveToNext()) {
				// 遍历所有电话号码
				String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				application.addItem(name + "    " + phoneNumber);

			}
			// Each inner cursor is closed before the next contact is read, so only one phone
			// cursor is open at a time.
			phones.close();

		}
		cursor.close();
	}

	// 后台任务查询通话记录
	private class AsyncTaskConstact extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				callRecords = ConstactUtil.getAllCallRecords(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (1 == result) {
				application.addMap(callRecords);
			}
		}

	}

	public class SubmitTuikeTask extends AsyncTask<String, Void, Map<String, Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			String strgender = (String) tv_lookinghouses_usergender.getText();
			int GenderIndex;
			if (strgender.equals("男")) {
				GenderIndex = 1;
			} else if (strgender.equals("女")) {
				GenderIndex = 0;
			} else {
				GenderIndex = 1;
			}

			String lookIndex = tv_lookinghouses_type.getText().toString();
			int lookint = 1;
			if (lookIndex.equals("本人带看")) {
				lookint = 1;
			} else if ("委托房品汇带看".equals(lookIndex)) {
				lookint = 2;
			}
			param.put("uid", userId);
			param.put("pid", buildingId);
			param.put("name", mUsername);
			param.put("gender", GenderIndex);
			param.put("with_look", lookint);
			param.put("visit_time", mStrDate);
			param.put("mobile", mStrNum);
			// The parameters are posted under the "reporte" key; the name, visit time and phone
			// number are the values submitjudge captured.
			ReporteService service = new ReporteService();
			try {
				// If the call throws, the empty map is returned; onPostExecute shows it as a
				// network failure.
				map = service.submit("reporte", param);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// On a null or empty result, a centred toast is shown with an ImageView inserted at
			// the top of its layout, which is cast to LinearLayout.
			if (result == null || result.isEmpty()) {
				mToast = Toast.makeText(getApplicationContext(), "网络异常！", Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) mToast.getView();
				ImageView imageCodeProject = new ImageView(getApplicationContext());
				toastView.addView(imageCodeProject, 0);
				mToast.show();
			} else {
				String status = (String) result.get("status");
				String message = (String) result.get("msg");
				try {
					// The status is compared as the string "200"; a missing status throws here, is
					// caught below and keeps the screen open.
					if (status.equals("200")) {
						FramentTabHuipinpan.tuikeok();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Runs getPhoneNum off the UI thread and returns null; its results reach the application
	 * object through addItem, not through onPostExecute.
	 */
	public class GetPhoneTask extends AsyncTask<String, Void, Map<String, Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			getPhoneNum();

			return null;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
		}

	}

	public class MyTimePickerDialog extends TimePickerDialog {

		/**
		 * Only the constructor without a theme sets a title; the themed one leaves the title
		 * unchanged.
		 */
		public MyTimePickerDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
			super(context, theme, callBack, hourOfDay, minute, is24HourView);
		}

		public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
			setTitle("时间设置");
		}

	}

	public class MyDatePickerDialog extends DatePickerDialog {

		public MyDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		}

		/**
		 * dlg is built with this constructor, so the date picker always shows the "日期设置" title.
		 */
		public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
			setTitle("日期设置");
		}

	}

}
