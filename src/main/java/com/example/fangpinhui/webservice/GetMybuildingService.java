/*
 * Posts a request built from the given map to the named service method and parses the JSON reply.
 * It returns a map that holds "status" and "msg" whenever parsing succeeds, plus "list" only when
 * status is "200". Each list entry copies six string fields of one building from the "data" array.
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
 * 我的楼盘(已收藏的楼盘)
 */
public class GetMybuildingService {
	/**
	 * 获取我的楼盘列表; 佣金为原值, 由列表适配器加上单位
	 */
	public Map<String, Object> GetMybuilding(String menthodName,
			Map<String, Object> m) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		//根据参数:m得到请求的json字符串
		String qurestJsonStr = RequestStr.getJsonString(m);
		//调用底层通信代码发送请求,得到反回的json字符串
		WebServiceUti uti = new WebServiceUtiImp();
		String resultStr = uti.sendPostRequest(menthodName, qurestJsonStr);
		//解析返回的json字符串
		JSONObject jsonobj = JSONObject.fromObject(resultStr);
		// json-lib's getString throws when a key is missing, so a reply without "status" or "msg"
		// ends the method with an exception rather than a partial map.
		String status = jsonobj.getString("status");
		String msg = jsonobj.getString("msg");
		// For any other status no "list" key is added, so the status has to be checked before the
		// list is read.
		if (status.equals("200")) {
			JSONArray array = jsonobj.getJSONArray("data");
			for (int i = 0; i < array.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject tempobj = array.getJSONObject(i);
				//楼盘id
				map.put("id", tempobj.getString("id"));
				// 楼盘名字
				map.put("title", tempobj.getString("title"));
				//楼盘城市
				map.put("city", tempobj.getString("city"));
				// 楼盘价格
				map.put("item_price", tempobj.getString("item_price"));
				// 楼盘佣金
				map.put("commission", tempobj.getString("commission"));
				// 楼盘图像
				map.put("img", tempobj.getString("img"));
				// Rows keep the server's order, and each value is read as a string even when the
				// JSON holds a number.
				listData.add(map);
			}
			result.put("list", listData);
		}
		result.put("status", status);
		result.put("msg", msg);
		return result;
	}
}
