/*
 * Posts the parameters as JSON to the named method and flattens the reply into a map of status,
 * msg and hint. hint holds data.name only when status is "200" and is "" otherwise. Network and
 * parsing failures, and a missing status or msg, reach the caller as exceptions.
 */
package com.example.fangpinhui.webservice;

import com.example.fangpinhui.tools.RequestStr;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * 申请加入门店
 * 
 */

public class ApplyForJoinStoreService {

	public Map<String, Object> ApplyForStore(String menthodName,
			Map<String, Object> param) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		String qurestJsonStr = RequestStr.getJsonString(param);
		WebServiceUti uti = new WebServiceUtiImp();
		String resultStr = uti.sendPostRequest(menthodName, qurestJsonStr);

		JSONObject jsonobj = new JSONObject();
		jsonobj = jsonobj.fromObject(resultStr);
		String status = jsonobj.getString("status");
		String msg = jsonobj.getString("msg");
		String hint = "";

		if ("200".equals(status)) {
			JSONObject jsonObject = jsonobj.getJSONObject("data");
			hint = jsonObject.getString("name");

		}
		result.put("hint", hint);
		result.put("status", status);
		result.put("msg", msg);
		return result;
	}
}
