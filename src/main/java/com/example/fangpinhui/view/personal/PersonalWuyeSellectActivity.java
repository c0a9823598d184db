/*
 * Lets the user pick several property types from a server list and save the choice to their
 * profile. onCreate finds the views, reads the preselected ids from the intent and starts
 * GetWuyeTask. On status 200, that task's onPostExecute stores the rows in listdata and signals
 * mHandler. mHandler then binds a multi-choice list whose clicks toggle a row's CheckBox and
 * record it in the static WuyeListAdapter.isSelected map. The save button copies the checked rows
 * into newListdata and runs SaveWuyeTask, which posts their ids joined by commas along with the
 * stored login details; on success the activity returns result code 30 and finishes.
 */
package com.example.fangpinhui.view.personal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.view.StatisticalAsyn;
import com.example.fangpinhui.view.adapter.WuyeListAdapter;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.webservice.GetPropertyService;
import com.example.fangpinhui.webservice.SavePersonalEditorService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 擅长物业的选择
 * 
 */
public class PersonalWuyeSellectActivity extends Activity {
	private ListView lv_per_wuye;
	private Button btn_cancle, btn_save;
	/**
	 * Rows from the property request, each a map read here by its "id" and "name" keys; null until
	 * a load succeeds.
	 */
	private List<Map<String, Object>> listdata;
	/**
	 * Checked rows, rebuilt on each save and read by SaveWuyeTask on its background thread.
	 */
	private List<Map<String, Object>> newListdata;
	private WuyeListAdapter wuyeListAdapter;
	private TextView tv_title_name;
	/**
	 * Comma-joined ids of the checked rows, sent as property_cate_id and reset to "" at the start
	 * of each save.
	 */
	private String mWuyeId = ""; // 物业id
	/**
	 * Set to the first checked row's name, with 等 appended when more than one row is checked.
	 */
	private String mWuyeName = ""; // 物业名字
	/**
	 * Null if the intent lacks the extra; it is handed unchanged to the adapter.
	 */
	private String[] strWuyeId; // 传进来的id
	private CustomProgressDialog progressDialog = null;

