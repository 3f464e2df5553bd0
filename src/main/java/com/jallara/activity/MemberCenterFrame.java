/*
 * Shows the member center screen, switching between a login prompt and a user panel depending on
 * whether Util.user is set, and filling the panel with account, phone, balance and a tax-filing
 * count fetched from the server. A single onclick switch routes the buttons to other screens, most
 * of them only when a user is logged in, or starts sharing or a version check. Network work goes
 * through Util.asynTask with an IAsynTask whose run() sends a GET request and returns a string map
 * (null on exception), and whose updateUI casts runData back to that map and branches on its
 * "type" key. A tax-account dialog shares the toggle flags gsState and dsState and the query
 * fragment path with MyOnClick, which validates the input, appends to path and then calls
 * updateTaxAccount.
 */
package com.jallara.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.jallara.util.IAsynTask;
import com.jallara.util.JsonToObject;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心界面和未登陆个人中心界面
 */
public class MemberCenterFrame extends Activity {
	/**
	 * These fields are filled by ViewUtils.inject in onCreate, so they are null until that call
	 * has run.
	 */
	@ViewInject(R.id.new_membercenter_userNum)
	private TextView new_membercenter_userNum;
	@ViewInject(R.id.new_membercenter_userPhone)
	private TextView new_membercenter_userPhone;
	@ViewInject(R.id.new_membercenter_version_text)
	private TextView new_membercenter_version_text;
	@ViewInject(R.id.user_center_panel)
	private LinearLayout user_center_panel;
	@ViewInject(R.id.new_logins)
	private LinearLayout new_logins;
	@ViewInject(R.id.acount_yue)
	private TextView acount_yue;
	@ViewInject(R.id.baoshuicount)
	private TextView baoshuicount;
	/**
	 * One shared Intent field, overwritten by every navigation before startActivity.
	 */
	private Intent intent;

