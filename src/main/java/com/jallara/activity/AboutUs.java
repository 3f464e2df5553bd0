/*
 * About screen with no logic of its own: it shows the about_us layout, and xUtils injection wires
 * the top back button to close it.
 */
package com.jallara.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 关于我们
 */
public class AboutUs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.top_back)
	public void topback(View v) {
		finish();
	}
}
