/*
 * Declares a single operation that turns a service response string into a JSON object.
 */
package com.example.fangpinhui.webserviceUtil;

import net.sf.json.JSONObject;

/**
 * 对返回数据的处理
 *
 */
public interface JsonUti {
    public JSONObject returnvalue(String resultStr);

}
