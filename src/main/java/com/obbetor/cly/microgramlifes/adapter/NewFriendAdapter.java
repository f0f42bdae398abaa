/*
 * Binds friend-request rows to item_newfriend views that show an avatar, a name and a status
 * label. Each row is a Map with "name", "type" and "icon" entries. getView takes the ViewHolder
 * from a recycled row's tag, or inflates a new row and stores one there, and keeps the current
 * holder in a field that every call overwrites. The "type" value chooses the status text, and the
 * avatar is loaded from URL_P.ImageBasePath plus the icon entry.
 */
package com.obbetor.cly.microgramlifes.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.R;
import com.obbetor.cly.microgramlifes.port.URL_P;
import com.obbetor.cly.microgramlifes.utils.ImageLoader;
import com.obbetor.cly.microgramlifes.view.CircularImage;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewFriendAdapter extends BaseAdapter {

	private List<Map<String, Object>> newFriends;
	private Context context;
	/**
	 * Holds the holder of the row being bound; it is reassigned in both branches at the start of
	 * getView.
	 */
	private ViewHolder viewHolder = null;
	private JSONObject jsonObject;
	private JSONObject jsonObject1;
	private ImageLoader imageLoader;

	public NewFriendAdapter(Context context, List<Map<String, Object>> newFriends) {
		this.context = context;
		this.newFriends = newFriends;
	}

	@Override
	public int getCount() {
		return newFriends.size();
	}

	@Override
	public Object getItem(int position) {
		return newFriends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_newfriend, parent, false);
			viewHolder.userIcon = (CircularImage) convertView
					.findViewById(R.id.iv_newfriend_icon);// 头像
			viewHolder.userName = (TextView) convertView
					.findViewById(R.id.tv_newfriend_uname);
			viewHolder.show = (TextView) convertView
					.findViewById(R.id.tv_newfriend_show);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every entry read here goes through toString, so each row map needs non-null "name",
		// "type" and "icon" values.
		viewHolder.userName.setText(newFriends.get(position).get("name")
				.toString());
		// Type "0" shows 已接受 (accepted), "2" shows 已拒绝 (rejected) and "1" shows 未处理 (not handled).
		// Any other value leaves the label's text and visibility as the reused row had them.
		if(newFriends.get(position).get("type").toString().equals("0")){
			viewHolder.show.setVisibility(View.VISIBLE);
			viewHolder.show.setText("已接受");
		}else if(newFriends.get(position).get("type").toString().equals("2")){
			viewHolder.show.setVisibility(View.VISIBLE);
			viewHolder.show.setText("已拒绝");
		}else if(newFriends.get(position).get("type").toString().equals("1")){
			viewHolder.show.setVisibility(View.VISIBLE);
			viewHolder.show.setText("未处理");
		}
		// A new ImageLoader is built for each bind and stored in the field before the avatar is
		// fetched.
		imageLoader = new ImageLoader(context);
		imageLoader.DisplayImage(URL_P.ImageBasePath
				+ newFriends.get(position).get("icon").toString(),
				viewHolder.userIcon);
		return convertView;
	}

	static class ViewHolder {
		TextView userName;
		TextView refuse;
		TextView accepText;
		CircularImage userIcon;
		TextView show;
	}

}
