/*
 * Read-only profile screen. After injection, onCreate copies fields of the shared Util.user into
 * seven labels, each prefixed with its caption, e.g. balance 0 shows as "账户余额：0元". Util.user is
 * read without a null check, so the screen must only be opened while a user is logged in; the
 * member centre shows a not-logged-in toast instead of opening it.
 */
package com.jallara.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jallara.bean.User;
import com.jallara.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 个人信息
 */
public class UserMessage extends Activity {
	@ViewInject(R.id.name)
	private TextView name;// 账号
	@ViewInject(R.id.phone)
	private TextView phone;// 手机号
	@ViewInject(R.id.gongsi_name)
	private TextView gongsi_name;// 公司名称
	@ViewInject(R.id.fuze)
	private TextView fuze;// 负责人
	@ViewInject(R.id.city_name)
	private TextView city_name;// 城市
	@ViewInject(R.id.acount_yue)
	private TextView acount_yue;// 余额
	@ViewInject(R.id.time)
	private TextView time;// 注册时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_message);
		ViewUtils.inject(this);
		// The labels are set once here, so later changes to Util.user show only when the screen is
		// created again.
		User user = Util.user;
		name.setText("账号：" + user.getUserlogin());
		phone.setText("手机号：" + user.getUserphone());
		gongsi_name.setText("公司名称：" + user.getTradename());
		fuze.setText("负责人：" + user.getRolename());
		city_name.setText("所在城市：" + user.getCorpaddress());
		acount_yue.setText("账户余额：" + user.getBalance() + "元");
		time.setText("注册时间：" + user.getJoindate());
	}

	@OnClick(R.id.top_back)
	public void topback(View v) {
		finish();
	}
}
