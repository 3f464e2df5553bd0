/*
 * Lists the logged-in user's service requests and opens a detail dialog for each one. onCreate
 * starts getService, which fetches the list for Util.user's id off the UI thread. On success, it
 * replaces requestServiceBeans and attaches a fresh ServiceAdapter. The adapter reads
 * requestServiceBeans on every call, and tapping a row passes that row's RequestService to
 * serviceMessage, which builds the dialog.
 */
package com.jallara.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallara.bean.RequestService;
import com.jallara.util.IAsynTask;
import com.jallara.util.JsonToObject;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceList extends Activity {
	@ViewInject(R.id.listView1)
	private ListView listView;
	/**
	 * Starts as an empty list so the field is never null. getService swaps in a whole new list
	 * instead of adding to this one.
	 */
	private List<RequestService> requestServiceBeans = new ArrayList<RequestService>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_list);
		ViewUtils.inject(this);
		getService();
		
	}

	
	@OnClick(R.id.top_back)
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		}
	}

	/**
	 * Each label in service_message_dialog keeps the text from the layout and gets the bean's
	 * value appended, so the layout text acts as the field caption.
	 */
	public void serviceMessage(RequestService bean) {

		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.service_message_dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// show() runs before the window is customised, so the AlertDialog's own content is
		// installed first and then replaced by setContentView. The width is four fifths of the
		// screen; for example, 1080 px gives 864 px.
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = width * 4 / 5;

		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(view);
		TextView order_number = (TextView) view
				.findViewById(R.id.order_number);
		TextView yewu_type = (TextView) view.findViewById(R.id.yewu_type);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView order_state = (TextView) view.findViewById(R.id.order_state);
		TextView jieru = (TextView) view.findViewById(R.id.jieru);
		TextView beizhu = (TextView) view.findViewById(R.id.beizhu);
		ImageView close = (ImageView) view.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		order_number.setText(order_number.getText().toString()
				+ bean.getServiceodd());
		yewu_type.setText(yewu_type.getText().toString().trim()
				+ bean.getServicetype());
		time.setText(time.getText().toString() + bean.getServicetime());
		// Facilitator is appended only when non-empty; otherwise the label keeps just its caption.
		if(!TextUtils.isEmpty(bean.getFacilitator())){
			jieru.setText(jieru.getText().toString() + bean.getFacilitator());
		}
		order_state.setText(order_state.getText().toString()
				+ bean.getRequestype());
		// Outside touches do not close the dialog, so the close icon's listener is the way to
		// dismiss it.
		dialog.setCanceledOnTouchOutside(false);
	}

	@SuppressWarnings("unchecked")
	public void getService() {
		Util.asynTask(this, "加载中…", new IAsynTask() {
			@Override
			public void updateUI(Serializable data) {
				// A null result, meaning the request failed, leaves the list unchanged and shows
				// no message.
				if (data != null) {
					Map<String, String> userMap = (HashMap<String, String>) data;
					if (userMap.get("type").equals("success")) {
						try {
							requestServiceBeans = JsonToObject
									.jsonToListService(userMap
											.get("requestServices"));
							listView.setAdapter(new ServiceAdapter());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(ServiceList.this, userMap.get("type"),
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public Serializable run() {
				Map<String, String> map = null;
				try {
					map = SendGETRequest.sendGETRequest(
							"http://203.0.113.10/JallaRa/app/taxOrder-getRequestServices",
							"?requestService.userTable.userid="
									+ Util.user.getUserid());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (Serializable) map;
			}

		});
	}

	public class ServiceAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(ServiceList.this);

		@Override
		public int getCount() {
			return requestServiceBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return requestServiceBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the row position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Rows are reused when convertView is supplied. The texts and click listener are set
			// on every call, so a recycled row always shows and opens the item at its current
			// position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.service_list_item,
						null);
			}
			TextView type = (TextView) convertView
					.findViewById(R.id.yewu_type);
			TextView state = (TextView) convertView.findViewById(R.id.state);
			TextView time = (TextView) convertView.findViewById(R.id.time);

			state.setText(requestServiceBeans.get(position).getRequestype());
			time.setText(requestServiceBeans.get(position).getServicetime());
			type.setText(requestServiceBeans.get(position).getServicetype());

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					serviceMessage(requestServiceBeans.get(position));
				}
			});
			return convertView;
		}
	}
}
