/*
 * Parses a service response string into a JSONObject. A null input or a parse exception is logged,
 * and the result is then null.
 */
package com.example.fangpinhui.webserviceUtilImpl;

import android.util.Log;

import com.example.fangpinhui.webserviceUtil.JsonUti;

import net.sf.json.JSONObject;

public class JsonUtiImp implements JsonUti {

	@Override
	public JSONObject returnvalue(String resultStr) {
		// Stays null unless parsing succeeds, so callers must check.
		JSONObject returnvalue = null;
		try {
			if (resultStr != null) {
				returnvalue = JSONObject.fromObject(resultStr);
			} else {
				Log.e("dog", "调用服务失败!");
			}
		} catch (Exception e) {
			Log.e("dog", e.getMessage());
		}
		return returnvalue;
	}

}
