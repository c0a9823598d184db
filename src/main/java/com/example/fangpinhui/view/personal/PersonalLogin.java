/*
 * Shows a phone-and-password sign-in screen, sends the credentials with device details to a login
 * service on a background task, and on success stores the user identity in Constants and shared
 * preferences before closing. onCreate wires the views, push setup and a tap gesture on the root
 * layout, and init may start a login at once when Constants.isOKLogin is set. LoginTask posts
 * message 200 to the handler built in initEvent. That handler refreshes or notifies other screens,
 * chosen by the caller's "TAG" extra, and then finishes. After a successful login, a push alias
 * built from the user id and a fixed tag are registered on their own background tasks.
 */
package com.example.fangpinhui.view.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.fangpinhui.R;
import com.example.fangpinhui.fragment.FragmentTabMyFangpinhui;
import com.example.fangpinhui.fragment.FramentTabHuipinpan;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.view.ForgetPasswordActivity;
import com.example.fangpinhui.view.RegisterActivity;
import com.example.fangpinhui.view.StatisticalAsyn;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.view.custom.LinearLayoutView;
import com.example.fangpinhui.view.onHideKeyboardListener;
import com.example.fangpinhui.webservice.LoginService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;

/**
 * stateChange receives keyboard state changes reported by the LinearLayoutView root and shows or
 * hides two spacer views to match.
 */
