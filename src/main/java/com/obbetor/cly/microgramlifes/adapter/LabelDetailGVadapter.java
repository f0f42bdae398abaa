/*
 * Fills a grid of Select entries, each cell a round icon and a name, with a delete badge shown on
 * all cells while delete mode is on. setIsShowDelete switches the mode and redraws every cell.
 * Tapping a badge removes that entry from the list given to the constructor and refreshes through
 * LabelDetailActivity.detail_adapter.
 */
package com.obbetor.cly.microgramlifes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.LabelDetailActivity;
import com.obbetor.cly.microgramlifes.R;
import com.obbetor.cly.microgramlifes.bean.Select;
import com.obbetor.cly.microgramlifes.port.URL_P;
import com.obbetor.cly.microgramlifes.utils.ImageLoader;
import com.obbetor.cly.microgramlifes.view.CircularImage;

import java.util.List;

/**
 * LabelDetailActivity
 * 
 *
 * 
 */
public class LabelDetailGVadapter extends BaseAdapter {

	private Context context;
	private List<Select> list;
	private ImageLoader imageLoader;

	/**
	 * Delete mode flag; false until setIsShowDelete is called.
	 */
	private boolean isShowDelete;

	public LabelDetailGVadapter(Context context, List<Select> list) {

		this.context = context;
		this.list = list;
		imageLoader = new ImageLoader(context);
	}

	/**
	 * 这里控制是否显示delete
	 * 
	 * @param flag
	 */
	public void setIsShowDelete(boolean flag) {
		isShowDelete = flag;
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
			viewHolder.icon = (CircularImage) convertView
					.findViewById(R.id.iv_newlabel_icon);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_newlabel_name);

			viewHolder.deleteView = (ImageView) convertView
					.findViewById(R.id.iv_labelitem_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// toString throws if icon or name is null. The text "null" and empty strings count as
		// missing, giving the loading drawable and an empty name.
		String iconString = list.get(position).icon.toString();
		String nameString = list.get(position).name.toString();
		if (iconString.equals("null") || iconString.length() == 0) {
			viewHolder.icon.setImageResource(R.drawable.loading);
		} else {
			imageLoader.DisplayImage(
					URL_P.ImageBasePath
							+ iconString, viewHolder.icon);
		}

		if (nameString.equals("null") || nameString.length() == 0) {
			viewHolder.name.setText("");
		} else {
			viewHolder.name.setText(nameString);
		}
		viewHolder.deleteView.setVisibility(isShowDelete ? View.VISIBLE
				: View.GONE);

		if (isShowDelete) {
			viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Removal shifts later entries down: with three entries, deleting position 1
					// moves the old third entry to position 1. The refresh rebinds every cell, so
					// each listener then captures its new position.
					list.remove(position);
					// The list is changed in place, so the list the caller passed in loses the
					// entry too.
					LabelDetailActivity.detail_adapter.notifyDataSetChanged();
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		CircularImage icon;
		TextView name;
		ImageView deleteView;
	}
}
