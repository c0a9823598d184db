/*
 * Builds the "more" tab: a push on/off toggle, the chosen city label, and rows that open other
 * screens, the feedback screen or the phone dialer. The push state lives in the "isOpenNews"
 * preferences, and the city name comes from the "city" preferences that FragmentPageC writes.
 * onCreateView reads both and wires every listener. The city label is held in a static field so
 * setCityName can update it without an instance, which requires onCreateView to have run first.
 */
package com.example.fangpinhui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.fangpinhui.R;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.view.MoreAboutAcitivity;
import com.example.fangpinhui.view.MoreGuideActivity;
import com.example.fangpinhui.view.MoreInsatllActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

public class FragmentTabMore extends Fragment implements CompoundButton.OnCheckedChangeListener {
	private RelativeLayout rl_back, rl_install, rl_opinion, rl_call_phone,
			rl_agreement, rl_about, rl_city_select;
	private TextView tv_title_name, tv_phone_fangpinhui;
	/**
	 * Static so setCityName can reach it; it holds the view from the most recent onCreateView.
	 */
	static TextView  tv_city_name;
	private  ToggleButton tog_tglSound;
	private String cityName;
    SharedPreferences sharedPreferences;
	
	/**
	 * Mirrors the stored push preference; onCheckedChanged flips it rather than reading isChecked.
	 */
	private boolean isOpenNews=true;
	private static final String SHAREDPREFERENCES_NAME = "city";
	private static final String SHAREDPREFERENCES_CITYNAME = "cityname";
	private static final String SHAREDPREFERENCES_CITYID = "cityid";
   PushAgent mPushAgent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mPushAgent = PushAgent.getInstance(getActivity());
		mPushAgent.onAppStart();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_tab_more, container, false);
		rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
		rl_back.setVisibility(View.GONE);
		tv_title_name = (TextView) view.findViewById(R.id.tv_title_name);
		tv_title_name.setText("更多");

		rl_opinion = (RelativeLayout) view.findViewById(R.id.rl_opinion_click);

		rl_install = (RelativeLayout) view.findViewById(R.id.rl_install);

		rl_call_phone = (RelativeLayout) view.findViewById(R.id.rl_call_phone);

		rl_agreement = (RelativeLayout) view.findViewById(R.id.rl_agreement);
		rl_about = (RelativeLayout) view.findViewById(R.id.rl_about);
		rl_city_select = (RelativeLayout) view
				.findViewById(R.id.rl_city_select);

		tv_city_name = (TextView) view.findViewById(R.id.tv_city_name);

		tv_phone_fangpinhui = (TextView) view
				.findViewById(R.id.tv_phone_fangpinhui);
		
		tog_tglSound = (ToggleButton) view.findViewById(R.id.tog_tglSound);
		tv_phone_fangpinhui.setText(Constants.KEFU_TEL);

		sharedPreferences=getActivity().getSharedPreferences("isOpenNews", Activity.MODE_PRIVATE);
		// With no stored value the default true applies, so push starts enabled on first run.
		isOpenNews=sharedPreferences.getBoolean("isOpenNews"	,true);
		if(isOpenNews){
			mPushAgent.enable();
		}else{
			mPushAgent.disable();
		}
		tog_tglSound.setChecked(isOpenNews);
		// The listener is attached only after setChecked, so restoring the saved state does not
		// fire onCheckedChanged and flip isOpenNews.
		tog_tglSound.setOnCheckedChangeListener(this);
		// The empty default leaves the label blank until FragmentPageC has stored a city.
		cityName = getActivity().getSharedPreferences(SHAREDPREFERENCES_NAME,
				Activity.MODE_PRIVATE).getString(SHAREDPREFERENCES_CITYNAME,
				"");
		tv_city_name.setText(cityName);
		rlClickListener();
		return view;
	}

	private void rlClickListener() {
		rl_opinion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackAgent agent = new FeedbackAgent(getActivity());
				agent.startFeedbackActivity();

			}
		});
		rl_install.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MoreInsatllActivity.class);
				startActivity(intent);
				// overridePendingTransition applies the fade and hold animations to the activity
				// just started, so it has to follow startActivity.
				getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
				
			}
		});
		rl_call_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				String phone = Constants.KEFU_TEL;
				// ACTION_DIAL opens the dialer with the number filled in; the user still has to
				// place the call.
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + phone));
				startActivity(intent);

			}
		});
		rl_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MoreGuideActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
		rl_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MoreAboutAcitivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
	}
	
	/**
	 * Shows Constants.CITY_NAME in the label built by the last onCreateView; before that call the
	 * static field is still null.
	 */
	public static void setCityName() {
		tv_city_name.setText(Constants.CITY_NAME);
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
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Each change toggles the flag and the push state together and commits the new value at
		// once. This keeps the stored flag, the agent and the toggle in step as long as every
		// check change comes through here.
		if(isOpenNews){
			isOpenNews=false;
			mPushAgent.disable();
			SharedPreferences.Editor editor=sharedPreferences.edit();
			editor.putBoolean("isOpenNews",isOpenNews);
			editor.commit();
		}else{
			mPushAgent.enable();
			isOpenNews=true;
			SharedPreferences.Editor editor=sharedPreferences.edit();
			editor.putBoolean("isOpenNews",isOpenNews);
			editor.commit();
		}
		
	}
}
