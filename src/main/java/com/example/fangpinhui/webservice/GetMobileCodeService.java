/*
 * Sends a request to the named remote method and returns its status and msg. When status is "200"
 * it also returns the "code" field from the reply's data object.
 */
package com.example.fangpinhui.webservice;

import com.example.fangpinhui.tools.RequestStr;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class GetMobileCodeService 
{
	public Map<String, Object> GetMobileCode(String menthodName,Map<String, Object>params) throws Exception
	{
		Map<String, Object> result=new HashMap<String, Object>();
		String qurestJsonStr=RequestStr.getJsonString(params);
		WebServiceUti uti=new WebServiceUtiImp();
		String resultStr=uti.sendPostRequest(menthodName, qurestJsonStr);							
		JSONObject jsonobj=new JSONObject();
		jsonobj=JSONObject.fromObject(resultStr);
		String status=jsonobj.getString("status");		
		String msg=jsonobj.getString("msg");		
		if (status.equals("200")) 
		{
			JSONObject jsonObject=jsonobj.getJSONObject("data");
			//*****************************信息
			String code=jsonObject.getString("code");
			// "code" is only put in the result on success, so callers must check status before
			// reading it.
			result.put("code", code);
		}
		result.put("status", status);
		result.put("msg", msg);
		return result;
	}
}
