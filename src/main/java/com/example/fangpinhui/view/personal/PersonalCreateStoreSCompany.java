/*
 * Lets the user look up a company by name and hand the chosen name back to the calling screen.
 * onCreate reads the user id from preferences, binds the views and installs the listeners;
 * initFindView must run before initEvent because every listener is attached to a view it looks up.
 * The search button calls searchCompany, which starts SearchCompanyTask; on status "200" the task
 * swaps in new data and posts message 200 to mHandler, which redraws the list. Picking a row or
 * pressing the bottom button finishes with result code 202 and a "companyName" extra.
 */
package com.example.fangpinhui.view.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.domain.Company;
import com.example.fangpinhui.view.adapter.ListCompanyAdapter;
import com.example.fangpinhui.view.onHideKeyboardListener;
import com.example.fangpinhui.webservice.GetListSearchCompanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalCreateStoreSCompany extends Activity {


	/**
	 * Set to this in onCreate and used wherever a Context or Activity is needed.
	 */
	private Activity mActivity;
	private AutoCompleteTextView etauto_company_name;
	private ListView list_company;
	private RelativeLayout rel_createstore_company;
	private RelativeLayout rl_back;
	private TextView tv_hint;
	private TextView tv_title_name;
	private TextView tv_buttom;
	private RelativeLayout rl_btn_buttom;
	private RelativeLayout rl_clear_text;
	private RelativeLayout rl_select_text;
	/**
	 * Stays 0 when preferences hold no "userid".
	 */
	private int uid;				//用户ID
	
	/**
	 * A successful search replaces this list object rather than refilling it, so the handler
	 * builds a fresh adapter for each result.
	 */
	ArrayList<Company> listCompany=new ArrayList<Company>(); // 公司集合
	ListCompanyAdapter mCompanyAdapter;
	ListCompanyAdapter adapter_pup;
	testadapter sadapter;
	
	View popupView;
	/**
	 * Rows from the last successful search; the autocomplete item click reads the "name" key at
	 * the tapped position.
	 */
	List<Map<String, Object>> listmap=new ArrayList<Map<String,Object>>();
	String [] company;
	/**
	 * Only the value "1" shows the bottom "add as new company" panel after a search; null or any
	 * other value hides it.
	 */
	private String jurisdiction=null;
	/**
	 * Index 0 colours the underline when the input is unfocused, index 1 when it has focus.
	 */
	private int[] mBackColor = {0xffeeeeee, 0xff2489c5};
	private RelativeLayout rel_buttom;
	private TextView tv_buttom_line;
	private GestureDetector mGestureDetector;
	ListView lv_company_selected;
	private int companyId;
	private PopupWindow companypopupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivity=this;
		setContentView(R.layout.activity_createstore_company);
		initData();
		initFindView();
		// Created before initEvent so the clear button and searchCompany have an adapter to notify
		// before any search has finished.
		mCompanyAdapter = new ListCompanyAdapter(mActivity);
		mCompanyAdapter.setDatas(listCompany);
		initEvent();
	}
	private void initEvent() {
		mGestureDetector = new GestureDetector(this,new onHideKeyboardListener(mActivity,rel_createstore_company));
		// Every touch on the root layout goes to the gesture detector built around
		// onHideKeyboardListener; returning true claims the whole gesture, so the detector also
		// receives the later move and up events.
		rel_createstore_company.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});
		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) { 
					PersonalCreateStoreSCompany.this.finish();
			}
		});
				rl_select_text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closes the soft keyboard through the root layout's window token before
						// the search starts.
						InputMethodManager imm=(InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(rel_createstore_company.getWindowToken(), 0);
						searchCompany();
					}

				});
				rl_clear_text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing the text re-enters the watcher, which sees length 0 and hides
						// the clear button; the result list is emptied and bound again.
						etauto_company_name.setText("");
						if(mCompanyAdapter!=null){
							listCompany.clear();
							mCompanyAdapter.setDatas(listCompany);
							list_company.setAdapter(mCompanyAdapter);
							mCompanyAdapter.notifyDataSetChanged();
						}
					}
				});
				//点击底部按钮添加
				rl_btn_buttom.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) { 
						String companyName = etauto_company_name.getText().toString();
						// Trimmed like searchCompany's check, so a name of only spaces is refused.
						if("".equals(companyName.trim())){
							Toast.makeText(PersonalCreateStoreSCompany.this, "请输入公司名称", Toast.LENGTH_SHORT).show();
						}else{
							Intent data=new Intent();
							data.putExtra("companyName", companyName);
							// Uses the same code 202 and extra key as the list click below, so the
							// caller handles a typed name and a picked one the same way.
							setResult(202,data);
							PersonalCreateStoreSCompany.this.finish();
						}
					}
				});

				//显示搜索结果
				mHandler=new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if(msg.what==200){
							// An empty result hides the list and shows tv_hint in its place.
							if(listCompany.size()>0){
								tv_hint.setVisibility(View.GONE);
								list_company.setVisibility(View.VISIBLE);
								mCompanyAdapter = new ListCompanyAdapter(PersonalCreateStoreSCompany.this);
								mCompanyAdapter.setDatas(listCompany);
								list_company.setAdapter(mCompanyAdapter);
								mCompanyAdapter.notifyDataSetChanged();
							}else{
								list_company.setVisibility(View.GONE);
								tv_hint.setVisibility(View.VISIBLE);
							}
							if("1".equals(jurisdiction)){
								rel_buttom.setVisibility(View.VISIBLE);
							}else{
								rel_buttom.setVisibility(View.GONE);
							}
						}
					}
				};
				list_company.setOnItemClickListener(new OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// position indexes listCompany, the same list the handler gave to the
						// adapter, so the row and the name match.
						etauto_company_name.setText(listCompany.get(position).getName());
						companyId = listCompany.get(position).getId();
						Intent data=new Intent();
						data.putExtra("companyName", listCompany.get(position).getName());
						setResult(202,data);
						PersonalCreateStoreSCompany.this.finish();
					}
				});
	}

	private void searchCompany() {
		// Trimmed, so input made only of spaces gets the same toast as empty input.
		String textName = etauto_company_name.getText().toString().trim();
		if("".equals(textName)){
			Toast.makeText(PersonalCreateStoreSCompany.this, "请输入公司名称", Toast.LENGTH_SHORT).show();
		}else{
			// Old rows are cleared before the request so they do not stay visible while the task
			// runs.
			listCompany.clear();
			mCompanyAdapter.notifyDataSetChanged();
			 new SearchCompanyTask(uid, textName).execute();
		}
		
	}
	private void initData() {
		SharedPreferences sp3 = mActivity.getSharedPreferences("userlogin",Context.MODE_PRIVATE);
		// Default 0 when no user id was saved; the value goes into the search request as "uid".
		uid = sp3.getInt("userid", 0); 
	}
	private void initFindView() {
		rel_createstore_company = (RelativeLayout) findViewById(R.id.rel_createstore_company);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rel_buttom = (RelativeLayout) findViewById(R.id.rel_buttom);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("填写公司");
		rl_btn_buttom = (RelativeLayout) findViewById(R.id.rl_btn_buttom);
		tv_buttom = (TextView)findViewById(R.id.tv_buttom);
		tv_buttom.setText("直接作为新的公司添加");
		rl_clear_text = (RelativeLayout) findViewById(R.id.rl_clear_text);
		rl_select_text =(RelativeLayout) findViewById(R.id.rl_select_text);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		etauto_company_name = (AutoCompleteTextView) findViewById(R.id.etauto_company_name);
		// With a threshold of 1 the dropdown may open after a single typed character.
		etauto_company_name.setThreshold(1);
		tv_buttom_line = (TextView) findViewById(R.id.tv_buttom_line);
		list_company = (ListView) findViewById(R.id.list_company);
		// Stays hidden until a search returns at least one company.
		list_company.setVisibility(View.GONE);
		ChangedListener();
	}
	private void ChangedListener() {
		//判断输入字符长度，大于50，截取
		etauto_company_name.addTextChangedListener(mTextWatcher);
		etauto_company_name.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				//根据文本框焦点改变下划线颜色
				if(hasFocus){
					tv_buttom_line.setBackgroundColor(mBackColor[1]);
					rl_clear_text.setVisibility(View.VISIBLE);
				}else{
					tv_buttom_line.setBackgroundColor(mBackColor[0]);
					rl_clear_text.setVisibility(View.INVISIBLE);
				}
			}
		});
		etauto_company_name.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Fills the input with the "name" of the tapped suggestion row.
				etauto_company_name.setText((String)listmap.get(position).get("name"));

			}
		});
	}
	//监听输入框内变化的文字
	TextWatcher mTextWatcher = new TextWatcher() {
		// Holds the CharSequence passed to onTextChanged, so afterTextChanged checks the length of
		// the text just edited.
		private CharSequence temp;//监听前的文本
		private int editStart;//光标开始位置
		private int editEnd;//光标结束位置
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			editStart = etauto_company_name.getSelectionStart();
			editEnd = etauto_company_name.getSelectionEnd();
			// The clear button shows only while the field holds text.
			if (temp.length() > 0) {
				rl_clear_text.setVisibility(View.VISIBLE);
			} else {
				rl_clear_text.setVisibility(View.INVISIBLE);
			}
			// Input is capped at 50 characters: the character just before the cursor is deleted
			// and the text reset. The delete re-enters this watcher, which reads editStart again
			// from the shortened text, e.g. typing a 51st character at the end removes that
			// character and leaves the cursor at 50.
			if(temp.length()>50){
				s.delete(editStart-1, editEnd);
				int tempSelection = editStart;
				etauto_company_name.setText(s);
				etauto_company_name.setSelection(tempSelection);
			}
		}
	};
	@SuppressWarnings("deprecation")
	private void showWindow(View parent, Context context) {
		if (companypopupWindow == null) {

			// 获取弹窗布局的视图
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupView = layoutInflater.inflate(R.layout.pupwindow_companyselected, null, false);
			lv_company_selected = (ListView) popupView.findViewById(R.id.lv_company_selected);
			adapter_pup=new ListCompanyAdapter(PersonalCreateStoreSCompany.this);
			adapter_pup.setDatas(listCompany);
			lv_company_selected.setAdapter(adapter_pup);
			// 创建PopupWindow实例，宽高自适应内容
			companypopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		}
		companypopupWindow.setFocusable(true);
		companypopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it on older
		// platform versions.
		companypopupWindow.setBackgroundDrawable(new BitmapDrawable());
		//按屏幕宽度决定弹窗的纵向偏移
		WindowManager manager = getWindowManager();
		Display mDisplay = manager.getDefaultDisplay();
		int w=mDisplay.getWidth();  
		if(w>1000 && w<1100){
			companypopupWindow.showAtLocation(etauto_company_name, Gravity.CENTER|Gravity.TOP, 0, 300);
		}else if(650<w && 800>w){
			companypopupWindow.showAtLocation(etauto_company_name, Gravity.CENTER|Gravity.TOP, 0, +120);
		}else if(400<w && 600>w){
			companypopupWindow.showAtLocation(etauto_company_name, Gravity.CENTER|Gravity.TOP, 0, +80);
		}else{
			companypopupWindow.showAtLocation(etauto_company_name, Gravity.CENTER|Gravity.TOP, 0,+120);
		}
		// Set again on each call; a tap copies the company name into the input and closes the
		// popup, but does not finish the screen.
		lv_company_selected.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
				//设置所选公司
				etauto_company_name.setText(listCompany.get(position).getName());
				if(companypopupWindow!=null){
					companypopupWindow.dismiss();
				}
			}
		});
	}
	//异步更新搜索结果
		Handler mHandler;
		Toast mToast;
		/**
		 * Takes the user id and search text through the constructor; the execute() parameters are
		 * not read.
		 */
		public class SearchCompanyTask extends AsyncTask<String,Void , Map<String, Object>>{
			private int uid;
			private String company;
			
			public SearchCompanyTask(int uid,String company) {
				this.uid=uid;
				this.company=company;
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				// Starts as an empty map, so a request that throws returns it empty and
				// onPostExecute shows the network error toast.
				Map<String, Object> map=new HashMap<String, Object>();
				Map<String, Object> param=new HashMap<String, Object>();
				param.put("uid", uid);
				param.put("company", company);
				GetListSearchCompanyService service=new GetListSearchCompanyService();
				try {
					// Sends the action "select_company" with the keys "uid" and "company".
					map = service.Getlistcompany("select_company",param);
				} catch (Exception e) {
					e.printStackTrace();
			}
			return map;
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			
			// Null and empty results both count as a network failure; the toast is centred and an
			// empty ImageView is inserted as the first child of its layout.
			if(result==null || result.isEmpty()){
				mToast=Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG);
	    		mToast.setGravity(Gravity.CENTER, 0, 0);
	    		LinearLayout toastView = (LinearLayout) mToast.getView();  
	    	    ImageView imageCodeProject = new ImageView(getApplicationContext());  
	    	    toastView.addView(imageCodeProject, 0);  
	    	    mToast.show(); 
			}else{
				// Both values are cast to String; "msg" is shown to the user when the status is
				// not "200".
				String status =(String)result.get("status");
				String message =(String)result.get("msg");
				try {
					if(status.equals("200")){
						// Replaces the list, the suggestion rows and the access flag, then posts
						// message 200 so the handler redraws from these new values.
						listCompany = (ArrayList<Company>) result.get("list");
						listmap=(List<Map<String, Object>>) result.get("listmap");
						jurisdiction=(String)result.get("status_c");
						mHandler.sendEmptyMessage(200);
					}else{
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
		/**
		 * A SimpleAdapter subclass that only passes its arguments to the parent constructor; its
		 * filtering is SimpleAdapter's own.
		 */
		private class testadapter extends SimpleAdapter implements Filterable {  
		    public testadapter(Context context, List<? extends Map<String, ?>> data,  
		            int resource, String[] from, int[] to) {  
		        super(context, data, resource, from, to);  
		    }      
		}
}
