/*
 * Loads one client's name, mobile number and list of items from the "client_detail" web service,
 * and opens a building detail screen when an item is tapped. onCreate reads the extras
 * "mLookType", "cid" and "activityname", then starts GetMyClientDetaelsTask. The task's background
 * step combines those extras with the login values in the "userlogin" preferences into request
 * parameters. Its onPostExecute fills the header views and asks mHandler to rebuild the list
 * adapter. listData is shared by the task, the handler and the item click listener, and a
 * successful response replaces the list object rather than adding to it.
 */
package com.example.fangpinhui.view.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.view.BuilingDetailsActivity;
import com.example.fangpinhui.view.StatisticalAsyn;
import com.example.fangpinhui.view.adapter.LVmyClientDetailsAdapter;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.webservice.GetClientDdetailService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的客户详情
 */
public class PersonalMyClientDetailsActivity extends Activity {

	private RelativeLayout rl_back;
	private TextView tv_title_name;
	private TextView tv_myclient_name;
	private TextView tv_myclient_phone;
	private ListView lv_myclient;
	LVmyClientDetailsAdapter clientDetailsAdapter;
	Handler mHandler;
	Toast mToast;
	private Button btn_phonecall;
	private int cid;
	private ImageView img_moble_phone;
	private String strCid = "";
	/** 手机 **/
	private String clientPhone;
	/**
	 * Holds the whole successful response, assigned in onPostExecute when the status is "200".
	 */
	private Map<String, Object> mapData = new HashMap<String, Object>();
	/**
	 * Starts empty, so the adapter attached in onCreate shows no rows until a successful response
	 * swaps in the server's "list_item" list.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private CustomProgressDialog progressDialog = null;
	private String mLookType;
	private String activityname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myclient_details);
		PushAgent.getInstance(PersonalMyClientDetailsActivity.this)
				.onAppStart();

		initView();
		// Created before the task is executed, because execute() runs onPreExecute at once and
		// that shows this dialog.
		progressDialog = CustomProgressDialog
				.createDialog(PersonalMyClientDetailsActivity.this);
		progressDialog.setCanceledOnTouchOutside(false);

		Intent intent = getIntent();
		// Parsed with Integer.parseInt in doInBackground, so the caller must pass a decimal
		// integer string.
		mLookType = intent.getExtras().getString("mLookType");

		// When this extra is the empty string, cid is not parsed and the request sends cid as 0,
		// the field's default.
		strCid = intent.getStringExtra("cid");
		activityname=intent.getStringExtra("activityname");
		new GetMyClientDetaelsTask().execute();
		// 统计
		new StatisticalAsyn(PersonalMyClientDetailsActivity.this).execute();
		clientDetailsAdapter = new LVmyClientDetailsAdapter(listData,
				PersonalMyClientDetailsActivity.this);
		lv_myclient.setAdapter(clientDetailsAdapter);
		// Handler is bound to the main thread's looper in onCreate. For what 200 it builds a new
		// adapter, because the task replaced the listData reference and the adapter from onCreate
		// still points at the old empty list.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 200) {
					clientDetailsAdapter = new LVmyClientDetailsAdapter(
							listData, PersonalMyClientDetailsActivity.this);
					lv_myclient.setAdapter(clientDetailsAdapter);
					clientDetailsAdapter.notifyDataSetChanged();
				}
			}
		};
		lv_myclient.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				// Position indexes listData directly; each row's "id_property" must be a String
				// and is passed on as the "id" extra, together with activityname
				// "myclientdetails".
				if(!listData.isEmpty()){
					String buildingId=(String) listData.get(position).get("id_property");
					Intent intent=new Intent(PersonalMyClientDetailsActivity.this,BuilingDetailsActivity.class);
					intent.putExtra("id", buildingId);
					intent.putExtra("activityname", "myclientdetails");
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_right, R.anim.remain_original_location);
				}
			}
		});

	}

	private void initView() {

		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("客户详情");

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);

		tv_myclient_name = (TextView) findViewById(R.id.tv_myclient_name);
		tv_myclient_phone = (TextView) findViewById(R.id.tv_myclient_phone);
		lv_myclient = (ListView) findViewById(R.id.lv_myclient_details);

		btn_phonecall = (Button) findViewById(R.id.btn_phonecall);
		img_moble_phone = (ImageView) findViewById(R.id.img_moble_phone);

	}

	/**
	 * Dispatches by view id. clientPhone stays unset until a response with status "200" arrives,
	 * so the client-dial branch uses whatever value it holds at click time.
	 */
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.img_moble_phone:
			Intent intent = new Intent();
			// The DIAL action opens the dialer with the number filled in and does not place the
			// call.
			intent.setAction("android.intent.action.DIAL");
			intent.setData(Uri.parse("tel:" + clientPhone));
			startActivity(intent);
			break;
		case R.id.btn_phonecall:
			Intent intent1 = new Intent();
			intent1.setAction("android.intent.action.DIAL");
			intent1.setData(Uri.parse("tel:400 000 0000"));
			startActivity(intent1);
			break;

		default:
			break;
		}
	}

	public class GetMyClientDetaelsTask extends
			AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... str) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> params = new HashMap<String, Object>();
			int looktype = Integer.parseInt(mLookType);
			SharedPreferences settings = PersonalMyClientDetailsActivity.this
					.getSharedPreferences("userlogin",
							Context.MODE_PRIVATE);
			// Falls back to "" and 0 when no login values are stored, and those fallbacks are sent
			// as "uuid" and "uid".
			String userUuid = settings.getString("userUuid", "");
			int userid = settings.getInt("userid", 0);

			// If strCid is empty, cid keeps its previous value, which is 0 on the first run.
			if (!"".equals(strCid)) {
				cid = Integer.parseInt(strCid);
			}
			params.put("cid", cid);
			params.put("uuid", userUuid);
			params.put("uid", userid);
			params.put("type",looktype);
			// Only an activityname of exactly "UM" sends tag "2"; any other value, including null,
			// sends tag "1".
			if("UM".equals(activityname)){
				params.put("tag", "2");
			}else{
				params.put("tag", "1");
			}
			
			GetClientDdetailService clienDdetailService = new GetClientDdetailService();
			try {
				map = clienDdetailService.GetClientDdetail("client_detail"
						, params);
			} catch (Exception e) {

				e.printStackTrace();
			}
			// On a service exception this is the empty map created above, which the null branch
			// below treats as a network failure.
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);

			progressDialog.dismiss();
			// A null or empty result gets a centered toast with a blank ImageView inserted ahead of
			// the text; this relies on the default toast view being a LinearLayout.
			if (result == null || result.isEmpty()) {
				mToast = Toast.makeText(getApplicationContext(), "网络异常！",
						Toast.LENGTH_LONG);
				/** 设置Toast显示的位置 **/
				mToast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) mToast.getView();
				/** 定义一个ImageView **/
				ImageView imageCodeProject = new ImageView(
						getApplicationContext());
				toastView.addView(imageCodeProject, 0);
				mToast.show();
			} else {
				// Both values are cast to String; a missing status throws inside the try below and
				// is only printed, leaving the screen as it was.
				String status = (String) result.get("status");
				String message = (String) result.get("msg");
				try {
					if (status.equals("200")) {
						mapData = result;
						listData = (List<Map<String, Object>>) result
								.get("list_item");
						tv_myclient_name.setText((String) result.get("name"));
						tv_myclient_phone.setText((String) result.get("mobile"));
						clientPhone = (String) result.get("mobile");
						// The header text is set here directly, while the list is rebuilt through
						// the handler's what 200 branch.
						mHandler.sendEmptyMessage(200);
						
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
}