	private Button queding, quxiao;
	private TextView gs_zh, dishui;
	/**
	 * Input fields of the tax-account dialog, looked up in update() and read by MyOnClick.
	 */
	private EditText gs_zhanghao, gs_mima, ds_zhanghao, ds_mima,
			qr_ds_mima, qr_gs_mima;
	private LinearLayout guo_lin, dishui_lin;
	/**
	 * gsState and dsState are 0 while their dialog section is hidden and 1 while it is shown;
	 * lxState is never changed here and is sent as user.textype.
	 */
	private int lxState = 0, gsState = 0, dsState = 0;
	private Dialog dialog;
	/**
	 * Query fragment that MyOnClick extends with "&key=value" pairs and updateTaxAccount prefixes
	 * to its own parameters.
	 */
	private String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_center_frame);
		// Must follow setContentView, because the injected views are looked up in the layout that
		// call inflates.
		ViewUtils.inject(this);
		// Appends the same hardcoded version literal that getVersion compares against the server's
		// value.
		new_membercenter_version_text.setText(new_membercenter_version_text
				.getText().toString() + "1.0.1");
		// A null Util.user is treated as logged out: only the login prompt is shown and no count
		// is requested.
		if (Util.user == null) {
			new_logins.setVisibility(View.VISIBLE);
			user_center_panel.setVisibility(View.GONE);
		} else {
			user_center_panel.setVisibility(View.VISIBLE);
			new_logins.setVisibility(View.GONE);
			new_membercenter_userNum.setText("会员帐号："
					+ Util.user.getUserlogin());
			new_membercenter_userPhone.setText("手机号码："
					+ Util.user.getUserphone());
			acount_yue.setText("账户余额：" + Util.user.getBalance());
			// getCount reads Util.user.getUserid(), so it is only called in the logged-in branch.
			getCount();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats onCreate's check so the panel reflects a login made on another screen; since
		// onResume follows onCreate, the count request is sent from both at launch.
		if (Util.user == null) {
			new_logins.setVisibility(View.VISIBLE);
			user_center_panel.setVisibility(View.GONE);
		} else {
			user_center_panel.setVisibility(View.VISIBLE);
			new_logins.setVisibility(View.GONE);
			new_membercenter_userNum.setText("会员帐号："
					+ Util.user.getUserlogin());
			new_membercenter_userPhone.setText("手机号码："
					+ Util.user.getUserphone());
			acount_yue.setText("账户余额：" + Util.user.getBalance());
			getCount();
		}

	}

	// 检查版本更新
	public void getVersion() {
		Util.asynTask(this, new IAsynTask() {

			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable runData) {
				if (runData != null) {
					Map<String, String> map = (HashMap<String, String>) runData;
					if (map.get("type").equals("success")) {
						// Any server version that differs from the literal, not only a newer one,
						// shows the dialog.
						if (!map.get("version").equals("1.0.1")) {
							LinearLayout view = (LinearLayout) LayoutInflater
									.from(MemberCenterFrame.this).inflate(
											R.layout.gengxin_dialog, null);
							final Dialog dialog = new AlertDialog.Builder(
									MemberCenterFrame.this).create();
							DisplayMetrics dm = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(
									dm);
							int width = dm.widthPixels;
							// The dialog is shown before its window attributes are changed; the
							// width is then set to 4/5 of the screen, e.g. 1080 px gives 864 px.
							dialog.show();
							WindowManager.LayoutParams params = dialog
									.getWindow().getAttributes();
							params.width = width * 4 / 5;
							dialog.getWindow().setAttributes(params);
							dialog.getWindow().setContentView(view);
							TextView update_count = (TextView) view
									.findViewById(R.id.update_count);
							TextView yihou_update = (TextView) view
									.findViewById(R.id.no_change);
							// The server marks line breaks with "--", so "a--b" is displayed as
							// two lines.
							String upStr = map.get("message").replace("--", "\n");
							update_count.setText(upStr);
							TextView now_update = (TextView) view
									.findViewById(R.id.now_change);
							yihou_update
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
							now_update
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											intent = new Intent(
													MemberCenterFrame.this,
													UpdateNew.class);
											startActivity(intent);
											dialog.dismiss();
										}
									});
							// Tapping outside does not close the dialog; its two buttons dismiss
							// it.
							dialog.setCanceledOnTouchOutside(false);
						}
					}
				}

			}

			@SuppressWarnings("unchecked")
			@Override
			public Serializable run() {
				// On any exception the map stays null, and updateUI then does nothing.
				Map<String, String> map = null;
				try {
					map = SendGETRequest
							.sendGETRequest("http://203.0.113.10/JallaRa/app/user-getVersion");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}
		});
	}

	@OnClick({ R.id.user_center_login, R.id.user_center_register,
			R.id.new_usercenter_grxx, R.id.new_usercenter_zhgl,
			R.id.new_usercenter_ddgl, R.id.new_usercenter_wlcx,
			R.id.new_usercenter_gwc, R.id.new_membercenter_wanshanziliao,
			R.id.new_membercenter_yewujieshao, R.id.hongbao,
			R.id.new_membercenter_businessapply, R.id.new_membercenter_mimashezhi,
			R.id.new_membercenter_version_text, R.id.top_back })
	public void onclick(View view) {
		// The login and register entries, sharing and business application work without a login;
		// the other screens show a "not logged in" message when Util.user is null.
		switch (view.getId()) {
		case R.id.top_back:
			// Back switches MainPage's static tab host to the "home" tab instead of finishing this
			// activity.
			MainPage.mHost.setCurrentTabByTag("home");
			break;
		case R.id.user_center_login:
			// 登陆界面
			intent = new Intent(this, UserLogin.class);
			startActivity(intent);
			break;
		case R.id.user_center_register:
			// 注册界面
			intent = new Intent(this, Register.class);
			startActivity(intent);
			break;
		case R.id.new_usercenter_grxx:
			// 个人信息界面
			if (Util.user == null) {
				Util.show(this, "您还没有登录哦");
			} else {
				intent = new Intent(this, UserMessage.class);
				startActivity(intent);
			}
			break;
		case R.id.new_usercenter_zhgl:
			// 账户管理
			if (Util.user == null) {
				Util.show(this, "您还没有登录哦");
			} else {
				intent = new Intent(this, AccountList.class);
				startActivity(intent);
			}
			break;
		case R.id.new_usercenter_ddgl:
			// 订单管理
			if (Util.user == null) {
				Util.show(this, "您还没有登录哦");
			} else {
				intent = new Intent(this, TaxOrderList.class);
				startActivity(intent);
			}
			break;
		case R.id.new_usercenter_wlcx:
			// 物流查询
			if (Util.user == null) {
				Util.show(this, "您还没有登录哦");
			} else {
				intent = new Intent(this, ServiceList.class);
				startActivity(intent);
			}
			break;
		case R.id.new_usercenter_gwc:
			// 分享好友
			showShare();
			break;
		case R.id.new_membercenter_wanshanziliao:
			// 完善资料
			if (Util.user == null) {
				Util.show(this, "您还没有登录哦");
			} else {
				intent = new Intent(this, UpdateUserInfo.class);
				startActivity(intent);
			}
			break;
		case R.id.new_membercenter_yewujieshao:
			// 业务介绍
			if (Util.user == null) {
				Util.show(this, "您还没有登录哦");
			} else {
				intent = new Intent(this, AddSubsid.class);
				startActivity(intent);
			}
			break;
		case R.id.hongbao:
			// 我的红包
			if (Util.user == null) {
				Util.show(this, "您还没有登录哦");
			} else {
				intent = new Intent(this, SendRedEnvelope.class);
				startActivity(intent);
			}
			break;
		case R.id.new_membercenter_businessapply:
			// 业务办理
			intent = new Intent(this, IntegratedService.class);
			startActivity(intent);
			break;
		case R.id.new_membercenter_mimashezhi:
			// 密码修改
			if (Util.user == null) {
				Util.show(this, "您还没有登录哦");
			} else {
				intent = new Intent(this, UpdatePassword.class);
				startActivity(intent);
			}
			break;
		case R.id.new_membercenter_version_text:
			// 版本更新
			getVersion();
			break;
		}
	}

	// 分享软件
	private void showShare() {
		// The share SDK is initialised on every share, before the OnekeyShare is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, "分享财税天使App");
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle("分享财税天使App");
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://203.0.113.25/JallaRa/android_down.html");
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl("http://203.0.113.25/JallaRa/android_down.html");
		// address是接收短信的手机号
		oks.setAddress("10086");
		// 评论
		oks.setComment("快来注册吧");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("财税天使，创业者的专用财税APP，代理记账费只要100元，从此告别黑财务啦！点击链接即可下载：http://203.0.113.10/JallaRa/android_down.html");
		// site分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("财税天使");
		// 显示编辑界面而不是直接分享
		oks.setSilent(false);
		// 分享内容自定义回调（空实现）
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			// Left empty, so each platform receives the same content set above.
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
			}
		});
		// 启动分享GUI
		oks.show(this);
	}

	// 获取报税次数信息
	public void getCount() {
		Util.asynTask(this, "载入中…", new IAsynTask() {

			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable runData) {
				if (runData != null) {
					Map<String, String> userMap = (HashMap<String, String>) runData;
					// On failure the toast shows the "type" value itself as the message.
					if (userMap.get("type").equals("success")) {
						baoshuicount.setText("累计报税："
								+ userMap.get("count") + "次");
					} else {
						Toast.makeText(MemberCenterFrame.this,
								userMap.get("type"), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public Serializable run() {
				Map<String, String> map = null;
				try {
					// The user id is read inside run(), so this needs Util.user to be non-null
					// when the task runs.
					map = SendGETRequest
							.sendGETRequest(
									"http://203.0.113.10/JallaRa/app/taxOrder-getUserTaxCount",
									"?taxorder.userTable.userid="
											+ Util.user.getUserid());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}
		});
	}

	/**
	 * Builds the tax-account dialog at 4/5 of the screen width, wiring both section headers and
	 * the confirm button to MyOnClick; those listener instances keep no state of their own and
	 * work through the outer fields.
	 */
	private void update() {
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.wanshanxinxi, null);
		dialog = new Dialog(this, R.style.CustomDialogStyle);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = width * 4 / 5;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(view);
		queding = (Button) view.findViewById(R.id.queding);
		quxiao = (Button) view.findViewById(R.id.quxiao);

		// 获取控件
		gs_zh = (TextView) view.findViewById(R.id.gs_zh);
		dishui = (TextView) view.findViewById(R.id.dishui);
		gs_zh.setOnClickListener(new MyOnClick());
		dishui.setOnClickListener(new MyOnClick());
		dishui_lin = (LinearLayout) view.findViewById(R.id.dishui_lin);
		queding.setOnClickListener(new MyOnClick());
		ds_zhanghao = (EditText) view.findViewById(R.id.ds_zhanghao);
		ds_mima = (EditText) view.findViewById(R.id.ds_mima);
		qr_ds_mima = (EditText) view.findViewById(R.id.qr_ds_mima);
		qr_gs_mima = (EditText) view.findViewById(R.id.qr_gs_mima);
		gs_mima = (EditText) view.findViewById(R.id.gs_mima);
		gs_zhanghao = (EditText) view.findViewById(R.id.gs_zhanghao);
		guo_lin = (LinearLayout) view.findViewById(R.id.guo_lin);
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Handles the dialog's section toggles and its confirm button, using the outer activity's
	 * fields.
	 */
	public class MyOnClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.gs_zh:
				// Each header click flips its flag and its section's visibility together, so the
				// flag always matches what is shown.
				if (gsState == 0) {
					guo_lin.setVisibility(View.VISIBLE);
					gsState = 1;
				} else {
					guo_lin.setVisibility(View.GONE);
					gsState = 0;
				}
				break;
			case R.id.dishui:
				if (dsState == 0) {
					dishui_lin.setVisibility(View.VISIBLE);
					dsState = 1;
				} else {
					dishui_lin.setVisibility(View.GONE);
					dsState = 0;
				}
				break;
			// The national section is checked before the local one, and only sections that are
			// open; the first failed check shows a message and returns with the dialog still open.
			case R.id.queding:
				// 国税
				if (gsState == 1) {
					if (TextUtils.isEmpty(gs_zhanghao.getText().toString()
							.trim())) {
						Util.show(MemberCenterFrame.this, "请输入国税账户");
						return;
					}
					if (TextUtils.isEmpty(gs_mima.getText().toString().trim())) {
						Util.show(MemberCenterFrame.this, "请输入国税账户密码");
						return;
					}// 确认国税密码
					if (TextUtils.isEmpty(qr_gs_mima.getText().toString()
							.trim())) {
						Util.show(MemberCenterFrame.this, "请输入国税账户确认密码");
						return;
					}// 前后国税密码要一致
					if (!gs_mima.getText().toString().trim()
							.equals(qr_gs_mima.getText().toString().trim())) {
						Util.show(MemberCenterFrame.this, "前后输入的国税账户密码要一致");
						return;
					}
				}
				// 地税验证
				if (dsState == 1) {
					// 验证地税
					if (TextUtils.isEmpty(ds_zhanghao.getText().toString()
							.trim())) {
						Util.show(MemberCenterFrame.this, "请输入地税账户");
						return;
					}
					if (TextUtils.isEmpty(ds_mima.getText().toString().trim())) {
						Util.show(MemberCenterFrame.this, "请输入地税账户密码");
						return;
					}// 确认地税密码
					if (TextUtils.isEmpty(qr_ds_mima.getText().toString()
							.trim())) {
						Util.show(MemberCenterFrame.this, "请输入地税账户确认密码");
						return;
					}// 前后地税密码要一致
					if (!ds_mima.getText().toString().trim()
							.equals(qr_ds_mima.getText().toString().trim())) {
						Util.show(MemberCenterFrame.this, "前后输入的地税账户密码要一致");
						return;
					}
				}
				// 提交服务器国税
				if (gsState == 1) {
					// The account goes through Util.toUTF while the password is appended as typed
					// after trimming, e.g. path "" becomes
					// "&user.taxaccount=A&user.taxpassword=B".
					path += "&user.taxaccount="
							+ Util.toUTF(gs_zhanghao.getText().toString()
									.trim()) + "&user.taxpassword="
							+ gs_mima.getText().toString().trim();
				}
				// 提交地税
				if (dsState == 1) {
					path += "&user.dsaccount="
							+ Util.toUTF(ds_zhanghao.getText().toString()
									.trim()) + "&user.dspassword="
							+ ds_mima.getText().toString().trim();
				}
				// The dialog is closed before the request starts, so a server error is reported
				// only by toast.
				dialog.dismiss();
				updateTaxAccount("", "");

				break;
			}
		}
	}

	// 切换复选框选中状态
	public void changeImage(ImageView noselect, ImageView select) {
		// Shows the first image as unchecked and the second as checked.
		noselect.setImageResource(R.drawable.checkbox_no_selected);
		select.setImageResource(R.drawable.checkbox_selected);
	}

	// 更新税务账户信息
	public void updateTaxAccount(String account, String password) {
		Util.asynTask(this, "提交中…", new IAsynTask() {

			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable runData) {
				if (runData != null) {
					Map<String, String> userMap = (HashMap<String, String>) runData;
					// On success the returned "user" JSON replaces the stored user, so later
					// screens see the updated account; if parsing throws, the stored user is left
					// as it was and no success toast appears.
					if (userMap.get("type").equals("success")) {
						try {
							Util.setUser(JsonToObject.jsonToUser(userMap
									.get("user")));
							Toast
									.makeText(MemberCenterFrame.this, "操作成功",
											Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(MemberCenterFrame.this,
								userMap.get("type"), Toast.LENGTH_SHORT).show();
					}
				}

			}

			@SuppressWarnings("unchecked")
			@Override
			public Serializable run() {
				Map<String, String> map = null;
				try {
					// The query is path followed by textype, tradename and rolename, e.g.
					// "&user.taxaccount=A&user.taxpassword=B&user.textype=0&user.tradename=…&user.rolename=…".
					map = SendGETRequest
							.sendGETRequest(
									"http://203.0.113.10/JallaRa/app/user-updateUserTaxaccount",
									path + "&user.textype=" + lxState
											+ "&user.tradename=" + Util.getUser().getTradename()+"&user.rolename="+Util.getUser().getRolename());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super for BACK keeps Activity's default back handling
		// from starting here and reports the key as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
