/*
 * Loads a user's personal-center data from a remote method and flattens it into the result map.
 * id, head_picture, username, mobile, address, kehu, favorites, team and yijie are copied as
 * strings. The reply may also carry one reporte object for a client. Its id, name, title, mobile
 * and with_look go into a nested map under client_ keys, and its status and status_cid become a
 * single label. The data fields appear only when status is "200"; status and msg are always
 * present.
 */
package com.example.fangpinhui.webservice;

import com.example.fangpinhui.tools.RequestStr;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class GetPersonalCenterDetailService 
{
	public Map<String, Object> GetPersonalCenter(String menthodName,Map<String, Object>params) throws Exception
	{
		Map<String, Object> result=new HashMap<String, Object>();	
		//JSON
		String qurestJsonStr=RequestStr.getJsonString(params);
		//初始化 调用接口
		WebServiceUti uti=new WebServiceUtiImp();
		//发送Post请求
		String resultStr=uti.sendPostRequest(menthodName, qurestJsonStr);							
		//返回结果字符串 转为JSON格式
		JSONObject jsonobj=new JSONObject();
		jsonobj=JSONObject.fromObject(resultStr);
		//解析JSON数据
		String status=jsonobj.getString("status");		
		String msg=jsonobj.getString("msg");		
		if (status.equals("200")) 
		{
			JSONObject data=jsonobj.getJSONObject("data");
			String id=data.getString("id");
			String head_picture=data.getString("head_picture");
			String username=data.getString("username");
			String mobile=data.getString("mobile");
			String address=data.getString("address");
			String kehu=data.getString("kehu");
			String favorites=data.getString("favorites");
			String team=data.getString("team");
			String yijie=data.getString("yijie");
			result.put("id", id);
			result.put("head_picture", head_picture);
			result.put("username", username);
			result.put("mobile", mobile);
			result.put("address", address);
			result.put("kehu", kehu);
			result.put("favorites", favorites);
			result.put("team", team);
			result.put("yijie", yijie);		
			// reporte is put into the result even when the reply's reporte is null, so callers get
			// an empty map rather than a missing key.
			Map<String, Object> reporte=new HashMap<String, Object>();
			String statusResult;
			String strreporte=data.getString("reporte");
			// A JSON null reporte reads as the text "null". The check keeps getJSONObject from
			// being called on it.
			if (!strreporte.equals("null")) 
			{
				JSONObject jsonObject=data.getJSONObject("reporte");
				String client_id=jsonObject.getString("id");
				String client_name=jsonObject.getString("name");
				String client_title=jsonObject.getString("title");
				String client_mobile=jsonObject.getString("mobile");
				String with_look_property=jsonObject.getString("with_look");// 是否带看
				String status_status=jsonObject.getString("status");// 客户状态
				String status_cid=jsonObject.getString("status_cid");// 状态值
				
				// The chain assigns statusResult on every path, so it is always set before it is
				// stored below.
				if ("1".equals(status_status)) // 1 = 委托带看
				{
					if ("1".equals(with_look_property)) 
					{
						statusResult="带看申请";
					}
					else
					{
						statusResult="委托申请";
					}
				}
				else if ("2".equals(status_status))// 2 = 邀约
				{
					if ("1".equals(status_cid))// 1 = 成功 0 = 失败
					{
						statusResult="邀约成功";
					}
					else 
					{
						statusResult="邀约失败";
					}
				}
				else if ("3".equals(status_status))//3 = 开发商确认
				{
					if ("1".equals(status_cid))
					{
						statusResult="开发商确认";
					}
					else 
					{
						statusResult="开发商拒绝";
					}
				}
				else if ("4".equals(status_status)) // 4 = 带看阶段
				{
					if ("1".equals(status_cid))
					{
						statusResult="已带看";
					}
					else 
					{
						statusResult="未带看";
					}
				}
				else if ("5".equals(status_status)) // 5 = 意向阶段
				{
					// Stage "5" distinguishes cid "1", cid "0" and any other cid, giving three
					// different labels.
					if ("1".equals(status_cid))
					{
						statusResult="支付意向金";
					}
					else if ("0".equals(status_cid)) 
					{
						statusResult="意向终止";
					}
					else 
					{
						statusResult="参加团购";
					}
				}
				else if ("6".equals(status_status)) // 6 = 下订阶段
				{
					// In stage "6", cid "0" and any other value give the same label; only cid "1"
					// differs.
					if ("1".equals(status_cid))
					{
						statusResult="支付定金";
					}
					else if ("0".equals(status_cid)) 
					{
						statusResult="意向阶段";
					}
					else 
					{
						statusResult="意向阶段";
					}
				}
				else if ("7".equals(status_status)) // 7 = 成交阶段
				{
					// From stage "7" on, cid "0" is the matching value. For example, status "7"
					// with cid "1" gives the unknown label, as does any status outside "1" to "9".
					if ("0".equals(status_cid))
					{
						statusResult="签约成交";
					}
					else 
					{
						statusResult="未知";
					}
				}
				else if ("8".equals(status_status)) // 8 = 违约
				{
					if ("0".equals(status_cid))
					{
						statusResult="违约";
					}
					else 
					{
						statusResult="未知";
					}
				}
				else if ("9".equals(status_status)) // 9 = 无效
				{
					if ("0".equals(status_cid))
					{
						statusResult="失效";
					}
					else 
					{
						statusResult="未知";
					}
				}
				else
				{
					statusResult="未知";
				}
				reporte.put("client_id", client_id);
				reporte.put("client_name", client_name);
				reporte.put("client_title", client_title);
				reporte.put("client_mobile", client_mobile);
				// with_look is passed on unchanged as client_withlook, next to the derived label.
				reporte.put("client_withlook", with_look_property);
				reporte.put("statusResult", statusResult);
			}
			result.put("reporte", reporte);
		}
		result.put("status", status);
		result.put("msg", msg);
		return result;
	}
}
