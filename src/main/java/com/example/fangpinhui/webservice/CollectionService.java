/*
 * Converts the parameters to JSON, posts them to the named method and returns a map holding just
 * the reply's status and msg. Failures in the request, in parsing or from a missing key are thrown
 * rather than reported in the map.
 */
package com.example.fangpinhui.webservice;

import com.example.fangpinhui.tools.RequestStr;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * 收藏
 * 
 */

public class CollectionService {

	public Map<String, Object> Collection(String menthodName,
			Map<String, Object> param) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		String qurestJsonStr = RequestStr.getJsonString(param);

		WebServiceUti uti = new WebServiceUtiImp();
		String resultStr = uti.sendPostRequest(menthodName, qurestJsonStr);
		JSONObject jsonobj = new JSONObject();
		jsonobj = jsonobj.fromObject(resultStr);
		String status = jsonobj.getString("status");
		String msg = jsonobj.getString("msg");
		result.put("status", status);
		result.put("msg", msg);
		return result;
	}
}
