/*
 * Posts registration data built from the caller's map as JSON and returns only the reply's status
 * and msg, whatever the status is; unlike NewRegisterService it reads no data object.
 */
package com.example.fangpinhui.webservice;

import com.example.fangpinhui.tools.RequestStr;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class RegisterService {

	/**
	 * 发送注册数据
	 * @param menthodName
	 * @param m
	 * @return
	 * @throws Exception
	 */
	public Map<String,Object> RegisterData(String menthodName,Map<String,Object> m)throws Exception
	{
		Map<String,Object> result = new HashMap<String,Object>();
		//根据参数:m得到请求的json字符串
		String qurestJsonStr=RequestStr.getJsonString(m);
		//调用底层通信代码发送请求,得到反回的json字符串
		WebServiceUti uti=new WebServiceUtiImp();
		String resultStr=uti.sendPostRequest(menthodName, qurestJsonStr);
		//解析返回的json字符串以得到返回的数据
		JSONObject jsonobj=new JSONObject();
		jsonobj=JSONObject.fromObject(resultStr);
		// Both keys are read with getString, so a reply missing either one throws instead of
		// returning a map.
		String status=jsonobj.getString("status");
		String msg= jsonobj.getString("msg");
		
		result.put("status",status);
		result.put("msg", msg);
		return result;
	}
}
