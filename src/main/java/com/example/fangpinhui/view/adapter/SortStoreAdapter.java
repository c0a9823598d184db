/*
 * Lists Store objects in fragment_company_constacts_item rows, showing each store's name and a
 * check image on the row at selectpostion. The caller sets the list and the selected index through
 * updateListView, which redraws the list. Row 0 also shows the tv_store header, and every row
 * except the last shows a divider line.
 */
package com.example.fangpinhui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fangpinhui.R;
import com.example.fangpinhui.domain.Store;

import java.util.HashMap;
import java.util.List;

public class SortStoreAdapter extends BaseAdapter {

	private Context mContext;
	private List<Store> list = null;
	/**
	 * -1 matches no position, so no row shows the check image until updateListView gives it a real
	 * index.
	 */
	private int selectpostion=-1; 

	public SortStoreAdapter(Context mContext, List<Store> list) {

		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 * @param postion 选中的位置
	 */
	public void updateListView(List<Store> list,int postion) { 
		this.list = list;
		this.selectpostion =postion;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) { 
		return position;
	}

	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolderStore viewHolderStore;
		final Store store = list.get(position);
		if (view == null) {
			viewHolderStore = new ViewHolderStore();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_company_constacts_item, null);

			viewHolderStore.view_line=view.findViewById(R.id.view_line);
			viewHolderStore.tv_store = (TextView) view
					.findViewById(R.id.tv_store);
			viewHolderStore.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolderStore.img_constact=(ImageView)view.findViewById(R.id.img_constact);
			view.setTag(viewHolderStore);
		} else {
			viewHolderStore = (ViewHolderStore) view.getTag();
		}

		// Both branches set the visibility, because a recycled row may still show the check image
		// from the position it last held.
		if(selectpostion==position){     
			viewHolderStore.img_constact.setVisibility(View.VISIBLE);
		}else{
			viewHolderStore.img_constact.setVisibility(View.GONE);
		}

		// The header is reset on every bind so that a recycled view from row 0 does not show it at
		// another position; its text is always set to empty here.
		if (position != 0) {
			viewHolderStore.tv_store.setVisibility(View.GONE);
		} else {
			viewHolderStore.tv_store.setText("");
			viewHolderStore.tv_store.setVisibility(View.VISIBLE);

		}

		viewHolderStore.tvTitle.setText(this.list.get(position).getName());
		// -- 分隔线的显示隐藏
		if (position == list.size() - 1) {
			viewHolderStore.view_line.setVisibility(View.GONE);
		} else {
			viewHolderStore.view_line.setVisibility(View.VISIBLE);
		}
		return view;

	}

	static final class ViewHolderStore { 
		TextView tvTitle;
		View view_line;
		TextView tv_store;
		ImageView img_constact;
	}

}
