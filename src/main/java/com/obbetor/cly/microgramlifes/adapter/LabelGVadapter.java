/*
 * Binds Select items to grid cells with a circular icon, a name and a delete button that
 * setIsShowDelete shows or hides for every cell. Cells are inflated from item_grid_label once and
 * reused through a ViewHolder kept in the tag. Unlike LabelDetailNextAdapter, icon and name are
 * used as given with no "null" or empty check. A delete click removes the entry from the caller's
 * list object and refreshes this adapter itself.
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
import com.obbetor.cly.microgramlifes.bean.Select;
import com.obbetor.cly.microgramlifes.port.URL_P;
import com.obbetor.cly.microgramlifes.utils.ImageLoader;
import com.obbetor.cly.microgramlifes.view.CircularImage;

import java.util.List;

public class LabelGVadapter extends BaseAdapter{
	private List<Select> list;
	private Context context;
	private boolean isShowDelete;
	private ImageLoader imageLoader;
	public LabelGVadapter(Context context, List<Select> list) {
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
	public Object getItem(int position) {
		return list.get(position);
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
					R.layout.item_grid_label, parent, false);
			viewHolder.icon = (CircularImage) convertView.findViewById(R.id.iv_newlabel_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_newlabel_name);
			viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.iv_labelitem_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// ImageLoader fetches URL_P.ImageBasePath followed by the item's icon into the circular
		// view.
		imageLoader.DisplayImage(URL_P.ImageBasePath + list.get(position).icon, viewHolder.icon);
		viewHolder.name.setText(list.get(position).name);
		// Both branches set visibility because recycled cells keep the last row's state.
		if(isShowDelete){
			viewHolder.deleteView.setVisibility(View.VISIBLE);
			viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Removing by the captured position and then notifying makes the grid rebind,
					// so the remaining cells get listeners with their new positions; for example,
					// deleting position 1 of 3 leaves 2 cells bound to 0 and 1.
					list.remove(position);
					notifyDataSetChanged();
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
