package com.example.fangpinhui.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fangpinhui.R;
import com.example.fangpinhui.view.pictureutil.AsyncBitmapLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An adapter to map static data to views defined in an XML file. You can
 * specify the data backing the list as an ArrayList of Maps. Each entry in the
 * ArrayList corresponds to one row in the list. The Maps contain the data for
 * each row, and should include all the entries specified in "from"
 */
public class MultiLayoutSimpleAdapter extends BaseAdapter {
	private String mUser_uuid = "";

	private int[] mResources;

	private int collection_count;
	private ArrayList<Map<String, ?>> mUnfilteredData;

	protected List<? extends Map<String, ?>> mData;

	private String[] mFrom;

	private int[] mTo;

	private ViewBinder mViewBinder;

	private LayoutInflater nflater;
	ViewHolder holder = null;
	private int collectionPosition;

	public MultiLayoutSimpleAdapter(Context context,
			List<? extends Map<String, ?>> data, int[] resources,
			String[] from, int[] to) {
		mData = data;
		mResources = resources;
		mFrom = from;
		mTo = to;
		nflater = LayoutInflater.from(context);
		asyncBitmapLoader = new AsyncBitmapLoader();// 初始化异步加载图片类
	}

	/**
	 * Each entry of mResources counts as one view type, so the list keeps that many recycle pools.
	 */
	@Override
	public int getViewTypeCount() {
		// Type count defaults to '1' and must be incremented.
		return mResources.length;
	}

