/*
 * Screen where a logged-in user enters a numeric store code and applies to join that store. The
 * bottom button reads userid from the "userlogin" preferences and parses the code into the
 * storeCode field. It then runs ApplyForStoreTask with status 2; a "200" reply hands the server's
 * hint to mHandler, which shows a confirmation dialog. Pressing OK there runs the task again with
 * status 1, and a second "200" updates FragmentTabMyFangpinhui, opens PersonalMyStore and finishes
 * this screen. The userid and storeCode fields are shared by the click handlers, the dialog and
 * the task, and a TextWatcher keeps the input to 10 characters and shows or hides the clear
 * button.
 */
package com.example.fangpinhui.view.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.fragment.FragmentTabMyFangpinhui;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.view.onHideKeyboardListener;
import com.example.fangpinhui.webservice.ApplyForJoinStoreService;

import java.util.HashMap;
import java.util.Map;

public class PersonalJoinStore extends Activity {
	private RelativeLayout rel_background;
	private RelativeLayout rel_join_store;
	private TextView tv_title_name;
	private RelativeLayout rl_back;
	private RelativeLayout rl_right_but; 
	private RelativeLayout rl_clear_text;
	private ImageView img_right;
    private EditText et_store_code;
    private TextView tv_buttom_line;
    private TextView tv_buttom;
    private RelativeLayout rl_btn_buttom;
    private GestureDetector mGestureDetector;
    /**
     * Underline colours as ARGB ints: index 1 while the code field has focus, index 0 once it
     * loses focus.
     */
    private int[] mBackColor={0xffeeeeee,0xff2489c5};
    /**
     * Static reference assigned in onCreate, so it always points at the most recently created
     * instance; the task and ToFinish both act through it.
     */
    private static Activity mActivity;
    private int userid;
    /**
     * Holds the last code that parsed as an int; the task reads it when it runs and the handler
     * appends it to the dialog text.
     */
    private int storeCode;
    private String mTextHint;
    Toast mToast;
    Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_join_store);
		// Must be assigned before initEnevt, which passes mActivity to the gesture listener.
		mActivity = this;
		initView();
		initEnevt();
	}
    
	private void initEnevt() {
		// Touches on the layout go to this detector, and returning true consumes every event, so
		// the detector sees each whole gesture.
		mGestureDetector = new GestureDetector(this,new onHideKeyboardListener(mActivity, rel_join_store));
		rel_join_store.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});
		
		et_store_code.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					tv_buttom_line.setBackgroundColor(mBackColor[1]);
				} else{
					tv_buttom_line.setBackgroundColor(mBackColor[0]);
				}
			}
			
		});
		
		rl_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rl_clear_text.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				et_store_code.setText("");
				
			}
			
		});
		
		rl_right_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalJoinStore.this, PersonalCreateStore.class);
			    startActivity(intent);
			}
		});
		
		rl_btn_buttom.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Read on every click rather than once, so it picks up the stored id; a missing
				// entry gives 0.
				SharedPreferences setings = getSharedPreferences("userlogin", MODE_PRIVATE);
				userid = setings.getInt("userid", 0);
				String StrStoreCode = et_store_code.getText().toString().trim();
				if("".equals(StrStoreCode)){
					Toast.makeText(mActivity, "请输入门店编码", Toast.LENGTH_SHORT).show();
				}				
				else{
					// A code that is not an int (non-digits, or above Integer.MAX_VALUE such as
					// "9999999999", which the 10-character cap allows) gets the same prompt.
					try {
						storeCode = Integer.parseInt(StrStoreCode);
					} catch (NumberFormatException e) {
						Toast.makeText(mActivity, "请输入门店编码", Toast.LENGTH_SHORT).show();
						return;
					}
					// status 2 asks the server for a confirmation hint first
				    new ApplyForStoreTask(userid, 2).execute();
				}
			}			
		});
		// Created on the main thread during onCreate, so handleMessage runs on the UI thread; its
		// only sender is the status-2 branch of the task.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle data = msg.getData();
				String hint = data.getString("hint");			
				// String.valueOf turns a missing hint into "null"; for example, hint "X" with
				// storeCode 123 gives "X(123)".
				mTextHint = String.valueOf(hint)+"("+storeCode+")";
			    showTextHintAlert(mTextHint);
			}			
		};
	}
	
	private void showTextHintAlert(String hint) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		final Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		int w = Constants.PHONE_WIDTH;
		// Dialog size depends on Constants.PHONE_WIDTH: 1080 gives 1000x640, 480 gives 500x300,
		// and 720 falls through to the default 680x430.
		if(w > 1000 && w < 1100){
		    window.setLayout(1000, 640);
		} else if(750 < w && 800 > w){
			window.setLayout(680, 430);
		} else if(400 < w && 600 > w){
			window.setLayout(500, 300);
		} else{
			window.setLayout(680, 430);
		}
		// The views looked up next (tv_hint, btn_ok, btn_cancel) come from this layout, so it must
		// be set before they are found.
		window.setContentView(R.layout.dialog_joinstore);
		TextView tv1 = (TextView)window.findViewById(R.id.tv_hint);
		tv1.setText(hint);
		Button ok = (Button)window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The confirm request reuses the current userid and storeCode with status 1; the
				// dialog closes without waiting for the reply.
				new ApplyForStoreTask(userid, 1).execute();
				dlg.dismiss();
			}	
		});
		Button cancel = (Button)window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}		
		});
	}

	private void initView() {
		rel_background = (RelativeLayout)findViewById(R.id.rel_background);
		rel_background.getBackground().setAlpha(125);		
		rel_join_store = (RelativeLayout)findViewById(R.id.rel_join_store);
		
		tv_title_name = (TextView)findViewById(R.id.tv_title_name);
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		rl_right_but = (RelativeLayout) findViewById(R.id.rl_right_but);
		rl_right_but.setVisibility(View.VISIBLE);
		rl_clear_text = (RelativeLayout)findViewById(R.id.rl_clear_text);
		img_right = (ImageView) findViewById(R.id.img_right);
		
	    et_store_code = (EditText)findViewById(R.id.et_store_code);
	    tv_buttom_line = (TextView)findViewById(R.id.tv_buttom_line);
		tv_buttom = (TextView)findViewById(R.id.tv_buttom);
		rl_btn_buttom = (RelativeLayout)findViewById(R.id.rl_btn_buttom);
		
		img_right.setImageDrawable(getResources().getDrawable(R.drawable.icon_creation));
		tv_title_name.setText("加入门店");
		tv_buttom.setText("申请加入");
		
		et_store_code.addTextChangedListener(mTextWatcher);
	}

	/**
	 * Initialised as a field, so it already exists when initView attaches it to the code field.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
	    private int editEnd;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;		
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {	
		}
		@Override
		public void afterTextChanged(Editable s) {
			editStart = et_store_code.getSelectionStart();
			editEnd = et_store_code.getSelectionEnd();
			// temp was set by onTextChanged, which runs before afterTextChanged, so it holds the
			// current text.
			if(temp.length() > 0){
				rl_clear_text.setVisibility(View.VISIBLE);
			} else {
				rl_clear_text.setVisibility(View.INVISIBLE);
			}
			// Keep the store code at most 10 characters long
			if(temp.length() > 10){
				// Removes the character just before the cursor. For example, typing an 11th
				// character at the end gives editStart 11, so delete(10, 11) drops it. The setText
				// below runs this watcher again with 10 characters, so nothing more is removed.
				s.delete(editStart-1, editEnd);
				int tempSelection = editStart;
				et_store_code.setText(s);
				et_store_code.setSelection(tempSelection);
			}							
		}	
	};
	
	public class ApplyForStoreTask extends AsyncTask<String, Void, Map<String, Object>> {
        
		int uid;
		int statusCode;
		public ApplyForStoreTask(int uid, int status){
			this.uid = uid;
			this.statusCode = status;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Starts empty, so when the service call throws, an empty map is returned and
			// onPostExecute shows the network-failure toast.
			Map<String, Object>  map = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("uid", uid);
			param.put("status", statusCode);
			// storeCode is read from the activity field when the task runs, not captured when the
			// task is constructed.
			param.put("stores",storeCode);
			ApplyForJoinStoreService service = new ApplyForJoinStoreService();
			try{
			    map = service.ApplyForStore("add_stores", param);
			}catch(Exception e){
				e.printStackTrace();
			}		
			return map;
		}
		
	    @Override
	    protected void onPostExecute(Map<String, Object> result) {
	    	super.onPostExecute(result);
	    	if(result != null && !result.isEmpty()){	
	    		// A missing status makes status.equals throw inside the try below, and that
	    		// exception is only printed.
	    		String status = (String)result.get("status");
	    		String message = (String)result.get("msg");
	    		try {
	    			if(status.equals("200")){
	    				String hintText = (String)result.get("hint");
	    				// Status 2 was the preview request, so its hint goes to the handler for
	    				// confirmation; status 1 was the confirmed join.
	    				if(statusCode ==2 ){
	    					Message msg = new Message();
	    					Bundle data = new Bundle();
	    					data.putString("hint", hintText);
	    					msg.setData(data);
		    			    mHandler.sendMessage(msg);
	    				}
	    				if(statusCode == 1){
	    					// The returned hint is passed to the fragment before this screen is
	    					// replaced by PersonalMyStore.
	    					FragmentTabMyFangpinhui.ChangeIsStoreStatus(hintText);
	    					Intent intent = new Intent(mActivity, PersonalMyStore.class);
	    				    mActivity.startActivity(intent);
	    				    mActivity.finish();
	    				}	    				 			   
	    			}else {
	    				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	    		    }
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	} else{
	    		// Reached on a null or empty result; the toast is centred, and an empty ImageView
	    		// is inserted at index 0 of its view.
	    		mToast = Toast.makeText(getApplicationContext(), 
	    		    		"网络连接失败，请检查网络！",Toast.LENGTH_LONG );
	    		mToast.setGravity(Gravity.CENTER, 0 , 0);
	    		LinearLayout toastView = (LinearLayout)mToast.getView();
	    		ImageView imageCodeProject = new ImageView(getApplicationContext());
	    		toastView.addView(imageCodeProject,0);
	    		mToast.show();
	    } 
	 }
  }
	
	/**
	 * Finishes whichever instance mActivity holds, which is the one most recently created.
	 */
	public static void ToFinish(){
		mActivity.finish();
	}
}
