/*
 * Declares HTTP request operations, each returning a String: a GET, posts with plain string
 * parameters, posts with a JSON object, and an image post.
 */
package com.example.fangpinhui.webserviceUtil;

import net.sf.json.JSONObject;

public interface WebServiceUti {
	public String sendPostRequest(String url, JSONObject jsobj);

	public String sendGet(String url, String param);

	public String sendPost(String url, String param);

	public String sendImagePostRequest(String url, String jsonParams,
			String imageBase64);

	public String sendPostRequest(String url, String params);
}
