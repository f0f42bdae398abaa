/*
 * Binds LableBean items to rows showing the label name and its member count in parentheses. Row
 * views are recycled through a tag-stored ViewHolder. The adapter keeps the caller's list
 * reference, so it shows whatever that list holds when rows are next laid out.
 */
package com.obbetor.cly.microgramlifes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.R;
import com.obbetor.cly.microgramlifes.bean.LableBean;

import java.util.List;

/**
 * 标签列表: 标签名和成员数
 */
public class LableAdapter extends BaseAdapter {
	private Context context;
	private List<LableBean> list;

	public LableAdapter(Context context, List<LableBean> list) {
		this.context = context;
		// Stores the reference as given, so ContactActivity's later clear and refill of the same
		// list reaches this adapter too.
		this.list = list;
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
		ViewHolder viewHolder;
		// The row is inflated only when nothing is recycled, and the two text views are cached in
		// the holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_label, parent, false);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_label_name);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.tv_label_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(list.get(position).name);
		// A count of 5 shows as (5).
		viewHolder.number.setText("(" + list.get(position).number + ")");
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView number;
	}
}
