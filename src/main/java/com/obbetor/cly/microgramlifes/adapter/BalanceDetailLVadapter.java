/*
 * Binds BalanceDetail entries to rows that show a title, an amount and a creation time.
 * getRealTime turns the stored seconds into "yyyy-MM-dd HH:mm:ss" text.
 */
package com.obbetor.cly.microgramlifes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.R;
import com.obbetor.cly.microgramlifes.bean.BalanceDetail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 资金明细的适配器
 * 
 *
 */
public class BalanceDetailLVadapter extends BaseAdapter {

	private Context context;
	private List<BalanceDetail> balanceDetails;

	public BalanceDetailLVadapter(Context context,
			List<BalanceDetail> balanceDetails) {
		this.context = context;
		this.balanceDetails = balanceDetails;
	}

	@Override
	public int getCount() {
		return balanceDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return balanceDetails.get(position);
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
					R.layout.item_list_balancedetail, parent, false);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_item_balancedetial_title);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.tv_item_balancedetial_date);
			viewHolder.account=(TextView) convertView
					.findViewById(R.id.tv_item_balancedetail_account);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(balanceDetails.get(position).title);
		viewHolder.account.setText(balanceDetails.get(position).account_value);

		// create_time holds seconds as text. "null" or empty text shows a single space, and other
		// non-numeric text makes Long.parseLong throw.
		String timeString = balanceDetails.get(position).create_time.toString();
		if (timeString.equals(null) || timeString.equals("null")||timeString.length()==0) {
			viewHolder.date.setText(" ");
		} else {
			// Seconds are scaled to milliseconds before formatting, so "90" becomes 90000.
			viewHolder.date.setText(getRealTime(Long.parseLong(timeString)*1000));
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView date;
		TextView account;
	}

	/**
	 * Formats a millisecond time in the device's default time zone and builds a new formatter on
	 * each call. Being static, it can be called without an adapter instance.
	 */
	public static String getRealTime(long value){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(value);
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sim.format(cal.getTime()); 
	}
}
