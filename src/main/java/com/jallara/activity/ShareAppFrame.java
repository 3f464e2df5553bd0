/*
 * Shows the share_app_frame layout and runs xUtils view injection; it does nothing else.
 */
package com.jallara.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;

public class ShareAppFrame extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_app_frame);
		ViewUtils.inject(this);
	}
}
