/*
 * List adapter over the caller's SubsidAccount list, which is held without copying, so edits to
 * that list show once the adapter is notified. getView reuses a recycled row when given one and
 * otherwise inflates company_management_item. It then fills in the company name and the "负责人："
 * line with the role name.
 */
package com.jallara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallara.activity.R;
import com.jallara.bean.SubsidAccount;

import java.util.List;

/**
 * 公司列表：每行显示公司名称和负责人
 */
public class CompanyManagementAdapter extends BaseAdapter {
	private List<SubsidAccount> list;
	private LayoutInflater inflater;

	public CompanyManagementAdapter(Context context, List<SubsidAccount> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every bound row sets both labels, so no text from a row's earlier use survives
		// recycling.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.company_management_item, null);
		}
		SubsidAccount account = list.get(position);
		((TextView) convertView.findViewById(R.id.gongsi_name)).setText(account.getSubsidname());
		((TextView) convertView.findViewById(R.id.fuze)).setText("负责人：" + account.getRolename());
		return convertView;
	}
}
