/*
 * Posts the parameters as JSON to the named method and returns a map that always holds status and
 * msg. On status "200" it also copies uuid, mobile, id and username from the reply's data object.
 * A missing field throws, as do network and parsing failures.
 */
package com.example.fangpinhui.webservice;

import com.example.fangpinhui.tools.RequestStr;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * 忘记密码
 * 
 */
public class ForgotPasswordService {
	public Map<String, Object> ForgotPassword(String menthodName,
			Map<String, Object> param) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		String qurestJsonStr = RequestStr.getJsonString(param);
		WebServiceUti uti = new WebServiceUtiImp();
		String resultStr = uti.sendPostRequest(menthodName, qurestJsonStr);
		JSONObject jsonobj = new JSONObject();
		jsonobj = jsonobj.fromObject(resultStr);
		String status = jsonobj.getString("status");
		String msg = jsonobj.getString("msg");
		// Any other status leaves only status and msg in the map, so callers must check status
		// before reading the user fields.
		if (status.equals("200")) {
			JSONObject jsonObject = jsonobj.getJSONObject("data");
			String uuid = jsonObject.getString("uuid");
			String mobile = jsonObject.getString("mobile");
			String id = jsonObject.getString("id");
			String username = jsonObject.getString("username");
			// 将信息放入map中
			result.put("uuid", uuid);
			result.put("mobile", mobile);
			result.put("id", id);
			result.put("username", username);
		}
		result.put("status", status);
		result.put("msg", msg);
		return result;
	}
}
