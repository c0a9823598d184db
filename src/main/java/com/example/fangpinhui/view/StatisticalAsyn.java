/*
 * Sends a one-off statistics report in the background: it builds a parameter map from the device
 * number in Constants and the login saved in the "userlogin" preferences, then hands it to
 * StatisticalService under "statistical". Arguments given to execute are ignored and the result is
 * always null.
 */
package com.example.fangpinhui.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.webservice.StatisticalService;

import java.util.HashMap;
import java.util.Map;

public class StatisticalAsyn extends AsyncTask<String, Void, Object> {
	Context context;
	Activity activity;
	private int uid ;
	private int equipment_type = 3;
	private String equipment_number;//设备号
	
	public StatisticalAsyn(Context contexte) {
		this.context = contexte;
	}

	@Override
	protected Object doInBackground(String... params) {
		Map<String, Object> param = new HashMap<String, Object>();
			equipment_number = Constants.EQUIPMENT_NUMBER;
			
			// The saved uuid is also copied into Constants.USER_UUID, so that global reflects what
			// was stored when the report ran.
			SharedPreferences settings = context.getSharedPreferences("userlogin", Context.MODE_PRIVATE);
			Constants.USER_UUID = settings.getString("userUuid", "");
			int userid = settings.getInt("userid", 0);
			// uid is added only when a uuid is saved. With no login, the map carries just the two
			// equipment fields.
			if(!"".equals(Constants.USER_UUID)){
				param.put("uid", userid);
			}
			
			param.put("equipment_type", equipment_type);
			param.put("equipment_number", equipment_number);
		StatisticalService service = new StatisticalService();
		try {
			service.Statistical("statistical", param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		}
}
