/*
 * Calls a remote method and unpacks a reply describing one store and its staff. The fields of
 * data.stores fill a single Store object, and each entry of data.user becomes a map of username,
 * mobile, count and gradeStatus. Users whose status is "1" are listed first, followed by all
 * others, each group kept in reply order. The result also carries a "content" flag that marks
 * whether data was empty, plus status and msg.
 */
package com.example.fangpinhui.webservice;

import com.example.fangpinhui.domain.Store;
import com.example.fangpinhui.tools.RequestStr;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class GetMeStoresService {
	public Map<String, Object> GetMeStores(String menthodName,Map<String, Object>params) throws Exception
	{
		Map<String, Object> result=new HashMap<String, Object>();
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
			//状态
		String status=jsonobj.getString("status");		
			//解析描述
		String msg=jsonobj.getString("msg");
		// The Store is created up front, so "store" is always present in the result. It stays
		// unfilled when status isn't "200" or when data is empty.
		Store store=new Store();
		List<Map<String, Object>> listUserMember=new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> listUser=new ArrayList<Map<String,Object>>();
		//如果请求成功，将数据转化为JSON格式
		if (status.equals("200")) 
		{
			//判断返回是否为空
			String content=jsonobj.getString("data");	
			// data is read as text first. An empty string, "{}" or "[]" counts as no content, and
			// content is set to "" so callers can tell that case apart from the "11" set
			// otherwise.
			if ("".equals(content)||"{}".equals(content)||"[]".equals(content)) 
			{
				result.put("content", "");
			}
			else 
			{
				result.put("content", "11");
				//解析JSON数据
						//数据 
				JSONObject data=jsonobj.getJSONObject("data");
						//******************************资源
				JSONObject stores=data.getJSONObject("stores");
				String strid=stores.getString("id");
				String name=stores.getString("name");
				String strcode_id=stores.getString("code_id");
				String address=stores.getString("address");
		
				String managerName=stores.getString("username");
				String managerid=stores.getString("uid");
				String managerMobile=stores.getString("mobile");
				String storeStatus=stores.getString("status");
				int id=Integer.parseInt(strid);
				int code_id=Integer.parseInt(strcode_id);
				store.setId(id);
				store.setName(name);
				store.setAdress(address);
				store.setCode_id(code_id);
				// uid is parsed as an int, so a non-numeric manager id throws. The manager's name,
				// mobile and the store status are kept as strings.
				store.setManagerid(Integer.parseInt(managerid));
				store.setManagerName(managerName);
				store.setManagerMobile(managerMobile);
				store.setStoreStatus(storeStatus);				
						//-------------------------******************************** 职员信息
				JSONArray jsonArray=data.getJSONArray("user");
				int Arrcount=jsonArray.size();
				for (int i=0;i<Arrcount;i++) 
				{
					Map<String, Object> map=new HashMap<String,Object>();
					JSONObject jsonObject=(JSONObject) jsonArray.get(i);
					String username=jsonObject.getString("username");
					String mobile=jsonObject.getString("mobile");
					String count=jsonObject.getString("count");
					String gradeStatus=jsonObject.getString("status");
					map.put("username", username);
					map.put("mobile", mobile);
					map.put("count", count);
					map.put("gradeStatus", gradeStatus);
					// Any status other than "1" goes to the second list, which is appended after
					// the first below.
					if (!"1".equals(gradeStatus)) 
					{
						listUserMember.add(map);
					}
					else 
					{
						listUser.add(map);							
					}
				}
				// Appending the others after the status-"1" users reorders the staff. For example,
				// reply order [A "0", B "1", C "1"] gives the result [B, C, A].
				listUser.addAll(listUserMember);
			}
		}
		result.put("store", store);
		result.put("list", listUser);
		result.put("status", status);
		result.put("msg", msg);
		return result;
	}
}
