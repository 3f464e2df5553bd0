/*
 * Resets a password by SMS code: the user asks for a code, the app makes a six-digit number, keeps
 * it in auths and sends it with the phone number to the server's SMS action. A 120-second
 * countdown, driven by a Timer and shown through the handler, blocks new requests until it reaches
 * zero. The reset button checks the phone, code and both password fields in order, compares the
 * code with auths on the device, and only then sends the login and new password to the update
 * action.
 */
package com.jallara.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallara.util.CheckPAndI;
import com.jallara.util.IAsynTask;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FindPassword extends Activity {

	@ViewInject(R.id.phone_number)
	private EditText phone_number;
	@ViewInject(R.id.yz_numbers)
	private EditText yz_numbers;
	@ViewInject(R.id.new_mima)
	private EditText new_mima;
	@ViewInject(R.id.queren_mima)
	private EditText queren_mima;
	/**
	 * Last code sent; null until a code is requested, so the code check fails before then.
	 */
	private String auths;
	/**
	 * Seconds left in the countdown, where 0 means a new code may be requested; the timer thread
	 * writes it and the UI thread reads it.
	 */
	int time = 0;
	private Handler handler;
	@ViewInject(R.id.get_yanzheng)
	private TextView get_yanzheng;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		ViewUtils.inject(this);
		// Created in onCreate on the main thread, so handleMessage runs there and may update the
		// label with the current countdown.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				get_yanzheng.setText("免费获取验证码(" + time + ")");
			}
		};
	}

	@OnClick({ R.id.register, R.id.get_yanzheng })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.get_yanzheng:
			if (TextUtils.isEmpty(phone_number.getText().toString())) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				break;
			}
			if (CheckPAndI.isMobileNO(phone_number.getText().toString().trim(), this)) {
				// A tap while the countdown is running does nothing.
				if (time == 0) {
					time = 120;
					// nextInt(900000) gives 0 to 899999, so the code runs from 100000 to 999999
					// and always has six digits.
					int number = new SecureRandom().nextInt(900000) + 100000;
					if (number >= 100000) {
						auths = number + "";
						sendSms(phone_number.getText().toString().trim(), number + "");
					}
					final Timer timer = new Timer();
					// Ticks every second after a one-second delay: from 120 the label shows 119,
					// 118 down to 0, and the tick after that, about 121 seconds in, stops the
					// timer and shows the retry text.
					timer.scheduleAtFixedRate(new TimerTask() {
						@Override
						public void run() {
							if (time == 0) { // 停止
								timer.cancel();
								// 计时线程不能直接更新界面
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										get_yanzheng.setText("重新获取");
									}
								});
							} else {
								Message msg = new Message();
								time--;
								handler.sendMessage(msg);
							}
						}
					}, 1000, 1000);
				}
			} else {
				Util.show(this,"您输入的手机号码不正确，请重新输入");
				// An invalid number is cleared so the user types it again.
				phone_number.setText("");
			}
			break;
		case R.id.register:
			// Checks run in order and stop at the first failure, each with its own message.
			if (TextUtils.isEmpty(phone_number.getText().toString().trim())) {
				Util.show(this, "请输入手机号码");
				break;
			}
			if (!CheckPAndI.isMobileNO(phone_number.getText().toString().trim(),this)) {
				Util.show(this, "请输入正确的手机号码");
				break;
			}
			if (TextUtils.isEmpty(yz_numbers.getText().toString().trim())) {
				Util.show(this, "请输入手机验证码");
				break;
			}
			if (TextUtils.isEmpty(new_mima.getText().toString().trim())) {
				Util.show(this, "请输入新密码");
				break;
			}
			if (TextUtils.isEmpty(queren_mima.getText().toString().trim())) {
				Util.show(this, "请输入确认密码");
				break;
			}
			// The passwords must match before the code is checked; the code is compared with auths
			// on this device, and the server is not asked.
			if (!new_mima.getText().toString().trim()
					.equals(queren_mima.getText().toString().trim())) {
				Util.show(this, "前后输入的密码不符，请重新输入");
				break;
			} else if (!yz_numbers.getText().toString().trim().equals(auths)) {
				Util.show(this, "手机验证码不正确，请重新输入！");
			} else {
					// The password goes through Util.toUTF before it is put in the query, while
					// the phone number is sent trimmed as typed.
					register("?user.userlogin="
							+ phone_number.getText().toString().trim()
							+ "&user.userpassword="
							+ Util.toUTF(new_mima.getText().toString().trim()));
			}
			break;
		}
	}

	// 修改密码
	private void register(final String path) {
		Util.asynTask(this, "正在修改密码…", new IAsynTask() {
			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable s) {
				Map<String, String> map = (HashMap<String, String>) s;
				if (map != null) {
					// On success the screen closes; on any other type the server's message is
					// shown.
					if (map.get("type").equals("success")) {
						try {
							Toast.makeText(FindPassword.this, "修改成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Util.show(FindPassword.this, map.get("type"));
					}
				} else {
					Util.show(FindPassword.this, "网络错误，请检查网络是否连接");
				}
			}

			@Override
			public Serializable run() {
				Map<String, String> map = null;
				try {
					map = SendGETRequest.sendGETRequest("http://203.0.113.10/JallaRa/app/user-updateUserPassword",
							path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}
		});
	}
 
	public void sendSms(final String mob,final String auth) {
		// Started without a message string, unlike the other tasks here, and a successful send
		// shows nothing to the user.
		Util.asynTask(this, new IAsynTask() {
			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable s) {
				Map<String, String> map = (HashMap<String, String>) s;
				if (map != null) {
					if (!map.get("type").equals("success")) {
						Util.show(FindPassword.this, "发送失败，请稍候重试");
					}
				} else {
					Util.show(FindPassword.this, "网络错误，请检查网络是否连接");
				}
			}

			@Override
			public Serializable run() {
				Map<String, String> map = null;
				try {
					// The number and the code travel as query parameters to the SMS action.
					map = SendGETRequest.sendGETRequest("http://203.0.113.10/JallaRa/app/user-sendSms",
							"?mob="+mob+"&authcode="+auth);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}
		});
	}
}
