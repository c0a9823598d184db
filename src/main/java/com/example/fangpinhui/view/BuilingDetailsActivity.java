/*
 * Shows the details of one building and lets the user favourite it, recommend it, open its map and
 * browse its images, house types and activities. onCreate reads the id, caller name and list
 * position from the intent and the login from "userlogin" preferences, then starts
 * GetBuilingDetailsTask. On status "200" the result map becomes data_dateils and message 1 makes
 * mhandler fill the text, house-type, gallery and activity views, then reveal the ScrollView 300
 * ms later. The favourite tasks share is_favorite and int_favorites with the display code and
 * notify other screens chosen by activityname. A login broadcast received by mBroadcastReceiverBDA
 * reloads the detail.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.fragment.FramentTabHuipinpan;
import com.example.fangpinhui.imageLoader.ImagePagerActivity;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.tools.ListUtil;
import com.example.fangpinhui.view.adapter.LPHDBtlistviewAdapter;
import com.example.fangpinhui.view.adapter.LPHXlistviewAdapter;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.view.personal.PersonalLogin;
import com.example.fangpinhui.view.personal.PersonalMyBuilding;
import com.example.fangpinhui.webservice.CancelCollectionService;
import com.example.fangpinhui.webservice.CollectionService;
import com.example.fangpinhui.webservice.GetCooperationBuildingDetailService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 楼盘详情
 * 
 */
public class BuilingDetailsActivity extends Activity {
	/**
	 * Holds the same text that CollectionTask and CancelCollectionTask compare against
	 * activityname as a literal.
	 */
	public static final String FRAGMENTHUIPINPAN = "fragmenthuipinpan";
	private RelativeLayout rl_img;
	private ScrollView scl_lp;
	private TextView tv_LP_allname, tv_LP_junjia, tv_LP_yjgz1, tv_LP_yhzc1,
			tv_LP_lpmd1, tv_LP_xmjj, tv_LP_wylx, tv_LP_xmwz, tv_LP_mjd,
			tv_LP_kpsj, tv_LP_rzsj, tv_LP_wyf, tv_LP_sldz, tv_LP_kfs,
			tv_LP_xmjs, tv_LP_jtdt;
	private ListView lv_LP_listhx, lv_LP_hdbt;
	private RelativeLayout rl_baidu;
	private RelativeLayout rl_LP_dt, rl_LP_jtdt, rl_LP_gsgj;
	private Gallery cly_building;
	private TextView lp_tp_xb;
	private TextView tv_LP_dt, tv_LP_gsgj;
	private RelativeLayout rl_btn_buttom;
	private TextView tv_buttom;
	private RelativeLayout rl_shoucang_bg;
	private TextView tv_xq_collect, tv_xqcolect_count;// 楼盘详情点击收藏布局
	private RelativeLayout rl_back;
	private TextView tv_title_name;
	/**
	 * Action broadcast by the back button, only when activityname is "UM".
	 */
	private final String FRAGMENTHPP_BROAD = "fragmenthpp_broad";
	/**
	 * Action this activity listens for; the receiver is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private final String BUILINGDETAILSACTIVITY_BROAD = "BUILINGDETAILSACTIVITY_BROAD";
	/**
	 * Also sent as the "tag" extra to ImagePagerActivity and as "TAG" to PersonalLogin, so those
	 * screens can tell which screen started them.
	 */
	private final String TAG = "BuilingDetailsActivity";
	/**
	 * Favourite count parsed from "favorites" in lptvshow; the tasks add or subtract one and copy
	 * the result back into str_favorites for display.
	 */
	private int int_favorites;

