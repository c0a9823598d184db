/*
 * Lists the user's clients in an expandable list for one of two look types, "1" (the default) or
 * "2". Two buttons switch the type, recolour themselves and reload. GetMyClientTask fetches up to
 * 500 clients of the current type, writes the deal and client totals, stores the reply in mMapData
 * and sends message 200. The handler then builds the adapter from the reply's "list_item" list, or
 * shows the no-data text for that type. Tapping a group or any of its children opens
 * PersonalMyClientDetailsActivity with that group's "id_item" and the current type.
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
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.view.StatisticalAsyn;
import com.example.fangpinhui.view.adapter.ExlvMycilentAdapter;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.webservice.GetMyClientService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalMyClientActivity extends Activity {

	private TextView tv_title_name, tv_Volume_client, tv_total_client,
			tv_noDataExplain;
	private Button btn_benren_looktype, btn_weitu_looktype;
	private ExpandableListView explv_myclient;
	private RelativeLayout rl_back, rl_noclient_show;
	Handler handler;
	/**
	 * Kept as a string: it is parsed to an int for the request and passed unchanged to the details
	 * page.
	 */
	private String mLookType = "1";// 默认本人带看
	private Map<String, Object> mMapData = new HashMap<String, Object>();
	/**
	 * Index 0 is shown for look type "1" and index 1 for look type "2".
	 */
	private String[] noDataExplain = { "您还没有带看过任何客户", "您还没有委托过任何客户" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myclient);
		initView();
		PushAgent.getInstance(this).onAppStart();
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		new GetMyClientTask().execute();
		new StatisticalAsyn(this).execute();
		// onPostExecute stores the reply in mMapData before sending 200, so the handler always
		// reads the latest successful load.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 200) {
					listdata = (List<Map<String, Object>>) mMapData
							.get("list_item");
					if (!listdata.isEmpty()) {
						rl_noclient_show.setVisibility(View.GONE);
						explv_myclient.setVisibility(View.VISIBLE);
						ExlvMycilentAdapter exlvMycilentAdapter = new ExlvMycilentAdapter(
								listdata, PersonalMyClientActivity.this);
						explv_myclient.setAdapter(exlvMycilentAdapter);
						// Each group is expanded so that every client's child rows show without a
						// tap.
						int groupCount = explv_myclient.getCount();
						for (int i = 0; i < groupCount; i++) {
							explv_myclient.expandGroup(i);
						}

						explv_myclient.setGroupIndicator(null);
						explv_myclient
								.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

									// Returning true suppresses the default expand or collapse, so
									// groups stay open and the tap only opens the details page.
									@Override
									public boolean onGroupClick(
											ExpandableListView parent, View v,
											int groupPosition, long id) {

										Intent intent = new Intent(
												PersonalMyClientActivity.this,
												PersonalMyClientDetailsActivity.class);
										String cid = (String) listdata
												.get(groupPosition).get(
														"id_item");
										intent.putExtra("cid", cid);
										intent.putExtra("mLookType", mLookType);
										startActivity(intent);
										return true;
									}
								});

						explv_myclient
								.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

									@Override
									public boolean onChildClick(
											ExpandableListView parent, View v,
											int groupPosition,
											int childPosition, long id) {

										Intent intent = new Intent(
												PersonalMyClientActivity.this,
												PersonalMyClientDetailsActivity.class);
										// The child position is ignored. Any child opens its
										// group's client, as a group tap does, but this path also
										// adds an empty activityname extra.
										String cid = (String) listdata
												.get(groupPosition).get(
														"id_item");
										intent.putExtra("cid", cid);
										intent.putExtra("mLookType", mLookType);
										intent.putExtra("activityname", "");
										startActivity(intent);

										return true;
									}
								});
					} else {
						rl_noclient_show.setVisibility(View.VISIBLE);
						explv_myclient.setVisibility(View.GONE);
						if ("1".equals(mLookType)) {
							tv_noDataExplain.setText(noDataExplain[0]);
						}
						if ("2".equals(mLookType)) {
							tv_noDataExplain.setText(noDataExplain[1]);
						}

					}
				}
			}
		};
	}

	/**
	 * Client groups from the last successful load; the click listeners read from it, so a reload
	 * changes what later taps open.
	 */
	List<Map<String, Object>> listdata;
	private CustomProgressDialog progressDialog = null;

	private void initView() {
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("我的客户");
		tv_Volume_client = (TextView) findViewById(R.id.tv_Volume_client);
		tv_total_client = (TextView) findViewById(R.id.tv_total_client);
		tv_noDataExplain = (TextView) findViewById(R.id.tv_noDataExplain);
		btn_benren_looktype = (Button) findViewById(R.id.btn_benren_looktype);
		btn_weitu_looktype = (Button) findViewById(R.id.btn_weitu_looktype);
		explv_myclient = (ExpandableListView) findViewById(R.id.explv_myclient);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_noclient_show = (RelativeLayout) findViewById(R.id.rl_noclient_show);

		// Starts with the first button orange and the second grey, matching the default look type
		// "1".
		btn_benren_looktype.setTextColor(0xffff6600);
		btn_weitu_looktype.setTextColor(0xff999999);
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
		int viewId = v.getId();
		switch (viewId) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_benren_looktype:
			btn_benren_looktype.setTextColor(0xffff6600);
			btn_weitu_looktype.setTextColor(0xff999999);
			// mLookType must be set before execute, because the task parses it in doInBackground.
			mLookType = "1";
			new GetMyClientTask().execute();
			break;
		case R.id.btn_weitu_looktype:
			btn_weitu_looktype.setTextColor(0xffff6600);
			btn_benren_looktype.setTextColor(0xff999999);
			mLookType = "2";
			new GetMyClientTask().execute();
			break;
		}
	}

	public class GetMyClientTask extends AsyncTask<String, Void, Map<String, Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			int looktype = Integer.parseInt(mLookType);
			// The login identity is read again on each run, with "" and 0 as defaults when no one
			// is logged in.
			SharedPreferences settings = getSharedPreferences("userlogin", MODE_PRIVATE);
			String userUuid = settings.getString("userUuid", "");
			int userid = settings.getInt("userid", 0);
			param.put("uuid", userUuid);
			param.put("uid", userid);
			param.put("type", looktype);
			// Page 0 with 500 per page, so at most 500 clients are loaded.
			param.put("page", 0);
			param.put("number_each_page", 500);
			GetMyClientService service = new GetMyClientService();
			try {
				// An exception here returns the empty map, which onPostExecute answers with the
				// network toast.
				map = service.GetMyClient("my_client", param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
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
					// A missing status throws inside this try and is swallowed, so the screen
					// stays as it was.
					if (status.equals("200")) {
						mMapData = result;
						// The totals are shown exactly as the server sends them and turn red once
						// a load succeeds.
						String Volume = (String) result.get("deal_sum");
						String Total = (String) result.get("client_sum");
						tv_Volume_client.setText(Volume);
						tv_total_client.setText(Total);

						tv_Volume_client.setTextColor(0xfffd0000);
						tv_total_client.setTextColor(0xfffd0000);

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
	 * Holds the most recent network-failure toast.
	 */
	Toast mToast;
}
