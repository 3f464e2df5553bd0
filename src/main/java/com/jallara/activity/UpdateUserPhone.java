/*
 * Changes the signed-in user's phone number after two SMS checks: one code goes to the current
 * number and one to the new number. The send-old button makes its code straight away and counts
 * down through oldTime and oldHandler. The send-new button first asks the server, through
 * checkUserPhone, whether the new number is free, then makes its code and counts down through time
 * and handler. The two codes are kept in oldAuths and auths and compared on the device at submit;
 * only when both match does updateUserPhone send the new number and replace the cached user from
 * the reply.
 */
package com.jallara.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 修改手机号
 */
public class UpdateUserPhone extends Activity{
	//当前手机号
	@ViewInject(R.id.update_phone_phone)
	private TextView update_phone_phone;
	//获取验证码(旧)
	@ViewInject(R.id.update_phone_sendOldNum)
	private Button update_phone_sendOldNum;
	//验证码
	@ViewInject(R.id.update_phone_oldNUm)
	private EditText update_phone_oldNUm;
	//要修改的新手机号
	@ViewInject(R.id.update_phone_newPhone)
	private EditText update_phone_newPhone;
	//获取验证码(新)
	@ViewInject(R.id.update_phone_sendNewNum)
	private Button update_phone_sendNewNum;
	//新手机号验证码
	@ViewInject(R.id.update_phone_newNum)
	private EditText update_phone_newNum;
	
