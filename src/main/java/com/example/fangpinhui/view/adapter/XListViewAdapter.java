/*
 * Binds a list of building rows, each a map of string values, to the item_lv_huipinpan row layout,
 * and handles three buttons on each row. getView fills the row, picks the collect colours from the
 * row's "relBackRes" value, shows a one-time hint popup and attaches fresh click listeners. The
 * collect button checks the stored login, then runs CollectionTask or CancelCollectionTask. On a
 * "200" status the task posts message 60 or 80 to handleradp, which updates the row map and count
 * text and passes the list to FramentTabHuipinpan.rushcollect. Clicks hand state to the tasks and
 * handler through adapter fields (collectionPosition, collectionHolder, building_id,
 * collection_count), so these are set before a task starts. The other two buttons open the details
 * or recommend screens, copying row values into intent extras and Constants fields.
 */
package com.example.fangpinhui.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.example.fangpinhui.fragment.FramentTabHuipinpan;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.view.BuilingDetailsActivity;
import com.example.fangpinhui.view.RecommendClientMainActivity;
import com.example.fangpinhui.view.custom.CustomProgressDialog;
import com.example.fangpinhui.view.personal.PersonalLogin;
import com.example.fangpinhui.view.pictureutil.AsyncBitmapLoader;
import com.example.fangpinhui.webservice.CancelCollectionService;
import com.example.fangpinhui.webservice.CollectionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XListViewAdapter extends BaseAdapter {

	/**
	 * Rows are read here by the keys "title", "item_price", "commission", "city", "favorites",
	 * "is_favorite", "relBackRes", "is_prefer", "img" and "id", each cast to String. The handler
	 * writes back into these same maps after a successful collect or cancel.
	 */
	private ArrayList<Map<String, Object>> datas;
	private LayoutInflater inflater;
	private Context context;
	private PopupWindow popupWindow;
	private final String TAG = "FramentTabHuipinpan";
	Toast mToast;
	/**
	 * An empty value means not logged in. It is reloaded from the "userlogin" preferences on each
	 * click and each request.
	 */
	private String mUser_uuid = "";
	/**
	 * Holds the holder of the row most recently bound by getView. Listeners use it only for its
	 * button ids, which match on every row because all rows inflate the same layout; the clicked
	 * row's own holder comes from getViewHolder.
	 */
	ViewHolder holder = null;
	// 判断是第几条数据，
	private int collectionPosition;
	// The holder of the row whose collect button was clicked; the reply's count is written to it.
	private ViewHolder collectionHolder;
	/**
	 * The collect click sets this from the row's "id" before a task starts, and the task sends it
	 * as "pid".
	 */
	private int building_id;
	/**
	 * The favorite count is parsed at click time. The handler shows it plus or minus one, so it
	 * must be set before the task reports back.
	 */
	private int collection_count;
	/**
	 * Rebuilt on every getView, so tasks post to whichever instance was created last; every
	 * instance reads the same adapter fields. It is created without a looper argument, so it runs
	 * on the looper of the thread that called getView.
	 */
	Handler handleradp;
	/**
	 * One dialog is shared by both tasks. It is shown in onPreExecute and dismissed in
	 * onPostExecute, and touching outside it does not cancel it.
	 */
	private CustomProgressDialog progressDialog = null;
	// 收藏的状态，默认-1，用来判断收藏还是取消收藏
	private String is_favorite = "-1";
	// 用来记录楼盘的收藏状态来改变背景颜色和字体颜色
	private int mBackResources[] = { R.drawable.layout_shoucang_border1,
			R.drawable.layout_shoucang_border2 };
	/**
	 * An opaque blue and an opaque gray. Index 0 is used for collected rows and index 1 for
	 * uncollected rows.
	 */
	private int mBackColor[] = { 0xff00a0e9, 0xff999999 };

	/**
	 * Returns the live list, including the changes the handler writes after a collect or cancel.
	 */
	public ArrayList<Map<String, Object>> getDatas() {
		return datas;
	}

	/**
	 * Only swaps the reference; nothing here redraws the list. getCount reads this list, so it
	 * must be set before the list view asks for rows.
	 */
	public void setDatas(ArrayList<Map<String, Object>> datas) {
		this.datas = datas;
	}

	@Override
	public int getItemViewType(int position) {
		// Deferring to BaseAdapter leaves a single view type, so any recycled row view can serve
		// any position.
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	/**
	 * Builds the popup and the progress dialog once and reads the login values. The click handlers
	 * cast context to Activity, so it must be one.
	 */
	public XListViewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		setupPopwindow();
		progressDialog = CustomProgressDialog.createDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		settings = context.getSharedPreferences("isfirst", Context.MODE_PRIVATE);
		editor = settings.edit();
		settings_login = context.getSharedPreferences("userlogin",
				Context.MODE_PRIVATE);
		mUser_uuid = settings_login.getString("userUuid", "");
		userid = settings_login.getInt("userid", 0);
		asyncBitmapLoader = new AsyncBitmapLoader();
	}

	@Override
	public int getCount() {
		// This throws unless datas was set with setDatas.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when rows are inserted or removed.
		return position;
	}

	/**
	 * settings ("isfirst") records whether the hint popup was shown, and settings_login
	 * ("userlogin") holds "userUuid" and "userid".
	 */
	SharedPreferences settings, settings_login;
	SharedPreferences.Editor editor;
	private int userid;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row inflates the layout and caches its views in a holder stored as the view's
		// tag. A recycled row gets its holder back from that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_lv_huipinpan, null);
			holder.tv_houses_name = (TextView) convertView
					.findViewById(R.id.tv_houses_name);
			holder.tv_house_commission = (TextView) convertView
					.findViewById(R.id.tv_house_commission);
			holder.tv_house_average_price = (TextView) convertView
					.findViewById(R.id.tv_house_average_price);
			holder.btn_hpp_collect = (Button) convertView
					.findViewById(R.id.btn_hpp_collect);
			holder.btn_hpp_tuike = (Button) convertView
					.findViewById(R.id.btn_hpp_tuike);
			holder.tv_house_area = (TextView) convertView
					.findViewById(R.id.tv_house_area);
			holder.tv_colect_count = (TextView) convertView
					.findViewById(R.id.tv_colect_count);
			holder.img_huipp = (ImageView) convertView
					.findViewById(R.id.img_huipp);
			holder.btn_image_btn = (Button) convertView
					.findViewById(R.id.btn_image_btn);
			holder.rl_shoucang_bg = (RelativeLayout) convertView
					.findViewById(R.id.rl_shoucang_bg);
			holder.tv_youhui = (TextView) convertView
					.findViewById(R.id.tv_youhui);
			
			// 为convertView设置tag
			convertView.setTag(holder);
		} else {
			// 反取出convertView的tag，必然是holder
			holder = (ViewHolder) convertView.getTag();
		}
		// Updated on every bind so that a recycled view reports the row it now shows. The click
		// listeners read this value instead of the position they were built with.
		holder.position = position;
		// Message 60 follows a successful collect and message 80 a successful cancel.
		handleradp = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 60:
					// Example: favorites "12" gives collection_count 12, so the row shows "13" and
					// is stored as collected with "relBackRes" "0" (blue) before the list goes to
					// the fragment.
					is_favorite = "1";// 改变button的状态
					String collection = String.valueOf(collection_count + 1);// 收藏状态加1
					collectionHolder.tv_colect_count.setText(collection);
					datas.get(collectionPosition).put("relBackRes", "0");
					datas.get(collectionPosition).put("butColor", "0");
					datas.get(collectionPosition).put("favorites", collection);// 改变收藏个数
					datas.get(collectionPosition).put("is_favorite", "1");
					FramentTabHuipinpan.rushcollect(datas);
					break;
				case 80:
					// Example: favorites "12" shows "11", and the row turns gray through
					// "relBackRes" "1". Unlike case 60, this case leaves the is_favorite field
					// unchanged.
					String mcollection = String.valueOf(collection_count - 1);// 收藏状态减1
					collectionHolder.tv_colect_count.setText(mcollection);// 更新页面上收藏的个数
					datas.get(collectionPosition).put("relBackRes", "1");
					datas.get(collectionPosition).put("butColor", "1");
					datas.get(collectionPosition).put("favorites", mcollection);// 改变收藏个数
					datas.get(collectionPosition).put("is_favorite", "0");
					FramentTabHuipinpan.rushcollect(datas);
					break;
				}
			}
		};
		// 标题
		String title_name = (String) datas.get(position).get("title");
		// "title" must be non-null; surrounding whitespace is trimmed.
		holder.tv_houses_name.setText(title_name.trim());

		// 均价
		holder.tv_house_average_price.setText((String) datas.get(position).get(
				"item_price")
				+ "元/平米");
		// 佣金
		String house_commission = (String) datas.get(position)
				.get("commission");
		// "commission" must be non-null. An empty value hides the text with INVISIBLE, which keeps
		// its space in the row.
		if (!house_commission.equals("")) {
			holder.tv_house_commission.setText(house_commission);
			holder.tv_house_commission.setVisibility(View.VISIBLE);
		} else {
			holder.tv_house_commission.setVisibility(View.INVISIBLE);
		}
		// 区域
		holder.tv_house_area.setText((String) datas.get(position).get("city"));
		// 收藏个数
		holder.tv_colect_count.setText((String) datas.get(position).get(
				"favorites"));
		// 判断楼盘
		if (!is_favorite.equals("-1")) {
			// This runs only after a successful collect has moved the field off "-1". From then on
			// it copies each bound row's flag, which this method uses only in the log line below.
			is_favorite = (String) datas.get(position).get("is_favorite");
		}
		Log.i("=======collectionPosition=====", collectionPosition + "收藏状态"
				+ is_favorite);
		// 用来改变收藏的颜色
		String relBackRes = (String) datas.get(position).get("relBackRes");
		// Only "0" gives the blue collected look; "1", any other value or a missing key gives
		// gray.
		if ("0".equals(relBackRes)) {
			holder.rl_shoucang_bg
					.setBackgroundResource(mBackResources[0]);
			holder.btn_hpp_collect
					.setTextColor(mBackColor[0]);
			holder.tv_colect_count
					.setTextColor(mBackColor[0]);

		} else {
			holder.rl_shoucang_bg
					.setBackgroundResource(mBackResources[1]);
			holder.btn_hpp_collect
					.setTextColor(mBackColor[1]);
			holder.tv_colect_count
					.setTextColor(mBackColor[1]);
		}
		// 判断是否优惠的是1为优惠，用来显示是否优惠楼盘
		String is_prefer = (String) datas.get(position).get("is_prefer");
		// Only "1" shows the discount label, and INVISIBLE keeps the layout steady either way.
		if ("1".equals(is_prefer)) {
			holder.tv_youhui.setVisibility(View.VISIBLE);
		} else {
			holder.tv_youhui.setVisibility(View.INVISIBLE);
		}

		// 指示弹出框功能，并且只弹出一次！
		if (getCount() > 0) {
			// The flag is written and committed before the popup shows. The hint therefore appears
			// on the first row bound, and later binds skip it until the preferences are cleared.
			String isfirst = settings.getString("isfirst", "");
			if (!("yes".equals(isfirst))) {
				editor.putString("isfirst", "yes");
				editor.commit();
				// The vertical offset depends on the screen-width band, and each band's bounds are
				// exclusive. Example: width 1080 gives -170, 720 gives -110 and 480 gives -80,
				// while 1000, 800 or 1440 fall through to -100.
				int w = Constants.PHONE_WIDTH;
				// 根据屏幕宽度选择弹出框的纵向偏移
				if (w > 1000 && w < 1100) {
					popupWindow.showAsDropDown(holder.btn_hpp_tuike, 0, -170);
				} else if (650 < w && 800 > w) {
					popupWindow.showAsDropDown(holder.btn_hpp_tuike, 0, -110);
				} else if (400 < w && 600 > w) {
					popupWindow.showAsDropDown(holder.btn_hpp_tuike, 0, -80);
				} else {
					popupWindow.showAsDropDown(holder.btn_hpp_tuike, 0, -100);
				}
				
				// 两秒后关闭弹出框
				new Handler().postDelayed(new Runnable(){    
				    public void run() {    
				    	// Closes the hint two seconds after it was shown; the MENU key listener
				    	// can close it earlier.
				    	popupWindow.dismiss();
				    }    
				 }, 2000);
			}
		}
		// New listeners on each bind replace the ones left from the view's previous row.
		holder.btn_hpp_collect.setOnClickListener(new BtnconlectListener(
				position)); // 收藏
		holder.btn_hpp_tuike.setOnClickListener(new BtntuikeListener(position));// 推客
		holder.btn_image_btn.setOnClickListener(new BtnImageBtnListener(
				position)); // image跳转到详情页面

		// 图片加载
		String imageURL = (String) datas.get(position).get("img");
		// 调用工具类asyncBitmapLoader的异步加载图片的方法loadBitmap
		Bitmap bitmap = asyncBitmapLoader.loadBitmap(holder.img_huipp,
				imageURL, new AsyncBitmapLoader.ImageCallBack() {
							// 在AsyncBitmapLoader里定义的接口，此时被实现
							public void imageLoad(ImageView imageView,
									Bitmap bitmap) {
								// 获取到下载完成后的图片bitmap
								if (bitmap != null) {
									// Runs when loading finishes later and draws a non-null bitmap
									// into the image view passed back.
									imageView.setImageBitmap(bitmap);
								}
							}
						});
		// A non-null return is drawn at once; otherwise the row waits for the callback.
		if (bitmap != null) {
			holder.img_huipp.setImageBitmap(bitmap);
		}
		return convertView;
	}

	// 判断点击的是第几个
	public ViewHolder getViewHolder(View v) {
		// A view without a tag is not the row root. The search therefore climbs parent views until
		// it reaches the root that getView tagged with its holder.
		if (v.getTag() == null) {
			return getViewHolder((View) v.getParent());
		}
		return (ViewHolder) v.getTag();
	}

	// 创建PopupWindow弹出的风格
	private void setupPopwindow() {
		View popupView;
		// The hint content is inflated once and reused for the single showing.
		popupView = inflater.inflate(R.layout.pupwindow_huipingpan, null);
		// Passing true makes the window focusable, so its content view can receive the key events
		// handled below.
		popupWindow = new PopupWindow(popupView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// The popup takes no touches itself, so taps reach the window beneath it.
		popupWindow.setTouchable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.getContentView().setFocusableInTouchMode(true);
		popupWindow.getContentView().setFocusable(true);
		popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the first MENU key-down, without repeat, closes the popup and consumes the
				// event. Other keys return false and are handled as usual.
				if ((keyCode == KeyEvent.KEYCODE_MENU)
						&& (event.getRepeatCount() == 0)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (popupWindow != null && popupWindow.isShowing())
						popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Caches one row's views so a recycled row needs no lookups; it is stored as the row view's
	 * tag.
	 */
	public final class ViewHolder {
		public TextView tv_houses_name;
		public TextView tv_house_commission;
		public TextView tv_house_average_price;
		public TextView tv_add_time;
		public Button btn_hpp_collect;
		public Button btn_hpp_tuike;
		public TextView tv_house_area;
		public TextView tv_colect_count;
		public TextView tv_youhui;
		public ImageView img_huipp;
		public Button btn_image_btn;
		public RelativeLayout rl_shoucang_bg;
		/**
		 * The position of the row this holder was last bound to.
		 */
		int position;
	}

	/**
	 * Handles the collect button. The clicked row is resolved through getViewHolder, so it comes
	 * from the view tree rather than the constructor argument.
	 */
	public class BtnconlectListener implements View.OnClickListener {
		int mPostion;

		// 构造函数
		public BtnconlectListener(int inPosition) {
			mPostion = inPosition;
		}

		public void onClick(View v) {
			// The login values are read again because the user may have logged in since the
			// adapter was built.
			mUser_uuid = settings_login.getString("userUuid", "");
			userid = settings_login.getInt("userid", 0);
			int vid = v.getId();
			// 收藏点击事件
			if (vid == holder.btn_hpp_collect.getId()) {
				ViewHolder holder = getViewHolder(v);
				// These are recorded before any task starts because the handler writes the reply
				// into this row and holder.
				collectionPosition = holder.position;
				collectionHolder = holder;
				Log.i("===BtnconlectListener====position=====", holder.position
						+ "收藏状态" + is_favorite);
				Log.i("====BtnconlectListener===collectionPosition=====",
						collectionPosition + "收藏状态" + is_favorite);
				// 判断UUID是否存在，存在则是登录状态否者是非登录状态
				if ("".equals(mUser_uuid)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage("你还没有登录，是否进入登录页面？");
					// The button labelled 确定 is registered as the negative one and opens the login
					// screen with TAG "FramentTabHuipinpan"; 取消 only closes the dialog.
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(context,
									PersonalLogin.class);
							intent.putExtra("TAG",TAG);
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(
									R.anim.fade, R.anim.hold);
							dialog.dismiss();

						}
					});
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else {
					// 判断楼盘的是否已经收藏
					building_id = Integer
							.parseInt((String) datas.get(collectionPosition)
									.get("id"));
					String status_collect = (String) datas.get(
							collectionPosition).get("is_favorite");
					// 数组得到当前的收藏数量
					collection_count = Integer
							.parseInt((String) datas.get(collectionPosition)
									.get("favorites"));
					// "id" and "favorites" must be decimal integer strings, or parseInt throws. A
					// row flag of "1" means already collected, so the click cancels; any other
					// value, including null, collects.
					if ("1".equals(status_collect)) {
						// 收藏状态取消收藏
						new CancelCollectionTask().execute();
					} else {
						// 取消收藏的状态
						new CollectionTask().execute();
					}
				}
			}

		}
	}

	// 执行取消收藏的线程
	public class CancelCollectionTask extends
			AsyncTask<String, Void, Map<String, Object>> {
		/**
		 * Shows the shared progress dialog on the main thread, and onPostExecute dismisses it on
		 * every path.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			// Runs on a background thread and sends uuid, uid and building_id as pid.
			mUser_uuid = settings_login.getString("userUuid", "");
			userid = settings_login.getInt("userid", 0);
			param.put("uuid", mUser_uuid);
			param.put("uid", userid);
			param.put("pid", building_id);
			CancelCollectionService service = new CancelCollectionService();
			try {
				// The service call uses the method name "cancel_collection". Its result is read
				// below for "status" and "msg".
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
			// The map starts out empty and stays so when the service throws (no network).
			if (result == null || result.isEmpty()) {
				// The toast is centred, and an empty ImageView is added at index 0 of its view,
				// which must be a LinearLayout for the cast.
				mToast = Toast.makeText(context, "网络异常！", Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) mToast.getView();
				ImageView imageCodeProject = new ImageView(context);
				toastView.addView(imageCodeProject, 0);
				mToast.show();
				return;
			}
			String status = (String) result.get("status");
			String message = (String) result.get("msg");
			try {
				// Only "200" updates the row, through message 80; other statuses show the server's
				// "msg". A missing "status" throws NullPointerException, which the catch only
				// prints, so nothing is shown.
				if (status.equals("200")) {
					handleradp.sendEmptyMessage(80);
				} else {
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 执行收藏的线程
	public class CollectionTask extends
			AsyncTask<String, Void, Map<String, Object>> {
		/**
		 * Follows the same flow as CancelCollectionTask but uses a different service, the
		 * "collection" method name and message 60 on success.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			mUser_uuid = settings_login.getString("userUuid", "");
			userid = settings_login.getInt("userid", 0);
			param.put("uuid", mUser_uuid);
			param.put("uid", userid);
			param.put("pid", building_id);
			CollectionService service = new CollectionService();
			try {
				// An exception here leaves the map empty, so onPostExecute reports a network
				// error.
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
			// A null or empty result shows the same centred network-error toast as the cancel
			// path.
			if (result == null || result.isEmpty()) {
				mToast = Toast.makeText(context, "网络异常！", Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				LinearLayout toastView = (LinearLayout) mToast.getView();
				ImageView imageCodeProject = new ImageView(context);
				toastView.addView(imageCodeProject, 0);
				mToast.show();
				return;
			}
			String status = (String) result.get("status");
			String message = (String) result.get("msg");
			try {
				// "200" posts message 60, which raises the count and marks the row collected;
				// other statuses show "msg".
				if (status.equals("200")) {
					handleradp.sendEmptyMessage(60);
				} else {
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 跳转到详情页面的接口
	public class BtnImageBtnListener implements View.OnClickListener {
		int mPostion;

		// 构造函数
		public BtnImageBtnListener(int inPosition) {
			mPostion = inPosition;
		}

		/**
		 * Opens the details screen for the row found through getViewHolder; no login is required.
		 */
		public void onClick(View v) {
			int vid = v.getId();
			if (vid == holder.btn_image_btn.getId()) {
				// 楼盘图片，跳转详情页面
				ViewHolder holder = getViewHolder(v);
				// The position comes from the clicked row's holder, not from the constructor
				// argument.
				int BtnImageBtnClickPosition = holder.position;
				// 取值
				// 楼盘id
				String building_id = (String) datas.get(
						BtnImageBtnClickPosition).get("id");
				// 标题
				String building_name = (String) datas.get(
						BtnImageBtnClickPosition).get("title");
				// 均价
				String building_averagePrice = (String) datas.get(
						BtnImageBtnClickPosition).get("item_price");
				// 地区
				String building_area = (String) datas.get(
						BtnImageBtnClickPosition).get("city");
				// 佣金
				String building_commission = (String) datas.get(
						BtnImageBtnClickPosition).get("commission");
				//是否收藏的参数
				String is_favorite = (String) datas.get(
						BtnImageBtnClickPosition).get("is_favorite");
				// 跳转页面
				Intent intent = new Intent(context,
						BuilingDetailsActivity.class);
				// Extras carry the id, the caller name "fragmenthuipinpan" and the list position;
				// the other values go through static Constants fields instead.
				intent.putExtra("id", building_id);
				intent.putExtra("activityname", "fragmenthuipinpan");
				intent.putExtra("position", BtnImageBtnClickPosition);
				// These static fields are shared, so they hold the values of the last row opened
				// from either button.
				Constants.BUILDING_NAME = building_name;
				Constants.BUILDING_AVERAGEPRICE = building_averagePrice;
				Constants.BUILDING_AREA = building_area;
				Constants.BUILDING_COMMISSION = building_commission;
				Constants.BUILDING_ID = building_id;
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.fade,
						R.anim.hold);
			}
		}
	}

	// 为每条listView的每条设置一个button按钮的接口
	public class BtntuikeListener implements View.OnClickListener {
		int mPostion;

		// 构造函数
		public BtntuikeListener(int inPosition) {
			mPostion = inPosition;
		}

		/**
		 * Opens the recommend screen for the clicked row after a login check.
		 */
		public void onClick(View v) {
			mUser_uuid = settings_login.getString("userUuid", "");
			userid = settings_login.getInt("userid", 0);
			int vid = v.getId();
			if (vid == holder.btn_hpp_tuike.getId()) {
				// 推客。RecommendClientMainActivity
				ViewHolder holder = getViewHolder(v);
				int mButtonClickPosition = holder.position;
				// An empty uuid brings up the same login prompt as the collect button.
				if ("".equals(mUser_uuid)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage("你还没有登录，是否进入登录页面？");
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(context,
									PersonalLogin.class);
							intent.putExtra("TAG",TAG);
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(
									R.anim.fade, R.anim.hold);
							dialog.dismiss();

						}
					});
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else {
					// 取值
					// 标题
					String building_name = (String) datas.get(
							mButtonClickPosition).get("title");
					// 均价
					String building_averagePrice = (String) datas.get(
							mButtonClickPosition).get("item_price");
					// 地区
					String building_area = (String) datas.get(
							mButtonClickPosition).get("city");
					// 佣金
					String building_commission = (String) datas.get(
							mButtonClickPosition).get("commission");
					String building_id = (String) datas.get(
							mButtonClickPosition).get("id");
					// 图片地址
					String imageURL = (String) datas.get(mButtonClickPosition)
							.get("img");
					// 跳转页面
					Intent intent = new Intent(context,
							RecommendClientMainActivity.class);
					intent.putExtra("building_name", building_name);
					intent.putExtra("building_id", building_id);
					// An empty average price is sent as "1" in the extra, while
					// Constants.BUILDING_AVERAGEPRICE keeps the empty string. Example: "" puts "1"
					// in the extra, while "8500" is passed unchanged both ways.
					if ("".equals(building_averagePrice)) {
						intent.putExtra("building_averagePrice", "1");
					} else {
						intent.putExtra("building_averagePrice",
								building_averagePrice);
					}

					intent.putExtra("building_area", building_area);
					intent.putExtra("building_commission", building_commission);
					Constants.BUILDING_NAME = building_name;
					Constants.BUILDING_AVERAGEPRICE = building_averagePrice;
					Constants.BUILDING_AREA = building_area;
					Constants.BUILDING_COMMISSION = building_commission;
					Constants.BUILDING_ID = building_id;
					// Only this path sets the image URL constant.
					Constants.BUILDING_IMAGEURI = imageURL;
					context.startActivity(intent);
				}

			}
		}
	}

	// 异步加载图片
	AsyncBitmapLoader asyncBitmapLoader;
}
