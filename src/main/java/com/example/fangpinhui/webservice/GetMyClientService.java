/*
 * Fetches a client summary from a remote method and reshapes it for display. client_sum and
 * deal_sum are copied as strings. Each item in data.item becomes a map with its id, its name and a
 * list of property maps. For every property, status and status_cid (plus with_look or zhongzhi in
 * some stages) are mapped to one fixed label, stored as statusResult. The summary fields and
 * list_item are present only when status is "200"; status and msg are always returned.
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

public class GetMyClientService {
			public Map<String, Object> GetMyClient(String menthodName,Map<String, Object>params) throws Exception
			{
				// statusResult is reused for each property. Every branch of the chain below
				// assigns it, so no label carries over from the previous property.
				String statusResult;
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
					JSONObject object=jsonobj.getJSONObject("data");
					String client_sum=object.getString("client_sum");
					String deal_sum=object.getString("deal_sum");
					
					
					List<Map<String, Object>> list_item=new ArrayList<Map<String,Object>>();
					String itemstr=object.getString("item");
					// getString returns a JSON null item as the text "null". Checking for that
					// first avoids calling getJSONArray on a non-array value and leaves list_item
					// empty.
					if (!itemstr.equals("null")) 
					{
						JSONArray array=object.getJSONArray("item");//item
						if (!array.isEmpty()) 
						{
							for (int i=0;i<array.size();i++) 
							{
								Map<String, Object> map_item=new HashMap<String,Object>();
								JSONObject object2=array.getJSONObject(i);	
								String id_item=object2.getString("id");		
								String name_item=object2.getString("name");				
								List<Map<String, Object>> list_property=new ArrayList<Map<String,Object>>();
								JSONArray array2=object2.getJSONArray("property");//property
								for (int j=0;j<array2.size();j++) 
								{
									Map<String, Object> map_property=new HashMap<String,Object>();
									JSONObject object3=array2.getJSONObject(j);	
									String title_property=object3.getString("title");	
									String status_status=object3.getString("status");
									String with_look_property=object3.getString("with_look");	
									String status_cid=object3.getString("status_cid");		
									// In stage "1", with_look "1" picks the first label and any
									// other value picks the second. Stages "2" to "4" instead
									// switch on whether status_cid is "1".
									if ("1".equals(status_status)) 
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
									else if ("2".equals(status_status)) 
									{
										if ("1".equals(status_cid)) 
										{
											statusResult="邀约成功";
										}
										else 
										{
											statusResult="邀约失败";
										}
									}
									else if ("3".equals(status_status)) 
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
									else if ("4".equals(status_status)) 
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
									else if ("5".equals(status_status)) 
									{
										// Stage "5" has three outcomes: cid "1", cid "0", and any
										// other cid value. For example, "2" falls to the last
										// label.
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
									else if ("6".equals(status_status)) 
									{
										if ("1".equals(status_cid)) 
										{
											statusResult="支付定金";
										}
										else if ("0".equals(status_cid)) 
										{
											// Only stage "6" with cid "0" reads zhongzhi, so other
											// properties need not carry that key. zhongzhi "1"
											// gives one label and any other value gives the other.
											String zhongzhi=object3.getString("zhongzhi");
											if ("1".equals(zhongzhi)) 
											{
												statusResult="退回意向金";
											}
											else 
											{
												statusResult="退回团购费";
											}											
										}
										else 
										{
											statusResult="意向阶段";
										}
									}
									else if ("7".equals(status_status)) 
									{
										// Stages "7" to "9" check for cid "0" rather than "1". Any
										// other cid, like any stage outside "1" to "9", gives the
										// unknown label.
										if ("0".equals(status_cid)) 
										{
											statusResult="签约成交";
										}
										else 
										{
											statusResult="未知";
										}
									}
									else if ("8".equals(status_status)) 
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
									else if ("9".equals(status_status)) 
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
									// with_look is read again here and stored under
									// with_look_with_look, whatever the stage.
									String with_look_with_look=object3.getString("with_look");		
									map_property.put("title_property", title_property);
									map_property.put("statusResult", statusResult);
									map_property.put("with_look_with_look", with_look_with_look);
									list_property.add(map_property);
								}
								// Each item map keeps its property list in reply order, next to
								// the item's id and name.
								map_item.put("id_item", id_item);
								map_item.put("name_item", name_item);
								map_item.put("list_property", list_property);
								list_item.add(map_item);
							}
						}
					}
					result.put("client_sum", client_sum);
					result.put("deal_sum", deal_sum);
					result.put("list_item", list_item);
				}
				result.put("status", status);
				result.put("msg", msg);
				return result;
			}
}