	/**
	 * Uses the position itself as the view type, so every position must be below
	 * mResources.length; otherwise getView throws, and the framework also needs the type to be
	 * below getViewTypeCount().
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The resource looked up here is passed on but not used: createViewFromResource always
		// inflates R.layout.item_lv_huipinpan.
		return createViewFromResource(position, convertView, parent,
				mResources[getItemViewType(position)]);
	}

	/**
	 * Fills one row from the map at position; title, commission and is_favorite must be non-null
	 * Strings, or trim/equals throws.
	 */
	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource) {
		if (convertView == null) {
			// The holder is an adapter field, not a local, so it always points at the row bound
			// most recently.
			holder = new ViewHolder();

			convertView = nflater.inflate(R.layout.item_lv_huipinpan, null);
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

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.position = position;
		String title_name = (String) mData.get(position).get("title");
		holder.tv_houses_name.setText(title_name.trim());
		holder.tv_house_average_price.setText((String) mData.get(position).get(
				"item_price")
				+ "/均价");
		String house_commission = (String) mData.get(position).get("commission");
		// An empty commission hides the view; a commission shows it again on a recycled row.
		if (!house_commission.equals("")) {
			holder.tv_house_commission.setText(house_commission);
			holder.tv_house_commission.setVisibility(View.VISIBLE);
			holder.tv_house_commission.getBackground().setAlpha(150);
		} else {
			holder.tv_house_commission.setVisibility(View.INVISIBLE);
		}
		holder.tv_house_area.setText((String) mData.get(position).get("city"));
		holder.tv_colect_count.setText((String) mData.get(position).get(
				"favorites"));
		String is_favorite = (String) mData.get(position).get("is_favorite");

		// Only "1" counts as favourite; index 0 picks the first background and colour, any other
		// value (null too) picks index 1.
		if ("1".equals(is_favorite)) {
			bindView(position, holder.rl_shoucang_bg, 0);
			bindView(position, holder.btn_hpp_collect, 0);
		} else {
			bindView(position, holder.rl_shoucang_bg, 1);
			bindView(position, holder.btn_hpp_collect, 1);
		}
		Log.i("=======is_favorite=====", position + "收藏状态" + is_favorite);
		String imageURL = (String) mData.get(position).get("img");
		// The callback writes to the imageView it is passed, the row's own image.
		Bitmap bitmap = asyncBitmapLoader.loadBitmap(holder.img_huipp,
				imageURL, new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						if (bitmap == null) {
							imageView
									.setImageResource(R.drawable.img_default);
						} else {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
		// A non-null return is taken as an immediate result; null means a default image is shown
		// until the callback fires.
		if (bitmap != null) {
			holder.img_huipp.setImageBitmap(bitmap);
		} else {
			holder.img_huipp.setImageResource(R.drawable.img_default);
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView tv_houses_name;
		public TextView tv_house_commission;
		public TextView tv_house_average_price;
		public Button btn_hpp_collect;
		public Button btn_hpp_tuike;
		public Button btn_image_btn;
		public TextView tv_house_area;
		public TextView tv_colect_count;
		public TextView tv_add_time;
		public ImageView img_huipp;
		public RelativeLayout rl_shoucang_bg;
		int position;

	}

	private AsyncBitmapLoader asyncBitmapLoader;// 异步加载图片
	/**
	 * Indexed by favorite: 0 for favourite, 1 otherwise.
	 */
	private int[] mBackResources = { R.drawable.layout_shoucang_border1,
			R.drawable.layout_shoucang_border2 };

	/**
	 * Background colours set in setViewbackColor; favorite picks index 0 or 1.
	 */
	private int[] mBackColor = { 0xff00a0e9, 0xff999999 }; 
	/**
	 * For each mTo id found inside view, lets the ViewBinder handle it first; otherwise sets a
	 * background by favourite state. mFrom must be at least as long as mTo.
	 */
	private void bindView(int position, View view, int favorite) {
		final Map<String, ?> dataSet = mData.get(position);
		if (dataSet == null) {
			return;
		}

		final ViewBinder binder = mViewBinder;
		final String[] from = mFrom;
		final int[] to = mTo;
		// With mTo empty, nothing is bound.
		final int count = to.length;

		for (int i = 0; i < count; i++) {
			final View v = view.findViewById(to[i]);
			if (v != null) {
				final Object data = dataSet.get(from[i]);
				String text = data == null ? "" : data.toString();
				if (text == null) {
					text = "";
				}

				boolean bound = false;
				if (binder != null) {
					bound = binder.setViewValue(v, data, text);
				}

				// Only RelativeLayout and Button are handled; any other view without a binder ends
				// in an exception.
				if (!bound) {
					if (v instanceof RelativeLayout) { // 获取收藏状态背景图
						setViewbackguald(v, position, favorite);
					} else if (v instanceof Button) {
						setViewbackColor(v, position, favorite);
					} else {
						throw new IllegalStateException(v.getClass().getName()
								+ " is not a view that can be bounds by this SimpleAdapter");
					}
				}
			}
		}
	}

	/**
	 * Returns the {@link ViewBinder} used to bind data to views.
	 * 
	 * @return a ViewBinder or null if the binder does not exist
	 * 
	 * @see #setViewBinder(ViewBinder)
	 */
	public ViewBinder getViewBinder() {
		return mViewBinder;
	}

	/**
	 * 用于替换显示data数据的视图
	 * 
	 * @param viewBinder
	 *            the binder used to bind data to views, can be null to remove
	 *            the existing binder
	 * 
	 * @see #getViewBinder()
	 */
	public void setViewBinder(ViewBinder viewBinder) {
		mViewBinder = viewBinder;
	}

	/**
	 * Sets the image for an ImageView from an image resource id.
	 * 
	 * @param v
	 *            ImageView to receive an image
	 * @param value
	 *            the value retrieved from the data set
	 * 
	 * @see #setViewImage(ImageView, String)
	 */
	public void setViewImage(ImageView v, int value) {
		v.setImageResource(value);
	}

	public void setViewbackguald(View v, int position, int favorite) {
		v.setBackgroundResource(mBackResources[favorite]);
	}

	public void setViewbackColor(View v, int position, int favorite) {
		v.setBackgroundColor(mBackColor[favorite]);
	}

	/**
	 * Sets the image for an ImageView.
	 * 
	 * By default, the value will be treated as an image resource. If the
	 * value cannot be used as an image resource, the value is used as an image
	 * Uri.
	 * 
	 * @param v
	 *            ImageView to receive an image
	 * @param value
	 *            the value retrieved from the data set
	 * 
	 * @see #setViewImage(ImageView, int)
	 */
	public void setViewImage(ImageView v, String value) {
		try {
			// A value that parses as an int is used as a resource id, for example "2130837504";
			// anything else is parsed as a Uri.
			v.setImageResource(Integer.parseInt(value));
		} catch (NumberFormatException nfe) {
			v.setImageURI(Uri.parse(value));
		}
	}

	/**
	 * This class can be used by external clients of this adapter to bind
	 * values to views.
	 */
	public static interface ViewBinder {
		/**
		 * Binds the specified data to the specified view.
		 * 
		 * When binding is handled by this ViewBinder, this method must return
		 * true. If this method returns false, the adapter sets the view's
		 * background on its own.
		 * 
		 * @param view
		 *            the view to bind the data to
		 * @param data
		 *            the data to bind to the view
		 * @param textRepresentation
		 *            a safe String representation of the supplied data: it is
		 *            either the result of data.toString() or an empty String
		 *            but it may never be null
		 * 
		 * @return true if the data was bound to the view, false otherwise
		 */
		boolean setViewValue(View view, Object data, String textRepresentation);
	}
}
