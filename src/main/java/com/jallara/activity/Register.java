/*
 * Registers a company account by phone number: it collects the form, asks the server whether the
 * number is free, sends a six-digit code by SMS and then posts the registration. Pressing the
 * get-code button or leaving the phone field runs checkUserPhone. When the server reports the
 * number as free, it generates the code into auths, calls sendSms and starts a 120-second
 * countdown on a Timer. The shared fields time and auths, plus the tag on get_yanzheng, link these
 * steps, and register proceeds only once the typed code equals auths. Each server call goes
 * through Util.asynTask: run works off the UI thread and updateUI handles the returned map.
 */
package com.jallara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallara.bean.User;
import com.jallara.util.CheckPAndI;
import com.jallara.util.IAsynTask;
import com.jallara.util.JsonToObject;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Register extends Activity {
	@ViewInject(R.id.login_pwds)
	private EditText login_pwd;// 登陆密码
	@ViewInject(R.id.login_pwd_t)
	private EditText login_pwd_t;// 确认密码
	@ViewInject(R.id.phone_number)
	private EditText phone_number;// 手机号
	@ViewInject(R.id.company_name)
	private EditText company_name;// 公司名称
	@ViewInject(R.id.principal)
	private EditText principal;// 负责人
	@ViewInject(R.id.yz_numbers)
	private EditText yz_numbers;// 短信验证码
	@ViewInject(R.id.city_name)
	private TextView city_name;// 城市
	/**
	 * The tag on this view works as a state flag: "2" allows a new code request and "1" is set
	 * while a countdown runs. It must be non-null wherever getTag().toString() reads it.
	 */
	@ViewInject(R.id.get_yanzheng)
	private TextView get_yanzheng;// 获取验证码

	private Intent intent;
	private Handler handler;
	/**
	 * Seconds left in the code countdown. 0 means no countdown is active, and that is also the
	 * check that keeps a second Timer from starting.
	 */
	int time = 0;
	/**
	 * Last code generated in checkUserPhone. The register branch compares the typed code with it,
	 * so while it is still null that comparison fails.
	 */
	private String auths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		ViewUtils.inject(this);

		// Timer ticks arrive from the Timer's own thread as empty messages. This handler runs on
		// the main thread, so it rewrites the button text with the current value of time.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				get_yanzheng.setText("免费获取验证码(" + time + ")");
			}
		};
		city_name.setText(Util.nowCity);
	}

	@OnClick(R.id.top_back)
	public void topback(View v) {
		finish();
	}

	@OnClick({ R.id.add_city, R.id.get_yanzheng, R.id.register, R.id.send_number })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.get_yanzheng:
			if (get_yanzheng.getTag().toString().equals("2")) {
				if (TextUtils.isEmpty(phone_number.getText().toString())) {
					Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				} else {
					boolean isMobile = CheckPAndI.isMobileNO(phone_number.getText()
							.toString().trim(), Register.this);
					if (isMobile) {
						checkUserPhone();
					} else {
						Util.show(Register.this, "您输入的手机号码不正确，请重新输入");
						phone_number.setText("");
					}
				}
			}
			break;
		case R.id.register:
			// A valid number is written back into the field trimmed, so the value later placed in
			// the request is the one that was validated.
			boolean isMobile = CheckPAndI.isMobileNO(phone_number.getText()
					.toString().trim(), Register.this);
			if (isMobile) {
				phone_number.setText(phone_number.getText().toString().trim());
			}
			// The checks run top to bottom and only the first failing one is shown. For example,
			// filled fields with matching passwords but a wrong code reach the last check and show
			// the code error.
			if (TextUtils.isEmpty(phone_number.getText().toString().trim())) {
				Util.show(this, "请输入用户名");
			} else if (!CheckPAndI.isMobileNO(phone_number.getText().toString()
					.trim(), Register.this)) {
				Util.show(this, "请输入正确的手机号码");
			} else if (TextUtils.isEmpty(yz_numbers.getText().toString().trim())) {
				Util.show(this, "请输入手机验证码");
			} else if (TextUtils
					.isEmpty(company_name.getText().toString().trim())) {
				Util.show(this, "请输入公司名称");
			} else if (TextUtils.isEmpty(principal.getText().toString().trim())) {
				Util.show(this, "请输入负责人姓名");
			} else if (TextUtils.isEmpty(login_pwd.getText().toString().trim())) {
				Util.show(this, "请输入登录密码");
			} else if (TextUtils.isEmpty(login_pwd_t.getText().toString()
					.trim())) {
				Util.show(this, "请输入确认密码");
			} else if (!login_pwd.getText().toString().trim()
					.equals(login_pwd_t.getText().toString().trim())) {
				Util.show(this, "输入的密码不一致，请重新输入");
			} else if (!yz_numbers.getText().toString().trim().equals(auths)) {
				Util.show(this, "手机验证码不正确，请重新输入！");
			} else {
				try {
					// user.userphone goes in raw after the mobile-number check, while the other
					// values go through Util.toUTF or URLEncoder with UTF-8. If encoding throws,
					// the catch only prints the stack trace and no request is sent.
					String path = "?user.userlogin="
							+ Util.toUTF(phone_number.getText().toString()
									.trim())
							+ "&user.userpassword="
							+ Util.toUTF(login_pwd.getText().toString().trim())
							+ "&user.userphone="
							+ phone_number.getText().toString().trim()
							+ "&user.tradename="
							+ Util.toUTF(company_name.getText().toString()
									.trim()) + "&user.corpaddress="
							+ Util.toUTF(city_name.getText().toString().trim())
							+ "&user.rolename="
							+ URLEncoder.encode(
									principal.getText().toString().trim(),
									"utf-8");
					register(path);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
			break;
		case R.id.add_city:
			intent = new Intent(Register.this, ChangeCity.class);
			intent.putExtra("city", city_name.getText().toString().trim());
			startActivity(intent);
			break;
		}
	}

	/**
	 * A "type" of "0" starts the code flow. Any other value sets the tag back to "2" and clears
	 * the phone field. A null map, which run returns when the request throws, shows a network
	 * error.
	 */
	private void checkUserPhone() {
		Util.asynTask(this, "正在验证…", new IAsynTask() {

			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable data) {
				Map<String, String> map = (HashMap<String, String>) data;
				if (map != null) {
					if (map.get("type").equals("0")) {
						get_yanzheng.setTag("1");
						if (time == 0) {
							time = 120;
							SecureRandom random = new SecureRandom();
							// nextInt(900000) yields 0 to 899999, so r lies in 100000 to 999999
							// and always has six digits; for example, 0 gives 100000 and 899999
							// gives 999999.
							int r = random.nextInt(900000) + 100000;
							if (r >= 100000) {
								auths = r + "";
								sendSms(phone_number.getText().toString()
										.trim(), auths);
							}
							// The task first fires after 1000 ms, then every 1000 ms. Each tick
							// decrements time and posts to handler. The tick that finds time at 0
							// cancels the timer and, through runOnUiThread, sets the tag back to
							// "2" and the retry text. Starting from 120, the button becomes usable
							// again after about 121 seconds.
							final Timer timer = new Timer();
							// 每秒倒计时一次，归零后恢复按钮
							timer.scheduleAtFixedRate(new TimerTask() {
								public void run() {
									if (time == 0) {
										timer.cancel();
										runOnUiThread(new Runnable() {
											public void run() {
												get_yanzheng.setTag("2");
												get_yanzheng.setText("重新获取");
											}
										});
									} else {
										Message message = new Message();
										time--;
										handler.sendMessage(message);
									}
								}

							}, 1000, 1000);
						}
					} else if (!map.get("type").equals("0")) {
						get_yanzheng.setTag("2");
						Util.show(Register.this, "手机号码已经存在,请重新输入");
						phone_number.setText("");
					} else {
						get_yanzheng.setTag("2");
						Util.show(Register.this, map.get("type"));
						phone_number.setText("");
					}
				} else {
					Util.show(Register.this, "网络错误，请检查网络是否连接");
				}

			}

			@Override
			public Serializable run() {
				Map<String, String> map = null;

				try {
					map = SendGETRequest.sendGETRequest(
							"http://203.0.113.10/JallaRa/app/user-checkUserPhone",
							"?user.userphone="
									+ phone_number.getText().toString().trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}
		});
	}

	private void checkUserLogin() {
		Util.asynTask(this, "正在验证…", new IAsynTask() {

			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable data) {
				Map<String, String> map = (HashMap<String, String>) data;
				if (map != null) {
					if (map.get("type").equals("success")) {
						Util.show(Register.this, "用户名可以注册");
					} else {
						Util.show(Register.this, map.get("type"));
						phone_number.setText("");
					}
				} else {
					Util.show(Register.this, "网络错误，请检查网络是否连接");
				}

			}

			@Override
			public Serializable run() {
				Map<String, String> map = null;

				try {
					map = SendGETRequest.sendGETRequest(
							"http://203.0.113.10/JallaRa/app/user-checkUserLogin",
							"?user.userlogin="
									+ phone_number.getText().toString().trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}
		});
	}

	/**
	 * On "success", the "user" JSON is parsed into a User, stored with Util.setUser, and the
	 * activity finishes. Any other "type" is shown as the message text. A parse exception is only
	 * printed, so the screen stays open.
	 */
	private void register(final String path) {
		Util.asynTask(this, "注册中…", new IAsynTask() {

			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable data) {
				Map<String, String> map = (HashMap<String, String>) data;
				if (map != null) {
					if (map.get("type").equals("success")) {
						try {
							User user = JsonToObject.jsonToUser(map.get("user"));
							Util.setUser(user);
							Toast.makeText(Register.this, "注册成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Util.show(Register.this, map.get("type"));
					}
				} else {
					Util.show(Register.this, "网络错误，请检查网络是否连接");
				}

			}

			@Override
			public Serializable run() {
				Map<String, String> map = null;
				try {
					map = SendGETRequest.sendGETRequest(
							"http://203.0.113.10/JallaRa/app/user-registerUser", path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Util.nowCity is read again on every resume, so a city chosen while another screen, such
		// as ChangeCity, was on top shows when the user returns.
		city_name.setText(Util.nowCity);
	}

	/**
	 * Leaving the phone field with a non-empty number while no countdown runs validates it and
	 * calls checkUserPhone. Losing focus alone can therefore cause a code to be sent.
	 */
	@OnFocusChange(R.id.phone_number)
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.phone_number:

			if (!hasFocus) {
				if (get_yanzheng.getTag().toString().equals("2")) {
					if (!TextUtils.isEmpty(phone_number.getText().toString())) {
						boolean isMobile = CheckPAndI.isMobileNO(phone_number
								.getText().toString().trim(), Register.this);
						if (!isMobile) {
							Util.show(this, "您输入的手机号码不正确，请重新输入");
							phone_number.setText("");
						} else {
							checkUserPhone();
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Asks the server to text auth to mob. Only failures are reported, and a "success" reply shows
	 * nothing. This asynTask overload is passed no progress message.
	 */
	public void sendSms(final String mob, final String auth) {
		Util.asynTask(this, new IAsynTask() {

			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable data) {
				Map<String, String> map = (HashMap<String, String>) data;
				if (map != null) {
					if (!map.get("type").equals("success")) {
						Util.show(Register.this, "发送失败，请稍候重试");
					}
				} else {
					Util.show(Register.this, "网络错误，请检查网络是否连接");
				}

			}

			@Override
			public Serializable run() {
				Map<String, String> map = null;
				try {
					map = SendGETRequest.sendGETRequest(
							"http://203.0.113.10/JallaRa/app/user-sendSms",
							"?mob=" + mob + "&authcode=" + auth);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}
		});
	}
}
