/*
 * Fetches commission details from a remote method. The reply's data supplies yijie, weijie and
 * kefu_tel as strings. Each entry of data.info becomes a map with mobile, name, cname, title,
 * money, a stage label and a timestamp. The entry's status ("1" to "7") selects one fixed stage
 * label, and any other value gets the unknown label. These fields appear in the result only when
 * status is "200"; status and msg are always added.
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

public class GetMyMoneyService 
{
	public Map<String, Object> GetMyMoney(String menthodName,Map<String, Object>params) throws Exception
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
		String status=jsonobj.getString("status");		
		String msg=jsonobj.getString("msg");		
		if (status.equals("200")) 
		{
			JSONObject object=jsonobj.getJSONObject("data");
			String yijie=object.getString("yijie");
			String weijie=object.getString("weijie");
			String kefu_tel=object.getString("kefu_tel");
					
					
					
			List<Map<String, Object>> list_item=new ArrayList<Map<String,Object>>();
			String infoStr=object.getString("info");
			// getString turns a JSON null info into the text "null". Skipping that case leaves
			// list_item as an empty list instead of calling getJSONArray on a non-array.
			if (!"null".equals(infoStr)) 
			{
				JSONArray array=object.getJSONArray("info");//info
				if (!array.isEmpty()) 
				{
					for (int i=0;i<array.size();i++) 
					{
						Map<String, Object> map_item=new HashMap<String,Object>();
						JSONObject object2=array.getJSONObject(i);						
						String status_status=object2.getString("status");		
						String mobile=object2.getString("mobile");	
						String name=object2.getString("name");	
						String cname=object2.getString("cname");
						String title=object2.getString("title");	
						// The entry's add_time is stored under the key update_time, so callers
						// must read update_time to get it.
						String update_time=object2.getString("add_time");	
						String money=object2.getString("money");
						String statusType;
						// Example: status "4" maps to the fourth label, while "0" or "8" fall
						// through to the last branch.
						if ("1".equals(status_status)) 
						{
							statusType="带看申请";
						}
						else if ("2".equals(status_status)) 
						{
							statusType="邀约";
						}
						else if ("3".equals(status_status)) 
						{
							statusType="开发商验证";
						}
						else if ("4".equals(status_status)) 
						{
							statusType="带看阶段";
						}
						else if ("5".equals(status_status)) 
						{
							statusType="意向阶段";
						}
						else if ("6".equals(status_status)) 
						{
							statusType="下定阶段";
						}
						else if ("7".equals(status_status)) 
						{
							statusType="成交阶段";
						}
						else 
						{
							statusType="未知";
						}
						map_item.put("statusType", statusType);
						map_item.put("mobile", mobile);
						map_item.put("name", name);
						map_item.put("cname", cname);
						map_item.put("title", title);
						map_item.put("update_time", update_time);
						map_item.put("money", money);
						list_item.add(map_item);
					}
				}
			}

			result.put("yijie", yijie);
			result.put("weijie", weijie);
			result.put("kefu_tel", kefu_tel);
			// list_item is put in the result even when it is empty, as long as status is "200".
			result.put("list_item", list_item);
		}
		result.put("status", status);
		result.put("msg", msg);
		return result;
	}
}
