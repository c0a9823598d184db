/*
 * Single-image page for a pager: newInstance stores the URL in the arguments bundle, and
 * onCreateView reads it back and asks the shared ImageLoader to display it. A progress bar tracks
 * the load, and a tap on the image is forwarded to the host through ToOnPhotoTapListener.
 */
package com.example.fangpinhui.imageLoader;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.fangpinhui.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 单张图片页: 加载时显示进度条; 点击图片通知宿主切换全屏
 */
public class ImageDetailFragment extends Fragment {

	private ToOnPhotoTapListener mListener;

	public interface ToOnPhotoTapListener {
		void changetoOnPhotoTapListener();
	}

	/**
	 * Keeping the URL in arguments rather than a field lets it survive the fragment being
	 * recreated by the system.
	 */
	public static ImageDetailFragment newInstance(String url) {
		ImageDetailFragment f = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		f.setArguments(args);
		return f;
	}

	/**
	 * The click handler calls this listener directly, so set it before the page is shown.
	 */
	public void setToOnPhotoTapListener(ToOnPhotoTapListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		ImageView image = (ImageView) v.findViewById(R.id.image);
		// Declared final so the anonymous loading listener can reach it.
		final ProgressBar loading = (ProgressBar) v.findViewById(R.id.loading);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.changetoOnPhotoTapListener();
			}
		});
		ImageLoader.getInstance().displayImage(getArguments().getString("url"), image,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						loading.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// Failure hides the bar just as completion does, so it does not stay up
						// after an unsuccessful load.
						loading.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						loading.setVisibility(View.GONE);
					}
				});
		return v;
	}
}
