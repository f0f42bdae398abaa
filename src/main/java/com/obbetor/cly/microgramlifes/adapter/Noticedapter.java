/*
 * Binds Notice entries to item_list_ordernotice rows that show a subtitle, a picture and a date,
 * using the same layout as NoticeLVadapter. A row is inflated only when none is recycled, and its
 * child views are kept in a ViewHolder tag. One ImageLoader, created in the constructor, loads
 * every picture. The begin_time text holds seconds, and getRealTime turns it into a year-month-day
 * string.
 */
package com.obbetor.cly.microgramlifes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.R;
import com.obbetor.cly.microgramlifes.bean.Notice;
import com.obbetor.cly.microgramlifes.port.URL_P;
import com.obbetor.cly.microgramlifes.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class Noticedapter extends BaseAdapter {
	private Context context;
	private List<Notice> notices;
	private ImageLoader imageLoader;

	public Noticedapter(Context context, List<Notice> notices) {
		this.context = context;
		this.notices = notices;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_ordernotice, parent, false);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.tv_ordernotice_date);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.tv_ordernotice_content);
			viewHolder.deatail = (TextView) convertView
					.findViewById(R.id.tv_ordernotice_detail);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.iv_ordernotice);
			viewHolder.rl_detail = (RelativeLayout) convertView
					.findViewById(R.id.rl_ordernotice_order);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The row text is the notice's subtitle, and the picture is loaded from
		// URL_P.ImageBasePath plus its picture field.
		viewHolder.content.setText(notices.get(position).subtitle);
		imageLoader
				.DisplayImage(
						URL_P.ImageBasePath
								+ notices.get(position).picture,
						viewHolder.image);

		// A begin_time that is the text "null" or empty shows no date; other text must parse as a
		// long, or Long.parseLong throws NumberFormatException out of getView.
		if(notices.get(position).begin_time.equals(null) || notices.get(position).begin_time.equals("null") || notices.get(position).begin_time.length()==0){
			viewHolder.date.setText("");
		}else{
			// Seconds are multiplied by 1000 because Calendar takes milliseconds, so "90" becomes
			// 90000.
			viewHolder.date.setText(getRealTime(Long.parseLong(notices.get(position).begin_time)*1000));
		}
		return convertView;
	}
	/**
	 * Uses the default time zone and locale, and writes year, month and day, each followed by the
	 * unit character 年, 月 or 日.
	 */
	public static String getRealTime(long date) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		SimpleDateFormat sim = new SimpleDateFormat("yyyy年MM月dd日");
		return sim.format(cal.getTime());
	}

	/**
	 * Caches the row's child views so that reused rows skip findViewById.
	 */
	class ViewHolder {
		TextView date;
		TextView content;
		TextView deatail;
		ImageView image;
		RelativeLayout rl_detail;
	}
}
