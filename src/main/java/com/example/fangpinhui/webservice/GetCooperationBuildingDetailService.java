/*
 * Loads one cooperating building's details from the web service and reshapes them into a map of
 * display strings plus lists for images, metro lines, house types and activities. GetCooperation
 * posts JSON built from the argument map via WebServiceUtiImp and parses the reply with json-lib.
 * It reads the "data" object only on status "200". Some fields are reformatted for display and
 * JSON nulls ("null" text) are blanked or defaulted. The favorite flag also depends on the shared
 * Constants.USER_UUID.
 */
package com.example.fangpinhui.webservice;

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

/**
 *@描述：合作项目详情
 */
public class GetCooperationBuildingDetailService {
	/**
	 * Returns status and msg on every reply. Only on "200" does it add the building_* strings,
	 * favorites, elevated, metro and the lists pic_img_list, metro_list, house_type_list and
	 * house_type_activity_list. Exceptions from sending or parsing propagate.
	 */
	public Map<String, Object> GetCooperation(String menthodName, Map<String, Object> m) throws Exception{
		
		Map<String, Object> result = new HashMap<String, Object>();
		
		String qurestJsonStr = RequestStr.getJsonString(m);
		WebServiceUti uti = new WebServiceUtiImp();
		String resultStr = uti.sendPostRequest(menthodName, qurestJsonStr);
		
		JSONObject jsonobj = new JSONObject();
		jsonobj = JSONObject.fromObject(resultStr);
		String status = jsonobj.getString("status");
		String msg = jsonobj.getString("msg");
		if(status.equals("200")){
			/*************基本信息***********/
			JSONObject data = jsonobj.getJSONObject("data");
			// The whole data object is printed to standard output on every successful call.
			System.out.println(data.toString());
			/*************是否收藏***********/
			/**
			 * 0为未登录
			 * 1为已收藏
			 * 2为未收藏
			 */
			String building_favorites = "0";
			// When USER_UUID is the empty string, "is_favorite" is not read and the flag stays
			// "0". With a UUID set, "1" maps to "1" and "0" maps to "2". Any other value also
			// leaves "0".
			if(!"".equals(Constants.USER_UUID)){
				String strfavorites = data.getString("is_favorite");
				if("1".equals(strfavorites)){
					building_favorites = "1";
				}else if("0".equals(strfavorites)){
					building_favorites = "2";
				}
			}
			
			String favorites = data.getString("favorites");
			String building_id = data.getString("id");//id
			String building_title = data.getString("title");//title
			String building_item_price = data.getString("item_price");//item_price
			
			String building_commission = data.getString("commission");//commission
			// Only an empty commission is left unchanged. For example, "80" becomes "每套80元起".
			if(!"".equals(building_commission)){
				building_commission = "每套"+building_commission + "元起";
			}
			
			String building_prefer = data.getString("prefer");//prefer
			
			String building_feature = data.getString("feature");//feature
			// Both the json-lib "null" text and a Java null end up as an empty feature string.
			if("null".equals(building_feature) || building_feature==null){
				building_feature = "";
			}
			
			String building_leixing = data.getString("leixing");//leixing
			
			String building_latitude = data.getString("latitude");//latitude
			
			String building_weizhi = data.getString("weizhi");//weizhi
			
			String building_mianji = data.getString("mianji");//mianji
			
			String building_open_time = data.getString("open_time");//open_time
			
			String building_check_time = data.getString("check_time");//check_time
			String building_property_costs = data.getString("property_costs");//property_costs 物业费
			// Empty or "null" costs show as 未知. Otherwise a suffix is appended, for example "2.5"
			// becomes "2.5元/m²".
			if("".equals(building_property_costs) || "null".equals(building_property_costs)){
				building_property_costs = "未知";
			}else{
				building_property_costs = building_property_costs + "元/m²";
			}
			String building_sales_address = data.getString("sales_address");//sales_address
			
			String building_business = data.getString("business");//business
		
			String building_traffic = data.getString("traffic");//traffic 交通
			
			String building_info = data.getString("info");//info 盘点信息
			// A null info is blanked, while the other plain fields above pass "null" through
			// unchanged.
			if("null".equals(building_info)){
				building_info = "";
			}
			
			String elevated = data.getString("elevated");//elevated 电梯费
			
			result.put("favorites", favorites);
			result.put("building_id", building_id);//楼盘id
			result.put("building_favorites", building_favorites);//是否收藏  0为未登录，1为已收藏，2为未收藏
			result.put("building_title", building_title);//楼盘名称
			result.put("building_item_price", building_item_price);//楼盘均价
			
			result.put("building_commission", building_commission);//楼盘佣金	
			result.put("building_prefer", building_prefer);//楼盘优惠
			result.put("building_feature", building_feature);//楼盘特色
			result.put("building_leixing", building_leixing);//楼盘类型
			result.put("building_latitude", building_latitude);//楼盘纬度
			
			result.put("building_weizhi", building_weizhi);//楼盘物理位置
			result.put("building_mianji", building_mianji);//楼盘面积
			result.put("building_open_time", building_open_time);//楼盘开盘时间
			result.put("building_check_time", building_check_time);//验证时间
			result.put("building_property_costs", building_property_costs);//物业费
			
			result.put("building_sales_address", building_sales_address);//楼盘销售地址
			result.put("building_business", building_business);//楼盘商圈
			result.put("building_traffic", building_traffic);//楼盘交通
			result.put("building_info", building_info);//楼盘盘点信息
			result.put("elevated", elevated);//电梯费
			
			/***********楼盘详情滚动图**************/
			List<Map<String, Object>> pic_img_list = new ArrayList<Map<String,Object>>();
			String strimg = data.getString("pic_img");
			// A null "pic_img" leaves the image list empty. Each element must be an object with
			// "img" and "title".
			if(!strimg.equals("null")){
				
				JSONArray pic_img = data.getJSONArray("pic_img");
				int count_pic_img = pic_img.size();
				for(int i = 0; i<count_pic_img;i++){
					Map<String, Object> pic_img_map = new HashMap<String, Object>();
					
					String img = pic_img.getJSONObject(i).getString("img");
					String img_title = pic_img.getJSONObject(i).getString("title");
					// Image titles that are JSON null become empty strings. The image URL itself
					// is not checked.
					if("null".equals(img_title)){
						img_title="";
					}
					pic_img_map.put("img", img);
					pic_img_map.put("img_title", img_title);
					pic_img_list.add(pic_img_map);
				}
				
			}

			result.put("pic_img_list", pic_img_list);
			
			/***********楼盘附近地铁**************/
			String metro = "";
			
			List<Map<String, Object>> metro_list = new ArrayList<Map<String,Object>>();
			
			// Like the other lists, "metro" may come as JSON null; the metro list then stays empty.
			String strmetro = data.getString("metro");
			if(!strmetro.equals("null")){
				JSONArray metroArr = data.getJSONArray("metro");
				int count_metro = metroArr.size();
				for(int i = 0; i<count_metro;i++){
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject jsonObject = metroArr.getJSONObject(i);
					String metro_name = jsonObject.getString("metro_name");
					map.put("metro_name", metro_name);
					metro_list.add(map);
				
					// The names are joined with a newline between them and none after the last.
					// For example, ["L1","L2"] gives "L1\nL2", and one name gives just that name.
					if(i == count_metro-1){
						metro = metro + metro_name;
					}else{
						metro = metro + metro_name + "\n";
					}
				
				}
			}
			
			result.put("metro_list", metro_list);
			result.put("metro", metro);
			
			/**************楼盘户型列表**************/
			List<Map<String, Object>> house_type_list = new ArrayList<Map<String,Object>>();
			String hxlist = data.getString("hxlist");
			if(!hxlist.equals("null")){
				
				JSONArray house_type_array = data.getJSONArray("hxlist");
				int hxlist_count = house_type_array.size();
				for(int i=0 ; i<hxlist_count;i++){
					Map<String, Object> house_type_map = new HashMap<String, Object>();
					// A house type whose fields cannot be read is logged and skipped, and the loop
					// goes on with the next one. The map is added only after all eight reads
					// succeed, so a partial entry never reaches the list.
					try {
						JSONObject house_type_ob = house_type_array.getJSONObject(i);
						
						String house_type_id = house_type_ob.getString("id");
						String house_type_img = house_type_ob.getString("img");
						String sell_status = house_type_ob.getString("sell");//出售状态
						String house_type_area = house_type_ob.getString("mianji");//户型面积
						String house_type_name = house_type_ob.getString("name");//户型名称
						String house_type_fangxinshi = house_type_ob.getString("fangxinshi");//室
						String house_type_fangxinting = house_type_ob.getString("fangxinting");//厅
						String house_type_fangxinwei = house_type_ob.getString("fangxinwei");//卫
						
						
						house_type_map.put("house_type_id", house_type_id);
						house_type_map.put("house_type_img", house_type_img);
						house_type_map.put("sell_status", sell_status);
						house_type_map.put("house_type_area", house_type_area);
						house_type_map.put("house_type_name", house_type_name);
						
						house_type_map.put("house_type_fangxinshi", house_type_fangxinshi);//室
						house_type_map.put("house_type_fangxinting", house_type_fangxinting);//厅
						house_type_map.put("house_type_fangxinwei", house_type_fangxinwei);//卫
						
						house_type_list.add(house_type_map);
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			
			result.put("house_type_list", house_type_list);
			
			/************楼盘户型活动列表***********/
			List<Map<String, Object>> house_type_activity_list = new ArrayList<Map<String,Object>>();
			
			String hdlist = data.getString("hdlist");
			// Unlike house types, an activity element that fails to read aborts the whole call,
			// because there is no try block here.
			if(!hdlist.equals("null")){
				
				JSONArray house_type_activity_array = data.getJSONArray("hdlist");
				int house_type_activity_count = house_type_activity_array.size();
				for(int i = 0 ; i<house_type_activity_count;i++){
					Map<String, Object> house_type_activity_map = new HashMap<String, Object>();
					JSONObject house_type_activity_ob = house_type_activity_array.getJSONObject(i);
					
					String house_type_activity_id = house_type_activity_ob.getString("id");//活动id
					String house_type_activity_pid = house_type_activity_ob.getString("pid");//活动父id
					String house_type_activity_title = house_type_activity_ob.getString("title");//活动名称
					
					house_type_activity_map.put("house_type_activity_id", house_type_activity_id);
					house_type_activity_map.put("house_type_activity_pid", house_type_activity_pid);
					house_type_activity_map.put("house_type_activity_title", house_type_activity_title);
					
					house_type_activity_list.add(house_type_activity_map);
				}
			}
			result.put("house_type_activity_list", house_type_activity_list);
		}
		
		// On a non-200 reply only these two keys are present.
		result.put("status", status);
		result.put("msg", msg);
		
		return result;
	}
}
