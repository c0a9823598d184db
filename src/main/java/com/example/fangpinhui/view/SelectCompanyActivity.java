/*
 * Company picker during registration: it searches companies by the typed name and opens
 * SelectStoreActivity for the tapped one, passing the company id with the phone and password it
 * received. A search runs at startup with an empty keyword and again after every text change. Each
 * successful response replaces listCompany and the adapter together, so click positions index the
 * list being shown. A static reference lets SelectStoreActivity close this screen through
 * toFinish.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.domain.Company;
import com.example.fangpinhui.view.adapter.ListCompanyAdapter;
import com.example.fangpinhui.webservice.GetListSearchCompanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册时选择公司: 按输入的公司名搜索, 选中后进入该公司的门店列表
 */
public class SelectCompanyActivity extends Activity {

	/**
	 * Static so toFinish can reach the live instance from another activity; cleared in onDestroy.
	 */
	private static Activity mActivity = null;
	private ListView list;
	private String userphone;
	private String userpassword;
	private int uid;
	ArrayList<Company> listCompany = new ArrayList<Company>(); // 公司集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_company);
		mActivity = this;
		userphone = getIntent().getStringExtra("userphone");
		userpassword = getIntent().getStringExtra("userpassword");
		// User id from the userlogin preferences, 0 when none is stored; sent with every search.
		uid = getSharedPreferences("userlogin", Context.MODE_PRIVATE).getInt("userid", 0);
		((TextView) findViewById(R.id.tv_title_name)).setText("选择公司");
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SelectCompanyActivity.this, SelectStoreActivity.class);
				intent.putExtra("company_id", listCompany.get(position).getId());
				intent.putExtra("userphone", userphone);
				intent.putExtra("userpassword", userpassword);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
		((EditText) findViewById(R.id.filter_edit)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit starts a separate task, so the list shows whichever response arrives
				// last.
				new SearchCompanyTask(s.toString().trim()).execute();
			}
		});
		new SearchCompanyTask("").execute();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		}
	}

	/**
	 * 注册成功后由SelectStoreActivity关闭
	 */
	public static void toFinish() {
		if (mActivity != null) {
			mActivity.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared only when it still points here, so an older instance being destroyed cannot wipe
		// a newer one's reference.
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * 搜索公司
	 */
	public class SearchCompanyTask extends AsyncTask<String, Void, Map<String, Object>> {
		private String company;

		public SearchCompanyTask(String company) {
			this.company = company;
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("uid", uid);
			param.put("company", company);
			try {
				map = new GetListSearchCompanyService().Getlistcompany("select_company", param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if (result != null && !result.isEmpty()) {
				if ("200".equals(result.get("status"))) {
					// Replaced rather than filled in place, and a fresh adapter is set, so click
					// positions line up with this list.
					listCompany = (ArrayList<Company>) result.get("list");
					ListCompanyAdapter adapter = new ListCompanyAdapter(SelectCompanyActivity.this);
					adapter.setDatas(listCompany);
					list.setAdapter(adapter);
				} else {
					// A non-200 status shows the server msg, and the current list stays on screen.
					Toast.makeText(getApplicationContext(), (String) result.get("msg"), Toast.LENGTH_LONG).show();
				}
			} else {
				// An exception in doInBackground leaves an empty map, which lands here.
				Toast.makeText(getApplicationContext(), "网络连接失败，请检查网络!", Toast.LENGTH_LONG).show();
			}
		}
	}
}
