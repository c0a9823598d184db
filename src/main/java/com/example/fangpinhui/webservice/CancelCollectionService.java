/*
 * Serializes the parameters to JSON, posts them to the named method and returns only the reply's
 * status and msg as strings. Network, parsing or missing-key failures are thrown to the caller
 * instead of being put in the map.
 */
package com.example.fangpinhui.webservice;

import com.example.fangpinhui.tools.RequestStr;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * 取消收藏
 * 
 */

public class CancelCollectionService {

	public Map<String, Object> CancelCollection(String menthodName,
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
