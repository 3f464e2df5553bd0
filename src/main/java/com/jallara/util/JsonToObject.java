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
		User user = JSONObject.parseObject(jsonString, User.class);
		return user;
	}

	public static RequestService jsonToService(String jsonString)
			throws Exception {
		RequestService requestServiceBean = JSONObject.parseObject(
				jsonString, RequestService.class);
		return requestServiceBean;
	}

	public static Advertise jsonToAdvertise(String jsonString) throws Exception {
		Advertise advertise = JSONObject
				.parseObject(jsonString, Advertise.class);
		return advertise;
	}

	public static Account jsonToAccount(String jsonString) throws Exception {
		Account account = JSONObject.parseObject(jsonString, Account.class);
		return account;
	}

	public static List<Account> jsonToListAccount(String jsonString)
			throws Exception {
		List<Account> accountList = JSONArray.parseArray(jsonString,
				Account.class);
		return accountList;
	}

	public static Trends jsonToTrends(String jsonString) throws Exception {
		Trends Trends1 = JSONObject.parseObject(jsonString, Trends.class);
		return Trends1;
	}

	public static List<Trends> jsonToListTrends(String jsonString)
			throws Exception {
		List<Trends> TrendsList = JSONArray.parseArray(jsonString, Trends.class);
		return TrendsList;
	}

	public static Taxorder jsonToTaxOrder(String jsonString) throws Exception {
		Taxorder taxorder = JSONObject.parseObject(jsonString, Taxorder.class);
		return taxorder;
	}

	public static List<Advertise> jsonToListAdvertise(String jsonString)
			throws Exception {
		List<Advertise> advertiseList = JSONArray.parseArray(jsonString,
				Advertise.class);
		return advertiseList;
	}

	public static List<Taxorder> jsonToListTax(String jsonString)
			throws Exception {
		List<Taxorder> taxorderList = JSONArray.parseArray(jsonString,
				Taxorder.class);
		return taxorderList;
	}

	public static List<User> jsonToListUser(String jsonString) throws Exception {
		List<User> userList = JSONArray.parseArray(jsonString, User.class);
		return userList;
	}

	public static List<RequestService> jsonToListService(String jsonString)
			throws Exception {
		List<RequestService> RequestServiceBeanList = JSONArray
				.parseArray(jsonString, RequestService.class);
		return RequestServiceBeanList;
	}

	public static List<Citys> jsonToListCitys(String jsonString)
			throws Exception {
		List<Citys> citysList = JSONArray.parseArray(jsonString, Citys.class);
		return citysList;
	}
}
