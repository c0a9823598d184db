/*
 * Loads the logged-in user's commission totals and records from the "commission" web service, then
 * shows either a totals-and-list panel or an empty-data panel. onCreate runs initFindView,
 * initData and initEvent in that order before starting GetCommisionTask. initData needs the list
 * view bound by initFindView and reads uid from the "userlogin" preferences. initEvent creates
 * mhandler, which onPostExecute uses on success. A status of "200" with a non-empty "listdata"
 * list fills the three total fields and sends message 1, so the handler shows the list. An empty
 * list shows the no-data panel, and any other status shows the server's "msg" as a toast.
 */
package com.example.fangpinhui.view.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.tools.ListUtil;
import com.example.fangpinhui.view.adapter.MyCommisionBAdapter;
import com.example.fangpinhui.webservice.GetCommisionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的佣金
 */
@SuppressLint("NewApi")
public class PersonalMyCommissionB extends Activity {

	Handler mhandler;
	private TextView tv_title_name;// 标题
	private RelativeLayout rl_back;// 返回
	private TextView tv_phone;
	private TextView tv_manager_name;

	private Button btn_phonecall; // 拨打电话

	private ListView lv_user_information;
	private TextView tv_leiji_commision; // 累计佣金
	private TextView tv_yiyie_commision; // 已结佣金
	private TextView tv_weiyie_commision; // 未结佣金

	private MyCommisionBAdapter adapter;
	/**
	 * Replaced, not mutated, by the response's "listdata" list, so the handler builds a new
	 * adapter over the new reference.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

	private RelativeLayout rel_have_data;
	private RelativeLayout rel_nohave_data;
	/**
	 * Read from preferences with a default of 0 and sent as the only request parameter, "uid".
	 */
	private int uid;
	private RelativeLayout rel_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.activity_personal_mycommision);
		initFindView();
		// Must follow initFindView, because it attaches an adapter to lv_user_information.
		initData();
		initEvent();
		// Started last, so mhandler is already assigned by the time onPostExecute can send message
		// 1.
		new GetCommisionTask().execute();
	}

	private void initEvent() {
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_phonecall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setAction("android.intent.action.DIAL");
				intent.setData(Uri.parse("tel:400 000 0000"));
				startActivity(intent);
			}
		});

		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 1 swaps the panels, attaches a fresh adapter over the current listData
				// and then calls ListUtil with the list view.
				if (msg.what == 1) {
					rel_nohave_data.setVisibility(View.GONE);
					rel_have_data.setVisibility(View.VISIBLE);
					adapter = new MyCommisionBAdapter(
							PersonalMyCommissionB.this, listData);
					lv_user_information.setAdapter(adapter);
					ListUtil.setListViewHeightBasedOnChildren(lv_user_information);


				}
			}
		};

	}

	private void initData() {

		SharedPreferences settings = PersonalMyCommissionB.this.getSharedPreferences("userlogin", Context.MODE_PRIVATE);
		uid = settings.getInt("userid", 0);

		adapter = new MyCommisionBAdapter(PersonalMyCommissionB.this, listData);
		lv_user_information.setAdapter(adapter);
	}

	private void initFindView() {

		rel_have_data = (RelativeLayout) findViewById(R.id.rel_have_data);
		rel_nohave_data = (RelativeLayout) findViewById(R.id.rel_nohave_data);

		rel_img = (RelativeLayout) findViewById(R.id.rel_img);

		tv_leiji_commision = (TextView) findViewById(R.id.tv_leiji_commision);
		tv_yiyie_commision = (TextView) findViewById(R.id.tv_yiyie_commision);
		tv_weiyie_commision = (TextView) findViewById(R.id.tv_weiyie_commision);
		lv_user_information = (ListView) findViewById(R.id.lv_user_information);

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);

		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("我的佣金");

		btn_phonecall = (Button) findViewById(R.id.btn_phonecall);

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		// The contact line is fixed text and the manager name is hidden, so only the hotline
		// button shows contact details.
		tv_phone.setText("联系示例房产客服");

		tv_manager_name = (TextView) findViewById(R.id.tv_manager_name);
		tv_manager_name.setVisibility(View.GONE);

	}

	public class GetCommisionTask extends
			AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Map<String, Object> doInBackground(String... str) {

			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("uid", uid);

			GetCommisionService service = new GetCommisionService();
			try {
				map = service.GetCommisionData("commission",
						params);
			} catch (Exception e) {

				e.printStackTrace();
			}
			// On failure this is the empty map, which onPostExecute answers with the network toast.
			return map;

		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);

			// A failed request leaves the map empty: the network toast, and the screen keeps its
			// initial state.
			if (result == null || result.isEmpty()) {
				Toast.makeText(PersonalMyCommissionB.this, "网络异常！",
						Toast.LENGTH_LONG).show();
				return;
			}
			String status = (String) result.get("status");
			String message = (String) result.get("msg");
			try {
				if (status.equals("200")) {
					// If the response has no "listdata" key, the isEmpty call below throws inside
					// the try and the screen keeps its initial state.
					listData = (List<Map<String, Object>>) result.get("listdata");
					if(!listData.isEmpty()){
						// The server's totals are shown as strings with "元" appended, so an
						// "add_up_commision" of "120" is displayed as "120元".
						tv_leiji_commision.setText((String) result.get("add_up_commision")+ "元");
						tv_yiyie_commision.setText((String) result.get("close_commision")+ "元");
						tv_weiyie_commision.setText((String) result.get("notknot")+ "元");
						mhandler.sendEmptyMessage(1);
						
					}else{
						// An empty record list shows only the no-data panel, and the total fields
						// keep their layout text.
						rel_nohave_data.setVisibility(View.VISIBLE);
						rel_have_data.setVisibility(View.GONE);
					}

				} else {
					// Any status other than "200" shows the server's "msg" text instead of
					// changing the panels.
					Toast.makeText(PersonalMyCommissionB.this, message,
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
