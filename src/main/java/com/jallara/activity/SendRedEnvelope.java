/*
 * Lets the logged-in user give a red envelope to a recipient typed in or picked from
 * ContactsActivity. The send button first checks that name and phone are filled and that the
 * user's rpaccount is at least 100. addRp then sends the user id, the recipient phone and
 * Util.user's mdpassword to the server. On success, Util.user is replaced with the user the server
 * returns.
 */
package com.jallara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jallara.util.IAsynTask;
import com.jallara.util.JsonToObject;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yhxu.contact.ContactsActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SendRedEnvelope extends Activity {
	@ViewInject(R.id.user_name)
	private EditText user_name;// 姓名
	@ViewInject(R.id.phone_number)
	private EditText phone_number;// 手机号
	@ViewInject(R.id.shouji_tx)
	private TextView shouji_tx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendredenvelope);

		ViewUtils.inject(this);
	}

	@OnClick({ R.id.send, R.id.top_back, R.id.shouji_tx })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.shouji_tx:
			Intent intent = new Intent(this, ContactsActivity.class);

			// Request code 2 pairs with onActivityResult. That method fills the fields only when
			// the contact screen returns result code 20 with the "Name" and "phoneNumber" extras.
			startActivityForResult(intent, 2);
			break;
		case R.id.top_back:
			finish();
			break;
		case R.id.send:
			if (TextUtils.isEmpty(user_name.getText().toString().trim())) {
				Util.show(this, "请输入/选择赠送者");
			} else if (TextUtils.isEmpty(phone_number.getText().toString()
					.trim())) {
				Util.show(this, "请输入/选择赠送者的联系电话");
			} else {
				// rpaccount is held as text and parsed here. For example, "150" passes, while "99"
				// shows the out-of-envelopes message.
				if (Integer.parseInt(Util.user.getRpaccount()) < 100) {
					Util.show(this, "您的红包已经送完啦！");
				} else {
					addRp();
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2) {
			if (resultCode == 20) {
				// The name is only displayed and validated; the request in addRp sends the phone
				// number, not the name.
				user_name.setText(data.getExtras().get("Name") + "");
				phone_number.setText(data.getExtras().get("phoneNumber") + "");
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void addRp() {
		Util.asynTask(this, "赠送中", new IAsynTask() {
			@Override
			public void updateUI(Serializable data) {
				// A null result, meaning the request failed, is ignored with no message. A
				// non-success "type" is shown as the toast text.
				if (data != null) {
					Map<String, String> userMap = (HashMap<String, String>) data;
					if (userMap.get("type").equals("success")) {
						try {
							Util.setUser(JsonToObject.jsonToUser(userMap
									.get("user")));
							Toast.makeText(SendRedEnvelope.this, "赠送成功",
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(SendRedEnvelope.this,
								userMap.get("type"), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public Serializable run() {
				Map<String, String> map = null;

				try {
					map = SendGETRequest.sendGETRequest(
							"http://203.0.113.10/JallaRa/app/user-addRp",
							"?rpaccount.userTable.userid=" + Util.user.getUserid()
									+ "&rpaccount.rpphone="
									+ Util.toUTF(phone_number.getText().toString().trim())
									+ "&rpaccount.userTable.mdpassword="
									+ Util.user.getMdpassword());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}

		});
	}
}
