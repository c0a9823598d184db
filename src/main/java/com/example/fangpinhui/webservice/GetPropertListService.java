/*
 * Posts a JSON request built from the caller's map, parses the reply and, on status "200", turns
 * each element of its data array into a map of strings for a building list, in array order.
 * Besides copying fields, it prefixes commission with fixed text and derives three flags from
 * is_favorite. The result always holds status and msg, and holds list only on a "200" reply.
 */
package com.example.fangpinhui.webservice;

import com.example.fangpinhui.R;
import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.tools.RequestStr;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class GetPropertListService {
	/**
	 * 获取楼盘请求数据
	 * @param menthodName
	 * @param m
	 * @return
	 * @throws Exception
	 */
	public Map<String,Object> GetPropertyListData(String menthodName,Map<String,Object> m)throws Exception
	{
		Map<String,Object> result = new HashMap<String,Object>();
		List<Map<String,Object>> listData=new ArrayList<Map<String,Object>>();
		//根据参数:m得到请求的json字符串
		String qurestJsonStr=RequestStr.getJsonString(m);
		//调用底层通信代码发送请求,得到反回的json字符串
		WebServiceUti uti=new WebServiceUtiImp();
		String resultStr=uti.sendPostRequest(menthodName, qurestJsonStr);
		//解析返回的json字符串以得到返回的数据<list>
		JSONObject jsonobj=new JSONObject();
		jsonobj=JSONObject.fromObject(resultStr);
		String status=jsonobj.getString("status");
		String msg= jsonobj.getString("msg");

		int [] img_id={R.drawable.layout_shoucang_border1,R.drawable.layout_shoucang_border2};
		int text_color[]={0xff00A0E9,0xff999999};

		if (status.equals("200")) {
			JSONArray array=jsonobj.getJSONArray("data");
			for (int i = 0; i < array.size(); i++) {
				Map<String,Object> map=new HashMap<String,Object>();
				JSONObject tempobj=array.getJSONObject(i);
				
				//楼盘id
				String building_id=tempobj.getString("id");
				// 楼盘名字
				String building_name=tempobj.getString("title");
				// 楼盘图像
				String building_img=tempobj.getString("img");
				// 楼盘佣金
				String building_commission=tempobj.getString("commission");
				// 收藏日期
				String building_addtime=tempobj.getString("add_time");
				// 楼盘特点
				String building_prefer=tempobj.getString("prefer");
				// 楼盘价格 
				String building_item_price=tempobj.getString("item_price");
				//楼盘是否被收藏
				String building_favorites=tempobj.getString("favorites");
				//楼盘城市
				String building_city=tempobj.getString("city");
				//特惠楼盘标志
				String building_is_prefer=tempobj.getString("is_prefer");
				
				map.put("id", building_id);
				map.put("title", building_name);
				map.put("img", building_img);
				// Wraps the raw commission in display text, e.g. "300" becomes "佣金 300元起/套".
				map.put("commission", "佣金 "+building_commission+"元起/套");
				map.put("add_time", building_addtime);
				map.put("prefer", building_prefer);
				map.put("item_price", building_item_price);
				map.put("favorites", building_favorites);
				map.put("city", building_city);
				//特惠楼盘
				map.put("is_prefer", building_is_prefer);
				
				// These defaults are kept when the check below is skipped, or when is_favorite is
				// neither "1" nor "0": is_favorite "0", relBackRes "1" and butColor "1".
				String is_favorite = "0";
				String relBackRes = "1";
				String butColor = "1";
				// is_favorite is read only when Constants.USER_UUID is non-empty; in that case
				// getString throws if the element lacks that key.
				if(!"".equals(Constants.USER_UUID))
				{
					String strfavorites=tempobj.getString("is_favorite");
					// "1" maps to is_favorite "1" with relBackRes and butColor "0", and "0" maps
					// to is_favorite "2" with both "1". So the is_favorite output uses three codes
					// while the other two flags use only two.
					if ("1".equals(strfavorites))
					{
						//设置常量 表示已收藏
						is_favorite = "1";
						relBackRes = "0";
						butColor = "0";
					}
					else if ("0".equals(strfavorites))
					{
						//设置常量 表示未收藏
						is_favorite = "2";
						relBackRes = "1";
						butColor = "1";
					}
				}
				map.put("is_favorite", is_favorite);
				map.put("relBackRes", relBackRes);
				map.put("butColor", butColor);
				
				listData.add(map);
			}
			// Set only inside the success branch, so a caller reading list after any other status
			// gets null from the HashMap.
			result.put("list",listData);		
		}
		result.put("status",status);
		result.put("msg", msg);
		
		return result;
	}
}
