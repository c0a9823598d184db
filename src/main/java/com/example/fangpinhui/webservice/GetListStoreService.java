/*
 * Calls a remote method with the given parameters and turns its JSON reply into a list of Store
 * objects and a list of City objects. Both lists are returned in a map together with the reply's
 * status and msg. The city list always starts with an "all" entry whose id is -1, ahead of any
 * cities from the reply. The reply's stores and cities are added only when status is "200";
 * otherwise the store list is empty and the city list holds only that entry.
 */
package com.example.fangpinhui.webservice;

import com.example.fangpinhui.domain.City;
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

public class GetListStoreService 
{
	public Map<String, Object> GetlistStore(String menthodName,Map<String, Object>params) throws Exception
	{
		Map<String, Object> result=new HashMap<String, Object>();
		List<Store> listStore=new ArrayList<Store>();
		List<City> listCity=new ArrayList<City>();
		String qurestJsonStr=RequestStr.getJsonString(params);
		WebServiceUti uti=new WebServiceUtiImp();
		String resultStr=uti.sendPostRequest(menthodName, qurestJsonStr);							
		JSONObject jsonobj=new JSONObject();
		jsonobj=JSONObject.fromObject(resultStr);
		// The placeholder city is added before the status check, so callers get it even when the
		// request fails. Reply cities are appended after it in reply order.
		City cityAll=new City();
		cityAll.setId(-1);
		cityAll.setName("全部");
		listCity.add(cityAll);
		String status=jsonobj.getString("status");		
		String msg=jsonobj.getString("msg");		
		if (status.equals("200")) 
		{
			     //数据 
			JSONObject  jsonObject=jsonobj.getJSONObject("data");
			//****************************JSON返回数组
			JSONArray array_info=jsonObject.getJSONArray("info");
			int count_info=array_info.size();
			for (int i=0;i<count_info;i++) 
			{
				Store store=new Store();				 
			   JSONObject object =array_info.getJSONObject(i);
			    String id=object.getString("id");
			    String code_id=object.getString("code_id");
			    String name=object.getString("name");
			    // id and code_id arrive as strings. A non-numeric value makes parseInt throw, and
			    // the whole call then fails instead of skipping that store.
			    int storeid=Integer.parseInt(id);
			    int storeCodeid=Integer.parseInt(code_id);
			    store.setId(storeid);
			    store.setCode_id(storeCodeid);
			    store.setName(name);
			    listStore.add(store);
			} 
			//----------------city            
			JSONArray array_city=jsonObject.getJSONArray("city");
			int count_city=array_city.size();
			for (int i=0;i<count_city;i++) 
			{
				City city=new City(); 
				JSONObject object =array_city.getJSONObject(i);
			    String id=object.getString("id");
			    String name=object.getString("name");
			    // City ids are parsed the same way, so one non-numeric city id also aborts the
			    // call.
			    int cityId=Integer.parseInt(id); 
			    city.setId(cityId);
			    city.setName(name);
			    listCity.add(city); 
			}
		} 		
		// The lists are put in the result on every path, so callers never see these keys missing.
		result.put("listStore", listStore);
		result.put("listCity", listCity);
		result.put("status", status);
		result.put("msg", msg);
		return result;
	}
}