	/**
	 * Starts empty and is replaced by the whole result map on a successful load, so an empty map
	 * means no detail has been shown yet; the failure paths test this before revealing old
	 * content.
	 */
	private Map<String, Object> data_dateils = new HashMap<String, Object>();
	/**
	 * Filled by showlphx from the detail map; each stays null when its key is missing, and the
	 * code that uses it checks for null first.
	 */
	private List<Map<String, Object>> listData_hx, listData_img,
			listData_hd;
	private LPHXlistviewAdapter hxlistviewAdapter;
	private LPHDBtlistviewAdapter btlistviewAdapter;
	private RelativeLayout rl_lpxq_hd;
	/**
	 * is_favorite is "1" when the building is favourited, which makes onClick cancel; any other
	 * value makes it favourite. The tasks set "1" or "2" after success.
	 */
	private String is_favorite, str_favorites;
	/**
	 * Index 0 is the favourited style and index 1 the plain style; mBackResources and mBackColor
	 * are always indexed together.
	 */
	private int[] mBackResources = { R.drawable.layout_shoucang_border1,
			R.drawable.layout_shoucang_border2 };
	private int[] mBackColor = { 0xff00a0e9, 0xff999999 };
	private Toast mToast;
	SharedPreferences settings;
	private String userUuid;
	/**
	 * Stays 0 when no user id is stored.
	 */
	private int userid;
	private String building_id;
	/**
	 * Decides which other screens are told about favourite changes and whether back sends
	 * FRAGMENTHPP_BROAD.
	 */
	private String activityname;
	/**
	 * List position passed to FramentTabHuipinpan.notifyChangeDatas so that one row can be
	 * updated.
	 */
	private int datasPosition;
	/**
	 * Assigned in onCreate after the task is started; this still works because onPostExecute runs
	 * on the main thread only after onCreate has returned.
	 */
	Handler mhandler;
	private int ImagePositions = 0;
	/**
	 * Parallel arrays filled by showimg; ImageShowAdapter and the selection listener read them, so
	 * they must be filled before the adapter is set.
	 */
	private String[] imgArr, imgTitle;
	private AnimateFirstDisplayListener displayListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by all three tasks; each shows it in onPreExecute and dismisses it in onPostExecute.
	 */
	private CustomProgressDialog progressDialog = null;

	GestureDetector gestureDetector;
	private String path = "";
	private static final int FLING_MIN_DISTANCE = 200;
	private static final int FLING_MIN_VELOCITY = 300;
	ImageShowAdapter imageShowAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, since findViewById searches it.
		setContentView(R.layout.activity_buildinghomepage);
		PushAgent.getInstance(this).onAppStart();
		initView();
		// An empty userUuid means nobody is logged in; GetBuilingDetailsTask then leaves uid and
		// uuid out of its request.
		settings = getSharedPreferences("userlogin", Context.MODE_PRIVATE);
		userUuid = settings.getString("userUuid", "");
		userid = settings.getInt("userid", 0);
		Constants.USER_UUID = userUuid;
		Intent intent = getIntent();
		// If the intent has no extras, getExtras() returns null, the exception is caught and
		// datasPosition keeps 0, while building_id and activityname are already null.
		try {
			building_id = intent.getStringExtra("id");
			activityname = intent.getStringExtra("activityname");
			datasPosition = intent.getExtras().getInt("position");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registered before loading so a login broadcast sent while this screen is open triggers a
		// reload.
		registerBoradcastReceiver();
		new StatisticalAsyn(BuilingDetailsActivity.this).execute();
		new GetBuilingDetailsTask().execute();
		// Kept hidden until the handler's runnable shows it, so half-filled views are never
		// visible.
		scl_lp.setVisibility(View.INVISIBLE);
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 1 comes only from GetBuilingDetailsTask on success. showlphx must run
				// before showimg and showhuodun, because it is what copies listData_img and
				// listData_hd out of data_dateils.
				if (msg.what == 1) {
					lptvshow();
					showlphx();
					showimg();
					showhuodun();
					// After 300 ms the runnable scrolls to the top and makes the content visible.
					mhandler.postDelayed(runnable, 300);
				}

			}

			// Builds the activity list from listData_hd; if it is null, the list keeps whatever
			// adapter it had.
			private void showhuodun() {
				if (listData_hd != null) {
					btlistviewAdapter = new LPHDBtlistviewAdapter(
							getApplicationContext(), R.layout.list_item_hdbt,
							listData_hd);
					lv_LP_hdbt.setAdapter(btlistviewAdapter);
					ListUtil.setListViewHeightBasedOnChildren(lv_LP_hdbt);
				}
			}

