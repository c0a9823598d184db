/*
 * Lets the user pick a city from a radio group and, on the button press, records the choice and
 * moves on to the main tab screen. The group listener caches the checked radio id, and the button
 * listener reads it. The button then writes a guide flag to the "my_pref" preferences and stores
 * the city name and id in the "city" preferences. It then starts a background push-tag update with
 * the city id and finishes the host activity.
 */
package com.example.fangpinhui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.fangpinhui.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;

public class FragmentPageC extends Fragment {
	protected static final String TAG = FragmentPageC.class.getSimpleName();
	private Button btn_city;
	private RadioGroup rg_btn;
	/**
	 * -1 means nothing is checked yet; while it holds this value the button shows a toast instead
	 * of moving on.
	 */
	private int radioButtonId = -1;
	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	private static final String SHAREDPREFERENCES_CITYNAME = "cityname";
	private static final String SHAREDPREFERENCES_CITYID = "cityid";
	private  PushAgent mPushAgent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(getActivity()).onAppStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_page_c, null);
		
		// Kept in a field because AddTagTask uses it from its background thread.
		mPushAgent = PushAgent.getInstance(getActivity());
		mPushAgent.onAppStart();
		mPushAgent.enable();
		btn_city = (Button) view.findViewById(R.id.btn_city);

		rg_btn = (RadioGroup) view.findViewById(R.id.rg_btn);
		rg_btn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				radioButtonId = group.getCheckedRadioButtonId();
			}

		});
                 
		addButtonListener();
		return view;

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

	private void addButtonListener() {
		btn_city.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (radioButtonId != -1) {
					// The guide flag is written before the switch, so it is stored even when the
					// checked id matches neither case below.
					setGuided();
					int id = radioButtonId;
					final Intent intent = new Intent(getActivity(),
							MainTabHostActivity.class);
					SharedPreferences settings = getActivity()
							.getSharedPreferences("city", Activity.MODE_PRIVATE);

					 SharedPreferences.Editor editor = settings.edit();
					switch (id) {
					case R.id.btn_city_shanghai:
						editor.putString(SHAREDPREFERENCES_CITYNAME, "上海市");
						editor.putString(SHAREDPREFERENCES_CITYID, "803");
						// commit writes synchronously, so the name and id are saved before the
						// activity is finished; FragmentTabMore reads the same name key to label
						// the chosen city.
						editor.commit();
						new AddTagTask("803").execute();
						startActivity(intent);
						// Finishing the host takes the city picker off the back stack, so Back
						// from the next screen does not return here.
						getActivity().finish();
						break;
					case R.id.btn_city_taichang:
						editor.putString(SHAREDPREFERENCES_CITYNAME, "太仓市");
						editor.putString(SHAREDPREFERENCES_CITYID, "867");
						editor.commit();
						new AddTagTask("867").execute();
						startActivity(intent);
						getActivity().finish();
						break;
					}
				} else {
					Toast.makeText(getActivity(), "请选择城市", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void setGuided() {
		SharedPreferences settings = getActivity().getSharedPreferences(
				SHAREDPREFERENCES_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_GUIDE_ACTIVITY, "false");
		editor.commit();
	}
	/**
	 * Replaces the device's push tags with the comma-separated list passed in; a single id such as
	 * "803" becomes the one-element array {"803"}.
	 */
	class AddTagTask extends AsyncTask<Void, Void, String> {
		String[] tags;
		String tagString;

		public AddTagTask(String tag) {
			tagString = tag;
			tags = tagString.split(",");
		}

		protected String doInBackground(Void... params) {
			String result = null;
			try {
				// The given tags are removed and then added again; tags other than these are not
				// touched by either call.
				mPushAgent.getTagManager().delete(tags);
				TagManager.Result res = mPushAgent.getTagManager().add(tags);
				Log.d(TAG, res.toString());
				result = res.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result) {
			if (result != null) {
				result.contains("ok");
			}
		}

	};
}
