/*
 * Login screen. The login button checks that both trimmed fields are non-empty, then login() sends
 * them to the server on a worker thread through Util.asynTask. On a success reply, the user built
 * from the reply's "user" JSON becomes the shared Util.user. Any other reply's type text is shown
 * as a toast, and a null reply means a network error. The other two buttons open registration and
 * password recovery.
 */
package com.jallara.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jallara.util.IAsynTask;
import com.jallara.util.JsonToObject;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.jallara.util.Web;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录
 */
public class UserLogin extends Activity {
	@ViewInject(R.id.username)
	private EditText username;// 用户名
	@ViewInject(R.id.userpasswords)
	private EditText userpasswords;// 密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.top_back)
	public void topback(View v) {
		finish();
	}

	@OnClick({ R.id.userlogin, R.id.fastRegister, R.id.login_wangjimima })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.fastRegister:
			Util.getIntent(this, Register.class);
			break;
		case R.id.login_wangjimima:
			Util.getIntent(this, FindPassword.class);
			break;
		case R.id.userlogin:
			if (TextUtils.isEmpty(username.getText().toString().trim())) {
				Util.show(this, "请输入用户名");
			} else if (TextUtils.isEmpty(userpasswords.getText().toString().trim())) {
				Util.show(this, "请输入登录密码");
			} else {
				// Values are trimmed again here, so spaces typed around the name or password never
				// reach the server.
				login(username.getText().toString().trim(), userpasswords.getText().toString().trim());
			}
			break;
		}
	}

	private void login(final String name, final String password) {
		Util.asynTask(this, "登录中…", new IAsynTask() {

			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable data) {
				Map<String, String> map = (HashMap<String, String>) data;
				// A null map means the request threw; otherwise "type" is either "success" or a
				// message shown as is, e.g. "密码错误，请重新输入" for a wrong password.
				if (map == null) {
					Util.show(UserLogin.this, "网络错误，请检查网络是否连接");
				} else if (map.get("type").equals("success")) {
					try {
						Util.setUser(JsonToObject.jsonToUser(map.get("user")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Util.user is already set, so the filing screen opened here sees the
					// logged-in user; without the "baoshui" extra the screen just closes.
					if (getIntent().hasExtra("baoshui")) {
						Util.getIntent(UserLogin.this, OneKeyNetfile.class);
					}
					finish();
				} else {
					Util.show(UserLogin.this, map.get("type"));
				}
			}

			@Override
			public Serializable run() {
				Map<String, String> map = null;
				try {
					// Both values go through Util.toUTF so characters such as & or spaces stay
					// inside their own query parameter.
					map = SendGETRequest.sendGETRequest(Web.userLogin, "?user.userlogin=" + Util.toUTF(name)
							+ "&user.userpassword=" + Util.toUTF(password));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}
		});
	}
}
