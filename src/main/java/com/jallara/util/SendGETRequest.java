/*
 * Sends a request to a server endpoint and turns the JSON reply into a string map through
 * JsonUtil.getJson. Both overloads build the address and pass it through Web.server, so a
 * configured host can replace the built-in one. They then set the method to POST, add text/xml and
 * UTF-8 headers and a 20-second connect timeout, and read the whole body only on HTTP 200. Any
 * other status returns null, so callers must check for null before using the map.
 */
package com.jallara.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class SendGETRequest {

	public static Map<String, String> sendGETRequest(String url,
			String query) throws Exception {
		Map<String, String> tempMap = null;
		Log.v("url", url);
		// The query is appended as-is before the host rewrite, so the caller must include any
		// separator it needs.
		HttpURLConnection conn = (HttpURLConnection) new URL(Web.server(url + query))
				.openConnection();
		Log.v("ceshi1", "aaa");
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml");
		conn.setRequestProperty("Charset", "UTF-8");
		Log.v("ceshi2", "bbb");
		conn.setConnectTimeout(20000);
		Log.v("ceshi3", "ccc");
		if (conn.getResponseCode() == 200) {
			// 无异常
			System.out.println(conn.getResponseCode());
			// 取得回应从服务器传回的字符串
			BufferedReader in = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"));
			String responseData = "";
			// readLine drops line breaks, so a multi-line reply is joined into one string before
			// parsing.
			for (String retData = ""; (retData = in.readLine()) != null;)
				// 把取得内容给json
				responseData += retData;

			in.close();
			System.out.println(responseData);
			tempMap = JsonUtil.getJson(responseData);
			return tempMap;
		}
		return tempMap;
	}

	public static Map<String, String> sendGETRequest(String url)
			throws Exception {
		Map<String, String> tempMap = null;
		HttpURLConnection conn = (HttpURLConnection) new URL(Web.server(url))
				.openConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setConnectTimeout(20000);
		if (conn.getResponseCode() == 200) {
			// 无异常
			System.out.println(conn.getResponseCode());
			// 取得回应从服务器传回的字符串
			BufferedReader in = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"));
			String responseData = "";
			for (String retData = ""; (retData = in.readLine()) != null;)
				// 把取得内容给json
				responseData += retData;

			in.close();
			System.out.println(responseData);
			tempMap = JsonUtil.getJson(responseData);
			return tempMap;
		}
		return tempMap;
	}
}
