/*
 * Shows the user's store and its staff. onCreate reads the user id and mobile number from the
 * "userlogin" preferences, builds a progress dialog and starts GetMyStoreTask. The task sends the
 * id to the "me_stores" service off the main thread. Back on the main thread, it fills the store
 * fields and sets a MyStoreUserAdapter on the staff list, or shows the server message or a network
 * error toast.
 */
package com.example.fangpinhui.view.personal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.domain.Store;
import com.example.fangpinhui.view.adapter.MyStoreUserAdapter;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.webservice.GetMeStoresService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的门店: 门店信息及店员列表
 */
public class PersonalMyStore extends Activity {

	private TextView tv_store_name;
	private TextView tv_store_adress;
	private TextView tv_store_code;
	private TextView tv_tag_storestatus;
	private ListView lv_user_information;
	/**
	 * Defaults to 0 when no id is stored, and is sent to the service unchanged.
	 */
	private int uid;
	/**
	 * Defaults to an empty string and is handed to MyStoreUserAdapter along with the staff list.
	 */
	private String userMoble;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mystore);
		((TextView) findViewById(R.id.tv_title_name)).setText("我的门店");
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_store_adress = (TextView) findViewById(R.id.tv_store_adress);
		tv_store_code = (TextView) findViewById(R.id.tv_store_code);
		tv_tag_storestatus = (TextView) findViewById(R.id.tv_tag_storestatus);
		lv_user_information = (ListView) findViewById(R.id.lv_user_information);
		SharedPreferences settings = getSharedPreferences("userlogin", Context.MODE_PRIVATE);
		uid = settings.getInt("userid", 0);
		userMoble = settings.getString("userMoble", "");
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		// The dialog must exist before the task starts, because onPreExecute shows it.
		new GetMyStoreTask().execute();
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

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		}
	}

	/**
	 * 获取我的门店
	 */
	public class GetMyStoreTask extends AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// If the call throws, the trace is printed and this empty map is returned, which
			// onPostExecute reports as a network failure.
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("uid", uid);
			try {
				map = new GetMeStoresService().GetMeStores("me_stores", param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result != null && !result.isEmpty()) {
				if ("200".equals(result.get("status"))) {
					// Store fields are filled unless "content" is exactly an empty string; a
					// missing key gives null, which also passes.
					if (!"".equals(result.get("content"))) {
						Store store = (Store) result.get("store");
						tv_store_name.setText(store.getName());
						tv_store_adress.setText(store.getAdress());
						tv_store_code.setText("门店编号：" + store.getCode_id());
						// 1: 已审核, 其他: 审核中
						tv_tag_storestatus.setText("1".equals(store.getStoreStatus()) ? "已审核" : "审核中");
					}
					// The staff list is set whenever status is "200", even when the store fields
					// were skipped; the value is cast unchecked to a list of maps.
					lv_user_information.setAdapter(new MyStoreUserAdapter(PersonalMyStore.this,
							(List<Map<String, Object>>) result.get("list"), userMoble));
				} else {
					Toast.makeText(getApplicationContext(), (String) result.get("msg"), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络连接失败，请检查网络!", Toast.LENGTH_LONG).show();
			}
		}
	}
}
