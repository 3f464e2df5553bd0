/*
 * Fetches the community trends feed with one GET request and shows it in a list. onCreate sets the
 * layout and injects the annotated views before calling getTrends, so listview exists before any
 * response is handled. getTrends hands Util.asynTask an IAsynTask: its run performs the request,
 * and its updateUI turns the resulting map into a SmallMicroCommunitiesAdapter or a message.
 */
package com.jallara.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.jallara.adapter.SmallMicroCommunitiesAdapter;
import com.jallara.bean.Trends;
import com.jallara.util.IAsynTask;
import com.jallara.util.JsonToObject;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小微社区
 *
 */
public class SmallMicroCommunities extends Activity {
	
	@ViewInject(R.id.listview)
	private ListView listview;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.small_micro_communities);
		ViewUtils.inject(this);
		getTrends();
	}
	@OnClick({R.id.topback})
	public void topback(View view){
		finish();
	}
	/*
	 * 获取小微社区动态列表
	 */
	public void getTrends() {
		Util.asynTask(this, "加载中…",new IAsynTask() {

			@Override
			public void updateUI(Serializable runData) {
				// A null runData is answered with a connection message; run returns null when its
				// request throws.
				if (runData != null) {
					@SuppressWarnings("unchecked")
					Map<String, String> userMap = (HashMap<String, String>) runData;
					// The server reports its outcome under "type", and only "success" leads on to
					// parsing the "trends" JSON.
					if (userMap.get("type").equals("success")) {
						try {
							
							List<Trends> list = JsonToObject.jsonToListTrends(userMap.get("trends"));
							if (list != null) {
								listview.setAdapter(new SmallMicroCommunitiesAdapter(list,SmallMicroCommunities.this));
							} 
							else {
								Toast.makeText(SmallMicroCommunities.this, "网络不给力哦", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// On any other outcome, the "type" value itself is shown as the toast
						// text.
						Toast.makeText(SmallMicroCommunities.this, userMap.get("type"), Toast.LENGTH_SHORT).show();						
					}
				} else {
					Util.show(SmallMicroCommunities.this, "网络错误，请检查网络是否连接");
				}
			}

			@Override
			public Serializable run() {
                // map stays null if the request throws, which updateUI treats as a network error.
                Map<String, String> map=null;
		try {
			map = SendGETRequest
					.sendGETRequest(
							"http://203.0.113.10/JallaRa/app/advertiseAndTrends-getTrends"
							, "");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return (Serializable) map;
	}

		});	
	}
}
