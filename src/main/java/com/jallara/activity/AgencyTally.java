/*
 * Shows the progress of the current user's running tax orders as a six-step timeline. getTaxOrder
 * fetches the orders as JSON and, by default, displays the first order that has reply content.
 * Tapping the company label opens a popup listing all orders, and picking one redraws the timeline
 * from that order's replies. Each reply entry replaces the default stage label at the same index,
 * and MYAdapter marks the last replied step.
 */
package com.jallara.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jallara.bean.Taxorder;
import com.jallara.util.IAsynTask;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgencyTally extends Activity {

	@ViewInject(R.id.top_title)
	private TextView top_title;

	@ViewInject(R.id.gongsi)
	private TextView gongsi;
	@ViewInject(R.id.gongsi_name)
	private TextView gongsi_name;
	@ViewInject(R.id.listView1)
	private ListView listView1;
	/**
	 * Rebuilt on every tap of the company label; it is kept so the item listener and
	 * getPopupWindow can dismiss it.
	 */
	private PopupWindow distancePopup = null;
	private List<Taxorder> taxorders = new ArrayList<Taxorder>();
	/**
	 * Default labels for the six progress stages; reply messages overwrite them from index 0
	 * upward.
	 */
	private String[] allStrings = { "已付款，正在受理中", "本月报税已完成，正接收记账原始凭证", "贵公司的原始凭证已收妥，正分发至会计师",
			"会计师已接收凭证，正在为您记账中", "会计记账完成，正交财务总监进行复核", "财务总监复核通过，已装订存档" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daili_baoshui);
		ViewUtils.inject(this);// 注入view和事件

		getTaxOrder();
	}

	@OnClick({ R.id.gongsi, R.id.top_back })
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.gongsi:
			// getPopupWindow only dismisses a popup that is showing, and its return does not stop
			// onclick, so a new popup is then built and shown below the label.
			getPopupWindow();
			startPopupWindow();
			distancePopup.showAsDropDown(view);

			break;

		default:
			break;
		}
	}

	private void startPopupWindow() {
		View pview = getLayoutInflater().inflate(R.layout.yyrg_qici_list, null,
				false);

		// 获取控件
		final ListView show_all_qici = (ListView) pview
				.findViewById(R.id.show_all_qici);
		// Lists the orders loaded by getTaxOrder, so a tap before the fetch completes shows an
		// empty list.
		show_all_qici.setAdapter(new AllIssueAdapter(taxorders, this));

		show_all_qici.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gongsi_name.setText("公司名称："
						+ taxorders.get(position).getTradname());
				distancePopup.dismiss();
				// Restores the defaults first so that stages filled by a previously selected order
				// do not carry over.
				allStrings = new String[] { "已付款，正在受理中", "本月报税已完成，正接收记账原始凭证",
						"贵公司的原始凭证已收妥，正分发至会计师", "会计师已接收凭证，正在为您记账中",
						"会计记账完成，正交财务总监进行复核", "财务总监复核通过，已装订存档" };
				String replycontent = taxorders.get(position).getReplycontent();
				// String.split takes a regular expression, so each dot in "..--.." matches any
				// single character.
				String[] messages = TextUtils.isEmpty(replycontent) ? new String[0]
						: replycontent.split("..--..");
				for (int i = 0; i < messages.length; i++) {
					allStrings[i] = messages[i];
				}

				// count is the index of the last replied step, or -1 when there are no replies, in
				// which case no row gets the current-step dot.
				listView1.setAdapter(new MYAdapter(allStrings,
						messages.length - 1));
			}
		});

		initpoputwindow(pview);

	}

	/**
	 * Closes a popup that is still open before onclick replaces it with a new one.
	 */
	private void getPopupWindow() {
		if (null != distancePopup && distancePopup.isShowing()) {
			distancePopup.dismiss();
			return;
		}
	}

	// 初始化popupwindow
	private void initpoputwindow(View view) {
		// Passing true makes the popup focusable, and outside touches are enabled along with a
		// background drawable.
		distancePopup = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置PopupWindow外部区域是否可触摸
		distancePopup.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
		distancePopup.setFocusable(true);
		// 设置PopupWindow的背景
		distancePopup.setBackgroundDrawable(new BitmapDrawable());

	}

	public void getTaxOrder() {

		Util.asynTask(this, "获取中…", new IAsynTask() {

			@Override
			public void updateUI(Serializable runData) {

				if (runData != null) {
					Map<String, String> userMap = (HashMap<String, String>) runData;
					if (userMap.get("type").equals("success")) {
						Gson gson = new Gson();
						// The "taxorders" value is a JSON array that Gson parses into Taxorder
						// objects through a TypeToken.
						taxorders = gson.fromJson(userMap.get("taxorders"),
								new TypeToken<List<Taxorder>>() {
								}.getType());
						// The first order's name is shown by default, or the name of the order whose
						// progress is shown.
						if (taxorders.size() > 0) {
							/******************* 默认显示 ************************/
							gongsi_name.setText("公司名称："
									+ taxorders.get(0).getTradname());

                            // Progress is taken from the first order that has reply content.
                            List<Taxorder> temp = new ArrayList<Taxorder>();
                            // Declared outside the loop and reused by the later copy loop.
                            int i;
                            for(i=0;i<taxorders.size();i++){
                                if(!TextUtils.isEmpty(taxorders.get(i).getReplycontent())){
                                    temp.add(taxorders.get(i));
                                }
                            }
							// Reset before copying so that the timeline always starts from all six
							// default stages.
							allStrings = new String[] { "已付款，正在受理中",
									"本月报税已完成，正接收记账原始凭证", "贵公司的原始凭证已收妥，正分发至会计师",
									"会计师已接收凭证，正在为您记账中", "会计记账完成，正交财务总监进行复核",
									"财务总监复核通过，已装订存档" };
							String[] messages = new String[0];
							if (!temp.isEmpty()) {
								gongsi_name.setText("公司名称：" + temp.get(0).getTradname());
								String replycontent = temp.get(0)
										.getReplycontent();
								// For example, "d1::paid..--..d2::filed" yields two messages, so
								// allStrings[0] and allStrings[1] are replaced and count becomes
								// 1.
								messages = replycontent.split("..--..");
							}
							// When no order has reply content, messages is empty and the defaults
							// stay untouched.
							for (i= 0; i < messages.length; i++) {
								allStrings[i] = messages[i];
							}

							listView1.setAdapter(new MYAdapter(allStrings,
									messages.length - 1));

							/******************* 默认显示 ************************/
						} else {
							Toast.makeText(AgencyTally.this, "您尚无账本记录，本页无显示信息", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						// A non-success reply shows the server's "type" text; a null runData shows
						// nothing at all.
						Toast.makeText(AgencyTally.this, userMap.get("type"), Toast.LENGTH_SHORT)
								.show();
					}
				}

			}

			@Override
			public Serializable run() {
				Map<String, String> map = null;
				try {
					map = SendGETRequest
							.sendGETRequest("http://203.0.113.1/JallaRa/app/taxOrder-getRunningOrders",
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
	 * Rows of the popup list, one per order, each showing its trade name and reusing the recycled
	 * row view when one is given.
	 */
	public class AllIssueAdapter extends BaseAdapter {

		private List<Taxorder> list;
		private Context context;
		private LayoutInflater inflater;

		public AllIssueAdapter(List<Taxorder> list, Context context) {
			this.list = list;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			if (view == null) {
				view = inflater.inflate(R.layout.yyrg_goods_fenlei_item, null);
			}
			TextView fenlei_name = (TextView) view
					.findViewById(R.id.fenlei_name);
			fenlei_name.setText(list.get(position).getTradname());

			return view;
		}
	}

	public class MYAdapter extends BaseAdapter {
		/**
		 * Timeline text, where entries up to count have the form "time::text" and later entries
		 * are plain stage labels.
		 */
		String[] message;
		int count;
		LayoutInflater inflater;

		MYAdapter(String[] message, int count) {
			this.message = message;
			this.count = count;
			this.inflater = LayoutInflater.from(AgencyTally.this);
		}

		@Override
		public int getCount() {
			return message.length;
		}

		@Override
		public Object getItem(int position) {
			return message[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.baoshui_item, null);
			}
			TextView time = (TextView) convertView.findViewById(R.id.time);
			TextView message = (TextView) convertView
					.findViewById(R.id.message);
			ImageView dian = (ImageView) convertView.findViewById(R.id.dian);

			// Only the row at count, the latest step reached, gets the shidian dot; every other
			// row gets huidian.
			if (position == count) {
				dian.setImageResource(R.drawable.shidian);
			} else {
				dian.setImageResource(R.drawable.huidian);
			}

			// Rows after count are stages not yet reached, so their time is hidden but still keeps
			// its space.
			if (position <= count) {
				time.setVisibility(View.VISIBLE);
				// Splits "d1::paid" into the time "d1" and the message "paid"; an entry without
				// "::" has no index 1.
				time.setText(this.message[position].split("::")[0]);
				message
						.setText(this.message[position].split("::")[1]);
			} else {
				time.setVisibility(View.INVISIBLE);
				message.setText(this.message[position]);
			}
			return convertView;

		}
	}

}
