/*
 * Callback contract with a no-argument form and one that receives a map of results.
 */
package com.zenriro.custom.ui.library.view;

import java.util.Map;

public interface CustomCallBcak {

	/**
	 * 无参数回调
	 */
	public void callBack();

	/**
	 * 带参数的回调
	 * @param map
	 */
	public void callBack(Map<String, Object> map);
}
