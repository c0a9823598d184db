/*
 * Fetches a user's profile from a remote method and returns id, username, mobile, gender and
 * city_id as strings. It also returns a list of property category maps (property_cate_id and
 * property_cate_name) built from the reply's property_cate_id array. The profile fields are added
 * only when status is "200". list, status and msg are always present, and list is empty on
 * failure.
 */
package com.example.fangpinhui.webservice;

import com.example.fangpinhui.tools.RequestStr;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class GetPersonalDetailService 
{
	public Map<String, Object> GetPersonalDetail(String menthodName,Map<String, Object>params) throws Exception
	{
		Map<String, Object> result=new HashMap<String, Object>();	
		List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
		//JSON
		String qurestJsonStr=RequestStr.getJsonString(params);
		//初始化 调用接口
		WebServiceUti uti=new WebServiceUtiImp();
		//发送Post请求
		String resultStr=uti.sendPostRequest(menthodName, qurestJsonStr);							
		//返回结果字符串 转为JSON格式
		JSONObject jsonobj=new JSONObject();
		jsonobj=JSONObject.fromObject(resultStr);
		//解析JSON数据
		String status=jsonobj.getString("status");		
		String msg=jsonobj.getString("msg");			
		if (status.equals("200")) 
		{
			JSONObject object=jsonobj.getJSONObject("data");
			String id=object.getString("id");
			String username=object.getString("username");
			// getString gives the text "null" for a JSON null. username, gender and city_id are
			// replaced with "" so callers see an empty string, while id and mobile are passed
			// through as read.
			if ("null".equals(username)) 
			{
				username="";
			}
			String mobile=object.getString("mobile");
			String gender=object.getString("gender");
			if ("null".equals(gender)) 
			{
				gender="";
			}
			String city_id=object.getString("city_id");
			if ("null".equals(city_id)) 
			{
				city_id="";
			}
			result.put("id", id);
			result.put("username", username);
			result.put("mobile", mobile);
			result.put("gender", gender);
			result.put("city_id", city_id);
			String property_cate=object.getString("property_cate_id");
			// A null category field is skipped, which leaves list empty. Otherwise each array
			// entry yields one map, in reply order.
			if (!"null".equals(property_cate)) 
			{
				JSONArray array=object.getJSONArray("property_cate_id");
				for (int i=0;i<array.size();i++) 
				{
					Map<String, Object> map=new HashMap<String, Object>();
					JSONObject property_object=array.getJSONObject(i);
					String property_cate_id=property_object.getString("id");
					String property_cate_name=property_object.getString("name");
					map.put("property_cate_id", property_cate_id);
					map.put("property_cate_name", property_cate_name);
					list.add(map);
				}
			}
		}
		result.put("list", list);
		result.put("status", status);
		result.put("msg", msg);
		return result;
	}
}
