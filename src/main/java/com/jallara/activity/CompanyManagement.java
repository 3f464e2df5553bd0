/*
 * Lists the sub-accounts of the logged-in user, fetched from the server for Util.user's id, and
 * opens AddSubsid for the one tapped. The fetched JSON is parsed into subsidAccounts, and that
 * same list backs the adapter, so an item's position indexes both. Tapping hands the chosen
 * account over through the shared Util.account field before the next screen starts.
 */
package com.jallara.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jallara.adapter.CompanyManagementAdapter;
import com.jallara.bean.SubsidAccount;
import com.jallara.util.IAsynTask;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公司子账号管理
 */
public class CompanyManagement extends Activity {
	@ViewInject(R.id.listView1)
	private ListView listView1;
	/**
	 * Empty until the fetch succeeds, then replaced, not filled, by the parsed list.
	 */
	private List<SubsidAccount> subsidAccounts = new ArrayList<SubsidAccount>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_management);
		ViewUtils.inject(this);
		getSubsids();
	}

	@OnClick({ R.id.top_back })
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.top_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void getSubsids() {
		Util.asynTask(this, "获取中…", new IAsynTask() {
			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable s) {
				if (s != null) {
					Map<String, String> userMap = (HashMap<String, String>) s;
					// The server reports success in the type field; any other value is shown to
					// the user as it is.
					if (userMap.get("type").equals("success")) {
						Gson gson = new Gson();
						// The TypeToken keeps the SubsidAccount element type, which a plain List
						// class would lose, leaving Gson to build untyped maps.
						subsidAccounts = gson
								.fromJson(
										userMap.get("subsidAccounts"),
										new TypeToken<List<SubsidAccount>>() {
										}
												.getType());
						listView1.setAdapter(new CompanyManagementAdapter(CompanyManagement.this,subsidAccounts));
					} else {
						Toast.makeText(CompanyManagement.this,
								userMap.get("type"), Toast.LENGTH_SHORT).show();
					}
				} else {
					Util.show(CompanyManagement.this, "网络错误，请检查网络是否连接");
				}
			}

			@Override
			public Serializable run() {
				Map<String, String> map = null;
				try {
					// The user id goes into the query string, so Util.user must already be set
					// when this screen opens.
					map = SendGETRequest.sendGETRequest("http://203.0.113.10/JallaRa/app/user-getSubsid",
							"?user.userid=" + Util.user.getUserid());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed request returns null, which updateUI reports as a network error.
				return (Serializable) map;
			}
		});

	}
	@OnItemClick(R.id.listView1)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The account is stored before AddSubsid starts, and the position is valid because the
		// adapter holds this same list.
		Util.account = subsidAccounts.get(position);
		Util.getIntent(this, AddSubsid.class, "state");
	}
}
