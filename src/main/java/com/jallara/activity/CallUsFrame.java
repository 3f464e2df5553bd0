/*
 * Shows the static contact-us layout, and the back key skips Activity's default key-down handling
 * because this method returns false instead of calling super.
 */
package com.jallara.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lidroid.xutils.ViewUtils;

/**
 * 联系我们界面
 */
public class CallUsFrame extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.call_us_frame);

		ViewUtils.inject(this);// 注入view和事件

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}



}
