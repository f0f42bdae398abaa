/*
 * Binds Select entries to item_list_select rows with a circular icon, a name and a tappable select
 * image. Each entry's own ischecked flag decides whether the select or unselect drawable is shown,
 * so the check state lives in the list items and not in the views. Tapping the image flips that
 * flag, updates the drawable at once and refreshes the adapter stored in SelectActivity.adapter.
 * Rows are inflated once and reused through a ViewHolder tag.
 */
package com.obbetor.cly.microgramlifes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.R;
import com.obbetor.cly.microgramlifes.SelectActivity;
import com.obbetor.cly.microgramlifes.bean.Select;
import com.obbetor.cly.microgramlifes.port.URL_P;
import com.obbetor.cly.microgramlifes.utils.ImageLoader;
import com.obbetor.cly.microgramlifes.view.CircularImage;

import java.util.List;

public class SelectLVadapter extends BaseAdapter {
	public boolean ischecked = false;
	private Context context;
	private List<Select> selects;
	private ImageLoader imageLoader;

	public SelectLVadapter(Context context, List<Select> selects) {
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
			viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The drawable is set on every bind because a recycled row still shows the previous item's
		// state.
		if(selects.get(position).ischecked){
			viewHolder.iv_select.setImageResource(R.drawable.select);
		}else{
			viewHolder.iv_select.setImageResource(R.drawable.unselect);
		}
		// A final copy lets the click listener reach this row's views.
		final ViewHolder holder = viewHolder;
		// The listener is replaced on each bind, so it always acts on the position this row was
		// last bound to.
		viewHolder.iv_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each branch flips the item's flag and swaps the drawable directly, so the tapped
				// row changes before any refresh rebinds the list.
				if(selects.get(position).ischecked){
					selects.get(position).ischecked = false;
					holder.iv_select.setImageResource(R.drawable.unselect);
					SelectActivity.adapter.notifyDataSetChanged();
				}else{
					selects.get(position).ischecked = true;
					holder.iv_select.setImageResource(R.drawable.select);
					SelectActivity.adapter.notifyDataSetChanged();
				}
			}
		});
		
		// The icon URL is URL_P.ImageBasePath followed by the entry's icon field.
		imageLoader
				.DisplayImage(
						URL_P.ImageBasePath
								+ selects.get(position).icon, viewHolder.icon);
		viewHolder.name.setText(selects.get(position).name);
		return convertView;
	}

	class ViewHolder {
		CircularImage icon;
		TextView name;
		ImageView iv_select;
	}
}