	Handler mHandler; // 更新handler
	Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_wuye);
		PushAgent.getInstance(PersonalWuyeSellectActivity.this).onAppStart();
		init();
		progressDialog = CustomProgressDialog
				.createDialog(PersonalWuyeSellectActivity.this);
		// Keeps the dialog from closing on an outside tap while a request is running.
		progressDialog.setCanceledOnTouchOutside(false);
		newListdata = new ArrayList<Map<String, Object>>();

		Intent intent = getIntent();
		strWuyeId = intent.getStringArrayExtra("strWuyeId");
		// The task starts before mHandler is assigned. This works because onPostExecute runs on
		// the main thread, which can only reach it after onCreate returns.
		new GetWuyeTask().execute();
		// 添加统计信息
		new StatisticalAsyn(this).execute();

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// GetWuyeTask sends 200 only after setting listdata, so the adapter is built from
				// loaded rows.
				if (msg.what == 200) {
					wuyeListAdapter = new WuyeListAdapter(listdata,
							PersonalWuyeSellectActivity.this, strWuyeId);
					lv_per_wuye.setAdapter(wuyeListAdapter);
					lv_per_wuye.setItemsCanFocus(false);
					lv_per_wuye.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);// 设置listView为多选ListView
					lv_per_wuye
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The row's tag is taken to be the adapter's ViewHolderitem.
									// Toggling the box and storing its new state keeps isSelected
									// matching what the user sees, and onClick reads only that
									// map.
									WuyeListAdapter.ViewHolderitem holder = (WuyeListAdapter.ViewHolderitem) view
											.getTag();
									// 改变CheckBox状态
									holder.cb.toggle();
									/** 将CheckBox的选中状况记录下来 **/
									WuyeListAdapter.isSelected.put(position,
											holder.cb.isChecked());

								}
							});

				}
			}
		};
	}

	/**
	 * Handles both buttons by view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:// 保存
			if (listdata == null) {// 物业列表未加载成功, 不保存
				break;
			}
			// Cleared first so a second tap on save does not add the same rows again.
			newListdata.clear();
			for (int i = 0, len = this.listdata.size(); i < len; i++) {
				// Relies on isSelected holding a value for every index from 0 to size-1. With rows
				// marked false, true, true, only rows 1 and 2 are copied.
				boolean isNewselect = WuyeListAdapter.isSelected.get(i);
				if (isNewselect == true) {
					newListdata.add(this.listdata.get(i));
				}
			}

			new SaveWuyeTask().execute();

			break;
		case R.id.btn_cancle:// 取消返回
			finish();
			break;
		default:
			break;
		}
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

	private void init() {
		btn_save = (Button) this.findViewById(R.id.btn_save);
		lv_per_wuye = (ListView) this.findViewById(R.id.lv_per_wuye);
		btn_cancle = (Button) this.findViewById(R.id.btn_cancle);
		tv_title_name = (TextView) this.findViewById(R.id.tv_title_name);
		tv_title_name.setText("擅长物业");

	}

	public class GetWuyeTask extends
			AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The property request sends no parameters.
			Map<String, Object> param = new HashMap<String, Object>();
			GetPropertyService service = new GetPropertyService();
			try {
				String method = "property";
				// On an exception the empty map is returned, which onPostExecute treats like
				// null.
				map = service.GetProperty(method, param);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// A null or empty map (a failed request) counts as a network error.
			if (result == null || result.isEmpty()) {

				mToast = Toast.makeText(getApplicationContext(), "网络异常！",
						Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				// Puts a blank ImageView at index 0 of the toast's layout; the cast assumes the
				// default toast view is a LinearLayout.
				LinearLayout toastView = (LinearLayout) mToast.getView();
				ImageView imageCodeProject = new ImageView(
						getApplicationContext());
				toastView.addView(imageCodeProject, 0);
				mToast.show();

			} else {
				String status = (String) result.get("status");
				String msg = (String) result.get("msg");
				try {
					// A missing status throws on equals and lands in the catch below, so neither
					// the list nor a message is shown.
					if (status.equals("200")) {
						listdata = (List<Map<String, Object>>) result
								.get("list");
						mHandler.sendEmptyMessage(200);

					} else {
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public class SaveWuyeTask extends
			AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			StringBuilder stringBuilder = new StringBuilder();
			// Login details come from the userlogin preferences; if none are stored, the request
			// goes out with an empty uuid and uid 0.
			SharedPreferences settings = getSharedPreferences("userlogin",
					Activity.MODE_PRIVATE);
			String uuid = settings.getString("userUuid", "");
			int uid = settings.getInt("userid", 0);
			// Reset on each run so ids from an earlier save are not sent again.
			mWuyeId = "";
			if (!newListdata.isEmpty()) {
				int len = newListdata.size();
				for (int i = 0; i < len; i++) {
					String id = (String) newListdata.get(i).get("id");
					// Each id is followed by a comma and the trailing one is cut off below, so ids
					// 3 and 7 give "3,7," and then "3,7".
					stringBuilder.append(id);
					stringBuilder.append(",");
				}
				// 记录选中的物业id
				mWuyeId = stringBuilder.toString().substring(0,
						stringBuilder.length() - 1);

				// Two or more rows give the first name plus 等, e.g. A等. mWuyeName keeps its
				// earlier value when nothing is checked.
				if (len > 1) {
					mWuyeName = (String) newListdata.get(0).get("name") + "等";
				} else {
					mWuyeName = (String) newListdata.get(0).get("name");
				}
			}
			// With an empty selection, mWuyeId stays "", so the saved choice is cleared.
			param.put("uuid", uuid);
			param.put("uid", uid);
			param.put("property_cate_id", mWuyeId);
			SavePersonalEditorService service = new SavePersonalEditorService();
			try {
				String method = "personal_editor";
				map = service.SavePersonal(method, param);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// Shows the same centered network-error toast as GetWuyeTask.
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
				String msg = (String) result.get("msg");
				try {
					if (status.equals("200")) {
						Intent data=new Intent();
						// Result code 30 with an empty intent tells the caller the save succeeded.
						// On any other status the activity stays open and shows the server's msg.
						PersonalWuyeSellectActivity.this.setResult(30, data);
						finish();
					} else {
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
