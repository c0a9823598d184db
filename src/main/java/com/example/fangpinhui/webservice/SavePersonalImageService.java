/*
 * Uploads a new avatar: the bitmap is Base64-encoded with BitmapUtil and sent alongside the JSON
 * built from the caller's map through sendImagePostRequest. The reply's status and msg are always
 * returned, and on "200" the data object's head_picture is added.
 */
package com.example.fangpinhui.webservice;

import android.graphics.Bitmap;

import com.example.fangpinhui.tools.BitmapUtil;
import com.example.fangpinhui.tools.RequestStr;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;
import com.example.fangpinhui.webserviceUtilImpl.WebServiceUtiImp;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class SavePersonalImageService {

	/**
	 * 发送修改头像的图片
	 * @param menthodName
	 * @param m
	 * @return
	 * @throws Exception
	 */
	public Map<String,Object> SavePersonal(String menthodName,Map<String,Object> m,Bitmap bitmap)throws Exception
	{
		Map<String,Object> result = new HashMap<String,Object>();
		//根据参数:m得到请求的json字符串
		String qurestJsonStr=RequestStr.getJsonString(m);
		// Encoding finishes before any request is sent, so the whole image is held as one String
		// in memory.
		String image=BitmapUtil.bitmapToBase64(bitmap);
		//调用底层通信代码发送请求,得到反回的json字符串
		WebServiceUti uti=new WebServiceUtiImp();
		String resultStr=uti.sendImagePostRequest(menthodName, qurestJsonStr, image);
		//解析返回的json字符串以得到返回的数据
		JSONObject jsonobj=new JSONObject();
		jsonobj=JSONObject.fromObject(resultStr);
		String status=jsonobj.getString("status");
		String msg= jsonobj.getString("msg");
		if (status.equals("200")) {
			JSONObject tempobj=jsonobj.getJSONObject("data");
			//head_picture
			String head_picture=tempobj.getString("head_picture");
			result.put("head_picture",head_picture);
		}
		result.put("status", status);
		result.put("msg", msg);
		return result;
	}
}
