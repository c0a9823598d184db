/*
 * Posts the parameters as JSON to the named method and returns a map with status and msg. When
 * status is "200" it also includes the agreement string from the reply's data object. Network,
 * parsing and missing-key failures are thrown to the caller.
 */
package com.example.fangpinhui.webservice;

import com.example.fangpinhui.tools.RequestStr;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * 合作协议
 * 
 */
public class GetAgreementService {
	public Map<String, Object> GetAgreement(String menthodName,
			Map<String, Object> param) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		String qurestJsonStr = RequestStr.getJsonString(param);
		WebServiceUti uti = new WebServiceUtiImp();
		String resultStr = uti.sendPostRequest(menthodName, qurestJsonStr);

		JSONObject jsonobj = new JSONObject();
		jsonobj = jsonobj.fromObject(resultStr);

		String status = jsonobj.getString("status");
		String msg = jsonobj.getString("msg");
		if (status.equals("200")) {
			JSONObject jsonObject = jsonobj.getJSONObject("data");
			// A missing agreement field throws here, so no map is returned at all.
			String agreement = jsonObject.getString("agreement");
			result.put("agreement", agreement);
		}
		result.put("status", status);
		result.put("msg", msg);
		return result;
	}
}
