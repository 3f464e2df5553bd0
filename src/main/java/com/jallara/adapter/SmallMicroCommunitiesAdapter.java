/*
 * Adapter for the community news list. Each row shows a Trends item's title and time. A tap opens
 * SmallMicroCommunitiesMessage with that item's title and count as the "title" and "count" extras.
 * The list is held by reference, and the context both inflates rows and starts the detail screen.
 */
package com.jallara.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallara.activity.R;
import com.jallara.activity.SmallMicroCommunitiesMessage;
import com.jallara.bean.Trends;

import java.util.List;

/**
 * 小微社区动态列表：每行显示标题和时间，点击打开详情
 */
public class SmallMicroCommunitiesAdapter extends BaseAdapter {
	private List<Trends> list;
	private Context context;

	public SmallMicroCommunitiesAdapter(List<Trends> list, Context context) {
		this.list = list;
		this.context = context;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.small_micro_communities_item, null);
		}
		final Trends trends = list.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(trends.getTitle());
		((TextView) convertView.findViewById(R.id.time)).setText(trends.getTime());
		// A new listener is set on every bind, replacing the one from the row's previous use, so a
		// recycled row opens the item it now shows rather than the old one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SmallMicroCommunitiesMessage.class);
				intent.putExtra("title", trends.getTitle());
				intent.putExtra("count", trends.getCount());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
