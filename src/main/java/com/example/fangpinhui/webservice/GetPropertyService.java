/*
 * Follows the same request-and-reshape flow as the pringles list, for property categories. The
 * param map becomes JSON and is posted to the method name. A "200" status turns each data item
 * into a map of its id and name under "list", while status and msg are copied in either case.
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

/**
 * 擅长物业类别
 */
public class GetPropertyService {
	/**
	 * 获取物业类别列表, "list"中每项含id和name
	 */
	public Map<String, Object> GetProperty(String menthodName,
			Map<String, Object> param) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		String qurestJsonStr = RequestStr.getJsonString(param);
		WebServiceUti uti = new WebServiceUtiImp();
		// WebServiceUtiImp appends menthodName to Constants.URL unless it already starts with
		// http.
		String resultStr = uti.sendPostRequest(menthodName, qurestJsonStr);
		JSONObject jsonobj = JSONObject.fromObject(resultStr);
		String status = jsonobj.getString("status");
		String msg = jsonobj.getString("msg");
		if (status.equals("200")) {
			JSONArray array = jsonobj.getJSONArray("data");
			for (int i = 0; i < array.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject tempobj = array.getJSONObject(i);
				map.put("id", tempobj.getString("id"));
				map.put("name", tempobj.getString("name"));
				listData.add(map);
			}
			result.put("list", listData);
		}
		result.put("status", status);
		result.put("msg", msg);
		return result;
	}
}
