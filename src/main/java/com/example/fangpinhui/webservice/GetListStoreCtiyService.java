/*
 * Fetches a list of cities from the web service and turns each entry into a City with a numeric
 * id, a name and a numeric parent id. It sends JSON built from the argument map through
 * WebServiceUtiImp and parses the reply with json-lib. The list is filled only when the status is
 * "200".
 */
package com.example.fangpinhui.webservice;

import com.example.fangpinhui.domain.City;
import com.example.fangpinhui.tools.RequestStr;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class GetListStoreCtiyService {
/**
 * The result always holds list, status and msg. The list is empty unless the status is "200".
 */
public Map<String, Object> GetlistStoreCtiy(String menthodName,Map<String, Object> m) throws Exception{
		
		Map<String, Object> result = new HashMap<String, Object>();
		List<City> list = new ArrayList<City>();
		String qurestJsonStr = RequestStr.getJsonString(m);
		WebServiceUti uti = new WebServiceUtiImp();
		String resultStr = uti.sendPostRequest(menthodName, qurestJsonStr);
		JSONObject jsonobj = new JSONObject();
		jsonobj = JSONObject.fromObject(resultStr);
		String status = jsonobj.getString("status");
		String msg = jsonobj.getString("msg");
		
		if(status.equals("200")){
			// On status "200", "data" itself must be a JSON array, because it is read with
			// getJSONArray without a "null" check.
			JSONArray array = jsonobj.getJSONArray("data");
			for(int i =0; i<array.size();i++){

				City ctiy= new City();
				JSONObject object = array.getJSONObject(i);
				
				String id = object.getString("id");
				String name = object.getString("name");
				String pid = object.getString("pid");
				
				// Both id and pid must be integer text. For example, "12" and "0" give 12 and 0,
				// while anything else throws NumberFormatException out of the method.
				int idint = Integer.parseInt(id);
				int pidint = Integer.parseInt(pid);
				ctiy.setId(idint);
				ctiy.setName(name);
				ctiy.setPid(pidint);
				list.add(ctiy);
			}
		}
		result.put("list", list);
		result.put("status", status);
		result.put("msg", msg);
		return result;
	}
}
