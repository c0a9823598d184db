/*
 * Collects a numeric store code and submits it, with the phone and password passed in from an
 * earlier screen and the device ID, as a new registration. onCreate stores those values in fields.
 * NewRisterTask reads the fields on a background thread and handles the reply on the main thread.
 * While the code field is empty, Next stays grey and unclickable; once it has text, Next parses
 * the code and starts the task. On success the task opens PersonalLogin with the same credentials
 * and closes this screen. The company button instead hands the credentials to
 * SelectCompanyActivity, and taps or downward flings on the container hide the keyboard.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.view.personal.PersonalLogin;
import com.example.fangpinhui.webservice.NewRegisterService;

import java.util.HashMap;
import java.util.Map;

public class SelectCompanyAndStoreActivity extends Activity {
	private RelativeLayout btn_next;
	private RelativeLayout rl_back_register;
	private EditText et_user_store;
	private RelativeLayout rl_select_company;
	/**
	 * Holds the most recent network-error toast, which the task builds with an extra image view.
	 */
	Toast mToast;
	private String userphone;
	private String userpassword;
	/**
	 * Filled once in onCreate from TelephonyManager.getDeviceId and sent as equipment_number with
	 * every registration.
	 */
	private String equipment_number;
	private GestureDetector mGestureDetector;
	private LinearLayout ll_storeandcompany;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_store);
		// 全屏，隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Fed every touch that reaches the store/company container through the touch listener set
		// below.
		mGestureDetector = new GestureDetector(this, new myOnGestureListener());
		// Kept in a static field (cleared at onDestroy) so toFinish can close this screen from
		// another activity once registration succeeds there.
		mActivity = this;
		Intent intent = getIntent();
		// The launching intent must carry extras; if getExtras() returns null, these lines throw
		// before the screen is set up.
		userphone = intent.getExtras().getString("userphone");
		userpassword = intent.getExtras().getString("userpassword");
		
		initView();
		clickListener();
		// Next starts grey and unclickable because the field starts empty; mTextWatcher switches
		// both once text is typed.
		btn_next.setBackgroundResource(R.drawable.btn_bg_gree);
		btn_next.setClickable(false);
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		equipment_number = tm.getDeviceId();
		
		ll_storeandcompany.setOnTouchListener(new OnTouchListener() {

			

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Returning true consumes every touch on the container, so the detector sees the
				// whole gesture, including the move and up events it needs to recognise flings and
				// confirmed single taps.
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});	
		
	}
	
	
	private void clickListener() {
		et_user_store.addTextChangedListener(mTextWatcher);
		rl_back_register.setOnClickListener(new OnClickListener() {// 返回页面

					@Override
					public void onClick(View v) {
						SelectCompanyAndStoreActivity.this.finish();
					}

				});
		// 选择公司
				rl_select_company.setOnClickListener(new OnClickListener() {// 选择公司

					@Override
					public void onClick(View v) {
						// Company selection is a separate screen that gets the same credentials;
						// this screen stays open beneath it.
						Intent intent = new Intent(SelectCompanyAndStoreActivity.this,
								SelectCompanyActivity.class);
						intent.putExtra("userphone", userphone);
						intent.putExtra("userpassword", userpassword);
						SelectCompanyAndStoreActivity.this.startActivity(intent);
						SelectCompanyAndStoreActivity.this.overridePendingTransition(
								R.anim.fade, R.anim.hold);
					}

				});

				// 下一步
				btn_next.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						newRegister();
					}
				});

	}
	private static Activity mActivity = null;
	protected void newRegister() {
		String strCodeId = et_user_store.getText().toString();
		// The store field's text is sent as an integer code; Next is only clickable while the
		// field is non-empty, and a code beyond the int range asks for the code again.
		int code_id;
		try {
			code_id = Integer.parseInt(strCodeId);
		} catch (NumberFormatException e) {
			Toast.makeText(getApplicationContext(), "请输入门店编码", Toast.LENGTH_LONG).show();
			return;
		}
		// A new task is built on each press, because an AsyncTask instance can be executed only
		// once.
		NewRisterTask newRisterTask = new NewRisterTask(code_id);
		newRisterTask.execute();
	}

	
	
	//新注册提供的数据
	  public class NewRisterTask extends
	   AsyncTask<String, Void, Map<String, Object>> {
	   /**
	    * Store code parsed from the text field, fixed when the task is created.
	    */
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
	    // The device type is always sent as 2 from this screen.
	    param.put("equipment_type", 2);
	    param.put("equipment_number", equipment_number);
	    param.put("code_id", code_id);
	    NewRegisterService service = new NewRegisterService();  //提交到新注册接口
	    try {
	     // If the service throws, the empty map created above is returned; onPostExecute treats
	     // it as a network failure.
	     map = service.RegisterData("new_register", param);
	    } catch (Exception e) {
	     e.printStackTrace();
	    }
	    return map;
	   }

	   @Override
	   protected void onPostExecute(Map<String, Object> result) {
	    super.onPostExecute(result);
	    // A null or empty result from the service shows the network-error toast, which gets an
	    // extra image slot at index 0.
	    if (result == null || result.isEmpty()) {
	     mToast = Toast.makeText(SelectCompanyAndStoreActivity.this
	       .getApplicationContext(), "网络异常！", Toast.LENGTH_LONG);
	     mToast.setGravity(Gravity.CENTER, 0, 0);
	     LinearLayout toastView = (LinearLayout) mToast.getView();
	     ImageView imageCodeProject = new ImageView(
	       SelectCompanyAndStoreActivity.this
	         .getApplicationContext());
	     toastView.addView(imageCodeProject, 0);
	     mToast.show();
	    } else {
	     // If status is missing, equals throws, and the catch below only prints the exception, so
	     // no toast is shown.
	     String status = (String) result.get("status");
	     String message = (String) result.get("msg");
	     try {
	      if (status.equals("200")) {// 注册成功
	       Toast.makeText(
	         SelectCompanyAndStoreActivity.this
	           .getApplicationContext(),"注册成功！", Toast.LENGTH_LONG)
	         .show();
	       // Set in the shared Constants class before PersonalLogin is started, so the flag is
	       // already true when that screen is created.
	       Constants.isOKLogin = true;
	       Intent intent = new Intent(SelectCompanyAndStoreActivity.this,
	        PersonalLogin.class);
	       intent.putExtra("userphone", userphone);
	       intent.putExtra("userpassword", userpassword);
	       SelectCompanyAndStoreActivity.this.startActivity(intent);
	       SelectCompanyAndStoreActivity.this.overridePendingTransition(
	         R.anim.fade, R.anim.hold);
	       // Finishing here means Back from the login screen does not return to the store-code
	       // entry.
	       SelectCompanyAndStoreActivity.this.finish();
	      } else {// 注册错误提示
	       Toast.makeText(
	         SelectCompanyAndStoreActivity.this.getApplicationContext(),
	         message, Toast.LENGTH_LONG).show();
	      }
	     } catch (Exception e) {
	      e.printStackTrace();
	     }
	    }
	   }
	  }
	


	private void initView() {
		rl_back_register = (RelativeLayout) findViewById(R.id.rl_back_register);
		et_user_store = (EditText) findViewById(R.id.et_user_store);
		rl_select_company = (RelativeLayout) findViewById(R.id.rl_select_company);
		btn_next = (RelativeLayout) findViewById(R.id.brel_select_next);
		ll_storeandcompany=(LinearLayout) findViewById(R.id.ll_storeandcompany);

	}
	public static void toFinish() {
		if (mActivity != null) {
			mActivity.finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}
	
	/**
	 * The watcher caches the latest text in onTextChanged and acts on it in afterTextChanged,
	 * which toggles Next and limits the code length.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// This is the same text that afterTextChanged checks for being non-empty and for its
			// length.
			temp = s;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = et_user_store.getSelectionStart();
			editEnd = et_user_store.getSelectionEnd();

			// Any non-empty text enables Next, even if it is not numeric; newRegister's parse
			// catches that case.
			if (temp.length() > 0) {
				btn_next.setClickable(true);
				btn_next.setBackgroundResource(R.drawable.btn_blue_selector_bg2);
			} else {
				btn_next.setClickable(false);
				btn_next.setBackgroundResource(R.drawable.btn_bg_gree);
			}
			// 最多保留10个字符
			if (temp.length() > 10) {
				// This removes the character just before the cursor, together with any selection.
				// For example, typing an 11th digit at the end puts the cursor at 11, so
				// delete(10, 11) drops that digit and leaves 10.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_user_store.setText(s);
				et_user_store.setSelection(tempSelection);
			}
		}
	};
	
	/**
	 * Only two callbacks act: a downward fling and a confirmed single tap both hide the keyboard.
	 * Every callback returns false.
	 */
	class myOnGestureListener extends SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// A fling counts when it ends more than 10 pixels below where it started. Upward or
			// sideways flings leave the keyboard open.
			if (e2.getY() - e1.getY() > 10) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ll_storeandcompany.getWindowToken(), 0);
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
		
			// A confirmed single tap arrives only after the double-tap timeout has passed without
			// a second tap.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ll_storeandcompany.getWindowToken(), 0);
			return false;
		}

	}
	
}
