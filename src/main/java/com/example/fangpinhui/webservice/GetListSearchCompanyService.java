/*
 * Searches companies through the web service and returns each match in two forms: Company objects
 * and id/name maps. It sends JSON built from the argument map through WebServiceUtiImp and parses
 * the reply with json-lib. On status "200" it also reads a second, nested status from "data".
 */
package com.example.fangpinhui.webservice;

import com.example.fangpinhui.domain.Company;
import com.example.fangpinhui.tools.RequestStr;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 *@描述：搜索公司
 */
public class GetListSearchCompanyService {

	/**
	 * The result always holds listmap, list, status_c, status and msg. On non-200 replies both
	 * lists are empty and status_c is "".
	 */
	public Map<String, Object> Getlistcompany(String menthodName,Map<String, Object> m) throws Exception{
		Map<String, Object> result = new HashMap<String,Object>();
		// list and listmap are filled in the same loop, so they have equal length and matching
		// order. Index i in each describes the same company.
		List<Company> list = new ArrayList<Company>();
		List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();
		String qurestJsonStr = RequestStr.getJsonString(m);
		WebServiceUti uti = new WebServiceUtiImp();
		String resultStr = uti.sendPostRequest(menthodName, qurestJsonStr);
		
		JSONObject jsonobj = new JSONObject();
		jsonobj = JSONObject.fromObject(resultStr);
		String status = jsonobj.getString("status");
		String msg = jsonobj.getString("msg");
		String status_c = "";
		if(status.equals("200")){
			
			JSONObject object_ = jsonobj.getJSONObject("data");

			// "data.status" is itself an object, and its inner "status" string is returned as
			// status_c, separate from the top-level status.
			JSONObject status_o = object_.getJSONObject("status");
			
			status_c = status_o.getString("status");
			
			String listcompany = object_.getString("company");
			if(!"null".equals(listcompany)){
				
				JSONArray array = object_.getJSONArray("company");
				for(int i =0; i<array.size();i++){
					
					Map<String, Object> map = new HashMap<String, Object>();
					
					
					Company company = new Company(); 
					JSONObject object = array.getJSONObject(i);
					
					String id = object.getString("id");
					String name = object.getString("name");
					
					// A non-numeric id throws NumberFormatException, which aborts the whole call.
					// The map keeps the id as the original string.
					int idint = Integer.parseInt(id);
					
					company.setId(idint);
					company.setName(name);
					list.add(company);
					
					map.put("id", id);
					map.put("name", name);
					listmap.add(map);
				}
			}
			
		}
		result.put("listmap", listmap);
		result.put("status_c", status_c);
		
		result.put("list", list);
		result.put("status", status);
		result.put("msg", msg);
		return result;
	}
}
