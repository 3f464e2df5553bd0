/*
 * Collects a subsidiary's name, responsible person and optional contact details for its
 * national-tax and local-tax attachés, and submits them to the server. When the launching intent
 * carries a non-empty "state" extra, the form is prefilled from Util.account and an edit is sent;
 * otherwise a new record is added. The confirm handler validates the fields and builds the query
 * string in path. addSubsid sends that query string, while updateSubsid copies the fields onto the
 * shared account and sends it as JSON. Both show the server's "type" reply, and on a reported
 * failure they rebuild path through onResume.
 */
package com.jallara.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallara.bean.SubsidAccount;
import com.jallara.util.CheckPAndI;
import com.jallara.util.IAsynTask;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AddSubsid extends Activity {

	@ViewInject(R.id.gs_name)
	private EditText gs_name;
	@ViewInject(R.id.fuze)
	private EditText fuze;
	@ViewInject(R.id.gs_zh)
	private TextView gs_zh;
	@ViewInject(R.id.gs_zhanghao)
	private EditText gs_zhanghao;
	@ViewInject(R.id.gs_mima)
	private EditText gs_mima;
	@ViewInject(R.id.dishui)
	private TextView dishui;
	@ViewInject(R.id.dishui_lin)
	private LinearLayout dishui_lin;
	@ViewInject(R.id.guo_lin)
	private LinearLayout guo_lin;
	/**
	 * Both flags start at 1 and nothing in this class changes them, so both attaché blocks are
	 * always appended to the query.
	 */
	private int gsState=1;
	private int dsState=1;
	@ViewInject(R.id.ds_zhanghao)
	private EditText ds_zhanghao;
	@ViewInject(R.id.ds_mima)
	private EditText ds_mima;
	/**
	 * Base query for an add, holding the current user id and state 0; the confirm handler appends
	 * fields to it, and onResume restores this base value.
	 */
	private String path = "?subsidAccount.userTable.userid="
		+ Util.user.getUserid()+"&subsidAccount.state=0";
	private String state;
	/**
	 * Replaced in onCreate by Util.account, so updateSubsid changes that shared object in place.
	 */
	private SubsidAccount subsidAccount = new SubsidAccount();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_subsid_account);
		ViewUtils.inject(this);// 注入view和事件

		subsidAccount=Util.account;
		// A non-empty "state" extra selects edit mode; the confirm handler checks the same value
		// to choose between updateSubsid and addSubsid.
		state = getIntent().getStringExtra("state");
		if(!Util.isNull(state)){
			SubsidAccount account=Util.account;
			if(!Util.isNull(account.getSubsidname())){
			gs_name.setText(account.getSubsidname());
			}
			if(!Util.isNull(account.getRolename())){
			fuze.setText(account.getRolename());
			}
			if(!Util.isNull(account.getGsAttacheName())){
			gs_zhanghao.setText(account.getGsAttacheName());
			}
			if(!Util.isNull(account.getGsAttachePhone())){
			gs_mima.setText(account.getGsAttachePhone());
			}
			if(!Util.isNull(account.getDsAttacheName())){
			ds_zhanghao.setText(account.getDsAttacheName());
			}
			if(!Util.isNull(account.getDsAttachePhone())){
			ds_mima.setText(account.getDsAttachePhone());
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets path so that a later submit starts from the base query; without this, each retry
		// would append the same parameters again.
		path = "?subsidAccount.userTable.userid="
			+ Util.user.getUserid()+"&subsidAccount.state=0";
	}

	@OnClick({ R.id.queding, R.id.top_back, R.id.guanli_gongsi, R.id.dishui,
		R.id.gs_zh })
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.guanli_gongsi:
			Util.getIntent(this, CompanyManagement.class);
			break;
		
		case R.id.queding:
			// Name and responsible person are required; breaking out of the switch skips the
			// submit entirely.
			if(TextUtils.isEmpty(gs_name.getText().toString().trim())){
				Util.show(this,"请输入子公司名称");
				break;
			}
			if(TextUtils.isEmpty(fuze.getText().toString().trim())){
				Util.show(this,"请输入负责人");
				break;
			}
			//国税专员联系方式
			if(!Util.isNull(gs_mima.getText().toString().trim())&&!CheckPAndI.isMobileNO(gs_mima.getText().toString().trim(),this)&&!CheckPAndI.isTelPhone(gs_mima.getText().toString().trim())){
				// Reached only when the number is non-empty and is neither a mobile nor a landline
				// format; an empty contact number passes the check.
				Toast.makeText(this, "国税专员联系方式格式不正确，请重新输入",Toast.LENGTH_SHORT).show();
				break;
			}
			//地税专员联系方式
			if(!Util.isNull(ds_mima.getText().toString().trim())&&!CheckPAndI.isMobileNO(ds_mima.getText().toString().trim(),this)&&!CheckPAndI.isTelPhone(ds_mima.getText().toString().trim())){
				Toast.makeText(this, "地税专员联系方式格式不正确，请重新输入",Toast.LENGTH_SHORT).show();
				break;
			}
			// Names are passed through Util.toUTF before they are appended, and path grows from
			// its base value, so it must be reset before the next submit.
			path+="&subsidAccount.subsidname="+Util.toUTF(gs_name.getText().toString().trim())+
			"&subsidAccount.rolename="+Util.toUTF(fuze.getText().toString().trim());
			//国税
			if (gsState == 1){
				// For example, attaché name "Li" with phone 13800000000 appends
				// "&subsidAccount.gsAttacheName=" followed by the encoded name, then
				// "&subsidAccount.gsAttachePhone=13800000000".
				path+="&subsidAccount.gsAttacheName="+Util.toUTF(gs_zhanghao.getText().toString().trim())+
				"&subsidAccount.gsAttachePhone="+gs_mima.getText().toString().trim();
			}
			//地税
			if (dsState == 1) {
				path+="&subsidAccount.dsAttacheName="+Util.toUTF(ds_zhanghao.getText().toString().trim())+
				"&subsidAccount.dsAttachePhone="+ds_mima.getText().toString().trim();
			}
			// path is built for both branches, but only addSubsid sends it.
			if(Util.isNull(state)){
				addSubsid();
			}else{
				updateSubsid();
			}
			
			break;
			
		default:
			break;
		}
	}
	public void addSubsid() {
		Util.asynTask(this, "正在提交…", new IAsynTask() {
			
			@Override
			public void updateUI(Serializable runData) {
				// A null map means run caught an exception or got no reply; otherwise "type" holds
				// "success" or a message to show to the user.
				Map<String, String> map = (HashMap<String, String>) runData;
				if (map != null ) {
					if (map.get("type").equals("success")) {
						Util.show(AddSubsid.this, "添加成功");
						AddSubsid.this.finish();
					}else{
						// Rebuilds path before the error is shown, so that correcting the form and
						// confirming again sends a fresh query.
						onResume();
						Util.show(AddSubsid.this, map.get("type"));
					}

				} else {

					onResume();
					Util.show(AddSubsid.this, "网络错误，请检查网络是否连接");

				}

			}

			@Override
			public Serializable run() {
				Map<String, String> map = null;
				try {
					map = SendGETRequest.sendGETRequest(
							"http://203.0.113.1/JallaRa/app/user-saveSubsid",
							path
							);

				} catch (Exception e) {

					e.printStackTrace();

				}
				// An exception leaves map null, and updateUI reports that as a network error.
				return (Serializable) map;
			}
		});

	}
	public void updateSubsid() {

		Util.asynTask(this, "正在提交…", new IAsynTask() {

			@Override
			public void updateUI(Serializable runData) {
				Map<String, String> map = (HashMap<String, String>) runData;
				if (map != null) {
					if (map.get("type").equals("success")) {
							Util.show(AddSubsid.this, "修改成功");
						AddSubsid.this.finish();
					} else {
						Util.show(AddSubsid.this, map.get("type"));
						onResume();
					}

				} else {

					Util.show(AddSubsid.this, "网络错误，请检查网络是否连接");

				}

			}

			@Override
			public Serializable run() {
				Map<String, String> map = null;
				try {
					// Only non-empty optional fields overwrite the account, so a blank attaché
					// field keeps the value that was loaded from Util.account.
					subsidAccount.setRolename(fuze.getText().toString().trim());
					subsidAccount.setSubsidname(gs_name.getText().toString()
							.trim());
					if (!Util.isNull(gs_mima.getText().toString().trim()))
						subsidAccount.setGsAttachePhone(gs_mima.getText().toString()
								.trim());
					if (!Util.isNull(ds_mima.getText().toString().trim()))
						subsidAccount.setDsAttachePhone(ds_mima.getText().toString()
								.trim());
					if (!Util.isNull(gs_zhanghao.getText().toString().trim()))
						subsidAccount.setGsAttacheName(gs_zhanghao.getText().toString()
								.trim());
					if (!Util.isNull(ds_zhanghao.getText().toString().trim()))
						subsidAccount.setDsAttacheName(ds_zhanghao.getText().toString()
								.trim());
					// The whole account is serialized with Gson, encoded, and sent as the single
					// subsidMessage parameter instead of the built path.
					Gson gson = new Gson();
					map = SendGETRequest.sendGETRequest("http://203.0.113.1/JallaRa/app/user-updateSubsids",
							"?subsidMessage=" + Util.toUTF(gson.toJson(subsidAccount)));

				} catch (Exception e) {

					e.printStackTrace();

				}
				return (Serializable) map;
			}
		});
	}

	

	

}
