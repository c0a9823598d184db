/*
 * Shows the signed-in user's personal center. It reads login fields from the "userlogin"
 * preferences into static fields. When a uuid is present it starts two AsyncTasks, one for
 * personal details and one for the user's store. The personal-details result reaches the UI
 * through a static Handler: code 200 fills the name and avatar, 500 wipes the login and shows the
 * login area, and 10 reloads both tasks. Static views, Activity and Handler let other screens call
 * reshing, setNameChenge, saveFile and ChangeIsStoreStatus without an instance, so those need
 * onCreateView to have run first.
 */
package com.example.fangpinhui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.domain.Store;
import com.example.fangpinhui.tools.BitmapUtil;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.view.RegisterActivity;
import com.example.fangpinhui.view.StatisticalAsyn;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.view.custom.MyAlertDialogFragment;
import com.example.fangpinhui.view.personal.PersonalAlter;
import com.example.fangpinhui.view.personal.PersonalJoinStore;
import com.example.fangpinhui.view.personal.PersonalLogin;
import com.example.fangpinhui.view.personal.PersonalMyBuilding;
import com.example.fangpinhui.view.personal.PersonalMyClientActivity;
import com.example.fangpinhui.view.personal.PersonalMyClientDetailsActivity;
import com.example.fangpinhui.view.personal.PersonalMyCommissionB;
import com.example.fangpinhui.view.personal.PersonalMyStore;
import com.example.fangpinhui.view.pictureutil.AsyncBitmapToRoudLoader;
import com.example.fangpinhui.webservice.GetMeStoresService;
import com.example.fangpinhui.webservice.GetPersonalCenterDetailService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("CommitPrefEdits")
public class FragmentTabMyFangpinhui extends Fragment {

	/**
	 * Login values are static so the static helpers can read them; they come from "userlogin"
	 * preferences, userid defaults to 0 there, and exit() writes -1 into the preference but leaves
	 * this field unchanged.
	 */
	private static int userid;
	private static String userUuid;
	private static String userMoble;
	private static String username;
	/**
	 * Index 0 colours the store label when a store name is shown; index 1 colours the "no store
	 * joined" text.
	 */
	private static int[] mTvstorestatusBackColor = { 0xff999999, 0xffe46169 };

	private RelativeLayout rel_regist;
	private RelativeLayout rel_login;
	private RelativeLayout rl_back;
	private static TextView tv_yetPersonal_name;
	private TextView tv_yetPersonal_phoneNum;

	private RelativeLayout rl_my_client;
	private RelativeLayout rl_my_commission;
	private RelativeLayout rl_my_building;

	private static LinearLayout rl_nologin_area;
	/**
	 * Created in eventListener(), which runs after init(); the tasks started in init() only post
	 * to it from onPostExecute on the main thread, after onCreateView has returned, so it is
	 * already set by then.
	 */
	static Handler mHandlerMyfangpinhui;
	private TextView tv_11;
	private static ImageView img_user_tp;
	/**
	 * Empty string means the user has joined no store; GetMyStoreTask and ChangeIsStoreStatus set
	 * it, and the rl_my_store click and onPause read it.
	 */
	private static String content = "";
	AsyncBitmapToRoudLoader asyncBitmapLoader;// 异步加载图片

	private ScrollView scrollview_myhuipinpan;
	private static Activity mActivity;

	private String type = "1";
	private String cid;
	private RelativeLayout rl_myclient_last;
	private TextView tv_title_name;
	private TextView tv_gexian;
	private RelativeLayout rl_user_exit;
	PushAgent mPushAgent;
	private TextView tv_middle;
	private RelativeLayout rl_personal_alter;
	private RelativeLayout rl_my_store;
	private TextView tv_mystore;
	private LinearLayout ll_mystore;
	private static TextView tv_store_status;
	/**
	 * Only reshing() assigns this; init() and exit() use local preference objects of the same
	 * file.
	 */
	private static SharedPreferences settings;

	Store store;
	private Map<String, Object> listdata;
	private String user_picpath;
	private String store_name = "";
	private MyAlertDialogFragment newFragment;

	private CustomProgressDialog progressDialog = null;

