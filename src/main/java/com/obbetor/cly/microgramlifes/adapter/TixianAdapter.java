/*
 * Feeds a list view with one row per Tixian record, inflating item_tixian and filling its amount,
 * time and status text views. getView reuses recycled rows through ViewHolder tags and reads the
 * record at the given position from the list passed to the constructor. It formats create_time
 * with getRealTime, and all three static-free helpers share no state beyond that list.
 */
package com.obbetor.cly.microgramlifes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.R;
import com.obbetor.cly.microgramlifes.bean.Tixian;
import com.obbetor.cly.microgramlifes.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class TixianAdapter extends BaseAdapter {
	private List<Tixian> list;
	private Context context;

	public TixianAdapter(Context context, List<Tixian> list) {
		super();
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
		// The position doubles as the id, so an id follows the row slot rather than the record.
		return position;
	}

	private ImageLoader imageLoader;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The first use of a row inflates the layout and stores the looked-up views as its tag,
		// and later recycled rows get them back from getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tixian, parent, false);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_statue = (TextView) convertView.findViewById(R.id.tv_statue);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_price.setText("体现金额："+list.get(position).value);
		// A time is shown only when create_time is neither the text "null" nor empty. The value is
		// taken as seconds, so "60" becomes 60000 ms before formatting, and a non-numeric value
		// makes parseLong throw.
		if(!list.get(position).create_time.equals(null)&&!list.get(position).create_time.equals("null")&&list.get(position).create_time.length()!=0){
			holder.tv_time.setText(getRealTime(Long.parseLong(list.get(position).create_time)*1000));
		}else{
			holder.tv_time.setText("");
		}
			
		// Status codes "0", "1" and "2" each select one fixed label.
		if(list.get(position).status.equals("0")){
			holder.tv_statue.setText("申请中");
		}else if(list.get(position).status.equals("1")){
			holder.tv_statue.setText("已通过");
		}else if(list.get(position).status.equals("2")){
			holder.tv_statue.setText("被驳回");
		}
		
		return convertView;
	}

	

	/**
	 * Holds the three text views of a row so that rebinding skips findViewById.
	 */
	public static class ViewHolder {
		TextView tv_price;
		TextView tv_time;
		TextView tv_statue;
	}
	/**
	 * Formats epoch milliseconds as year-month-day hour:minute in the default time zone.
	 */
	public static String getRealTime(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sim.format(cal.getTime());
	}
	/**
	 * Works like getRealTime but keeps only the month and day in its pattern.
	 */
	public static String getRealTimeTwo(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		SimpleDateFormat sim = new SimpleDateFormat("MM月dd日");
		return sim.format(cal.getTime());
	}
}
