/*
 * Fetches the city list and a service phone number as a JSON POST built from the caller's map. On
 * status "200" it reads kefu_tel and the city array from the data object and builds a list of
 * id/name maps in which any entry named "全部" comes first. Status and msg are always returned.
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

public class SelectCityService
{
	/**
	 * 获取选择城市列表
	 * @param menthodName
	 * @param m
	 * @return
	 * @throws Exception
	 */
	public Map<String,Object> SelectCity(String menthodName,Map<String,Object> m)throws Exception
	{
		Map<String,Object> result = new HashMap<String,Object>();
		//根据参数:m得到请求的json字符串
		String qurestJsonStr=RequestStr.getJsonString(m);
		//调用底层通信代码发送请求,得到反回的json字符串
		WebServiceUti uti=new WebServiceUtiImp();
		String resultStr=uti.sendPostRequest(menthodName, qurestJsonStr);
		//解析返回的json字符串以得到返回的数据<list>
		JSONObject jsonobj=new JSONObject();
		jsonobj=JSONObject.fromObject(resultStr);
		String status=jsonobj.getString("status");
		String msg= jsonobj.getString("msg");
		
		List<Map<String,Object>> listData=new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> listDataAll=new ArrayList<Map<String,Object>>();
		if (status.equals("200"))
		{ 
			JSONObject tempobj = jsonobj.getJSONObject("data");
			String kefu_tel = tempobj.getString("kefu_tel");
			//city
			JSONArray array=tempobj.getJSONArray("city");
			//"全部" 放在列表最前面
			Map<String,Object> mapallcity = new HashMap<String, Object>();
			// Entries are split into two lists: "全部" entries go to listDataAll and the rest go to
			// listData in array order. For example, [A, 全部, B] ends up as [全部, A, B] after addAll.
			for (int i = 0; i < array.size(); i++) {
				JSONObject tempobj1=array.getJSONObject(i);
				Map<String,Object> map=new HashMap<String,Object>();
				String city_id=tempobj1.getString("id");
				String city_name=tempobj1.getString("name");
				if ("全部".equals(city_name))
				{
					// The single mapallcity object is reused, so a second "全部" entry overwrites
					// its id and adds the same map again.
					mapallcity.put("id", city_id);
					mapallcity.put("name", city_name);
					listDataAll.add(mapallcity);
				}
				else
				{
					map.put("id", city_id);
					map.put("name", city_name);
					listData.add(map);
				}
			}
			listDataAll.addAll(listData);
			result.put("kefu_tel",kefu_tel);
			// The merged list is stored under listData, together with kefu_tel, and only on a
			// "200" reply.
			result.put("listData",listDataAll);	
		}
		result.put("status",status);
		result.put("msg", msg);
		return result;
	}
}