	// 滚动到顶部并显示
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			scrollview_myhuipinpan.scrollTo(0, 0);
			scrollview_myhuipinpan.setVisibility(View.VISIBLE);
		}
	};

	Toast mToast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(getActivity()).onAppStart();// 友盟统计

	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// --1、实例化PushAgent
		mPushAgent = PushAgent.getInstance(getActivity());
		// --2、开启推送服务
		if (getActivity().getSharedPreferences("isOpenNews", Context.MODE_PRIVATE).getBoolean("isOpenNews", true))
		mPushAgent.enable();

		View view = inflater.inflate(R.layout.fragment_tab_myhuipingfang,
				container, false);
		// Saved before init() because init() and the static reshing() read preferences through
		// this Activity.
		mActivity = getActivity();
		new StatisticalAsyn(getActivity()).execute();// 统计

		// Views must be bound before init(), which toggles their visibility and starts the tasks.
		initViewFind(view);// 控件变量实例化

		init();// 本地逻辑实现

		// Builds the Handler and click listeners; the tasks started in init() only use the Handler
		// once they finish.
		eventListener();

		return view;
	}

	private void init() {
		Constants.isHaveLoadFregmentMy = true;// 此fragment 是否启动过

		// On screens narrower than 540, tv_middle gets a fixed height of 70.
		if (Constants.PHONE_WIDTH < 540) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_middle
					.getLayoutParams();
			lp.height = 70;
			tv_middle.setLayoutParams(lp);
		}
		// 图片加载
		asyncBitmapLoader = new AsyncBitmapToRoudLoader(getActivity());
		// 初始进度条
		progressDialog = CustomProgressDialog.createDialog(getActivity());
		progressDialog.setCanceledOnTouchOutside(false);

		// Missing keys give empty strings and 0, so a user who never logged in has userUuid "" and
		// takes the not-logged-in branch below.
		try {
			SharedPreferences settings = mActivity.getSharedPreferences(
					"userlogin", Context.MODE_PRIVATE);
			username = settings.getString("username", "");
			userMoble = settings.getString("userMoble", "");
			userUuid = settings.getString("userUuid", "");
			userid = settings.getInt("userid", 0);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty uuid shows only the login/register area; otherwise the profile and store
		// requests run in parallel and the profile stays hidden until the Handler gets 200.
		if ("".equals(userUuid)) {
			scrollview_myhuipinpan.setVisibility(View.GONE);
			rl_nologin_area.setVisibility(View.VISIBLE);

		} else {
			new GetPersonalInformationTask().execute();

			new GetMyStoreTask(userid).execute();
		}

	}

	private void initViewFind(View view) {
		tv_11 = (TextView) view.findViewById(R.id.tv_11);

		rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
		rl_back.setVisibility(View.GONE);
		tv_title_name = (TextView) view.findViewById(R.id.tv_title_name);
		tv_title_name.setText("我的房品汇");

		rl_nologin_area = (LinearLayout) view
				.findViewById(R.id.rl_nologin_area);// 未登录区域

		rel_regist = (RelativeLayout) view.findViewById(R.id.rel_regist);
		rel_login = (RelativeLayout) view.findViewById(R.id.rel_login);
		tv_yetPersonal_name = (TextView) view
				.findViewById(R.id.tv_yetPersonal_name);
		tv_yetPersonal_phoneNum = (TextView) view
				.findViewById(R.id.tv_yetPersonal_phoneNum);
		rl_my_client = (RelativeLayout) view.findViewById(R.id.rl_my_client);
		rl_my_commission = (RelativeLayout) view
				.findViewById(R.id.rl_my_commission);
		rl_my_building = (RelativeLayout) view
				.findViewById(R.id.rl_my_building);
		rl_myclient_last = (RelativeLayout) view
				.findViewById(R.id.rl_myclient_last);
		img_user_tp = (ImageView) view.findViewById(R.id.img_user_tp);

		tv_gexian = (TextView) view.findViewById(R.id.tv_gexian);

		rl_user_exit = (RelativeLayout) view.findViewById(R.id.rl_user_exit);

		tv_middle = (TextView) view.findViewById(R.id.tv_middle);
		rl_personal_alter = (RelativeLayout) view
				.findViewById(R.id.rl_personal_alter);
		rl_my_store = (RelativeLayout) view.findViewById(R.id.rl_my_store);
		tv_mystore = (TextView) view.findViewById(R.id.tv_mystore);
		ll_mystore = (LinearLayout) view.findViewById(R.id.ll_mystore);
		tv_store_status = (TextView) view.findViewById(R.id.tv_store_status);

		scrollview_myhuipinpan = (ScrollView) view
				.findViewById(R.id.scrollview_myhuipinpan);

	}

	/**
	 * Called from elsewhere after a login; it reloads the user fields from the "userlogin"
	 * preferences, hides the login area and sends code 10 so the Handler starts both requests
	 * again.
	 */
	public static void reshing(final String uUID, int uid) {
		settings = mActivity.getSharedPreferences("userlogin",
				Context.MODE_PRIVATE);
		username = settings.getString("username", "");
		userMoble = settings.getString("userMoble", "");
		userUuid = settings.getString("userUuid", "");
		userid = settings.getInt("userid", 0);

		rl_nologin_area.setVisibility(View.GONE);
		mHandlerMyfangpinhui.sendEmptyMessage(10);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");

		// A snapshot is written only while logged in; clear() first drops keys left from an
		// earlier user.
		if (!"".equals(userUuid)) {
			SharedPreferences spset = getActivity().getSharedPreferences(
					"FragmentTabMyFangpinhui", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spset.edit();

			editor.clear();// 先清除再存储
			String user_name = "";
			// A name that is empty or the literal text "null" is stored as "".
			if (!("".equals(username)) && !("null".equals(username))) {
				user_name = username;
			}
			// Any non-empty store content is replaced by the literal "content", e.g. a store name
			// "A" becomes "content". This changes the static field too, but a non-empty value
			// still routes the store click to PersonalMyStore.
			if (!"".equals(content)) {
				content = "content";
			}

			// 向SharedPreferences对象写入要保存的数据
			editor.putString("user_picpath", user_picpath);
			editor.putString("user_name", user_name);
			editor.putString("content", content);
			editor.putString("store_name", store_name);

			// 向SharedPreferences对象提交数据，存储文件（调用commit()方法之后，数据才是真真正正地保存了文件）
			editor.commit();
		}

	}

	/** 获取个人信息的内部类 */
	public class GetPersonalInformationTask extends
			AsyncTask<String, Void, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shown here and dismissed in onPostExecute, so the user cannot interact while the
			// profile loads.
			progressDialog.show();

		}

		@Override
		protected Map<String, Object> doInBackground(String... str) {

			// Starts empty, so when the service throws, the empty map reaches onPostExecute and
			// takes the code 500 path, which logs the user out locally.
			Map<String, Object> map = new HashMap<String, Object>();

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("uuid", userUuid);
			param.put("uid", userid);

			GetPersonalCenterDetailService personalCenterDetailService = new GetPersonalCenterDetailService();
			try {
				// 统计任务执行时间
				long startTime = System.currentTimeMillis();

				map = personalCenterDetailService
						.GetPersonalCenter("personal_center", param);

				long endTime = System.currentTimeMillis();
				// Elapsed milliseconds to seconds, e.g. 1500 ms gives 1.5.
				float excTime = (float) (endTime - startTime) / 1000;
				System.out.println("============"
						+ "GetPersonalInformationTask执行时间：" + "=========="
						+ excTime + "s");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// The activity may have been closed while the request ran; then there is nothing to show.
			if (getActivity() == null) return;

			progressDialog.dismiss();

			// A null or empty result sends 500, clearing the stored login and showing the login
			// area.
			if (result != null && !result.isEmpty()) {

				// /********** 验证返回数据*******///
				String status = (String) result.get("status");
				String message = (String) result.get("msg");

				try {
					// 获取成功
					if (status.equals("200")) {

						/** 验证成功 ,获取个人信息 */
						listdata = result;

						Constants.personalAdress = (String) result
								.get("address");// 个人信息界面数据源需求

						mHandlerMyfangpinhui.sendEmptyMessage(200);

					} else {
						Toast.makeText(getActivity(), message,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mHandlerMyfangpinhui.sendEmptyMessage(500);
			}
		}

	}

	/**
	 * The parameters shadow the fields of the same names; the name label falls back to a prompt
	 * when the name is empty or the literal "null".
	 */
	protected void updateView(String username, String user_picpath) {

		try {
			if (!("".equals(username)) && !("null".equals(username))) {
				tv_yetPersonal_name.setText(username);

			} else {
				tv_yetPersonal_name.setText("请完善个人资料");
			}
			// The second label shows the numeric user id, not the phone number.
			tv_yetPersonal_phoneNum.setText("ID: " + userid);

			// The avatar is made round on both paths: a bitmap returned here is set right away,
			// and the callback sets one delivered later or the default image when it gets null.
			Bitmap bitmap = asyncBitmapLoader.loadBitmap(img_user_tp,
					user_picpath, new AsyncBitmapToRoudLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							if (bitmap == null) {

								imageView
										.setImageResource(R.drawable.img_user_default2);
							} else {
								Bitmap roundBitmap = BitmapUtil.toRoundBitmap(
										getActivity(), bitmap);// 转换成圆形头像
								imageView.setImageBitmap(roundBitmap);
							}

						}
					});
			if (bitmap != null) {
				Bitmap roundBitmap = BitmapUtil.toRoundBitmap(getActivity(), bitmap);// 转换成圆形头像
				img_user_tp.setImageBitmap(roundBitmap);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when the block above threw, so the profile area is always revealed after a 200
		// response.
		rl_nologin_area.setVisibility(View.GONE);
		scrollview_myhuipinpan.setVisibility(View.VISIBLE);

	}

	/**
	 * Puts bm into the static avatar view; img_user_tp is only set once onCreateView has run.
	 */
	public static void saveFile(Bitmap bm, String filePath) {
		Log.i("=====saveFile====", "saveFile(Bitmap bm, String filePath)");

		// 内存处理
		img_user_tp.setImageBitmap(bm);
		return;

	}

	@SuppressLint("HandlerLeak")
	private void eventListener() {
		// Message codes: 200 shows the loaded profile, 10 refetches profile and store, 500 wipes
		// the "userlogin" preferences and shows the login area.
		FragmentTabMyFangpinhui.mHandlerMyfangpinhui = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 200) {
					// listdata was assigned just before 200 was posted, so it is set here.
					username = (String) listdata.get("username");
					user_picpath = (String) listdata.get("head_picture");// 头像地址

					updateView(username, user_picpath);

				}

				if (msg.what == 10) {
					new GetPersonalInformationTask().execute();
					new GetMyStoreTask(userid).execute();
				}

				if (msg.what == 500) {
					SharedPreferences settings = getActivity()
							.getSharedPreferences("userlogin",
									Context.MODE_PRIVATE);
					Editor editor = settings.edit();
					editor.clear();
					editor.commit();

					scrollview_myhuipinpan.setVisibility(View.GONE);
					rl_nologin_area.setVisibility(View.VISIBLE);
				}
			}

		};

		// 注册
		rel_regist.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				regist();

			}
		});
		// 登录
		rel_login.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});

		// 修改个人信息
		rl_personal_alter.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// listdata is set only after a successful personal-info response; before that the
				// editor opens without the picture path and shows the default avatar.
				String user_picpath = listdata == null ? null : (String) listdata.get("head_picture");
				Intent intent = new Intent(getActivity(), PersonalAlter.class);
				intent.putExtra("user_picpath", user_picpath);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});

		// 我的客户
		rl_my_client.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				myClientCentre();
			}

		});
		// 我的佣金
		rl_my_commission.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				myCommissionCentre();
			}
		});
		// 我的楼盘
		rl_my_building.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				myBuildingCentre();

			}
		});

		// 退出帐号
		rl_user_exit.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The confirm text is on the negative button and cancel on the positive one.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("确定要退出登录吗?");
				builder.setNegativeButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

									// The uid string is taken from the static userid; exit() then
									// runs right away without waiting for the alias removal to
									// finish.
									String uid = String.valueOf(userid);
									DeleteAliasTask mDeleteAliasTask = new DeleteAliasTask(uid);
									mDeleteAliasTask.execute();

									exit();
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

			}
		});

		// 当未加入任何门店、或者已加入门店，跳转到门店
		rl_my_store.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// With no store joined the user goes to the join-store screen, otherwise to their
				// store.
				if ("".equals(content)) {
					Intent intent = new Intent(getActivity(),
							PersonalJoinStore.class);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.fade,
							R.anim.hold);
				} else {
					Intent intent = new Intent(getActivity(),
							PersonalMyStore.class);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.fade,
							R.anim.hold);

				}
			}
		});

	}

	/**
	 * Notifies the other tab, blanks the login preferences (userid -1), clears the
	 * "FragmentHuipinpan" preferences and empties both uuids. With userUuid empty, onPause() no
	 * longer writes its snapshot.
	 */
	protected void exit() {

		FramentTabHuipinpan.notifyExit();

		SharedPreferences settings = getActivity().getSharedPreferences(
				"userlogin", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("username", "");
		editor.putString("userMoble", "");
		editor.putString("userUuid", "");
		editor.putInt("userid", -1);
		editor.commit();

		SharedPreferences settings_hpp = getActivity().getSharedPreferences(
				"FragmentHuipinpan", Context.MODE_PRIVATE);
		Editor editor_hpp = settings_hpp.edit();
		editor_hpp.clear().commit();

		Constants.USER_UUID = "";
		userUuid = "";

		scrollview_myhuipinpan.setVisibility(View.GONE);
		rl_nologin_area.setVisibility(View.VISIBLE);

	}

	/*
	 * 最近客户列表点击后跳转客户详情
	 */
	protected void myClientLast() {

		// Sends the current cid and the fixed look type "1" to the client details screen.
		Intent intent = new Intent(getActivity(),
				PersonalMyClientDetailsActivity.class);
		intent.putExtra("cid", cid);
		intent.putExtra("mLookType", type);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);

	}

	/* 我的客户 */
	protected void myClientCentre() {
		Intent intent = new Intent(getActivity(), PersonalMyClientActivity.class);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/* 我的佣金 */
	protected void myCommissionCentre() {
		Intent intent = new Intent(getActivity(),
				PersonalMyCommissionB.class);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/* 我的楼盘 */
	protected void myBuildingCentre() {

		Intent intent = new Intent(getActivity(), PersonalMyBuilding.class);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);

	}

	/* 登录事件 */
	protected void login() {
		Log.i("=====Log=========", "login");
		Intent intent = new Intent(getActivity(), PersonalLogin.class);
		intent.putExtra("TAG", "FragmentTabMyFangpinhui");
		// Started through the host Activity with request code 300, so the result goes to that
		// Activity's onActivityResult, not to this fragment.
		getActivity().startActivityForResult(intent, 300);
		getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/* 注册事件 */
	protected void regist() {
		Intent intent = new Intent(getActivity(), RegisterActivity.class);
		// The extra key here is "Tag", while login() uses "TAG".
		intent.putExtra("Tag", "FragmentTabMyFangpinhui");
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * Updates the static name and its label; the label only exists after onCreateView.
	 */
	public static void setNameChenge(String name) {
		username = name;
		tv_yetPersonal_name.setText(username);

	}

	/**
	 * Removes the push alias of type "UID" on a background thread; the result is false if the call
	 * throws and is not used afterwards.
	 */
	class DeleteAliasTask extends AsyncTask<Void, Void, Boolean> {

		String Alias;

		public DeleteAliasTask(String alias) {
			Alias = alias;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean bool = false;
			try {
				bool = mPushAgent.removeAlias(Alias, "UID");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bool;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}
	}
	
	/**获取我的门店的内部类*/
	public  class GetMyStoreTask extends AsyncTask<String, Void, Map<String, Object>> {
		/**
		 * The uid is fixed when the task is built, so a later change to userid does not affect a
		 * running request.
		 */
		int uid;
		public  GetMyStoreTask( int uid){
			super();
			this.uid=uid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Map<String, Object> doInBackground(String... str) {
			// Returned unchanged when the service throws; status is then null and the equals check
			// below throws inside the try, so it is only logged.
			Map<String, Object> map = new HashMap<String, Object>();

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("uid", uid);

			GetMeStoresService service = new GetMeStoresService();
			try {
				map = service.GetMeStores(
						"me_stores", param);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);

			// ///********** 验证返回数据*******///
			String status = (String) result.get("status");

			try {
				if (status.equals("200")) {

					// Empty content means no store: the label shows the "not joined" text in
					// colour 1. Otherwise the Store object's name is shown in colour 0 and kept in
					// store_name for onPause.
					content = (String) result.get("content");
					if(!"".equals(content))
					{
						store = (Store) result.get("store");
						store_name=store.getName();
						tv_store_status.setText(store_name);
						tv_store_status.setTextColor(mTvstorestatusBackColor[0]);
						
					}else{
						tv_store_status.setText("未加入任何门店");
						tv_store_status.setTextColor(mTvstorestatusBackColor[1]);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Sets content to the store name so the store click now opens PersonalMyStore, and shows that
	 * name in colour 0; the label only exists after onCreateView.
	 */
	public static void ChangeIsStoreStatus(String mStoreName) {
		content = mStoreName;
		tv_store_status.setText(content);
		tv_store_status.setTextColor(mTvstorestatusBackColor[0]);
	}	
	
}
