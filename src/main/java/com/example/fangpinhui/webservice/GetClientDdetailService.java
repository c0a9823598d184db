/*
 * Turns a client-detail reply from the web service into a flat map of strings and lists.
 * GetClientDdetail builds JSON text from the argument map with RequestStr, passes it with
 * menthodName to WebServiceUtiImp.sendPostRequest, and parses the returned string with json-lib.
 * The client fields and the "property" list are read only when the reply status is "200". "status"
 * and "msg" are always copied to the result.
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
 *@描述：获取客户详情
 */
public class GetClientDdetailService {

	/**
	 * Returns status and msg on every reply, and id, name, mobile, gender and list_item only on
	 * status "200". Each list_item entry maps statusResult, with_look_property, id_property,
	 * title_property, update_time_property and commission_property. Failures from sending or
	 * parsing propagate to the caller.
	 */
	public Map<String, Object> GetClientDdetail(String menthodName,Map<String,Object> m) throws Exception{
		Map<String, Object> result = new HashMap<String,Object>();
		
		String qurestJsonStr = RequestStr.getJsonString(m);
		WebServiceUti uti = new WebServiceUtiImp();
		String resultStr = uti.sendPostRequest(menthodName, qurestJsonStr);
		
		JSONObject jsonobj = new JSONObject();
		
		jsonobj = JSONObject.fromObject(resultStr);
		String status = jsonobj.getString("status");
		String msg = jsonobj.getString("msg");

		
		// The status is compared as a string, so a numeric 200 in the JSON matches too, because
		// json-lib's getString turns it into "200".
		if(status.equals("200")){
			/************** 客户信息 ****************/
			
			JSONObject object = jsonobj.getJSONObject("data");
			String id = object.getString("id");
			String name = object.getString("name");
			String mobile = object.getString("mobile");
			String gender = object.getString("gender");
			
			/**************相关项目列表 *****************/
			
			List<Map<String, Object>> list_item = new ArrayList<Map<String, Object>>();
			String propertyStr = object.getString("property");
			// A JSON null "property" comes back from getString as the text "null". The list is
			// then left empty instead of calling getJSONArray.
			if(!propertyStr.equals("null")){
				JSONArray array =  object.getJSONArray("property");
				if(!array.isEmpty()){
					for(int i =0 ; i<array.size() ;i++ ){
						Map<String, Object> map_item = new HashMap<String, Object>();
						
						JSONObject object2 = array.getJSONObject(i);
						/****** status值 ***********/
						String statusResult = "";//进度
						String status_status = object2.getString("status");
						String with_look_property = object2.getString("with_look");//with_look=1 带看申请；  其他为委托申请
						String id_property = object2.getString("id");
						String title_property = object2.getString("title");
						String update_time_property = object2.getString("update_time");
						String commission_property =  object2.getString("commission");
						// An empty commission stays empty. Otherwise "50" becomes "每套50元起".
						if(!"".equals(commission_property)){
							commission_property = "每套"+commission_property+"元起";
						}
						String status_cid = object2.getString("status_cid");//status_cid=1 邀约成功；  其他为邀约失败
																	       //status_cid=1 开发商确认；  其他为开发商拒绝
						//带看申请
						if("1".equals(status_status)){
							if("1".equals(with_look_property)){
								statusResult = "带看申请";
							}else{
								statusResult = "委托申请";
							}
						}
						//邀约
						else if("2".equals(status_status)){
							if("1".equals(status_cid)){
								statusResult = "邀约成功";
							}else{
								statusResult = "邀约失败";
							}
						}
						//开发商确认
						else if("3".equals(status_status)){
							if("1".equals(status_cid)){
								statusResult = "开发商确认";
							}else{
								statusResult = "开发商拒绝";
							}
						}
						//已带看
						else if("4".equals(status_status)){
							if("1".equals(status_cid)){
								statusResult = "已带看";
							}else{
								statusResult = "未带看";
							}
						}
						//参与团购
						else if("5".equals(status_status)){
							// This step is three-way: "1" gives 支付意向金, "0" gives 意向终止, and any
							// other status_cid gives 参加团购.
							if("1".equals(status_cid)){
								statusResult = "支付意向金";
							}else if("0".equals(status_cid)){
								statusResult = "意向终止";
							}else{
								//status_cid 为其他值时显示为参加团购
								statusResult = "参加团购";
							}
							
						}
						//意向阶段
						else if("6".equals(status_status)){
							if("1".equals(status_cid)){
								statusResult = "支付定金";
							}else if("0".equals(status_cid)){
								// "zhongzhi" is read only in this branch (status "6" with
								// status_cid "0"). For example, zhongzhi "1" gives 退回意向金 and
								// anything else gives 退回团购费.
								String zhongzhi = object2.getString("zhongzhi");//zhongzhi=1 退回意向金；  其他为退回团购费
								if("1".equals(zhongzhi)){
									statusResult = "退回意向金";
								}else{
									statusResult = "退回团购费";
								}

							}else{
								//status_cid 为其他值时显示为意向阶段
								statusResult = "意向阶段";
							}
						}
						//签约成交
						else if("7".equals(status_status)){
							statusResult = "签约成交";							
						}
						//违约
						else if("8".equals(status_status)){
							statusResult = "违约";
						}
						//失效
						else if("9".equals(status_status)){
							statusResult = "失效";
						}else{
							// Any status outside "1" to "9", including a missing-but-empty value,
							// is shown as 未知 rather than failing.
							statusResult = "未知";
						}
						map_item.put("statusResult", statusResult);
						map_item.put("with_look_property", with_look_property);
						map_item.put("id_property", id_property);
						map_item.put("title_property", title_property);
						map_item.put("update_time_property", update_time_property);
						map_item.put("commission_property", commission_property);
						list_item.add(map_item);
					}
				}
			}
			
			
			result.put("id", id);
			result.put("name", name);//客户名称
			result.put("mobile", mobile);
			result.put("gender", gender);//客户性别
			result.put("list_item", list_item);//客户信息，相关项目列表
		}

		
		// Callers must check "status" before reading the client keys, because those keys are
		// absent on non-200 replies.
		result.put("status", status);
		result.put("msg", msg);
		
		return result;
	}
}
