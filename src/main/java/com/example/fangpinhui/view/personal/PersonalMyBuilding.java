/*
 * Shows the logged-in user's saved buildings in a list and lets them remove saves through the
 * server. GetMyBuilidingTask loads the list and CancelCollectionTask cancels one save. Both pass
 * their result to the static handler. Message 1 rebuilds the list, message 2 drops one row, and
 * the empty-state text is swapped in when nothing is left. mRemovePosition is the shared row
 * index: an item click, a long press and a swipe (removeItem) set it, and the cancel task, the
 * handler and notifitychange act on it. The handler exists only from onCreate until onDestroy
 * clears it.
 */
package com.example.fangpinhui.view.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.view.BuilingDetailsActivity;
import com.example.fangpinhui.view.SlideCutListView;
import com.example.fangpinhui.view.StatisticalAsyn;
import com.example.fangpinhui.view.adapter.MyBuildingListAdapter;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.webservice.CancelCollectionService;
import com.example.fangpinhui.webservice.GetMybuildingService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalMyBuilding extends Activity implements
		SlideCutListView.RemoveListener {
	private TextView tv_title_name,tv_show_nodata;
	private RelativeLayout rl_back_mybuilding;
	private ListView listview_mybuilding;
	private Button btn_ok, btn_cancel;
	AlertDialog.Builder builder;
	/**
	 * Login identity from the "userlogin" preferences, sent with each request; it is "" and 0 when
	 * nobody has logged in.
	 */
	private String userUuid;
	private int userid;

	MyBuildingListAdapter myBuildingListAdapter;
	/**
	 * Static so that notifitychange can reach the open page; it is assigned in onCreate and set to
	 * null in onDestroy.
	 */
	static Handler mMyBuildingHandler;
	/**
	 * A successful load replaces this whole list with the server's list, so the adapter has to be
	 * given it again through setdata.
	 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

	private CustomProgressDialog progressDialog = null;

	private Toast mToast;
	/**
	 * Index of the row last clicked, long-pressed or swiped; the cancel task reads that row's id
	 * and message 2 removes that row.
	 */
	private int mRemovePosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybuilding);
		PushAgent.getInstance(this).onAppStart();
		initView();
		progressDialog = CustomProgressDialog.createDialog(PersonalMyBuilding.this);
		progressDialog.setCanceledOnTouchOutside(false);
		// The task's onPostExecute runs on the main thread only after onCreate returns, so the
		// handler assigned below already exists when message 1 is sent.
		new GetMyBuilidingTask().execute();
		myBuildingListAdapter = new MyBuildingListAdapter(listData,
				PersonalMyBuilding.this);
		new StatisticalAsyn(this).execute();
		listview_mybuilding.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				String id = (String) listData.get(position).get("id");
				// Recorded so that a later notifitychange call removes this row.
				mRemovePosition = position;
				Intent intent = new Intent(PersonalMyBuilding.this,
						BuilingDetailsActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("activityname", "mybuilding");
				intent.putExtra("position", -1);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_from_right,
						R.anim.remain_original_location);
			}
		});
		listview_mybuilding
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						mRemovePosition = position;
						AlertDialog.Builder builder = new AlertDialog.Builder(
								PersonalMyBuilding.this);
						builder.setMessage("确定取消收藏?");
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The task reads the id of the row at mRemovePosition,
										// which this long press has just set.
										new CancelCollectionTask().execute();
										dialog.dismiss();
									}
								});
						builder.create().show();

						// Returning true consumes the long press, so the ordinary item click does
						// not also fire.
						return true;
					}
				});

		// Message 1 shows a freshly loaded list; message 2 removes the row at mRemovePosition. For
		// example, with three rows and mRemovePosition 1, the middle row goes and two remain.
		// Removing the only remaining row hides the list and shows tv_show_nodata.
		mMyBuildingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					if(listData.isEmpty()){
						listview_mybuilding.setVisibility(View.GONE);
						tv_show_nodata.setVisibility(View.VISIBLE);
					}else{
						listview_mybuilding.setVisibility(View.VISIBLE);
						tv_show_nodata.setVisibility(View.GONE);
					}
					// The adapter is given the current listData each time, because a load replaces
					// the list object.
					myBuildingListAdapter.setdata(listData);
					listview_mybuilding.setAdapter(myBuildingListAdapter);
					myBuildingListAdapter.notifyDataSetChanged();
				}

				if (msg.what == 2) {
					listview_mybuilding.setVisibility(View.VISIBLE);
					tv_show_nodata.setVisibility(View.GONE);
					listData.remove(mRemovePosition);
					if(listData.isEmpty()){
						listview_mybuilding.setVisibility(View.GONE);
						tv_show_nodata.setVisibility(View.VISIBLE);
					}else{
						listview_mybuilding.setVisibility(View.VISIBLE);
						tv_show_nodata.setVisibility(View.GONE);
					}
					myBuildingListAdapter.setdata(listData);
					listview_mybuilding.setAdapter(myBuildingListAdapter);
					myBuildingListAdapter.notifyDataSetChanged();
				}
			}
		};

	}

	/**
	 * Handles two views. The back area closes the page; the rl_coting button that a swipe reveals
	 * cancels the save at mRemovePosition.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_coting:
			new CancelCollectionTask().execute();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMyBuildingHandler = null;// 不再持有已关闭的页面
	}

	private void initView() {
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("我的楼盘");
		rl_back_mybuilding = (RelativeLayout) findViewById(R.id.rl_back);
		listview_mybuilding = (ListView) findViewById(R.id.listview_mybuilding);
		tv_show_nodata = (TextView) findViewById(R.id.tv_show_nodata);
		SharedPreferences settings = getSharedPreferences("userlogin", MODE_PRIVATE);
		userUuid = settings.getString("userUuid", "");
		userid = settings.getInt("userid", 0);
	}

	public class GetMyBuilidingTask extends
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
			// Requests page 0 with 100 per page, so at most 100 saved buildings are fetched.
			param.put("page", 0);
			param.put("number_each_page", 100);
			param.put("uuid", userUuid);
			param.put("uid", userid);
			GetMybuildingService service = new GetMybuildingService();

			try {
				// A thrown call leaves the empty map, which onPostExecute treats like null and
				// answers with the network toast.
				map = service.GetMybuilding("my_building", param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// A null result and the empty map left by a failed call both count as a network
			// failure.
			if (result == null || result.isEmpty()) {
				mToast = Toast.makeText(getApplicationContext(), "网络异常！",
						Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) mToast.getView();
				ImageView imageCodeProject = new ImageView(
						getApplicationContext());
				// Inserts a blank ImageView ahead of the toast's own content in its layout.
				toastView.addView(imageCodeProject, 0);
				mToast.show();
			} else {
				String status = (String) result.get("status");
				String message = (String) result.get("msg");
				try {
					// A missing status makes this equals call throw; the catch below swallows it,
					// so nothing is shown.
					if (status.equals("200")) {
						listData = (List<Map<String, Object>>) result
								.get("list");
						mMyBuildingHandler.sendEmptyMessage(1);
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

	public class CancelCollectionTask extends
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
			// Read on the background thread from the row chosen before the task started; if
			// mRemovePosition changes in the meantime, a different building is cancelled.
			String pid = (String) listData.get(mRemovePosition).get("id");
			param.put("uuid", userUuid);
			param.put("uid", userid);
			param.put("pid", pid);
			CancelCollectionService service = new CancelCollectionService();
			try {
				map = service.CancelCollection("cancel_collection", param);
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
				mToast = Toast.makeText(PersonalMyBuilding.this, "网络异常！",
						Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) mToast.getView();
				ImageView imageCodeProject = new ImageView(
						PersonalMyBuilding.this);
				toastView.addView(imageCodeProject, 0);
				mToast.show();
			} else {
				String status = (String) result.get("status");
				String message = (String) result.get("msg");
				try {
					if (status.equals("200")) {
						// The server confirmed the cancel, so message 2 removes the same row
						// locally instead of reloading the list.
						mMyBuildingHandler.sendEmptyMessage(2);
					} else {

						Toast.makeText(PersonalMyBuilding.this, message,
								Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Swipe callback from SlideCutListView. It removes nothing itself. It ends the slide, shows
	 * the rl_coting cancel button in place of rl_img on the swiped row, and records the position
	 * so that tapping that button cancels this row.
	 */
	@Override
	public void removeItem(int position) {
		SlideCutListView.isSlide = false;
		SlideCutListView.itemView.findViewById(R.id.rl_coting).setVisibility(
				View.VISIBLE);
		SlideCutListView.itemView.findViewById(R.id.rl_img).setVisibility(
				View.GONE);
		mRemovePosition = position;
	}

	/**
	 * Static entry point that removes the row at mRemovePosition without any server call; it does
	 * nothing once this activity is destroyed, as its list is then loaded afresh.
	 */
	public static void notifitychange() {
		if (mMyBuildingHandler != null)
			mMyBuildingHandler.sendEmptyMessage(2);
	}
}
