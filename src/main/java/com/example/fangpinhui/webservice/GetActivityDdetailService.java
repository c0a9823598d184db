/*
 * Fetches an activity's details by posting the parameters as JSON and returns status and msg. On
 * status "200" it also returns title, img, time_start, time_end, info, city, quyu and kefu_tel
 * from the data object. The info HTML is rewritten so each image fills the page width.
 */
package com.example.fangpinhui.webservice;

import com.example.fangpinhui.tools.RequestStr;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * 活动详情
 * 
 */
public class GetActivityDdetailService {
	public Map<String, Object> GetActivityDdetail(String menthodName,
			Map<String, Object> param) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		String qurestJsonStr = RequestStr.getJsonString(param);
		WebServiceUti uti = new WebServiceUtiImp();
		String resultStr = uti.sendPostRequest(menthodName, qurestJsonStr);
		JSONObject jsonobj = new JSONObject();
		jsonobj = jsonobj.fromObject(resultStr);
		String status = jsonobj.getString("status");
		String msg = jsonobj.getString("msg");

		if (status.equals("200")) {
			JSONObject jsonObject = jsonobj.getJSONObject("data");
			String webInfo = "";
			String title = "", img = "", time_start = "", time_end = "", info = "", city = "", quyu = "", kefu_tel = "";
			// Fields are read in order, and the first missing one ends the block, so every later
			// field stays "". For example, a missing info also leaves kefu_tel, city and quyu
			// empty while title and img are kept.
			try {
				title = jsonObject.getString("title");
				img = jsonObject.getString("img");
				time_start = jsonObject.getString("time_start");
				time_end = jsonObject.getString("time_end");
				info = jsonObject.getString("info");
				kefu_tel = jsonObject.getString("kefu_tel");
				city = jsonObject.getString("city");
				quyu = jsonObject.getString("quyu");

			} catch (Exception e) {
				e.printStackTrace();
			}

			String forImg = "<img width=\"100%\" ";

			if (info.contains("<img")) {

				// Adds a full-width attribute to every image tag, e.g. <img src="a.jpg"> becomes
				// <img width="100%"  src="a.jpg">.
				webInfo = info.replaceAll("<img", forImg);

			} else {
				webInfo = info;
			}

			// 将信息放入map中
			result.put("title", title);
			result.put("img", img);
			result.put("time_start", time_start);
			result.put("time_end", time_end);
			result.put("info", webInfo);
			result.put("city", city);
			result.put("quyu", quyu);
			result.put("kefu_tel", kefu_tel);
		}
		result.put("status", status);
		result.put("msg", msg);
		return result;
	}
}
