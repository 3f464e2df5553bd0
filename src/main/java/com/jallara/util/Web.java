/*
 * Holds the server endpoint addresses the app calls. Each is built by appending an action name to
 * one shared base address, and one more constant holds the address of the app package. Callers
 * such as SendGETRequest pass an address to server(), which lets the jallara.server system
 * property point those requests at another host without changing these constants.
 */
package com.jallara.util;

public class Web {

	private static final String url = "http://203.0.113.10/JallaRa/app/";

	public static final String register = url + "user-registerUser";

	public static final String checkUsername = url + "user-checkUserLogin";

	public static final String userLogin = url + "user-login";

	public static final String checkUserPhone = url + "user-checkUserPhone";

	public static final String sendSms = url + "user-sendSms";

	public static final String updateUserPhone = url + "user-updateUserPhone";

	public static final String updateUserPassword = url
			+ "user-updateUserPassword";

	public static final String updateUserInfo = url + "user-updateUserInfo";

	public static final String getInformations = url + "user-getInformations";

	public static final String updateUserAmount = url + "user-updateUserAmount";

	public static final String updateUserTaxaccount = url
			+ "user-updateUserTaxaccount";

	public static final String getSubsid = url + "user-getSubsid";

	public static final String updateSubsid = url + "user-updateSubsids";

	public static final String saveSubsid = url + "user-saveSubsid";

	public static final String getCitys = url + "user-getCitys";

	public static final String getVersion = url + "user-getVersion";

	public static final String saveOrder = url + "taxOrder-saveOrder";

	public static final String getAdvertise = url
			+ "advertiseAndTrends-getAdvertise";

	public static final String getTrends = url
			+ "advertiseAndTrends-getTrends";

	public static final String saveService = url + "taxOrder-saveService";

	public static final String getThisTaxorders = url
			+ "taxOrder-getThisTaxorders";

	public static final String getUserTaxCount = url
			+ "taxOrder-getUserTaxCount";

	public static final String getRequestServices = url
			+ "taxOrder-getRequestServices";

	public static final String getRunningOrders = url
			+ "taxOrder-getRunningOrders";

	public static final String addRp = url + "user-addRp";

	/**
	 * Written out in full rather than built from url, so changing the base address leaves this one
	 * unchanged.
	 */
	public static final String update = "http://203.0.113.10/JallaRa/app/JallaRa.apk";

	/** 设置了jallara.server时，用它替换url的协议和主机 */
	public static String server(String url) {
		String server = System.getProperty("jallara.server");
		// The pattern matches the scheme, "://" and everything up to the first slash, so only that
		// prefix is swapped and the path, e.g. JallaRa/app/user-login, is kept. Because the
		// property value is used as a replaceFirst replacement, any $ or backslash in it is
		// treated specially.
		return server == null ? url : url.replaceFirst("^\\w+://[^/]+", server);
	}
}
