/*
 * Turns a map of request parameters into a JSON object string using json-lib's
 * JSONObject.fromObject.
 */
package com.example.fangpinhui.tools;

import java.util.Map;

import net.sf.json.JSONObject;

public class RequestStr {
	/**
	 * 把map集合转成json格式字符串
	 */
	public static String getJsonString(Map<String, Object> parms) {
		
		JSONObject jsonstr = JSONObject.fromObject(parms);
		String requestparmsStr = jsonstr.toString();  

		return requestparmsStr;
	}
}
