/*
 * Lists business services the user can apply for. Tapping a service opens a confirmation dialog
 * that names it. On confirm, a user with no login in Util.user is sent to UserLogin; otherwise
 * shenqing submits the request through Util.asynTask. Its run method sends a GET request with the
 * service name, user id and phone, and its updateUI method shows a toast built from the reply's
 * "type" field.
 */
package com.jallara.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallara.util.IAsynTask;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class IntegratedService extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject, so that the @OnClick bindings below can
		// find their views in it.
		setContentView(R.layout.integrated_service);
		ViewUtils.inject(this);

	}

	// 回退
	@OnClick(R.id.top_back)
	public void toback(View view) {
		finish();
	}

	// 选择某项服务
	@OnClick({ R.id.daikuan, R.id.gsbiang, R.id.zhuanli, R.id.shangbiao,
			R.id.xinjianwangzhan, R.id.app, R.id.lvshi, R.id.dianhua400,
			R.id.xinyongka, R.id.pos, R.id.lvshi })
	public void onclick(View view) {
		// Each case passes the service's display name to tishi. That same string is shown in the
		// dialog and later sent to the server as the service type. An id with no case does
		// nothing.
		switch (view.getId()) {
		case R.id.daikuan:
			tishi("贷款");
			break;
		case R.id.gsbiang:
			tishi("公司变更");
			break;
		case R.id.zhuanli:
			tishi("专利申请");
			break;
		case R.id.shangbiao:
			tishi("商标注册");
			break;
		case R.id.xinjianwangzhan:
			tishi("新建网站");
			break;
		case R.id.app:
			tishi("APP开发");
			break;
		case R.id.lvshi:
			tishi("找律师");
			break;
		case R.id.dianhua400:
			tishi("400电话申请");
			break;
		case R.id.xinyongka:
			tishi("信用卡申请");
			break;
		case R.id.pos:
			tishi("POS机申请");
			break;
		}
	}

	/**
	 * 
	 * @param tishi
	 *            服务名称
	 */
	public void tishi(final String tishi) {
		LinearLayout intent_layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.tishi_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		// 得到当前的窗口
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		// The dialog is shown first so that its window exists. The width and content view are then
		// applied to that window, replacing the default AlertDialog layout.
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Integer arithmetic gives four fifths of the screen width: on a 1080 px wide screen, 1080
		// * 4 / 5 = 864 px.
		params.width = width * 4 / 5;
		dialog.getWindow().setAttributes(params);
		// 设置内容页
		dialog.getWindow().setContentView(intent_layout);
		TextView update_count = (TextView) intent_layout
				.findViewById(R.id.update_count);
		TextView yihou_update = (TextView) intent_layout
				.findViewById(R.id.yihou_update);
		TextView now_update = (TextView) intent_layout
				.findViewById(R.id.now_update);
		update_count.setText("确定申请〔" + tishi + "〕服务？");
		// 取消
		yihou_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// 确认申请
		now_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//判断用户是否登录，如果没有登录就转到登陆界面
				if(Util.user == null){
					Intent intent = new Intent(IntegratedService.this,UserLogin.class);
					startActivity(intent);
				}else{
					shenqing(tishi);
				}
				dialog.dismiss();
			}
		});
		// Touching outside the dialog does not close it, so the user has to answer with one of the
		// two buttons.
		dialog.setCanceledOnTouchOutside(false);
	}

	private void shenqing(final String fuwu) {
		// run performs the request and returns the response map, and updateUI casts runData back
		// to that map. The same service name reaches both through the final fuwu.
		Util.asynTask(IntegratedService.this, "申请中…", new IAsynTask() {

			public void updateUI(Serializable runData) {
				// run returns null when the request throws, and a null runData shows no message at
				// all.
				if (runData != null) {
					@SuppressWarnings("unchecked")
					Map<String, String> userMap = (HashMap<String, String>) runData;
					// Any "type" other than "success" is shown to the user as the toast text
					// itself.
					if (userMap.get("type").equals("success")) {
						try {
							Toast.makeText(IntegratedService.this, "申请成功，我们将会有专员同您联系确认，请您稍候！",
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(IntegratedService.this,
								userMap.get("type"), Toast.LENGTH_SHORT).show();
					}
				}
			}

			public Serializable run() {
				String strUrl = "http://203.0.113.10/JallaRa/app/taxOrder-saveService";
				Map<String, String> map = null;
				try {
					// The service name is a Chinese string, so it is URL-encoded as UTF-8. The
					// user id and phone are appended as they are. Util.user was checked non-null
					// before shenqing was called.
					String param = "?requestService.servicetype=" + URLEncoder.encode(fuwu,"UTF-8") + "&requestService.userTable.userid="
							+ Util.user.getUserid()+"&requestService.userTable.userphone="+ Util.user.getUserphone();
					map = SendGETRequest.sendGETRequest(strUrl, param);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return (Serializable) map;
			}
		});
		
	}

}
