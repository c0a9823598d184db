/*
 * Lets a user reset the account password in two network steps. gettoken checks the phone field and
 * runs GetMobleCodeTask, which on status "200" sends message 200 to the handler to start a
 * 180-second countdown on the code button. submit checks phone, code and password, reads the
 * device id and runs FrogetPasswordTask, which on status "200" sets Constants.isOKLogin and opens
 * PersonalLogin with the phone and password. Both tasks read the outer fields userphone,
 * usertoken, userpassword and equipment_number set just before execute, and show the shared
 * progressDialog until onPostExecute. The eye toggle switches the password field between masked
 * and plain text.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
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
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.fangpinhui.R;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.view.personal.PersonalLogin;
import com.example.fangpinhui.webservice.ForgotPasswordService;
import com.example.fangpinhui.webservice.GetMobileCodeService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordActivity extends Activity {
	private CustomProgressDialog progressDialog = null;
	private EditText et_user_phone;
	private EditText et_user_token;
	private EditText et_user_password;
	private Button btn_get_token;
	/**
	 * Seconds left on the code button; each timer tick posts the current value and then decrements
	 * it, so the handler receives 180, 179, … down to 0.
	 */
	int countdown = 180;
	private Timer timer;// 定时器对象
	Drawable drawable;
	Drawable drawable_unable;
	Drawable drawable_eye_show;
	Drawable drawable_eye_hide;
	private String userphone;
	private String usertoken;
	private String userpassword;
	Toast mToast;
	private String equipment_number;
	private LinearLayout ll_forgetpassword;
	private ToggleButton togbtn_eye_b; // 眼睛按钮
	private ImageView img_eye;
	// 获取GestureDetector类的对象
	private GestureDetector mGestureDetector;
	/**
	 * Runs on the thread that built the activity, so the timer thread's ticks can change views
	 * here. Message 200 starts a countdown; every other what value is read as seconds left.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Resetting to 180 makes a second successful request restart the count from the top
			// rather than continue it.
			if (msg.what == 200) {
				countdown = 180;
				btn_get_token.setEnabled(false);
				btn_get_token
						.setBackgroundDrawable(drawable_unable);
				timer = new Timer();
				// First tick runs at once and then every 1000 ms; the tick only posts a message
				// because views must not be touched from the timer thread.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(countdown--);
					}
				}, 0, 1000);
			}
			// Message 0 is the last tick, 180 seconds after the start; cancelling the timer stops
			// countdown from posting negative values.
			if (msg.what == 0) {
				btn_get_token.setEnabled(true);
				btn_get_token.setBackgroundDrawable(drawable);
				btn_get_token.setText("重获验证码");
				timer.cancel();
			} else {
				// For example what 179 shows "179秒" with the disabled background.
				btn_get_token.setText(msg.what + "秒");
				btn_get_token.setBackgroundDrawable(drawable_unable);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wangjimima);
		// 设置为全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PushAgent.getInstance(this).onAppStart();
		// The drawables must be loaded before init(), which sets img_eye to drawable_eye_hide.
		Resources res = getResources();
		drawable = res.getDrawable(R.drawable.btn_lucency_bg);
		drawable_unable = res.getDrawable(R.drawable.btn_unable_bg);
		drawable_eye_show = res.getDrawable(R.drawable.icon_hidden_password);
		drawable_eye_hide = res.getDrawable(R.drawable.icon_display_password);
		init();
		new StatisticalAsyn(ForgetPasswordActivity.this).execute();
		// 菊花加载
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
		// 绑定一个监听器
		togbtn_eye_b
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked shows the typed characters through
						// HideReturnsTransformationMethod; unchecked masks them again with
						// PasswordTransformationMethod.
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
		mGestureDetector = new GestureDetector(this,
				new onHideKeyboardListener(this, ll_forgetpassword));
		// Every touch on ll_forgetpassword is passed to mGestureDetector, and returning true makes
		// the layout consume the event.
		ll_forgetpassword.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});
	}

	/**
	 * Dispatches by view id: back opens PersonalLogin and finishes this activity, while the token
	 * and submit buttons run their validation methods.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_back:
			Intent intent = new Intent(ForgetPasswordActivity.this,PersonalLogin.class);
			startActivity(intent);
			finish();
			finish();
			break;
		case R.id.btn_get_token:
			gettoken();
			break;
		case R.id.btn_submit:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 友盟统计 */
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/** 友盟统计 */
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		/** 销毁定时器 */
		if (timer != null) {
			// Stops further ticks from posting to the handler once the activity is gone; timer
			// stays null if no code was ever requested.
			timer.cancel();
		}
		super.onDestroy();
	}

	// 重置密码提交
	private void submit() {
		// 得到输入框的手机号码
		String strph = et_user_phone.getText().toString();
		// 判断号码的合法性
		if ("".equals(strph)) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.user_phonenumber_empty), Toast.LENGTH_LONG).show();
			return;
		}
		// Only an 11-character number after trimming passes; a field of spaces is not empty above,
		// so it fails here instead.
		if (!(strph.trim().length() == 11)) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.user_phonenumber_error), Toast.LENGTH_LONG).show();
			return;
		}
		// 得到用户输入的验证码
		String etToken = et_user_token.getText().toString();
		// 未输入验证码时提示（验证码由服务器校验）
		if ("".equals(etToken)) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.user_code_error), Toast.LENGTH_LONG).show();
			et_user_token.setText("");
			return;
		}
		// 获取输入框中的密码
		String etpassword = et_user_password.getText().toString();
		// 对密码进行判断
		if ("".equals(etpassword)) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.user_password_empty), Toast.LENGTH_LONG).show();
			return;
		}
		// Five or more characters pass, so "1234" is rejected; the length is counted without
		// trimming.
		if (etpassword.length() < 5) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.user_password_short), Toast.LENGTH_LONG).show();
			return;
		}
		// 根据equipment_number区分不同的手机
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(ForgetPasswordActivity.this.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission; its value is sent as equipment_number
		// to tell handsets apart.
		equipment_number = tm.getDeviceId();
		// These fields carry the input to the task, because doInBackground reads them from the
		// outer class and not from its params.
		userphone = strph;
		usertoken = etToken;
		userpassword = etpassword;
		new FrogetPasswordTask().execute();
	}

	// 获取验证码
	private void gettoken() {
		// 得到输入框的手机号码
		String strph = et_user_phone.getText().toString();
		// 判断号码的合法性
		if ("".equals(strph)) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.user_phonenumber_empty), Toast.LENGTH_LONG).show();
			return;
		}
		// Same phone rule as submit; only a passing number is stored and sent for a code.
		if (!(strph.trim().length() == 11)) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.user_phonenumber_error), Toast.LENGTH_LONG).show();
			return;
		} else {
			userphone = strph;
			new GetMobleCodeTask().execute();
		}

	}

	/**
	 * Must run after setContentView, since every lookup here needs the inflated layout.
	 */
	private void init() {
		ll_forgetpassword = (LinearLayout) findViewById(R.id.ll_forgetpassword);
		btn_get_token = (Button) findViewById(R.id.btn_get_token);
		et_user_phone = (EditText) findViewById(R.id.et_user_phone);
		et_user_token = (EditText) findViewById(R.id.et_user_token);
		et_user_password = (EditText) findViewById(R.id.et_user_password);
		togbtn_eye_b = (ToggleButton) findViewById(R.id.togbtn_eye_b);
		togbtn_eye_b.setText("");
		img_eye = (ImageView) findViewById(R.id.img_eye);
		img_eye.setImageDrawable(drawable_eye_hide);
	}

	// 异步请求提交新密码网络数据
	public class FrogetPasswordTask extends
			AsyncTask<String, Void, Map<String, Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		/**
		 * Any exception from the service is swallowed and leaves map empty, which onPostExecute
		 * reports as a network failure; equipment_type is always the string "2".
		 */
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("mobile", userphone);
			param.put("mobile_code", usertoken);
			param.put("password", userpassword);
			param.put("equipment_type", "2");
			param.put("equipment_number", equipment_number);
			ForgotPasswordService service = new ForgotPasswordService();
			try {
				map = service.ForgotPassword("forgot_password", param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();// 网络访问结束，关闭对话框
			// An empty map means the request threw, so no status or msg can be read.
			if (result == null || result.isEmpty()) {
				mToast = Toast.makeText(getApplicationContext(),
						"网络连接失败，请检查网络!", Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				// Casts the toast's view to a LinearLayout and inserts an empty ImageView as its
				// first child before showing it.
				LinearLayout toastView = (LinearLayout) mToast.getView();
				ImageView imageCodeProject = new ImageView(
						getApplicationContext());
				toastView.addView(imageCodeProject, 0);
				mToast.show();
				return;
			} else {
				String status = (String) result.get("status");
				Log.i("======GetMobleCodeTask===status=", "status" + status);
				String message = (String) result.get("msg");
				try {
					// status is compared as a String; a missing status throws
					// NullPointerException, which the catch below logs without showing anything.
					if (status.equals("200")) {
						Toast.makeText(getApplicationContext(), "设置成功！",
								Toast.LENGTH_LONG).show();
						// The login screen receives TAG, userphone and userpassword as extras
						// along with the flag set here.
						Constants.isOKLogin = true;
						Intent intent = new Intent(ForgetPasswordActivity.this,
								PersonalLogin.class);
						intent.putExtra("TAG", "ForgetPasswordActivity");
						intent.putExtra("userphone", userphone);
						intent.putExtra("userpassword", userpassword);
						startActivity(intent);
						finish();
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

	// 获取验证码网络数据异步请求
	public class GetMobleCodeTask extends
			AsyncTask<String, Void, Map<String, Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Unlike the reset request, type is put as the Integer 2 rather than a string.
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("mobile", userphone);
			param.put("type", 2);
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
			progressDialog.dismiss();// 网络访问结束，关闭对话框
			if (result == null || result.isEmpty()) {
				mToast = Toast.makeText(getApplicationContext(), "网络异常！",
						Toast.LENGTH_LONG);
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
						// 验证码
						usertoken = (String) result.get("code");
						Toast.makeText(getApplicationContext(), "验证码已经发送到您的手机",
								Toast.LENGTH_LONG).show();
						// Hands off to the handler's message-200 branch, which disables the button
						// and starts the countdown.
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

}
