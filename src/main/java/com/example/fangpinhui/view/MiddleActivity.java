/*
 * Forwards to one of four detail screens, chosen by the "activityname" extra, copying the
 * identifying extras that screen receives, and then closes itself. It does nothing beyond that
 * routing.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.example.fangpinhui.R;
import com.example.fangpinhui.view.personal.PersonalMyClientDetailsActivity;

public class MiddleActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_middle);
		
		Bundle bun =this.getIntent().getExtras();
		// With null or empty extras it neither forwards nor finishes, so its own layout stays on
		// screen.
		if( null != bun && !bun.isEmpty()){
			String activityname = bun.getString("activityname");
			
			Intent intent = null;
			if("BuilingDetailsActivity".equals(activityname)){
				String id = bun.getString("id");
				intent = new Intent(this,BuilingDetailsActivity.class);
				intent.putExtra("id", id);
				// Only this target also receives a position of -1.
				intent.putExtra("position", -1);
			}else if("BuildingDetailsHuodong".equals(activityname)){
				String id = bun.getString("id");
				intent = new Intent(this,BuildingDetailsHuodong.class);
				intent.putExtra("id", id);
			}else if("PkbDetailsActivity".equals(activityname)){
				String id = bun.getString("id");
				intent = new Intent(this,PkbDetailsActivity.class);
				intent.putExtra("id", id);
			}else if("PersonalMyClientDetailsActivity".equals(activityname)){
				intent = new Intent(this,PersonalMyClientDetailsActivity.class);
				
				String cid = bun.getString("cid");
				String mLookType = bun.getString("mLookType");
				
				intent.putExtra("cid", cid);
				intent.putExtra("mLookType", mLookType);
			}
			
			// An unknown or missing activityname leaves intent null: the screen only closes. Every
			// forward is tagged with "UM" for the target.
			if (intent != null) {
				intent.putExtra("activityname", "UM");
				startActivity(intent);
			}
			finish();
		}
	}
}
