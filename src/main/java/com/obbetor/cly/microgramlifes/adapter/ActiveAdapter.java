/*
 * Binds a list of Active records to rows that show a picture, the activity name, the city and a
 * time. Rows are recycled through a tag-stored ViewHolder. The adapter keeps the list reference it
 * is given, not a copy. Pictures load through ImageLoader from ImageBasePath plus the record's
 * picture field.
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
import com.obbetor.cly.microgramlifes.bean.Active;
import com.obbetor.cly.microgramlifes.port.URL_P;
import com.obbetor.cly.microgramlifes.utils.ImageLoader;

import java.util.List;

/**
 * 活动列表: 图片, 活动名, 城市, 时间
 */
public class ActiveAdapter extends BaseAdapter {
	private Context context;
	private List<Active> actives;
	private ImageLoader imageLoader;

	public ActiveAdapter(Context context, List<Active> actives) {
		this.context = context;
		this.actives = actives;
		// Each adapter makes its own ImageLoader, but the memory cache, executor and view map in
		// ImageLoader are static, so all instances share them.
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return actives.size();
	}

	@Override
	public Object getItem(int position) {
		return actives.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The row is inflated only when nothing is recycled, and its child views are cached in the
		// holder tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_active, parent, false);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.iv_active_img);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_active_name);
			viewHolder.city = (TextView) convertView
					.findViewById(R.id.tv_active_city);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.tv_active_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Active active = actives.get(position);
		// ImageLoader remembers this URL for the view, so a recycled row ignores a late image for
		// an earlier position.
		imageLoader.DisplayImage(URL_P.ImageBasePath + active.picture, viewHolder.image);
		viewHolder.name.setText(active.activeName);
		viewHolder.city.setText(active.city);
		// update_time 为秒
		if (active.update_time.equals("null") || active.update_time.length() == 0) {
			viewHolder.time.setText("");
		} else {
			// Seconds are turned into milliseconds, so 1500000000 becomes 1500000000000 before it
			// is formatted.
			viewHolder.time.setText(OrderLVadapter.getRealTime(Long.parseLong(active.update_time) * 1000));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView city;
		TextView time;
	}
}
