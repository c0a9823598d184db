/*
 * Edits the user's name: the screen opens with the "name" extra in the text field, and Save trims
 * the text and runs SaveNameTask. The task reads the uuid and user id from the "userlogin"
 * preferences and sends them with the name to the "personal_editor" service. On status "200" it
 * passes the new name to FragmentTabMyFangpinhui, sets result code 20 and closes; otherwise it
 * shows the server message or a network error toast.
 */
package com.example.fangpinhui.view.personal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.fragment.FragmentTabMyFangpinhui;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.webservice.SavePersonalEditorService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人设置 修改姓名
 */
public class PersonalNameSet extends Activity {

	private EditText et_per_name;
	private String mName;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_name);
		((TextView) findViewById(R.id.tv_title_name)).setText("姓名");
		et_per_name = (EditText) findViewById(R.id.et_per_name);
		et_per_name.setText(getIntent().getStringExtra("name"));
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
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

	/**
	 * 实现布局中的button的点击事件
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancle:
			finish();
			break;
		case R.id.btn_save:
			// Stored in a field because both doInBackground and onPostExecute read it; an empty
			// name is sent as is.
			mName = et_per_name.getText().toString().trim();
			new SaveNameTask().execute();
			break;
		}
	}

	/**
	 * 保存姓名
	 */
	public class SaveNameTask extends AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> mMap = new HashMap<String, Object>();
			// Preferences are read on the background thread, and missing values fall back to the
			// defaults given here.
			SharedPreferences settings = getSharedPreferences("userlogin", Context.MODE_PRIVATE);
			mMap.put("uuid", settings.getString("userUuid", ""));
			mMap.put("uid", settings.getInt("userid", 0));
			mMap.put("username", mName);
			try {
				// On an exception the trace is printed and the empty map is returned, which
				// onPostExecute treats as a network failure.
				map = new SavePersonalEditorService().SavePersonal("personal_editor", mMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result != null && !result.isEmpty()) {
				if ("200".equals(result.get("status"))) {
					// On success the new name goes to FragmentTabMyFangpinhui's static setter, and
					// result code 20 is set before finishing; Cancel finishes without setting any
					// result.
					FragmentTabMyFangpinhui.setNameChenge(mName);
					setResult(20);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), (String) result.get("msg"), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络连接失败，请检查网络!", Toast.LENGTH_LONG).show();
			}
		}
	}
}
