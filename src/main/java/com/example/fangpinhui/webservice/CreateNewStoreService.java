/*
 * Posts the parameters as JSON to the named method and returns a map with only the reply's status
 * and msg strings. Any network error, unparseable reply or missing status or msg key is thrown to
 * the caller.
 */
package com.example.fangpinhui.webservice;

import com.example.fangpinhui.tools.RequestStr;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * 创建新的门店
 * 
 */

public class CreateNewStoreService {
	public Map<String, Object> CreateNewStore(String menthodName,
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
