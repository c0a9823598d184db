/*
 * Sends login data as a JSON POST built from the caller's map and flattens the reply into a map.
 * On status "200" it copies uuid, username and mobile from the data object and stores its id under
 * the key uid; status and msg are added for every reply.
 */
package com.example.fangpinhui.webservice;

import com.example.fangpinhui.tools.RequestStr;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class LoginService {

	/**
	 * 获取登陆的数据
	 * @param menthodName
	 * @param m
	 * @return
	 * @throws Exception
	 */
	public Map<String,Object> Login(String menthodName,Map<String,Object> m)throws Exception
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
		// Each field is read with getString, so a "200" reply whose data lacks any of them raises
		// an exception instead of returning a partial map.
		if (status.equals("200")) {
			JSONObject data=jsonobj.getJSONObject("data");
			//uuid
			String uuid=data.getString("uuid");
			
			//username
			String username=data.getString("username");
			//mobile
			String mobile=data.getString("mobile");

			//uid
			String uid=data.getString("id");
			
			result.put("uuid", uuid);
			result.put("username", username);
			result.put("mobile", mobile);
			result.put("uid", uid);
		
		}
		result.put("status",status);
		result.put("msg", msg);		
		return result;
	}
}
