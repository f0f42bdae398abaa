/*
 * Binds LableMemberBean items to rows showing a round avatar and a name. Rows are recycled through
 * a tag-stored ViewHolder. Avatars load through ImageLoader from ImageBasePath plus the member's
 * icon field. The adapter keeps the caller's list reference rather than a copy.
 */
package com.obbetor.cly.microgramlifes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.R;
import com.obbetor.cly.microgramlifes.bean.LableMemberBean;
import com.obbetor.cly.microgramlifes.port.URL_P;
import com.obbetor.cly.microgramlifes.utils.ImageLoader;
import com.obbetor.cly.microgramlifes.view.CircularImage;

import java.util.List;

/**
 * 标签成员列表: 头像和名字
 */
public class LableMemberAdapter extends BaseAdapter {
	private Context context;
	private List<LableMemberBean> list;
	private ImageLoader imageLoader;

	public LableMemberAdapter(Context context, List<LableMemberBean> list) {
		this.context = context;
		this.list = list;
		// Each instance has its own ImageLoader, but the loader's caches, thread pool and view map
		// are static and shared.
		imageLoader = new ImageLoader(context);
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
		// The row is inflated only when nothing is recycled; the avatar and name views are cached
		// in the holder tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_label_member, parent, false);
			viewHolder.icon = (CircularImage) convertView
					.findViewById(R.id.iv_label_member_icon);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_label_member_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The URL is recorded against this view, so an image that arrives after the row has been
		// recycled for another member is dropped.
		imageLoader.DisplayImage(URL_P.ImageBasePath + list.get(position).icon, viewHolder.icon);
		viewHolder.name.setText(list.get(position).name);
		return convertView;
	}

	class ViewHolder {
		CircularImage icon;
		TextView name;
	}
}
