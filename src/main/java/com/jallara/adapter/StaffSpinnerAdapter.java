/*
 * Builds spinner rows from a fixed string array, one row per entry, each showing the entry text
 * and one of two marker images depending on whether it equals the selection string given at
 * construction. The array and the selection are fixed once the adapter is built. getView sets both
 * the text and the marker on every call, so a recycled row never keeps a stale marker.
 */
package com.jallara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallara.activity.R;

public class StaffSpinnerAdapter extends BaseAdapter {
	private Context context;
	private String selected;
	private String[] types;
	private LayoutInflater inflater;

	public StaffSpinnerAdapter(String[] typeStr, String selectedStr,Context context) {
		this.context = context;
		selected = selectedStr;
		types = typeStr;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return types.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.staff_massger_spinner, null);
		}
		TextView type = (TextView) convertView.findViewById(R.id.type);
		ImageView ck = (ImageView) convertView.findViewById(R.id.checked);
		// the currently selected entry shows the checked marker
		if (selected.equals(types[position])) {
			ck.setImageResource(R.drawable.dingdanzh1);
		} else {
			ck.setImageResource(R.drawable.dingdanzh);
		}
		type.setText(types[position]);
		return convertView;
	}
}