public class PersonalLogin extends Activity implements
		LinearLayoutView.KeyBordStateListener {

	private RelativeLayout rl_back_login;
	private Button btn_login_login;
	private Button btn_login_wj_password;
	private EditText et_login_phone;
	private EditText et_login_password;
	private RelativeLayout rl_login_regist;
	private ProgressDialog dialog;
	private LinearLayoutView ll_longin;
	private ToggleButton togbtn_eye;
	private View view_hiddle_top;
	private View view_hiddle_buttom;

	Drawable drawable_eye_show;
	Drawable drawable_eye_hide;
	private ImageView img_eye;
	private GestureDetector mGestureDetector;
	private String user_phone;
	private String user_password;
	/**
	 * Holds the caller's "TAG" extra, or "" when the extra is absent, so the equals checks in the
	 * handler never run on null.
	 */
	private String before_activity_name;
	private String equipment_number;

	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private static final int MSG_RESIZE = 1;
	private static final int HEIGHT_THREADHOLD = 30;
	Toast mToast;
	long startTime;
	/**
	 * Parsed from the "uid" field of a successful login, then turned into the push alias by
	 * addAlias.
	 */
	private int userid;

	private PushAgent mPushAgent;
	protected static final String TAG = PersonalLogin.class.getSimpleName();
	private final String FRAGMENTHPP_BROAD = "fragmenthpp_broad";
	private final String BUILINGDETAILSACTIVITY_BROAD = "BUILINGDETAILSACTIVITY_BROAD";

	//进度弹出框
		private CustomProgressDialog progressDialog = null;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_login);
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// initview must run first because initEvent attaches a listener to togbtn_eye. Creating
		// handler after init is still in time: onPostExecute of a LoginTask started by init runs
		// on the main thread, so it cannot run before onCreate returns.
		initview();
		init();
		initEvent();
		mGestureDetector = new GestureDetector(this,
				new onHideKeyboardListener(this, ll_longin));

		// Every touch on the root layout is fed to the gesture detector, whose listener gets this
		// activity and the layout; returning true consumes the touch.
		ll_longin.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});

	}

	/**
	 * 初始化数据
	 */
	private void init() {
		PushAgent.getInstance(this).onAppStart();

		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// Push is enabled when the "isOpenNews" preference is true or has never been saved, since
		// the default is true.
		if (getSharedPreferences("isOpenNews", MODE_PRIVATE).getBoolean("isOpenNews", true))
		mPushAgent.enable();
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		// The id is also copied into Constants.EQUIPMENT_NUMBER for other code, and LoginTask
		// sends it as equipment_number.
		equipment_number = tm.getDeviceId();
		
		Constants.EQUIPMENT_NUMBER = equipment_number;

		new StatisticalAsyn(this).execute();
		
		Intent intent = getIntent();
		before_activity_name = intent.hasExtra("TAG") ? intent.getStringExtra("TAG") : "";

		//判断是否直接登录状态
		boolean isoklogin = Constants.isOKLogin;
		// Auto-login path: it skips the field checks in login() and sends the intent's userphone
		// and userpassword extras as they are, so missing extras leave both null.
		if (isoklogin) {
			user_phone = intent.getStringExtra("userphone");
			user_password = intent.getStringExtra("userpassword");
				new LoginTask().execute();
		}

	}

	Handler handler;

	private void initEvent() {

		// Only what == 200 is acted on, and every path through it ends in finish(); other message
		// codes are ignored.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 200) {

					boolean ishave=Constants.isHaveLoadFregmentMy;
					if (ishave) {
						FragmentTabMyFangpinhui.reshing(Constants.USER_UUID,
								Constants.USERID);//执行刷新方法
					}
					// Example: caller "BuilingDetailsActivity" gets both broadcasts, while
					// "FramentTabHuipinpan" gets only the FRAGMENTHPP one. Any unmatched value,
					// including "", just finishes.
					if (before_activity_name.equals("BuilingDetailsActivity")
							|| before_activity_name
									.equals("BuildingDetailsHuxin")) {
						Intent intent2 = new Intent(BUILINGDETAILSACTIVITY_BROAD);
						sendBroadcast(intent2);
						Intent intent = new Intent(FRAGMENTHPP_BROAD);
						sendBroadcast(intent);
					}
					if (before_activity_name.equals("FramentTabHuipinpan")) {
						Intent intent = new Intent(FRAGMENTHPP_BROAD);
						sendBroadcast(intent);
					}
					if (before_activity_name.equals("RegisterActivity")
							|| before_activity_name
									.equals("ForgetPasswordActivity")) {
						FramentTabHuipinpan.loginok();
					}
					if ("FragmentTabMyFangpinhui".equals(before_activity_name)) {
						FramentTabHuipinpan.loginok();
					}

					finish();
				}
			}
		};

		togbtn_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked shows the password as plain text with the show icon; unchecked masks it
				// again.
				if (isChecked) {
					img_eye.setImageDrawable(drawable_eye_show);
					et_login_password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					img_eye.setImageDrawable(drawable_eye_hide);
					et_login_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initview() {
		Resources res = this.getResources();
		drawable_eye_show = res.getDrawable(R.drawable.icon_hidden_password);
		drawable_eye_hide = res.getDrawable(R.drawable.icon_display_password);
		ll_longin = (LinearLayoutView) findViewById(R.id.ll_longin);
		rl_back_login = (RelativeLayout) findViewById(R.id.rl_back_login);
		btn_login_login = (Button) findViewById(R.id.btn_login_login);
		btn_login_wj_password = (Button) findViewById(R.id.btn_login_wj_password);
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		rl_login_regist = (RelativeLayout) findViewById(R.id.rl_login_regist);
		togbtn_eye = (ToggleButton) findViewById(R.id.togbtn_eye);
		// The button text is cleared, so img_eye alone shows the current state.
		togbtn_eye.setText("");
		view_hiddle_top = findViewById(R.id.view_hiddle_top);
		view_hiddle_buttom = findViewById(R.id.view_hiddle_buttom);
		img_eye = (ImageView) findViewById(R.id.img_eye);
		// Starts with the hide icon, which matches the masked branch of the toggle listener.
		img_eye.setImageDrawable(drawable_eye_hide);
	}

	/**
	 * Dispatches by view id; ids not listed fall to default and do nothing.
	 */
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
			case R.id.rl_back_login:
				// 当为”返回“时退出当前界面
				colse();
				break;
			case R.id.btn_login_login:
				// 登陆
				login();
				break;
			case R.id.btn_login_wj_password:
				// 忘记密码
				forgetPassword();

				break;
			case R.id.rl_login_regist:
				// 注册
				regist();
				break;
			default:
				break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting the flag stops a later opening of this screen from auto-logging in unless a
		// caller sets it again.
		Constants.isOKLogin = false;
	}

	/**
	 * 忘记密码
	 */
	private void forgetPassword() {
		Intent intent = new Intent(this, ForgetPasswordActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);

		// Finishing after startActivity removes this screen, so Back from the new screen does not
		// return here.
		finish();
	}

	/**
	 * 登陆
	 */
	private void login() {
		// Checks run in order and only the first failure is shown. Example: "1381234567" (10
		// chars) gives the phone error. The length test uses the untrimmed text, so padded input
		// fails too. A 17-char password shows its message and clears the field.
		String et_phone = et_login_phone.getText().toString();
		String et_password = et_login_password.getText().toString();

		if ("".equals(et_phone.trim())) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.user_phonenumber_empty), Toast.LENGTH_LONG).show();
		} else if (et_phone.length() != 11) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.user_phonenumber_error), Toast.LENGTH_LONG).show();
		} else if ("".equals(et_password.trim())) {
			Toast.makeText(getApplicationContext(), getString(R.string.user_password_empty),
					Toast.LENGTH_LONG).show();
		}
		else if(et_password.length()>16){
			Toast.makeText(getApplicationContext(), getString(R.string.user_password_mecism),
					Toast.LENGTH_LONG).show();
			et_login_password.setText("");
		} else {
			user_phone = et_phone;
			user_password = et_password;
			new LoginTask().execute();
		}

	}

	/**
	 * 注册
	 */
	private void regist() {
		Intent intent = new Intent(this, RegisterActivity.class);
		// Records the origin as "PersonalLogin" under the key "Tag".
		intent.putExtra("Tag", "PersonalLogin");
		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
		finish();
	}

	/**
	 * 关闭当前界面
	 */
	private void colse() {
		finish();
		// Placed after finish(), the transition applies to this screen closing.
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * 添加别名
	 */
	private void addAlias() {

		// String.valueOf of an int is never empty, so in practice only push registration decides
		// whether the alias task starts.
		String alias = String.valueOf(userid);
		if (!TextUtils.isEmpty(alias) && mPushAgent.isRegistered()) {
			new AddAliasTask(alias).execute();
		}
	}

	// 添加标签
	private void addTag() {
		// A fixed single tag; AddTagTask splits it on commas into a one-element array.
		String tag = "803";
		if (!TextUtils.isEmpty(tag) && mPushAgent.isRegistered()) {
			new AddTagTask(tag).execute();
		}
	}

	class AddTagTask extends AsyncTask<Void, Void, String> {
		String tagString;
		String[] tags;

		public AddTagTask(String tag) {
			tagString = tag;
			// Comma-separated input becomes several tags, e.g. "a,b" gives two entries.
			tags = tagString.split(",");
		}

		protected String doInBackground(Void... params) {
			try {
				// Removes the listed tags before adding them again. The result text is logged and
				// returned, or null if either call throws.
				mPushAgent.getTagManager().delete(tags);
				TagManager.Result result = mPushAgent.getTagManager().add(tags);
				Log.d(TAG, result.toString());
				return result.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			// Passes the result on to updateInfo.
			updateInfo("Add Tag:\n" + result);
		}
	}

	class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
		String alias;

		public AddAliasTask(String aliasString) {
			alias = aliasString;
		}

		protected Boolean doInBackground(Void... params) {
			try {
				// Registers the alias under type "UID"; any exception is logged and reported as
				// false.
				return mPushAgent.addAlias(alias, "UID");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		protected void onPostExecute(Boolean result) {
			if (Boolean.TRUE.equals(result)) {
				Log.i(TAG, "alias was set successfully.");
			}
		}
	}

	/**
	 * Maps down, up and move action codes to their names; any other action returns "".
	 */
	private String getActionName(int action) {
		String aName = "";
		switch (action) {

			case MotionEvent.ACTION_DOWN:
				aName = "ACTION_DOWN";
				break;

			case MotionEvent.ACTION_UP:
				aName = "ACTION_UP";
				break;

			case MotionEvent.ACTION_MOVE:
				aName = "ACTION_MOVE";
				break;

		}
		return aName;
	}

	public void updateInfo(String info) {
		// Dismisses the dialog field only when it is non-null and showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void stateChange(int state) {
		// State 0 shows both spacer views and 1 hides them; any other value leaves them unchanged.
		switch (state) {
			case 0:
				view_hiddle_top.setVisibility(View.VISIBLE);
				view_hiddle_buttom.setVisibility(View.VISIBLE);
				break;
			case 1:
				view_hiddle_top.setVisibility(View.GONE);
				view_hiddle_buttom.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Reads user_phone and user_password from the activity fields; the execute arguments are not
	 * used.
	 */
	public class LoginTask extends AsyncTask<String, Void, Map<String, Object>> {

	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//启动进度对话框
			progressDialog.show();
		}

		protected Map<String, Object> doInBackground(String... params) {
			// The map starts empty, so a service exception returns an empty map, which
			// onPostExecute treats as the failure branch.
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("mobile", user_phone);
			param.put("password", user_password);
			// 设备类型
			param.put("equipment_type", "2");
			param.put("equipment_number", equipment_number);
			LoginService loginService = new LoginService();
			try {
				// Elapsed time is printed in seconds, e.g. 1500 ms becomes 1.5.
				long startTime = System.currentTimeMillis();
				map = loginService.Login("login", param);
				long endTime = System.currentTimeMillis();
				float excTime = (float) (endTime - startTime) / 1000;
				System.out.println("LOGIN\u6267\u951f\u65a4\u62f7\u65f6\u951f\u6212\uff1a" + excTime + "s");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);

			//关闭进度对话框
			progressDialog.dismiss();
			if (result != null && !result.isEmpty()) {
				String status = (String) result.get("status");
				String message = (String) result.get("msg");
				try {
					// A missing "status" makes equals throw; the catch below logs it and nothing
					// is shown.
					if (status.equals("200")) {

						String username = (String) result.get("username");

						// A literal "null" username from the server is stored as an empty string.
						if ("null".equals(username)) {
							username = "";
						}
						String userMoble = (String) result.get("mobile");
						String userUuid = (String) result.get("uuid");

						// A non-numeric "uid" throws here, before Constants or preferences change,
						// and the catch below swallows it.
						userid = Integer
								.parseInt((String) result.get("uid"));

						Constants.USER_UUID = userUuid;
						Constants.USERID = userid;

						//添加数据到本地
						SharedPreferences settings = getSharedPreferences("userlogin", MODE_PRIVATE);
						// 存入数据
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("username", username);
						editor.putString("userMoble", userMoble);
						editor.putString("userUuid", userUuid);
						editor.putInt("userid", userid);
						// commit writes synchronously, so the preferences are saved before the
						// handler message is queued.
						editor.commit();

						//到主线程更新数据
						handler.sendEmptyMessage(200);

						// The queued message runs only after this method returns, so both push
						// tasks start before the handler calls finish().
						addAlias();
						addTag();
					}
					//status不等于200时提示服务器返回的信息
					else{
						// Shows the server's "msg" text for any status other than "200".
						Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Failure toast for a null or empty result, centered, with an empty ImageView
				// inserted at index 0 of the default toast view cast to LinearLayout.
				mToast = Toast.makeText(
						getApplicationContext(),
						"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u6770\uff4f\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u754c\uff01",
						Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) mToast.getView();
				ImageView imageCodeProject = new ImageView(
						getApplicationContext());
				toastView.addView(imageCodeProject, 0);
				mToast.show();
			}

		}
	}

}
