/*
 * Runs phone-number registration: the user asks for an SMS code, enters a password and an optional
 * numeric inviter ID, and submits. Each server call runs in an AsyncTask that shows the shared
 * progress dialog, calls a web service in the background, and reports the outcome on the UI
 * thread. The UI thread validates the input and copies it into the userphone, usertoken,
 * userpassword and share_id fields before a task starts; the tasks read those fields. A successful
 * code request sends message 200 to the handler, which disables the code button for a 180-second
 * countdown. A successful registration opens the login screen with the new credentials.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.fangpinhui.R;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.view.custom.LinearLayoutView;
import com.example.fangpinhui.view.personal.PersonalLogin;
import com.example.fangpinhui.webservice.GetMobileCodeService;
import com.example.fangpinhui.webservice.RegisterService;
import com.example.fangpinhui.webservice.authenticationService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户中心 - 注册界面
 */
public class RegisterActivity extends Activity implements
		LinearLayoutView.KeyBordStateListener {
	private Button btn_get_token, btn_submit, btn_agreement;
	private EditText et_user_phone, et_user_token, et_user_password,
			et_sharedid;
	private RelativeLayout rl_back_register;
	private ImageView view_img_back;
	private CheckBox ck_fangpinhui_agreement;
	private String userphone, userpassword, usertoken;
	/**
	 * Reused by each task's network-failure branch, which centres this toast and inserts an empty
	 * ImageView at the front of its layout.
	 */
	Toast mToast;
	private ImageView img_eye;
	/** 不可点击 */
	Drawable drawable_unable;
	/** 密码显示/隐藏图标 */
	Drawable drawable_eye_show, drawable_eye_hide;
	/**
	 * Normal background for the code button, put back when the countdown reaches 0.
	 */
	Drawable drawable;
	/** 当前标识 */
	private String tag;
	/** 用于倒计时 */
	private Timer timer;
	/** 邀请人ID */
	private String share_id = "";
	/**
	 * Seconds left in the code-request countdown. The handler resets it to 180 on message 200, and
	 * the timer thread posts its current value and then decrements it.
	 */
	int jishi = 180;
	/**
	 * Drawable resource IDs looked up by name at runtime; getIdentifier returns 0 when no such
	 * resource exists.
	 */
	int img_back;
	/** 关闭图片 */
	int img_colse;
	/** dialog */
	private CustomProgressDialog progressDialog = null;
	/** 手机芯片序列号 */
	private String equipment_number;
	private LinearLayoutView ll_register;
	/** 手势识别类 */
	private GestureDetector mGestureDetector;
	/** Activity对象,用于隐藏键盘 */
	private Activity mActivity;
	private ToggleButton togbtn_eye;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mActivity = this;
		// onCreate loads all the drawables before calling init(), because init() gives img_eye the
		// drawable_eye_hide icon.
		img_back = getResources().getIdentifier(
				getPackageName() + ":drawable/icon_back", null, null);
		img_colse = getResources().getIdentifier(
				getPackageName() + ":drawable/icon_close", null, null);
		Resources res = getResources();
		drawable = res.getDrawable(R.drawable.btn_lucency_bg);
		drawable_unable = res.getDrawable(R.drawable.btn_unable_bg);
		drawable_eye_show = res.getDrawable(R.drawable.icon_hidden_password);
		drawable_eye_hide = res.getDrawable(R.drawable.icon_display_password);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PushAgent.getInstance(this).onAppStart(); // 如果想统计
		// app 的启动情况,请添加此段代码
		StatisticalAsyn sa = new StatisticalAsyn(this); // 启用异步线程
		sa.execute();
		// init() must run after setContentView and before the tag check, the toggle listener and
		// the touch listener below, because they all use the views it binds.
		init();
		Intent intent = getIntent();
		// The launching Intent must carry extras. getExtras() returns null when there are none,
		// and this line would then throw.
		tag = intent.getExtras().getString("Tag");
		// The tag decides the header icon here and the back behaviour in onClick. It selects a
		// back arrow when the user came from the login screen and a close icon otherwise.
		if ("PersonalLogin".equals(tag)) { // 如果是登陆界面
			view_img_back.setImageResource(img_back);
		} else {
			view_img_back.setImageResource(img_colse);
		}
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		togbtn_eye
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// When checked, the password is shown as plain text; when unchecked, it is
						// masked again. The eye icon is swapped to match.
						if (isChecked) {
							img_eye.setImageDrawable(drawable_eye_show);
							et_user_password
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							img_eye.setImageDrawable(drawable_eye_hide);
							et_user_password
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}
				});
		mGestureDetector = new GestureDetector(this, new onHideKeyboardListener(mActivity, ll_register));
		// The listener returns true, so this view consumes every touch on the layout and passes
		// each one to the gesture detector.
		ll_register.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});
	}

	/**
	 * Dispatches clicks by view id. Ids not listed here are ignored.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_back_register: // 返回
			// Coming from login, this reopens PersonalLogin with a fade before finishing. From
			// anywhere else it just finishes and returns to the previous screen.
			if ("PersonalLogin".equals(tag)) {
				Intent intent = new Intent(this, PersonalLogin.class);
				startActivity(intent);
				// 界面切换（渐变代替逐渐出现）
				overridePendingTransition(R.anim.fade, R.anim.hold);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.btn_get_token: // 获取验证码
			gettoken();
			break;
		case R.id.btn_submit: // 注册
			submit();
			break;
		case R.id.btn_agreement: // 用户协议
			toagreement();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking needs onResume and onPause to be paired in each activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// 销毁定时器
		if (timer != null) {
			// Stops the countdown so the timer thread does not keep posting messages to the
			// handler after the activity is gone.
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 协议跳转
	 */
	private void toagreement() {
		// 意图对象
		Intent intent = new Intent(this, MoreAgreeMentActivity.class);
		// 启动意图
		startActivity(intent);
		// 界面切换（渐变代替逐渐出现）
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * Checks the input in a fixed order and stops at the first failure, showing a toast: phone
	 * empty, trimmed phone not 11 characters, code empty, password empty, password under 5
	 * characters, agreement unchecked, inviter ID not an int. The task starts only if every check
	 * passes.
	 */
	private void submit() {
		// 获取手机芯片序列号
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device ID is stored for RegisterTask, which sends it as equipment_number.
		equipment_number = tm.getDeviceId();
		String strph = et_user_phone.getText().toString();

		if ("".equals(strph)) {
			// 提示手机号为空
			Toast.makeText(getApplicationContext(),
					getString(R.string.user_phonenumber_empty), Toast.LENGTH_LONG)
					.show();
		} else if (strph.trim().length() != 11) {
			// 提示手机号不是11位
			Toast.makeText(getApplicationContext(),
					getString(R.string.user_phonenumber_error),
					Toast.LENGTH_LONG).show();
		} else {
			String etToken = et_user_token.getText().toString();
			if ("".equals(etToken)) {
				// 提示验证码错误（验证码由服务器校验）
				Toast.makeText(getApplicationContext(),
						getString(R.string.user_code_error), Toast.LENGTH_LONG)
						.show();
				// Clears the code field after the empty-code toast.
				et_user_token.setText("");
			} else {

				String etpassword = et_user_password.getText().toString();
				if ("".equals(etpassword)) {
					// 提示密码为空
					Toast.makeText(getApplicationContext(),
							getString(R.string.user_password_empty),
							Toast.LENGTH_LONG).show();

				} else if (etpassword.length() < 5) {
					// 提示密码过短
					Toast.makeText(getApplicationContext(),
							getString(R.string.user_password_short),
							Toast.LENGTH_LONG).show();
				} else {
					boolean ischecked = ck_fangpinhui_agreement.isChecked();
					if (!ischecked) {
						// 提示未接受用户协议
						Toast.makeText(getApplicationContext(), "请选择接受此协议",
								Toast.LENGTH_LONG).show();
					} else {
						// These fields are written on the UI thread before the task starts, so
						// doInBackground reads finished values.
						userphone = strph;
						usertoken = etToken;
						userpassword = etpassword;
						share_id = et_sharedid.getText().toString().trim();
						try {
							// An empty inviter ID is allowed and is simply left out of the
							// request. Any other text must parse as an int: "12a" or "99999999999"
							// (above Integer.MAX_VALUE) throws, shows the toast, and stops
							// registration from starting. This check means the second parse in
							// RegisterTask cannot fail.
							if (!"".equals(share_id)) {
								Integer.parseInt(share_id);
							}
							new RegisterTask().execute();
						} catch (NumberFormatException e) {
							// 提示邀请人ID有误
							Toast.makeText(getApplicationContext(), "邀请人ID有误，请重新输入",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}

	/**
	 * 获取验证码
	 */
	private void gettoken() {
		// Uses the same phone checks as submit(), and only calls the code service once they pass.
		String strph = et_user_phone.getText().toString();
		if ("".equals(strph)) {
			// 提示手机号为空
			Toast.makeText(getApplicationContext(),
					getString(R.string.user_phonenumber_empty),
					Toast.LENGTH_LONG).show();
		} else if (strph.trim().length() != 11) {
			// 提示手机号不是11位
			Toast.makeText(getApplicationContext(),
					getString(R.string.user_phonenumber_error),
					Toast.LENGTH_LONG).show();
		} else {
			// 调用获取验证码接口
			userphone = strph;
			new GetMobleCodeTask().execute();
		}
	}

	/**
	 * Runs on the main thread and handles two kinds of message. Message 200 starts the countdown;
	 * every other value is seconds remaining. The timer posts 180 at time 0, then 179, 178 and so
	 * on each second, and posts 0 after 180 s, which re-enables the button and stops the timer.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) { // 当为200时是一个开始的启点（启动计时器）
				jishi = 180;
				btn_get_token.setEnabled(false);
				btn_get_token.setBackgroundDrawable(drawable_unable);
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(jishi--);
					}
				}, 0, 1000);
			}
			// Runs after the 200 branch as well. For 200 it takes the else path, so the button
			// text reads "200秒" until the first tick replaces it almost at once.
			if (msg.what == 0) {
				btn_get_token.setEnabled(true);
				btn_get_token.setBackgroundDrawable(drawable);
				btn_get_token.setText("重获验证码");
				timer.cancel();
			} else {
				btn_get_token.setText(msg.what + "秒");
				btn_get_token.setBackgroundDrawable(drawable_unable);
			}
		}
	};

	/**
	 * Binds the layout views by id, starts the eye icon in the hidden state, and blanks the
	 * toggle's own text so that only img_eye shows.
	 */
	private void init() {
		ll_register = (LinearLayoutView) findViewById(R.id.ll_register);
		view_img_back = (ImageView) findViewById(R.id.img_back);
		rl_back_register = (RelativeLayout) findViewById(R.id.rl_back_register);
		btn_get_token = (Button) findViewById(R.id.btn_get_token);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		et_user_phone = (EditText) findViewById(R.id.et_user_phone);
		et_user_token = (EditText) findViewById(R.id.et_user_token);
		et_user_password = (EditText) findViewById(R.id.et_user_password);
		et_sharedid = (EditText) findViewById(R.id.et_sharedid);
		btn_agreement = (Button) findViewById(R.id.btn_agreement);
		ck_fangpinhui_agreement = (CheckBox) findViewById(R.id.ck_fangpinhui_agreement);
		img_eye = (ImageView) findViewById(R.id.img_eye);
		img_eye.setImageDrawable(drawable_eye_hide);
		togbtn_eye = (ToggleButton) findViewById(R.id.togbtn_eye);
		togbtn_eye.setText("");
	}

	@Override
	public void stateChange(int state) {
		// Keyboard state callback: 0 means the keyboard is hidden and 1 means it is shown. Both
		// cases only write a log line.
		switch (state) {
		case 0:
			System.out.println("=====隐藏===");
			break;
		case 1:
			System.out.println("=====弹出===");
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	public class GetMobleCodeTask extends AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// The result starts as an empty map, so a thrown exception leaves it empty.
			// onPostExecute treats an empty result as a network failure.
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("mobile", userphone);
			// type 1 is sent with every code request.
			param.put("type", 1);
			GetMobileCodeService service = new GetMobileCodeService();
			try {
				map = service.GetMobileCode("get_mobile_code", param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result == null || result.isEmpty()) { // 网络异常
				mToast = Toast.makeText(getApplicationContext(),
						"网络异常！", Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) mToast.getView();
				ImageView imageCodeProject = new ImageView(
						getApplicationContext());
				toastView.addView(imageCodeProject, 0);
				mToast.show();
			} else {
				// If "status" is missing, the equals call below throws a NullPointerException,
				// which the catch block only prints.
				String status = (String) result.get("status");
				String message = (String) result.get("msg");

				try {
					if (status.equals("200")) {
						// Stores the server's "code" value, but submit() replaces usertoken with
						// the text the user typed before registering.
						usertoken = (String) result.get("code");
						Toast.makeText(getApplicationContext(), "验证码已经发送到您的手机上", Toast.LENGTH_LONG).show();
						// 当为200时是一个开始的启点（启动计时器）
						handler.sendEmptyMessage(200);
					} else {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
	/**
	 * 注册 异步类
	 */
	public class RegisterTask extends AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			// share_id has already passed Integer.parseInt in submit(), so this parse does not
			// throw.
			if (!"".equals(share_id)) { // 邀请人ID
				param.put("share_id", Integer.parseInt(share_id));
			}
			param.put("mobile", userphone);
			param.put("mobile_code", usertoken);
			param.put("password", userpassword); // 密码
			param.put("share_uid", "");
			// equipment_type is always "2" for this client.
			param.put("equipment_type", "2"); // 设备类型
			param.put("equipment_number", equipment_number); // 设备号
			RegisterService service = new RegisterService();
			try {
				map = service.RegisterData("register", param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The same empty-result rule as GetMobleCodeTask applies: a null or empty map means
			// the request failed.
			if (result == null || result.isEmpty()) { // 网络异常
				mToast = Toast.makeText(getApplicationContext(),
						"网络连接失败，请检查网络！", Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) mToast.getView();
				ImageView imageCodeProject = new ImageView(
						getApplicationContext());
				toastView.addView(imageCodeProject, 0);
				mToast.show();
			} else {
				String status = (String) result.get("status");
				String message = (String) result.get("msg");

				try {
					if (status.equals("200")) {
						Toast.makeText(getApplicationContext(), "注册成功！",
								Toast.LENGTH_LONG).show();
						// Sets the global flag and passes the phone and password to PersonalLogin
						// under the "RegisterActivity" tag, then finishes so that back does not
						// return to this form.
						Constants.isOKLogin = true;
						Intent intent = new Intent(RegisterActivity.this,PersonalLogin.class);
						intent.putExtra("TAG", "RegisterActivity");
						intent.putExtra("userphone", userphone);
						intent.putExtra("userpassword", userpassword);
						startActivity(intent);
						// 界面切换（渐变代替逐渐出现）
						overridePendingTransition(R.anim.fade, R.anim.hold);
						RegisterActivity.this.finish();
					} else {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 用户认证 异步类
	 */
	public class AuthenticationTask extends
			AsyncTask<String, Void, Map<String, Object>> {

		/**
		 * All three tasks share the single progressDialog, which each one shows before its request
		 * and dismisses in onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			// Sends the phone, the stored code and the password to the "authentication" service.
			// It does not send the device ID or inviter fields.
			param.put("mobile", userphone);
			param.put("mobile_code", usertoken);
			param.put("password", userpassword);
			authenticationService service = new authenticationService();
			try {
				map = service.authentication("authentication", param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result == null || result.isEmpty()) { // 网络异常
				mToast = Toast.makeText(getApplicationContext(),
						"网络连接失败，请检查网络！", Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) mToast.getView();
				ImageView imageCodeProject = new ImageView(
						getApplicationContext());
				toastView.addView(imageCodeProject, 0);
				mToast.show();
			} else {
				String status = (String) result.get("status");
				String message = (String) result.get("msg");
				try {
					// On status "200" this opens SelectCompanyAndStoreActivity with the phone and
					// password, and this activity stays on the back stack.
					if (status.equals("200")) {
						// 跳转界面
						Intent intent = new Intent(RegisterActivity.this, SelectCompanyAndStoreActivity.class);
						intent.putExtra("userphone", userphone);
						intent.putExtra("userpassword", userpassword);
						startActivity(intent);
						// 界面切换（渐变代替逐渐出现）
						overridePendingTransition(R.anim.fade, R.anim.hold);
					} else {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
}
