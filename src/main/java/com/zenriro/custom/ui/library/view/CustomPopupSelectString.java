/*
 * Shows a full-screen popup that lists strings below an anchor view and reports the tapped entry
 * through a callback. A static field keeps the popup made by showProgressDialog, so
 * hideProgressDialog, the back button and an item tap all dismiss that stored instance. The
 * constructor does all the work: it inflates the layout, binds the title and list, shows the
 * window, then sets an adapter that colors the entry equal to now differently from the others.
 */
package com.zenriro.custom.ui.library.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenriro.base.library.utility.BaseUtility;
import com.lidroid.xutils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class CustomPopupSelectString extends PopupWindow {
	/**
	 * Popup stored by showProgressDialog; it is set back to null on hide, so a second hide call
	 * does nothing.
	 */
	private static CustomPopupSelectString customProgressDialog;
	private Context context;
	private String[] strings;
	private int state;
	private String now;
	public CustomPopupSelectString setMessage(String strMessage) {
		return this;
	}

	/**
	 * Building the popup also shows it, so this call displays it at once and stores it only so it
	 * can be hidden later.
	 */
	public static void showProgressDialog(Context context, String[] strings,CustomCallBcak selectCallBcak, View view, int state, String now, String title) {
		customProgressDialog = new CustomPopupSelectString(context, strings,selectCallBcak, view, state, now, title);
	}

	public static void hideProgressDialog() {
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
			customProgressDialog = null;
		}
	}
	private Holder holder = null;

	class Holder {
		private TextView top_title;
		private ListView list;
		private ImageView top_back;
	}

	public CustomPopupSelectString(Context context, String[] strings,
			final CustomCallBcak selectCallBcak, View view, int state, String now, final String title) {
		super(context);
		View v = LayoutInflater.from(context).inflate(
				R.layout.custom_popup_select_distance, null);
		this.context = context;
		this.state = state;
		this.now = now;
		this.strings = strings;
		holder = new Holder();
		ViewUtils.inject(holder, v);
		holder.list = (ListView) BaseUtility.bingView(v, R.id.listView);
		holder.top_back = (ImageView) BaseUtility.bingView(v, R.id.top_back);
		holder.top_title = (TextView) BaseUtility.bingView(v, R.id.top_title);
		holder.top_title.setText(title);
		holder.top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideProgressDialog();
			}
		});
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		this.setContentView(v);
		this.showAsDropDown(view, 0, 0);
		holder.list.setAdapter(new SelectAdapter());
		holder.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The callback gets a map where name is the tapped string, type is the state
				// passed in, and position is the index as a string; tapping the third entry gives
				// position "2".
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", CustomPopupSelectString.this.strings[position]);
				map.put("type", CustomPopupSelectString.this.state);
				map.put("position", position+"");
				selectCallBcak.callBack(map);
				hideProgressDialog();
			}
		});

	}

	class SelectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return strings.length;
		}

		@Override
		public Object getItem(int position) {
			return strings[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and a row is inflated only when none is passed in, so both
			// color branches below are needed or a reused row would keep its old color.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.custom_item_distance, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.name);
			name.setText(strings[position]);
			// highlight the currently selected entry
			if (strings[position].equals(now)) {
				name.setTextColor(context.getResources().getColor(
						R.color.new_bottom_zi2));
			}else {
				name.setTextColor(context.getResources().getColor(
						R.color.register_text));
			}
			return convertView;
		}

	}
}
