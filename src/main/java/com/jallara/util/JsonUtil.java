/*
 * Flattens a server JSON object into a string map with fastjson. Scalars become their toString
 * text, nested objects or arrays stay as JSON text for a later parse, and null stays null. For
 * example, {"type":"success","user":{"id":1}} gives type=success and user={"id":1}.
 */
package com.jallara.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JsonUtil {

	/**
	 * 把服务器返回的JSON对象转成Map，嵌套的对象和列表保留为JSON文本
	 */
	public static HashMap<String, String> getJson(String jsonString) {
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject object = JSON.parseObject(jsonString);
		for (Map.Entry<String, Object> entry : object.entrySet()) {
			Object value = entry.getValue();
			map.put(entry.getKey(), value == null ? null
					: value instanceof JSON ? ((JSON) value).toJSONString()
							: value.toString());
		}
		return map;
	}
}
