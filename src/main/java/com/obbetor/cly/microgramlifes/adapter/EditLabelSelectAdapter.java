/*
 * Shows Select entries as rows with a round icon, a name and a check mark, and lets the user
 * toggle each entry's ischecked flag. The checked state lives on the Select objects, so it
 * survives row recycling and the caller can read it back from the list. Each toggle refreshes
 * through the static adapter field of EditLabelSelectActivity.
 */
package com.obbetor.cly.microgramlifes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.EditLabelSelectActivity;
import com.obbetor.cly.microgramlifes.R;
import com.obbetor.cly.microgramlifes.bean.Select;
import com.obbetor.cly.microgramlifes.port.URL_P;
import com.obbetor.cly.microgramlifes.utils.ImageLoader;
import com.obbetor.cly.microgramlifes.view.CircularImage;

import java.util.List;

public class EditLabelSelectAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader imageLoader;
	private List<Select> selects;
	public boolean ischecked = false;

	public EditLabelSelectAdapter(Context context, List<Select> selects) {
		this.context = context;
		this.selects = selects;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return selects.size();
	}

	@Override
	public Object getItem(int position) {
		return selects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_select, parent, false);
			viewHolder.icon = (CircularImage) convertView
					.findViewById(R.id.iv_select_icon);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_select_name);
			viewHolder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		// The mark is set from the model on every bind, because a recycled row still shows the
		// image of its previous entry.
		if (selects.get(position).ischecked) {
			viewHolder.iv_select.setImageResource(R.drawable.select);
		} else {
			viewHolder.iv_select.setImageResource(R.drawable.unselect);
		}

		final ViewHolder holder = viewHolder;
		// A new listener replaces the old one on each bind, so a click acts on the entry now at
		// this position.
		viewHolder.iv_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (selects.get(position).ischecked) {
					selects.get(position).ischecked = false;
					holder.iv_select.setImageResource(R.drawable.unselect);
					// Only the static EditLabelSelectActivity.adapter is notified. That field must
					// be set before any click, and it redraws this list only if it refers to this
					// adapter.
					EditLabelSelectActivity.adapter.notifyDataSetChanged();
				} else {
					selects.get(position).ischecked = true;
					holder.iv_select.setImageResource(R.drawable.select);
					EditLabelSelectActivity.adapter.notifyDataSetChanged();
				}
			}
		});

		// The icon URL is ImageBasePath followed by the entry's icon name, with no check for empty
		// or "null" values.
		imageLoader.DisplayImage(
				URL_P.ImageBasePath + selects.get(position).icon,
				viewHolder.icon);
		viewHolder.name.setText(selects.get(position).name);

		return convertView;
	}

	class ViewHolder {
		CircularImage icon;
		TextView name;
		ImageView iv_select;
	}
}
