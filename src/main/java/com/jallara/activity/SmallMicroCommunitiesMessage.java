/*
 * Shows a detail screen whose title and HTML body both come from the launching intent's extras,
 * "title" and "count".
 */
package com.jallara.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 小微社区说明详情
 * 
 */
public class SmallMicroCommunitiesMessage extends Activity {

	@ViewInject(R.id.textView1)
	private TextView textView1;
	private String title;
	private String count;

	@ViewInject(R.id.detail)
	private WebView detail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smallmicrocommunities);
		ViewUtils.inject(this);
		title = getIntent().getStringExtra("title");
		textView1.setText(title);

		count = getIntent().getStringExtra("count");
		// The body string is rendered as HTML with no base URL; a missing extra becomes the text
		// "null" through the string concatenation.
		detail.loadDataWithBaseURL(null,count+"", "text/html", "utf-8", "");
	}

	@OnClick({ R.id.top_back })
	public void topback(View view) {
		finish();
	}
}
