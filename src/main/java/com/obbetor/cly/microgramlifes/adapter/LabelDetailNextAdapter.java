/*
 * Binds a list of Select items to grid cells that show a circular icon, a name and a delete button
 * that can be shown or hidden. getView inflates item_grid_label only when no recycled cell is
 * passed in, and keeps the child views in a ViewHolder stored as the cell's tag. setIsShowDelete
 * changes one flag that every later bind reads, then redraws the grid. A delete click removes the
 * entry from the same list object passed to the constructor, then refreshes the adapter held in
 * LabelDetailNextActivity.detail_adapter.
 */
package com.obbetor.cly.microgramlifes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.LabelDetailNextActivity;
import com.obbetor.cly.microgramlifes.R;
import com.obbetor.cly.microgramlifes.bean.Select;
import com.obbetor.cly.microgramlifes.port.URL_P;
import com.obbetor.cly.microgramlifes.utils.ImageLoader;
import com.obbetor.cly.microgramlifes.view.CircularImage;

import java.util.List;

public class LabelDetailNextAdapter extends BaseAdapter{
	private List<Select> list;
	private Context context;
	/**
	 * When true, each bound cell shows its delete button; it is written only by setIsShowDelete,
	 * which also triggers a redraw.
	 */
	private boolean isShowDelete;
	private ImageLoader imageLoader;
	public LabelDetailNextAdapter(Context context, List<Select> list) {
		this.context = context;
		this.list = list;
		imageLoader = new ImageLoader(context);
	}
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_grid_label, parent, false);
			viewHolder.icon = (CircularImage) convertView.findViewById(R.id.iv_newlabel_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_newlabel_name);
			viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.iv_labelitem_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both fields are turned into text, and the literal text "null" or an empty string is
		// treated as missing.
		String icon = list.get(position).icon.toString();
		String name = list.get(position).name.toString();
		// A missing icon shows the bundled loading drawable and makes no network request;
		// otherwise, for an icon such as "a.png", the loader fetches URL_P.ImageBasePath followed
		// by "a.png".
		if("null".equals(icon) || icon.length() == 0){
			viewHolder.icon.setImageResource(R.drawable.loading);
		}else{
			imageLoader.DisplayImage(URL_P.ImageBasePath + icon, viewHolder.icon);
		}
		if("null".equals(name) || name.length() == 0){
			viewHolder.name.setText("");
		}else{
			viewHolder.name.setText(name);
		}
		
		// Visibility is set in both branches because a recycled cell keeps whatever the previous
		// row left, and the listener captures the position of this bind.
		if(isShowDelete){
			viewHolder.deleteView.setVisibility(View.VISIBLE);
			viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					list.remove(position);
					LabelDetailNextActivity.detail_adapter.notifyDataSetChanged();
				}
			});
		}else{
			viewHolder.deleteView.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHolder {
		CircularImage icon;
		TextView name;
		ImageView deleteView;
	}
}
