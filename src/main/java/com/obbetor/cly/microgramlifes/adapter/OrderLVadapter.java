/*
 * Binds Order entries to item_list_order rows that show a picture, the customer, the product name,
 * unit price, quantity, piece count, total price and a timestamp. getView inflates a row only when
 * none is recycled, and caches its eight child views in a ViewHolder tag. A single ImageLoader,
 * made in the constructor, loads every picture. The create_time text holds seconds, and
 * getRealTime turns it into a full date and time string.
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
import com.obbetor.cly.microgramlifes.bean.Order;
import com.obbetor.cly.microgramlifes.port.URL_P;
import com.obbetor.cly.microgramlifes.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class OrderLVadapter extends BaseAdapter {
	private Context context;
	private List<Order> orders;
	private ImageLoader imageLoader;

	public OrderLVadapter(Context context, List<Order> orders) {
		this.context = context;
		this.orders = orders;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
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
					R.layout.item_list_order, parent, false);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.order_img);
			viewHolder.client = (TextView) convertView
					.findViewById(R.id.tv_order_item_client);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_order_name);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.tv_order_price);
			viewHolder.num = (TextView) convertView
					.findViewById(R.id.tv_order_num);
			viewHolder.totalnum = (TextView) convertView
					.findViewById(R.id.tv_order_totalnum);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.tv_order_item_date);
			viewHolder.totalprice = (TextView) convertView
					.findViewById(R.id.tv_order_total);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The picture URL is URL_P.ImageBasePath followed by the order's picture field.
		imageLoader
				.DisplayImage(
						URL_P.ImageBasePath
								+ orders.get(position).picture,
						viewHolder.image);
		// Labels are built by prefixing text: 客户: (customer) before the name, ￥ before the price
		// and x before the quantity. For example, price "12" and number "3" show "￥12" and "x3".
		viewHolder.client.setText("客户:" + orders.get(position).name);
		viewHolder.name.setText(orders.get(position).commodityName);
		viewHolder.price.setText("￥" + orders.get(position).price);
		viewHolder.num.setText("x" + orders.get(position).number);
		// The same number field appears again as 共…件, a piece count; number "3" gives "共3件".
		viewHolder.totalnum.setText("共" + orders.get(position).number + "件");
		// An empty total_price shows "￥0.0" instead of a bare currency sign.
		if(orders.get(position).total_price.equals("") || orders.get(position).total_price.length()==0){
			viewHolder.totalprice.setText("￥"+"0.0");
		}else{
			viewHolder.totalprice.setText("￥"+orders.get(position).total_price);
		}
		// A create_time that is the text "null" or empty shows no date; other text must parse as a
		// long, or Long.parseLong throws NumberFormatException out of getView.
		if(orders.get(position).create_time.equals(null) || orders.get(position).create_time.equals("null") || orders.get(position).create_time.length()==0){
			viewHolder.date.setText("");
		}else{
			// Seconds are multiplied by 1000 to get the milliseconds that getRealTime expects, so
			// "90" becomes 90000.
			viewHolder.date.setText(getRealTime(Long.parseLong(orders.get(position).create_time)*1000));
		}
		return convertView;
	}
	/**
	 * Unlike the notice adapters, this shows the time down to seconds on a 24-hour clock, in the
	 * default time zone and locale.
	 */
	public static String getRealTime(long date) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sim.format(cal.getTime());
	}

	class ViewHolder {
		ImageView image;
		TextView date;
		TextView client;
		TextView name;
		TextView price;
		TextView num;
		TextView totalnum;
		TextView totalprice;
	}
}
