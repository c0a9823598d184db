/*
 * Sends one request through WebServiceUtiImp.sendPostRequest with a JSON body built from the
 * caller's map, then parses the reply. The returned map always holds status and msg, and holds the
 * id, title, author and info fields of the reply's data object only when status is "200".
 */
package com.example.fangpinhui.webservice;

import com.example.fangpinhui.tools.RequestStr;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class GetPringlesDetailsService
{
	/**
	 * 获取新品请求数据
	 * @param menthodName
	 * @param m
	 * @return
	 * @throws Exception
	 */
	public Map<String,Object> GetPringles(String menthodName,Map<String,Object> m)throws Exception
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
		String status=jsonobj.getString("status");
		String msg= jsonobj.getString("msg");

		// Any other status leaves out the data fields, so callers must check status first. The
		// fields are read with get, not getString, so they are stored as the parsed objects rather
		// than as strings.
		if (status.equals("200")) {
			JSONObject data=jsonobj.getJSONObject("data");
			//id
			result.put("id", data.get("id"));
			//title
			result.put("title", data.get("title"));
			//author
			result.put("author", data.get("author"));
			//info
			result.put("info", data.get("info"));
		}
		result.put("status",status);
		result.put("msg", msg);	
		return result;
	}
}
