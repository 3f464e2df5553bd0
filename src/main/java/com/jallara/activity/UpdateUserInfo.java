/*
 * Lets the signed-in user edit the responsible person's name, the company city and, if no phone is
 * stored yet, a phone number confirmed by SMS code, then sends the changes to the server. onCreate
 * fills the form from Util.getUser() and picks one of two modes. With a stored phone, the number
 * is read-only and a button leads to UpdateUserPhone. Without one, the code row is shown. Sending
 * a code first runs checkUserPhone; if the number is free it makes a six-digit code, keeps it in
 * auths, has sendSms deliver it and starts a countdown on the send button. Submit compares the
 * typed code with auths on the device before updateUserInfo sends the update.
 */
package com.jallara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallara.util.CheckPAndI;
import com.jallara.util.IAsynTask;
import com.jallara.util.JsonToObject;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改个人信息
 */
public class UpdateUserInfo extends Activity{
	@ViewInject(R.id.fuze_people)
	private EditText fuze_people;
	@ViewInject(R.id.city_name)
	private TextView city_name;
	@ViewInject(R.id.update_basic_user_info_phone)
	private EditText user_phone;
	@ViewInject(R.id.update_basic_user_info_code)
	private EditText code;
	@ViewInject(R.id.update_basic_user_info_send_code)
	private Button send_code;
	@ViewInject(R.id.update_phone)
	private Button update_phone;
	@ViewInject(R.id.yanzhengma)
	private LinearLayout yanzhengma;
	/**
	 * Code last generated for the entered number; it stays null until checkUserPhone accepts a
	 * number.
	 */
	private String auths;
	/**
	 * Created on the main thread in onCreate, so timer ticks posted to it change the button text
	 * on the UI thread.
	 */
	private Handler handler;
	/**
	 * Seconds left in the resend countdown, decremented by the timer thread and read by the
	 * handler; 0 means no countdown is running.
	 */
	private int time=0;
	/**
	 * True when the user already had a phone on entry; submit then skips both SMS code checks.
	 */
	private boolean isPhone=false;
	/**
	 * Set once the city picker has been opened, so onResume takes the city from Util.nowCity from
	 * then on.
	 */
	private boolean isCity=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_user_info);
		ViewUtils.inject(this);
		// With no stored phone, the code row stays visible and the change-phone button is hidden.
		// Otherwise the number is shown read-only, the code row is removed, and only the
		// change-phone screen can alter it.
		if (Util.isNull(Util.getUser().getUserphone())) {
			isPhone=false;
			update_phone.setVisibility(View.INVISIBLE);
		}else {
			isPhone=true;
			yanzhengma.setVisibility(View.GONE);
			user_phone.setText(Util.getUser().getUserphone());
			user_phone.setEnabled(false);
			update_phone.setVisibility(View.VISIBLE);
		}
		if (!Util.isNull(Util.getUser().getRolename())) {
			fuze_people.setText(Util.getUser().getRolename());
		}
		if (!Util.isNull(Util.getUser().getCorpaddress())) {
			city_name.setText(Util.getUser().getCorpaddress());
		}
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				send_code.setText("("+time+")");
			}
		};
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so a user with no stored address gets
		// Util.nowCity at once, while a stored address is kept until the picker has been used.
		if (isCity || Util.isNull(Util.getUser().getCorpaddress())) {
			city_name.setText(Util.nowCity);
		}
	}
	@OnClick({R.id.top_back,R.id.add_city,R.id.update_basic_user_info_submit,R.id.update_basic_user_info_send_code,R.id.update_phone})
	public void onclick(View v){
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.add_city:
			//选择城市
			isCity=true;
			Intent intent=new Intent(UpdateUserInfo.this,ChangeCity.class);
			intent.putExtra("city", city_name.getText().toString().trim());
			startActivity(intent);
			break;
		case R.id.update_phone:
			Util.getIntent(this, UpdateUserPhone.class);
			finish();
			break;
		case R.id.update_basic_user_info_send_code://发送验证码
			// Acts only while the tag reads "2". The tag becomes "1" once the server accepts the
			// number and returns to "2" when the countdown ends or the number is rejected.
			if (send_code.getTag().toString().equals("2")) {
				if (TextUtils.isEmpty(user_phone.getText().toString())) {
					Toast.makeText(UpdateUserInfo.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!CheckPAndI.isMobileNO(user_phone.getText().toString().trim(), UpdateUserInfo.this)) {
					Util.show(UpdateUserInfo.this, "您输入的手机号码不正确，请重新输入");
					user_phone.setText("");
					return;
				}
				checkUserPhone();
			}
			
			break;
		case R.id.update_basic_user_info_submit://提交
			if (Util.isNull(fuze_people.getText().toString().trim())) {
				Util.show(UpdateUserInfo.this, "请输入负责人姓名");
				return;
			}
			if (Util.isNull(user_phone.getText().toString().trim())) {
				Util.show(UpdateUserInfo.this, "请输入电话");
				return;
			}
			// These code checks run only in no-phone mode. auths is null before any code is sent
			// and equals(null) is false, so submitting without a sent code shows the wrong-code
			// message.
			if (!isPhone && TextUtils.isEmpty(code.getText().toString().trim())) {
				Util.show(UpdateUserInfo.this, "请输入手机验证码");
				return;
			}
			if (!isPhone && !code.getText().toString().trim().equals(auths)) {
				Util.show(UpdateUserInfo.this, "手机验证码不正确，请重新输入！");
				return;
			}

			updateUserInfo();
			break;
		default:
			break;

		}
	}
	
	public void updateUserInfo(){
		Util.asynTask(UpdateUserInfo.this, "修改中…", new IAsynTask() {
			@Override
			public void updateUI(Serializable runData) {
				if (runData!=null) {
					Map<String, String> userMap=(HashMap<String, String>)
							runData;
					// On success, the returned user JSON replaces the cached user and the screen
					// closes. If parsing throws, the trace is printed and the screen stays open.
					// Any other type value is shown to the user as it is.
					if (userMap.get("type").equals("success")) {
						try {
							Util.setUser(JsonToObject.jsonToUser(userMap.get("user")));
							Toast.makeText(UpdateUserInfo.this, "修改成功", Toast.LENGTH_SHORT).show();
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}						
					}else{
						Toast.makeText(UpdateUserInfo.this,userMap.get("type"), Toast.LENGTH_SHORT).show();
					}
				}else {
					Util.show(UpdateUserInfo.this,"网络错误，请检查网络是否连接");
				}
				
			}
			
			@Override
			public Serializable run() {
				Map<String, String> map = null;
				try {
					// City and role name pass through Util.toUTF, and the phone through URLEncoder
					// with UTF-8. Any exception leaves map null, which updateUI reports as a
					// network error.
					map = SendGETRequest.sendGETRequest("http://203.0.113.1/JallaRa/app/user-updateUserInfo",
							"?user.userid="+Util.getUser().getUserid()
							+"&user.corpaddress="+Util.toUTF(city_name.getText().toString().trim())
							+"&user.rolename="+Util.toUTF(fuze_people.getText().toString().trim())
							+"&user.userphone="+URLEncoder.encode(user_phone.getText().toString().trim(), "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}
		});
	}
	/**
	 * 验证手机号是否存在
	 */
	private void checkUserPhone(){
		Util.asynTask(UpdateUserInfo.this, "正在验证…", new IAsynTask() {
			public void updateUI(Serializable runData) {
				Map<String, String> map=(HashMap<String, String>) runData;
				if (map!=null) {
					// Type "0" means the number is not registered yet. Any other value sets the
					// tag back to "2", warns that the number exists and clears the field.
					if (map.get("type").equals("0")) {//手机号不存在
						send_code.setTag("1");
						// While a countdown is still running (time above 0), the check passes but
						// no new code is made.
						if (time==0) {
							time=120;
							// nextInt(900000) gives 0 to 899999, so the code ranges from 100000 to
							// 999999 and always has six digits.
							int number=new SecureRandom().nextInt(900000)+100000;
							if (number>=100000) {
								auths=number+"";
								sendSms(user_phone.getText().toString().trim(),number+"");
							}
							final Timer timer=new Timer();
							// Worked count: time starts at 120, and the ticks at 1 s to 120 s each
							// decrement and post, showing (119) down to (0). The tick at 121 s
							// finds 0, cancels the timer and, through runOnUiThread because
							// TimerTask runs on its own thread, restores tag "2" and the resend
							// label.
							timer.scheduleAtFixedRate(new TimerTask() {
								public void run() {
									if (time==0) {
										timer.cancel();
										runOnUiThread(new Runnable() {
											public void run() {
												send_code.setTag("2");
												send_code.setText("重新获取");
											}
										});
									}else {
										Message msg=new Message();
										time--;
										handler.sendMessage(msg);
									}
								}
								
							}, 1000, 1000);
						}
					}else if (!map.get("type").equals("0")) {
						send_code.setTag("2");
						Util.show(UpdateUserInfo.this, "手机号码已经存在,请重新输入");
						user_phone.setText("");
					}else{
						send_code.setTag("2");
						Util.show(UpdateUserInfo.this, map.get("type"));
						user_phone.setText("");
					}
				}else {
					Util.show(UpdateUserInfo.this,"网络错误，请检查网络是否连接");
				}
			}
			
			public Serializable run() {
				Map<String, String> map = null;
				try {
					map = SendGETRequest.sendGETRequest("http://203.0.113.1/JallaRa/app/user-checkUserPhone",
							"?user.userphone="+user_phone.getText().toString().trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}
		});
	}
	
	
	
	/**
	 * 验证码发送
	 * @param phone 要验证的手机号码
	 * @param auth 前面生成的验证码
	 */
	public void sendSms(String phone,String auth){
		Util.asynTask(UpdateUserInfo.this,new IAsynTask() {
			public void updateUI(Serializable runData) {
				Map<String, String> map=(HashMap<String, String>) runData;
				if (map!=null) {
					// Only a non-success type or a null map produces a message. Success is silent,
					// and the countdown already started is not reset either way.
					if (!map.get("type").equals("success")) {
						Util.show(UpdateUserInfo.this, "发送失败，请稍候重试");
					}
				}else {
					Util.show(UpdateUserInfo.this,"网络错误，请检查网络是否连接");
				}
			}
			
			public Serializable run() {
				Map<String, String> map = null;
				try {
					map = SendGETRequest.sendGETRequest("http://203.0.113.1/JallaRa/app/user-sendSms",
							"?mob="+phone
							+"&authcode="+auth);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}
		});
	}
}
