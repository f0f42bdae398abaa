/*
 * Lists Contrail entries as a timeline: each row shows content text, a picture loaded through
 * ImageLoader and the day of its create_time. A day header appears above the first row of each run
 * of same-day rows. create_time is a seconds value stored as text, and getRealTime gives
 * "yyyy-MM-dd" while getRealTimeTwo gives the "MM月dd日" form used for headers. Header decisions
 * compare only neighbouring entries, so each day gets exactly one header only if the list is
 * already grouped by day.
 */
package com.obbetor.cly.microgramlifes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.R;
import com.obbetor.cly.microgramlifes.bean.Contrail;
import com.obbetor.cly.microgramlifes.port.URL_P;
import com.obbetor.cly.microgramlifes.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 我的足迹的适配器
 * 
 *
 */
public class ContrailLVadapter extends BaseAdapter {

	private Context context;
	private ImageLoader imageLoader;
	private List<Contrail> list;

	public ContrailLVadapter(Context context, List<Contrail> list) {
		this.context = context;
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_mycontrail, parent, false);
			holder.date = (TextView) convertView
					.findViewById(R.id.tv_mycontrail_date);
			holder.ll_content = (LinearLayout) convertView
					.findViewById(R.id.ll_sell_content);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_sell_content);
			holder.line = (LinearLayout) convertView
					.findViewById(R.id.ll_line);
			holder.rl_title=(RelativeLayout)convertView.findViewById(R.id.rl_contrail_title);
			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_sell_img);
			holder.time = (TextView) convertView.findViewById(R.id.tv_sell_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.line
				.getLayoutParams();

		// show the date header only when the day differs from the previous item
		if (position == 0) {
			holder.rl_title.setVisibility(View.VISIBLE);
			// Like the time text below, a missing or "null" create_time gives an empty date.
			holder.date.setText(getRealTimeTwo(list.get(position).create_time.toString()));
		} else {
			// Header text holds month and day only, so adjacent entries from the same day of
			// different years compare equal and share a header. Visibility is set in every branch
			// because a recycled row may still have its header hidden.
			String dateString=getRealTimeTwo(list.get(position).create_time.toString());
			String dateNextString=getRealTimeTwo(list.get(position-1).create_time.toString());
			if(dateString.equals(dateNextString)){
				holder.rl_title.setVisibility(View.GONE);
			}else{
				holder.rl_title.setVisibility(View.VISIBLE);
				holder.date.setText(getRealTimeTwo(list.get(position).create_time.toString()));
			}
		}
		holder.line.setLayoutParams(params);

		holder.content.setText(list.get(position).content);

		imageLoader.DisplayImage(
				URL_P.ImageBasePath + list.get(position).picture,
				holder.image);

		// The same blank rule as the header applies. "120" seconds becomes 120000 ms and is shown
		// as a date without time of day.
		String timeString=list.get(position).create_time.toString();
		if(timeString.equals(null)||timeString.equals("null")||timeString.length()==0){
			holder.time.setText(" ");
		}else{
			holder.time.setText(getRealTime(Long.parseLong(timeString)*1000));
		}
		
		return convertView;
	}

	public static class ViewHolder {
		TextView date;
		LinearLayout ll_content;
		TextView content;
		ImageView image;
		TextView time;
		LinearLayout line;
		RelativeLayout rl_title;
	}

	
	/**
	 * Takes milliseconds and formats them in the default time zone.
	 */
	public static String getRealTime(long value){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(value);
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
		return sim.format(cal.getTime()); 
	}
	/**
	 * Takes milliseconds and gives month and day without a year.
	 */
	public static String getRealTimeTwo(long value){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(value);
		SimpleDateFormat sim = new SimpleDateFormat("MM月dd日");
		return sim.format(cal.getTime()); 
	}
	/** The same for a time in seconds as text; a missing or "null" time gives "". */
	public static String getRealTimeTwo(String time){
		return time.equals("null") || time.length() == 0 ? "" : getRealTimeTwo(Long.parseLong(time) * 1000);
	}
}
