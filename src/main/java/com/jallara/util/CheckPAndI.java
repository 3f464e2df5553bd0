/*
 * Regex phone checks; String.matches requires the whole input to match.
 */
package com.jallara.util;

import android.content.Context;

public class CheckPAndI {

	/** 大陆手机号码 */
	public static boolean isMobileNO(String mobiles, Context context) {
		// For example, 13800000001 passes and 12345 fails.
		return mobiles.matches("1[3-9]\\d{9}");
	}

	/** 带区号的固定电话 */
	public static boolean isTelPhone(String phone) {
		return phone.matches("0\\d{2,3}-?\\d{7,8}");
	}
}