			// Copies each image map's "img" and "img_title" into imgArr and imgTitle, so index i
			// of both arrays describes the same picture.
			private void showimg() {
				if (listData_img != null) {
					// 获取图片数组
					imgArr = new String[listData_img.size()];
					imgTitle = new String[listData_img.size()];
					for (int i = 0; i < imgArr.length; i++) {
						imgArr[i] = (String) listData_img.get(i).get("img");
						imgTitle[i] = (String) listData_img.get(i).get(
								"img_title");
					}
					imageShowAdapter = new ImageShowAdapter(
							getApplicationContext());
					cly_building.setAdapter(imageShowAdapter);
					// 标题随选中的图片变化, 例: 5张中的第3张为 "标题(3/5)"
					cly_building.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							lp_tp_xb.setText(imgTitle[position] + "(" + (position + 1) + "/" + imgArr.length + ")");
						}

						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
					// A tap opens the full-screen pager at the tapped index, carrying every URL
					// and title and the building title.
					cly_building
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											BuilingDetailsActivity.this,
											ImagePagerActivity.class);
									// These local arrays hide the fields and are rebuilt from
									// listData_img on each tap.
									String[] imgArr = new String[listData_img
											.size()];
									String[] imgTitle = new String[listData_img
											.size()];
									for (int i = 0; i < imgArr.length; i++) {
										imgArr[i] = (String) listData_img
												.get(i).get("img");
										imgTitle[i] = (String) listData_img
												.get(i).get("img_title");
									}
									String name = (String) data_dateils
											.get("building_title");
									ArrayList<String> urls = new ArrayList<String>();
									for (int i = 0; i < imgArr.length; i++) {
										String url = imgArr[i];
										urls.add(url);
									}
									intent.putExtra("image_index", position);
									intent.putExtra("image_urls", urls);
									intent.putExtra("image_title", imgTitle);
									intent.putExtra("image_name", name);
									intent.putExtra("tag", TAG);
									BuilingDetailsActivity.this
											.startActivity(intent);
									overridePendingTransition(R.anim.fade,
											R.anim.hold);
								}
							});
				}
			}

			// Pulls the three lists out of the detail map with unchecked casts; only the
			// house-type list is bound here.
			private void showlphx() {
				// 楼盘户型list展示
				listData_hx = (List<Map<String, Object>>) data_dateils
						.get("house_type_list");
				// 楼盘图片list展示
				listData_img = (List<Map<String, Object>>) data_dateils
						.get("pic_img_list");
				listData_hd = (List<Map<String, Object>>) data_dateils
						.get("house_type_activity_list");
				if (listData_hx != null) {
					hxlistviewAdapter = new LPHXlistviewAdapter(
							getApplicationContext(),
							R.layout.list_item_layout_huxing, listData_hx);
					lv_LP_listhx.setAdapter(hxlistviewAdapter);
					ListUtil.setListViewHeightBasedOnChildren(lv_LP_listhx);
				}
			}

			// Applies the favourite state and count, then copies the detail strings into their
			// text views.
			private void lptvshow() {
				is_favorite = (String) data_dateils.get("building_favorites");
				str_favorites = (String) data_dateils.get("favorites");
				// Kept as an int so the tasks can change it by one without parsing again.
				int_favorites = Integer.parseInt(str_favorites);
				// Only "1" gets the favourited style; "2" and any other value get the same plain
				// style.
				if ("1".equals(is_favorite)) {
					tv_xqcolect_count.setText(str_favorites);
					tv_xqcolect_count.setTextColor(mBackColor[0]);
					tv_xq_collect.setTextColor(mBackColor[0]);
					rl_shoucang_bg.setBackgroundResource(mBackResources[0]);
				} else if ("2".equals(is_favorite)) {
					tv_xqcolect_count.setText(str_favorites);
					rl_shoucang_bg.setBackgroundResource(mBackResources[1]);
					tv_xqcolect_count.setTextColor(mBackColor[1]);
					tv_xq_collect.setTextColor(mBackColor[1]);
				} else {
					tv_xqcolect_count.setText(str_favorites);
					rl_shoucang_bg.setBackgroundResource(mBackResources[1]);
					tv_xqcolect_count.setTextColor(mBackColor[1]);
					tv_xq_collect.setTextColor(mBackColor[1]);
				}
				tv_LP_allname.setText((String) data_dateils
						.get("building_title"));
				tv_LP_junjia.setText((String) data_dateils
						.get("building_item_price"));
				tv_LP_yjgz1.setText((String) data_dateils
						.get("building_commission"));
				tv_LP_yhzc1.setText((String) data_dateils
						.get("building_prefer"));
				String building_feature = (String) data_dateils
						.get("building_feature");
				// An empty feature string leaves the layout's own text in place; null is not equal
				// to "" and is passed to setText.
				if (!"".equals(building_feature)) {
					tv_LP_lpmd1.setText(building_feature);
				}
				// A price of "12000" is shown as "12000元/平米".
				tv_LP_xmjj.setText((String) data_dateils
						.get("building_item_price") + "元/平米");
				tv_LP_wylx.setText((String) data_dateils
						.get("building_leixing"));
				tv_LP_xmwz.setText((String) data_dateils.get("building_weizhi"));
				// An area of "90" is shown as "90平米".
				tv_LP_mjd.setText((String) data_dateils.get("building_mianji")
						+ "平米");
				tv_LP_kpsj.setText((String) data_dateils
						.get("building_open_time"));
				tv_LP_rzsj.setText((String) data_dateils
						.get("building_check_time"));
				tv_LP_wyf.setText((String) data_dateils
						.get("building_property_costs"));
				tv_LP_sldz.setText((String) data_dateils
						.get("building_sales_address"));
				tv_LP_kfs.setText((String) data_dateils
						.get("building_business"));
				String building_info = (String) data_dateils.get("building_info");
				tv_LP_xmjs.setText(building_info);
				String building_traffic = (String) data_dateils
						.get("building_traffic");
				// The traffic, elevated and metro rows are set to GONE when their string is empty,
				// so they take no space.
				if (!"".equals(building_traffic)) {
					tv_LP_jtdt.setText(building_traffic);
					rl_LP_jtdt.setVisibility(View.VISIBLE);
				} else {
					rl_LP_jtdt.setVisibility(View.GONE);
				}
				String elevated = (String) data_dateils.get("elevated");
				if (!"".equals(elevated)) {
					tv_LP_gsgj.setText(elevated);
					rl_LP_gsgj.setVisibility(View.VISIBLE);
				} else {
					rl_LP_gsgj.setVisibility(View.GONE);
				}
				String metro = (String) data_dateils.get("metro");
				if (!"".equals(metro)) {
					tv_LP_dt.setText(metro);
					rl_LP_dt.setVisibility(View.VISIBLE);
				} else {
					rl_LP_dt.setVisibility(View.GONE);
				}
			}
		};

		// A house-type tap sends that row's fields to BuildingDetailsHuxin; position indexes
		// listData_hx, which is bound to this list.
		lv_LP_listhx.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showhxdetails(position);

			}

			private void showhxdetails(int position) {
				String house_type_id = (String) listData_hx.get(position).get(
						"house_type_id");
				String house_type_img = (String) listData_hx.get(position).get(
						"house_type_img");
				String house_type_area = (String) listData_hx.get(position)
						.get("house_type_area");
				String house_type_name = (String) listData_hx.get(position)
						.get("house_type_name");
				String shi = (String) listData_hx.get(position).get(
						"house_type_fangxinshi");
				String ting = (String) listData_hx.get(position).get(
						"house_type_fangxinting");
				String wei = (String) listData_hx.get(position).get(
						"house_type_fangxinwei");
				// For example, shi "3", ting "2", wei "1" gives "3室/2厅/1卫".
				String lphx_hxjg = shi + "室/" + ting + "厅/" + wei + "卫";
				// The selling point comes from the building detail, not from the house-type row.
				String lp_maidian = (String) data_dateils
						.get("building_feature");
				String sell_status = (String) listData_hx.get(position).get(
						"sell_status");
				Intent intent = new Intent(BuilingDetailsActivity.this,
						BuildingDetailsHuxin.class);
				intent.putExtra("house_type_id", house_type_id);
				intent.putExtra("lphx_hxjg", lphx_hxjg);
				intent.putExtra("house_type_img", house_type_img);
				intent.putExtra("house_type_area", house_type_area);
				intent.putExtra("house_type_name", house_type_name);
				intent.putExtra("lp_maidian", lp_maidian);
				intent.putExtra("sell_status", sell_status);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
		// An activity tap passes only that row's "house_type_activity_id" as "id".
		lv_LP_hdbt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				String id = (String) listData_hd.get(position).get(
						"house_type_activity_id");
				Intent huodongIntent = new Intent(BuilingDetailsActivity.this,
						BuildingDetailsHuodong.class);
				huodongIntent.putExtra("id", id);
				startActivity(huodongIntent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		// The filter has only BUILINGDETAILSACTIVITY_BROAD, so the receiver gets no other action.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(BUILINGDETAILSACTIVITY_BROAD);
		// 注册广播
		registerReceiver(mBroadcastReceiverBDA, myIntentFilter);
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
		// Pairs with the registration in onCreate.
		unregisterReceiver(mBroadcastReceiverBDA);
	}

	/**
	 * Feeds the gallery from imgArr; getCount reads the field, so the adapter reflects whatever
	 * imgArr holds when the gallery asks.
	 */
	public class ImageShowAdapter extends BaseAdapter {
		private Context mContext;

		public ImageShowAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return imgArr.length;
		}

		@Override
		public Object getItem(int position) {
			return imgArr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Creates a new ImageView on each call without reusing convertView; the default image
			// shows until the loader replaces it.
			ImageView img = new ImageView(mContext);
			img.setImageResource(R.drawable.img_default);

			imageLoader.displayImage(imgArr[position], img, options,
					displayListener);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.FILL_PARENT));
			return img;
		}
	}

	/**
	 * 按钮控制
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		// Dispatches by view id; ids with no case do nothing.
		switch (v.getId()) {
		case R.id.rl_shoucang_bg:// 顶部收藏
			// Login is read again because the user may have logged in since onCreate.
			settings = getSharedPreferences("userlogin", Context.MODE_PRIVATE);
			userUuid = settings.getString("userUuid", "");
			userid = settings.getInt("userid", 0);
			if ("".equals(userUuid)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("你还没有登录，是否进入登录页面？");
				// The negative button opens PersonalLogin, passing TAG; the positive button only
				// closes the dialog.
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										BuilingDetailsActivity.this,
										PersonalLogin.class);
								intent.putExtra("TAG", TAG);
								BuilingDetailsActivity.this
										.startActivity(intent);
								dialog.dismiss();
							}
						});
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				// Toggles: a favourited building is cancelled, anything else is favourited.
				if ("1".equals(is_favorite)) {
					// 取消收藏
					new CancelCollectionTask().execute();
				} else {
					// 收藏
					new CollectionTask().execute();
				}
			}
			break;
		case R.id.rl_back:
			// Only a caller named "UM" is sent FRAGMENTHPP_BROAD before this screen closes.
			if ("UM".equals(activityname)) {
				Intent broadcastIntent = new Intent(FRAGMENTHPP_BROAD);
				// 发广播
				sendBroadcast(broadcastIntent);
			}
			this.finish();
			break;
		case R.id.rl_btn_buttom:
			settings = getSharedPreferences("userlogin", Context.MODE_PRIVATE);
			userUuid = settings.getString("userUuid", "");
			userid = settings.getInt("userid", 0);
			if ("".equals(userUuid)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("你还没有登录，是否进入登录页面？");
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										BuilingDetailsActivity.this,
										PersonalLogin.class);
								intent.putExtra("TAG", TAG);
								BuilingDetailsActivity.this
										.startActivity(intent);
								dialog.dismiss();
							}
						});
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				// 楼盘名
				Constants.BUILDING_NAME = (String) data_dateils
						.get("building_title");
				// 均价
				Constants.BUILDING_AVERAGEPRICE = (String) data_dateils
						.get("building_item_price");
				// 地址
				Constants.BUILDING_AREA = (String) data_dateils
						.get("building_weizhi");
				// 佣金
				Constants.BUILDING_COMMISSION = (String) data_dateils
						.get("building_commission");
				Constants.BUILDING_ID = building_id;
				// The first gallery image is used; with no images the URI becomes the empty
				// string.
				if (listData_img == null || listData_img.isEmpty()) {
					Constants.BUILDING_IMAGEURI = "";
				} else {
					// 图片
					Constants.BUILDING_IMAGEURI = (String) listData_img.get(0)
							.get("img");
				}

				Intent recommendIntent = new Intent(this,
						RecommendClientMainActivity.class);
				startActivity(recommendIntent);

			}

			break;

		// 百度地图标点
		case R.id.rl_baidu:

			Intent baiduIntent = new Intent(this, BaiduMapActivity.class);
			// The "building_latitude" value is passed unchanged as "cenpt_str", with the location
			// text as its label.
			String cenpt_str = (String) (data_dateils.get("building_latitude"));
			String weizhiName = (String) data_dateils.get("building_weizhi");
			baiduIntent.putExtra("cenpt_str", cenpt_str);
			baiduIntent.putExtra("weizhiName", weizhiName);
			startActivity(baiduIntent);
			break;
		}
	}

	// 获取控件
	private void initView() {
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("楼盘详情");
		rl_img = (RelativeLayout) findViewById(R.id.rl_img);
		scl_lp = (ScrollView) findViewById(R.id.scl_lp);
		tv_LP_allname = (TextView) findViewById(R.id.tv_LP_allname);
		tv_LP_junjia = (TextView) findViewById(R.id.tv_LP_junjia);
		tv_LP_yjgz1 = (TextView) findViewById(R.id.tv_LP_yjgz1);
		tv_LP_yhzc1 = (TextView) findViewById(R.id.tv_LP_yhzc1);
		tv_LP_lpmd1 = (TextView) findViewById(R.id.tv_LP_lpmd1);
		tv_LP_xmjj = (TextView) findViewById(R.id.tv_LP_xmjj);
		tv_LP_wylx = (TextView) findViewById(R.id.tv_LP_wylx);
		tv_LP_xmwz = (TextView) findViewById(R.id.tv_LP_xmwz);
		tv_LP_mjd = (TextView) findViewById(R.id.tv_LP_mjd);
		tv_LP_kpsj = (TextView) findViewById(R.id.tv_LP_kpsj);
		tv_LP_rzsj = (TextView) findViewById(R.id.tv_LP_rzsj);
		tv_LP_wyf = (TextView) findViewById(R.id.tv_LP_wyf);
		tv_LP_sldz = (TextView) findViewById(R.id.tv_LP_sldz);
		tv_LP_kfs = (TextView) findViewById(R.id.tv_LP_kfs);
		tv_LP_xmjs = (TextView) findViewById(R.id.tv_LP_xmjs);
		tv_LP_jtdt = (TextView) findViewById(R.id.tv_LP_jtdt);
		lv_LP_listhx = (ListView) findViewById(R.id.lv_LP_listhx);
		rl_baidu = (RelativeLayout) findViewById(R.id.rl_baidu);
		rl_LP_dt = (RelativeLayout) findViewById(R.id.rl_LP_dt);
		rl_LP_jtdt = (RelativeLayout) findViewById(R.id.rl_LP_jtdt);
		rl_LP_gsgj = (RelativeLayout) findViewById(R.id.rl_LP_gsgj);
		cly_building = (Gallery) findViewById(R.id.cly_building_a);
		lp_tp_xb = (TextView) findViewById(R.id.lp_tp_xb);

		tv_LP_dt = (TextView) findViewById(R.id.tv_LP_dt);
		tv_LP_gsgj = (TextView) findViewById(R.id.tv_LP_gsgj);
		rl_btn_buttom = (RelativeLayout) findViewById(R.id.rl_btn_buttom);
		tv_buttom = (TextView) findViewById(R.id.tv_buttom);
		tv_buttom.setText("立即推荐");
		rl_shoucang_bg = (RelativeLayout) findViewById(R.id.rl_shoucang_bg);
		tv_xq_collect = (TextView) findViewById(R.id.tv_xq_collect);
		tv_xqcolect_count = (TextView) findViewById(R.id.tv_xqcolect_count);
		lv_LP_hdbt = (ListView) findViewById(R.id.lv_LP_hdbt);

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		// Created once and reused by every task; it cannot be closed by touching outside it.
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		// The default image stands in while loading, for an empty URI and on failure; images are
		// cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_default)
				.showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	// 获取楼盘详情接口
	public class GetBuilingDetailsTask extends
			AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// An empty map is returned when the service throws, which onPostExecute treats as a
			// network failure.
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			// uid and uuid are sent only for a logged-in user.
			if (!"".equals(userUuid)) {
				param.put("uid", userid);
				param.put("uuid", userUuid);
			}
			// pid is sent as an int here, while the favourite tasks send the raw building_id
			// string.
			param.put("pid", Integer.parseInt(building_id));
			param.put("equipment_type", "2");
			GetCooperationBuildingDetailService service = new GetCooperationBuildingDetailService();
			try {
				map = service.GetCooperation("cooperation_building_detail",
						param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// On a reload after login, old content exists, so the page is shown again despite the
			// failure.
			if (result == null || result.isEmpty()) {
				mToast = Toast.makeText(getApplicationContext(), "网络连接失败，请检查网络!",
						Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				// The toast's view is cast to LinearLayout and an empty ImageView is inserted at
				// index 0.
				LinearLayout toastView = (LinearLayout) mToast.getView();
				ImageView imageCodeProject = new ImageView(
						getApplicationContext());
				toastView.addView(imageCodeProject, 0);
				mToast.show();
				if (!data_dateils.isEmpty()) scl_lp.setVisibility(View.VISIBLE);
			} else {
				String status = (String) result.get("status");
				String message = (String) result.get("msg");
				try {
					// The whole result replaces data_dateils, and the handler fills and reveals
					// the views.
					if (status.equals("200")) { // 成功返回数据
						data_dateils = result;
						mhandler.sendEmptyMessage(1);

					} else {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_LONG).show();
						if (!data_dateils.isEmpty()) scl_lp.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	// 收藏楼盘接口
	public class CollectionTask extends AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();

		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Login is read again in the background so the latest stored user is sent.
			userUuid = settings.getString("userUuid", "");
			userid = settings.getInt("userid", 0);
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();

			param.put("uuid", userUuid);
			param.put("uid", userid);
			param.put("pid", building_id);
			CollectionService service = new CollectionService();
			try {
				map = service.Collection("collection", param);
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
					// The state is updated locally without reloading: a count of 5 becomes 6 and
					// is_favorite becomes "1".
					if (status.equals("200")) {
						// 成功返回赋值
						int_favorites = int_favorites + 1;
						is_favorite = "1";
						str_favorites = String.valueOf(int_favorites);
						tv_xqcolect_count.setText(str_favorites);
						tv_xqcolect_count.setTextColor(mBackColor[0]);
						tv_xq_collect.setTextColor(mBackColor[0]);
						rl_shoucang_bg.setBackgroundResource(mBackResources[0]);
						// The list fragment's row at datasPosition is marked with 1.
						if ("fragmenthuipinpan".equals(activityname)) {
							FramentTabHuipinpan.notifyChangeDatas(datasPosition,
									1);
						}

					} else {
						Toast.makeText(BuilingDetailsActivity.this, message,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 取消收藏接口
	public class CancelCollectionTask
			extends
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
			userUuid = settings.getString("userUuid", "");
			userid = settings.getInt("userid", 0);
			param.put("uuid", userUuid);
			param.put("uid", userid);
			param.put("pid", building_id);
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
				mToast = Toast.makeText(BuilingDetailsActivity.this, "网络异常！",
						Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) mToast.getView();
				ImageView imageCodeProject = new ImageView(
						BuilingDetailsActivity.this);
				toastView.addView(imageCodeProject, 0);
				mToast.show();
			} else {
				String status = (String) result.get("status");
				String message = (String) result.get("msg");
				try {
					if (status.equals("200")) { // 成功返回赋值
						// The state is updated locally: a count of 6 becomes 5 and is_favorite
						// becomes "2".
						int_favorites = int_favorites - 1;
						is_favorite = "2";
						str_favorites = String.valueOf(int_favorites);
						tv_xqcolect_count.setText(str_favorites);
						rl_shoucang_bg.setBackgroundResource(mBackResources[1]);
						tv_xqcolect_count.setTextColor(mBackColor[1]);
						tv_xq_collect.setTextColor(mBackColor[1]);
						// Each caller name chooses which other screens are refreshed; a name
						// matching none refreshes nothing.
						if ("fragmenthuipinpan".equals(activityname)) {
							FramentTabHuipinpan.notifyChangeDatas(datasPosition,
									0);
						}
						if ("mybuilding".equals(activityname)) {
							PersonalMyBuilding.notifitychange();
							FramentTabHuipinpan.loginok();
						}
						if ("myclientdetails".equals(activityname)) {
							FramentTabHuipinpan.loginok();
						}
					} else {
						Toast.makeText(BuilingDetailsActivity.this, message,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Registered for BUILINGDETAILSACTIVITY_BROAD only, in registerBoradcastReceiver.
	 */
	public BroadcastReceiver mBroadcastReceiverBDA = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Sent after a login. The detail is fetched again with the new uid/uuid so the
			// favourite state is correct, and the content is hidden until the handler shows it
			// (or, if the fetch fails, until its failure shows the earlier content again).
			if (action.equals(BUILINGDETAILSACTIVITY_BROAD)) {
				userUuid = settings.getString("userUuid", "");
				userid = settings.getInt("userid", 0);
				Constants.USER_UUID = userUuid;
				new GetBuilingDetailsTask().execute();
				scl_lp.setVisibility(View.INVISIBLE);
			}
		}
	};
	/**
	 * Posted by the handler 300 ms after the views are filled.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Scrolls to the top first, so the page opens at its start after the list heights
			// change.
			scl_lp.scrollTo(0, 0);
			scl_lp.setVisibility(View.VISIBLE);
		}
	};
}
