/*
 * Turns a parameter map into a JSON request, posts it to the named backend method through
 * WebServiceUtiImp, and reshapes the JSON reply into plain maps. Status and msg are copied into
 * the result once the reply parses. Only a status of "200" adds a "list" of maps, each holding one
 * data item's id and img strings; any other status leaves "list" absent, so callers check status
 * first.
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
 * 品客吧列表
 */
public class GetPringlesService {
	/**
	 * 获取品客吧列表, "list"中每项含id和img(图片地址)
	 */
	public Map<String, Object> GetPringles(String menthodName,
			Map<String, Object> m) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		//根据参数:m得到请求的json字符串
		String qurestJsonStr = RequestStr.getJsonString(m);
		//调用底层通信代码发送请求,得到反回的json字符串
		WebServiceUti uti = new WebServiceUtiImp();
		// sendPostRequest returns null when the connection fails, and the getString calls below
		// throw if the reply lacks status or msg.
		String resultStr = uti.sendPostRequest(menthodName, qurestJsonStr);
		//解析返回的json字符串
		JSONObject jsonobj = JSONObject.fromObject(resultStr);
		String status = jsonobj.getString("status");
		String msg = jsonobj.getString("msg");
		if (status.equals("200")) {
			JSONArray array = jsonobj.getJSONArray("data");
			for (int i = 0; i < array.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject tempobj = array.getJSONObject(i);
				map.put("id", tempobj.getString("id"));
				// 图片地址
				map.put("img", tempobj.getString("img"));
				listData.add(map);
			}
			result.put("list", listData);
		}
		result.put("status", status);
		result.put("msg", msg);
		return result;
	}
}
