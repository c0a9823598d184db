/*
 * Fetches one house-type record from the web service and copies eight of its fields into a map. It
 * sends JSON built from the argument map through WebServiceUtiImp and parses the reply with
 * json-lib. The fields are copied only on status "200", while "status" and "msg" are always
 * present.
 */
package com.example.fangpinhui.webservice;

import com.example.fangpinhui.tools.RequestStr;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 *@描述：获取户型详情
 */
public class GetDoorModelDetailService {
	/**
	 * Each door_model_* value is the raw string from json-lib, so a JSON null arrives as "null". A
	 * missing key makes getString throw, and that exception propagates.
	 */
	public Map<String, Object>GetDoorModelDetail(String menthodName ,Map<String, Object> m) throws Exception{
		Map<String, Object> result = new HashMap<String, Object>();
		
		String qurestJsonStr = RequestStr.getJsonString(m);
		WebServiceUti uti = new WebServiceUtiImp();
		String resultStr = uti.sendPostRequest(menthodName, qurestJsonStr);
		
		JSONObject jsonobj = new JSONObject();
		jsonobj = JSONObject.fromObject(resultStr);
		
		String status = jsonobj.getString("status");
		String msg = jsonobj.getString("msg");
		
		// The reply's "data" must be an object here. On any other status the door_model_* keys are
		// left out entirely.
		if(status.equals("200")){
			
			/**************户型详情 **************/
			JSONObject data = jsonobj.getJSONObject("data");
			String door_model_id = data.getString("id");
			String door_model_name = data.getString("name");
			String door_model_img = data.getString("img");
			String door_model_shi = data.getString("fangxinshi");
			String door_model_ting = data.getString("fangxinting");
			String door_model_wei = data.getString("fangxinwei");
			String door_model_maidian = data.getString("maidian");
			String door_model_sell = data.getString("sell");
			
			result.put("door_model_id", door_model_id);
			result.put("door_model_name", door_model_name);
			result.put("door_model_img", door_model_img);
			result.put("door_model_shi", door_model_shi);
			result.put("door_model_ting", door_model_ting);
			result.put("door_model_wei", door_model_wei);
			result.put("door_model_maidian", door_model_maidian);
			result.put("door_model_sell", door_model_sell);
		}
		// Callers should check status before reading the door_model_* keys.
		result.put("status", status);
		result.put("msg", msg);
		
		
		return result;
	}
}
