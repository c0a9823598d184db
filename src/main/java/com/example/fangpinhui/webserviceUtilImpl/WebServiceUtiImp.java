/*
 * Sends HTTP requests to the backend and returns the response body as a UTF-8 string. Every public
 * method ends in the private request method, and the two differ only by content type and body:
 * JSON posts, form posts, and GETs with no body. sendImagePostRequest first merges a Base64 image
 * into the JSON under "image". An IOException is printed and turned into a null return, so callers
 * get null rather than an exception on network errors.
 */
package com.example.fangpinhui.webserviceUtilImpl;

import com.example.fangpinhui.tools.Constants;
import com.example.fangpinhui.webserviceUtil.WebServiceUti;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.sf.json.JSONObject;

/**
 * url为接口方法名时拼在Constants.URL之后; 以http开头时原样使用. 出错时返回null.
 */
public class WebServiceUtiImp implements WebServiceUti {

	@Override
	public String sendPostRequest(String url, JSONObject jsobj) {
		return sendPostRequest(url, jsobj.toString());
	}

	@Override
	public String sendGet(String url, String param) {
		// A null or empty param leaves the URL unchanged; otherwise it is joined with "&", e.g.
		// "a?x=1" and "y=2" give "a?x=1&y=2".
		return request(param == null || "".equals(param) ? url : url + "&" + param, null, null);
	}

	@Override
	public String sendPost(String url, String param) {
		return request(url, "application/x-www-form-urlencoded; charset=UTF-8", param);
	}

	/**
	 * jsonParams为json参数, imageBase64为Base64图片, 加在json的"image"里一起发送
	 */
	@Override
	public String sendImagePostRequest(String url, String jsonParams,
			String imageBase64) {
		JSONObject jsobj = JSONObject.fromObject(jsonParams);
		jsobj.put("image", imageBase64);
		return sendPostRequest(url, jsobj.toString());
	}

	@Override
	public String sendPostRequest(String url, String params) {
		return request(url, "application/json; charset=UTF-8", params);
	}

	/**
	 * body为null时发GET请求, 返回响应内容(UTF-8)
	 */
	private String request(String url, String contentType, String body) {
		HttpURLConnection conn = null;
		try {
			// Anything not starting with "http" is treated as a method name, so changing
			// Constants.URL redirects every such call.
			conn = (HttpURLConnection) new URL(url.startsWith("http") ? url
					: Constants.URL + url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on success and on failure, after the whole body has been copied into
				// memory.
				conn.disconnect();
			}
		}
	}
}