	//旧手机 验证码
	private String oldAuths;
	//新手机   验证码
	private String auths;
	/**
	 * Both handlers are created in onCreate on the main thread, so each one repaints its own send
	 * button from the timer thread's ticks.
	 */
	private Handler handler;
	private Handler oldHandler;
	//验证码. 倒计时
	private int time=0;
	/**
	 * Seconds left on the old-number countdown, kept apart from time so both buttons can count
	 * down at once; 0 means idle.
	 */
	private int oldTime=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_phone_frame);
		ViewUtils.inject(this);
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				update_phone_sendNewNum.setText("("+time+")");
			}
		};
		oldHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				update_phone_sendOldNum.setText("("+oldTime+")");
			}
		};
		if (!Util.isNull(Util.getUser().getUserphone())) {
			update_phone_phone.setText(Util.getUser().getUserphone());
		}
	}
	@OnClick({R.id.update_phone_submit,R.id.update_phone_sendNewNum,R.id.update_phone_reset,
		R.id.update_phone_sendOldNum})
	public void onclick(View v){
		switch (v.getId()) {
		case R.id.update_phone_sendNewNum:
			// Tag "2" means the button is ready. checkUserPhone sets "1" once the number is
			// accepted, and the end of the countdown sets "2" again.
			if (update_phone_sendNewNum.getTag().toString().equals("2")) {
				if (TextUtils.isEmpty(update_phone_newPhone.getText().toString())) {
					Toast.makeText(UpdateUserPhone.this, "请输入新手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!CheckPAndI.isMobileNO(update_phone_newPhone.getText().toString().trim(),
						UpdateUserPhone.this)) {
					Util.show(UpdateUserPhone.this, "您输入的手机号码不正确，请重新输入");
					update_phone_newPhone.setText("");
					return;
				}
				checkUserPhone();
			}
			break;
		// Clears the new number and both button labels but leaves the tags, countdowns and stored
		// codes as they are, so a running countdown rewrites its label on its next tick.
		case R.id.update_phone_reset:
			update_phone_newPhone.setText("");
			update_phone_sendNewNum.setText("");
			update_phone_sendOldNum.setText("");
			break;
		case R.id.update_phone_submit://提交
			if (Util.isNull(update_phone_newPhone.getText().toString().trim())) {
				Util.show(UpdateUserPhone.this, "请输入新手机号码");
				return;
			}
			// Both typed codes must match. A code never sent is null and equals(null) is false, so
			// submit is refused until both codes exist.
			if (!update_phone_oldNUm.getText().toString().trim().equals(oldAuths)
					|| !update_phone_newNum.getText().toString().trim().equals(auths)) {
				Util.show(UpdateUserPhone.this, "手机验证码不正确，请重新输入！");
				return;
			}
			updateUserPhone();
			break;
		case R.id.update_phone_sendOldNum://发送旧手机验证码
			// Unlike the new-number path, no server check is made: the tag flips to "1" at once
			// and the code goes to the number shown in update_phone_phone.
			if (update_phone_sendOldNum.getTag().toString().equals("2")) {
				update_phone_sendOldNum.setTag("1");
				if (oldTime==0) {
					oldTime=120;
					// The range is 100000 to 999999, so the code always has six digits.
					int number=new SecureRandom().nextInt(900000)+100000;
					if (number>=100000) {
						oldAuths=number+"";
						sendSms(update_phone_phone.getText().toString().trim(),number+"");
					}
					final Timer timer=new Timer();
					// Same count as the new-number timer: from 120, the ticks at 1 s to 120 s show
					// (119) down to (0), and the tick at 121 s cancels the timer and re-enables
					// the button on the UI thread.
					timer.scheduleAtFixedRate(new TimerTask() {
						public void run() {
							if (oldTime==0) {
								timer.cancel();
								runOnUiThread(new Runnable() {
									public void run() {
										update_phone_sendOldNum.setTag("2");
										update_phone_sendOldNum.setText("重新获取");
									}
								});
							}else {
								Message msg=new Message();
								oldTime--;
								oldHandler.sendMessage(msg);
							}
						}
						
					}, 1000, 1000);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 验证码发送
	 * @param phone 要验证的手机号码
	 * @param auth 前面生成的验证码
	 */
	public void sendSms(String phone,String auth){
		Util.asynTask(UpdateUserPhone.this,new IAsynTask() {
			public void updateUI(Serializable runData) {
				Map<String, String> map=(HashMap<String, String>) runData;
				if (map!=null) {
					// A null map (the request threw) and a non-success type each produce a
					// message. Success is silent, and the countdown already started is not reset
					// in either case.
					if (!map.get("type").equals("success")) {
						Util.show(UpdateUserPhone.this, "发送失败，请稍候重试");
					}
				}else {
					Util.show(UpdateUserPhone.this,"网络错误，请检查网络是否连接");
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
	
	/**
	 * 验证手机号是否存在
	 */
	private void checkUserPhone(){
		Util.asynTask(UpdateUserPhone.this, "正在验证…", new IAsynTask() {
			public void updateUI(Serializable runData) {
				Map<String, String> map=(HashMap<String, String>) runData;
				if (map!=null) {
					// Only type "0" (number not yet registered) leads to a code. Any other value
					// resets the tag, reports the number as taken and clears the field.
					if (map.get("type").equals("0")) {//手机号不存在
						update_phone_sendNewNum.setTag("1");
						// If a new-number countdown is still running, the server check passes but
						// no new code is made or sent.
						if (time==0) {
							time=120;
							int number=new SecureRandom().nextInt(900000)+100000;
							if (number>=100000) {
								auths=number+"";
								sendSms(update_phone_newPhone.getText().toString().trim(),number+"");
							}
							final Timer timer=new Timer();
							// time falls from 120 by one each second on the timer thread, and each
							// tick posts to handler. Once it reaches 0, the next tick cancels the
							// timer and restores the resend state through runOnUiThread.
							timer.scheduleAtFixedRate(new TimerTask() {
								public void run() {
									if (time==0) {
										timer.cancel();
										runOnUiThread(new Runnable() {
											public void run() {
												update_phone_sendNewNum.setTag("2");
												update_phone_sendNewNum.setText("重新获取");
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
						update_phone_sendNewNum.setTag("2");
						Util.show(UpdateUserPhone.this, "手机号码已经存在,请重新输入");
						update_phone_newPhone.setText("");
					}else{
						update_phone_sendNewNum.setTag("2");
						Util.show(UpdateUserPhone.this, map.get("type"));
						update_phone_newPhone.setText("");
					}
				}else {
					Util.show(UpdateUserPhone.this,"网络错误，请检查网络是否连接");
				}
			}
			
			public Serializable run() {
				Map<String, String> map = null;
				try {
					map = SendGETRequest.sendGETRequest("http://203.0.113.1/JallaRa/app/user-checkUserPhone",
							"?user.userphone="+update_phone_newPhone.getText().toString().trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}
		});
	}
	
	/**
	 * 修改手机号码
	 */
	public void updateUserPhone(){
		Util.asynTask(UpdateUserPhone.this, "修改中…", new IAsynTask() {
			@Override
			public void updateUI(Serializable runData) {
				if (runData!=null) {
					Map<String, String> userMap=(HashMap<String, String>)
							runData;
					// Success replaces the cached user with the one parsed from the reply and
					// closes the screen. A parse exception is only printed and leaves the screen
					// open.
					if (userMap.get("type").equals("success")) {
						try {
							Util.setUser(JsonToObject.jsonToUser(userMap.get("user")));
							Toast.makeText(UpdateUserPhone.this, "修改成功", Toast.LENGTH_SHORT).show();
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}						
					}else{
						Toast.makeText(UpdateUserPhone.this,userMap.get("type"), Toast.LENGTH_SHORT).show();
					}
				}else {
					Util.show(UpdateUserPhone.this,"网络错误，请检查网络是否连接");
				}
				
			}
			
			@Override
			public Serializable run() {
				Map<String, String> map = null;
				try {
					// Only the user id and the URL-encoded new number are sent; the codes are not
					// part of the request, since they were compared in onclick. Any exception
					// leaves map null, which updateUI reports as a network error.
					map = SendGETRequest.sendGETRequest("http://203.0.113.1/JallaRa/app/user-updateUserPhone",
							"?user.userid="+Util.getUser().getUserid()
							+"&user.userphone="+URLEncoder.encode(update_phone_newPhone.getText().toString().trim(), "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}
		});
	}
}
