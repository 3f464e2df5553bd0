/*
 * Turns JSON text from the server into the app's bean types with fastjson. The single-object
 * methods call JSONObject.parseObject and the list methods call JSONArray.parseArray, each passing
 * the target class so fastjson matches JSON keys to bean properties. The class has no fields, so
 * the methods share no state and can be called in any order. Each method is one library call, and
 * parse errors from fastjson reach the caller through the declared throws Exception.
 */
package com.jallara.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jallara.bean.Account;
import com.jallara.bean.Advertise;
import com.jallara.bean.Citys;
import com.jallara.bean.RequestService;
import com.jallara.bean.Taxorder;
import com.jallara.bean.Trends;
import com.jallara.bean.User;

import java.util.List;

public class JsonToObject {
	public static User jsonToUser(String jsonString) throws Exception {
		return JSONObject.parseObject(jsonString, User.class);
	}

	public static RequestService jsonToService(String jsonString)
			throws Exception {
		return JSONObject.parseObject(jsonString, RequestService.class);
	}

	public static Advertise jsonToAdvertise(String jsonString) throws Exception {
		return JSONObject.parseObject(jsonString, Advertise.class);
	}

	public static Account jsonToAccount(String jsonString) throws Exception {
		return JSONObject.parseObject(jsonString, Account.class);
	}

	/**
	 * Expects the text to be a JSON array such as [{...},{...}]. A two-element array yields a
	 * two-element list in the same order.
	 */
	public static List<Account> jsonToListAccount(String jsonString)
			throws Exception {
		return JSONArray.parseArray(jsonString, Account.class);
	}

	public static Trends jsonToTrends(String jsonString) throws Exception {
		return JSONObject.parseObject(jsonString, Trends.class);
	}

	public static List<Trends> jsonToListTrends(String jsonString)
			throws Exception {
		return JSONArray.parseArray(jsonString, Trends.class);
	}

	public static Taxorder jsonToTaxOrder(String jsonString) throws Exception {
		return JSONObject.parseObject(jsonString, Taxorder.class);
	}

	public static List<Advertise> jsonToListAdvertise(String jsonString)
			throws Exception {
		return JSONArray.parseArray(jsonString, Advertise.class);
	}

	public static List<Taxorder> jsonToListTax(String jsonString)
			throws Exception {
		return JSONArray.parseArray(jsonString, Taxorder.class);
	}

	public static List<User> jsonToListUser(String jsonString) throws Exception {
		return JSONArray.parseArray(jsonString, User.class);
	}

	public static List<RequestService> jsonToListService(String jsonString)
			throws Exception {
		return JSONArray.parseArray(jsonString, RequestService.class);
	}

	public static List<Citys> jsonToListCitys(String jsonString)
			throws Exception {
		return JSONArray.parseArray(jsonString, Citys.class);
	}
}
