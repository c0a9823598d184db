/*
 * Fetches commission totals and per-client commission records from the web service and maps them
 * to strings and a list. GetCommisionData sends JSON built from the argument map through
 * WebServiceUtiImp and parses the reply with json-lib. The totals and list are added only when the
 * status is "200". "status" and "msg" are always added.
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
 *@描述：业绩
 */
public class GetCommisionService {
	/**
	 * On status "200" the result holds add_up_commision, close_commision and notknot as strings,
	 * plus listdata, a list of maps of eight string fields per record. Send or parse failures
	 * propagate.
	 */
	public Map<String, Object> GetCommisionData(String menthodName, Map<String, Object> m) throws Exception{
		
		Map<String, Object> result = new HashMap<String, Object>();
		
		String qurestJsonStr = RequestStr.getJsonString(m);
		WebServiceUti uti = new WebServiceUtiImp();
		String resultStr = uti.sendPostRequest(menthodName, qurestJsonStr);
		
		JSONObject jsonobj = new JSONObject();
		jsonobj = JSONObject.fromObject(resultStr);
		String status = jsonobj.getString("status");
		String msg = jsonobj.getString("msg");

		if(status.equals("200")){
			
			/**************累计佣金 、 待提现佣金 、 已提现佣金 ****************/
			
			JSONObject jsonObject = jsonobj.getJSONObject("data");
			String add_up_commision = jsonObject.getString("addup");//累计佣金
			// json-lib renders a JSON null as the text "null". Each of the three totals is
			// replaced by "0" in that case, so callers always get a printable figure.
			if("null".equals(add_up_commision)){
				add_up_commision = "0";
			}
			String close_commision = jsonObject.getString("closedaccount");//待提现佣金(已结)
			if("null".equals(close_commision)){
				close_commision = "0";
			}
			String notknot = jsonObject.getString("notknot");//已提现佣金(未结)
			if("null".equals(notknot)){
				notknot = "0";
			}
			
			
			/**************客户信息 *****************/
			
			List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
			
			String jsonarr = jsonObject.getString("commission");
			// A null "commission" value leaves listdata empty. An empty array gives the same
			// result through the loop.
			if(!"null".equals(jsonarr)){
				JSONArray jsonArray = jsonObject.getJSONArray("commission");
				for(int i=0;i<jsonArray.size();i++){
					// The cast assumes every array element is a JSON object. A plain value would
					// throw ClassCastException.
					JSONObject object = (JSONObject) jsonArray.get(i);
					Map<String,Object> map = new HashMap<String, Object>();
					String username = object.getString("username");
					String mobile = object.getString("mobile");
					String expenditure = object.getString("expenditure");//收益
					String meincome = object.getString("meincome");//我的分成
					String surplus = object.getString("surplus");//上一级(楼盘)
					
					String property_name = object.getString("property_name");
					String commission_time = object.getString("commission_time");
					// These per-record fields are copied as-is, so a JSON null here reaches the
					// map as the string "null".
					String commissionstatus = object.getString("commissionstatus");
					
					map.put("username", username);
					map.put("mobile", mobile);

					map.put("expenditure", expenditure);
					map.put("meincome", meincome);
					map.put("surplus", surplus);
					
					map.put("property_name", property_name);
					map.put("commission_time", commission_time);
					map.put("commissionstatus", commissionstatus);
					listdata.add(map);
				}
			}
			
		
			result.put("add_up_commision", add_up_commision);//累计佣金
			result.put("close_commision", close_commision);//待提现佣金(已结)
			result.put("notknot", notknot);//已提现佣金(未结)
			result.put("listdata", listdata);//佣金
		}
		// "status" and "msg" are set on every path, so they are the only keys a non-200 reply
		// guarantees.
		result.put("status", status);
		result.put("msg", msg);
		
		return result;
	}
}
