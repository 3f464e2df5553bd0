/*
 * Changes the signed-in user's password in two stages. onclick checks the three fields in order
 * and compares an MD5 of the entered old password with the hash held in Util.user. Only when every
 * check passes does updatePassword send the new password to the server. On success the local hash
 * is replaced, so later checks match the new password.
 */
package com.jallara.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jallara.util.IAsynTask;
import com.jallara.util.MD5;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 * 
 */
public class UpdatePassword extends Activity {

	@ViewInject(R.id.oldpassword)
	private TextView oldpassword;
	@ViewInject(R.id.newpassword)
	private TextView newpassword;
	@ViewInject(R.id.queren)
	private TextView queren;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword);
		ViewUtils.inject(this);

	}

	@OnClick({R.id.cp_return,R.id.change})
	public void onclick(View view){
		switch (view.getId()) {
		case R.id.cp_return:
			finish();
			break;
		case R.id.change:
			// Checks run in a fixed order and only the first failure is reported; every comparison
			// uses trimmed text.
			if(TextUtils.isEmpty(oldpassword.getText().toString().trim())){
				Util.show(UpdatePassword.this, "请输入原密码");
			}
			else if(TextUtils.isEmpty(newpassword.getText().toString().trim())){
				Util.show(UpdatePassword.this, "请输入新密码");
			}
			else if(TextUtils.isEmpty(queren.getText().toString().trim())){
				Util.show(UpdatePassword.this, "请输入确认密码");
			}
			else if(!newpassword.getText().toString().trim().equals(queren.getText().toString().trim())){
				Util.show(UpdatePassword.this, "前后密码要一致");
			}
			else{
				MD5 md5 = new MD5();
				// The old password is checked locally against the stored hash, so no request is
				// sent when it does not match.
				if(!Util.user.getMdpassword().equals(md5.getMD5ofStr(oldpassword.getText().toString().trim()))){
					Util.show(UpdatePassword.this, "旧密码不正确，请重新输入");
				}
				else{
			     updatePassword();
				}
			}
			break;
		default:
			break;
		}
	}
	
	public void  updatePassword(){
		Util.asynTask(this, "正在修改密码…", new IAsynTask() {		
			@Override
			public void updateUI(Serializable runData) {
				@SuppressWarnings("unchecked")
				Map<String,String> map = (HashMap<String, String>)runData;
				if(map!=null){
					if(map.get("type").equals("success")){
						try{
							Toast.makeText(UpdatePassword.this, "修改成功", Toast.LENGTH_SHORT).show();
							MD5 md5 = new MD5();
							// Keeps Util.user's hash in step with the server, so the next
							// old-password check on this screen compares against the new value.
							Util.user.setMdpassword(md5.getMD5ofStr(newpassword.getText().toString().trim()));
							finish();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					else{
						Util.show(UpdatePassword.this, map.get("type"));
					}
				}
				else{
					Util.show(UpdatePassword.this, "网络错误，请检查网络是否连接");
				}
			}
			
			@Override
			public Serializable run() {
				Map<String, String> map=null;
        		try{
        			// The new password goes through Util.toUTF and is sent as a query parameter
        			// along with the user id.
        			map=SendGETRequest.sendGETRequest("http://203.0.113.10/JallaRa/app/user-updateUserPassword", "?user.userid="+ Util.user.getUserid() + "&user.userpassword=" + Util.toUTF(newpassword.getText().toString().trim()));
        		}catch(Exception e){
        			e.printStackTrace();
        		}
				
				return (Serializable)map;
			}
		});
	}
		
}
