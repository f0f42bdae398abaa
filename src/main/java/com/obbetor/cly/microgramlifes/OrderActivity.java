/*
 * Lists the user's orders for one chosen day. initView shows today's date and stores today's local
 * midnight in todayLong, in milliseconds. onCreate then calls getData, which posts the user id
 * with that instant in seconds, and each parsed reply replaces the contents of orderList and
 * rebinds the list. Tapping the date area opens a DatePickerDialog seeded from
 * myyear/mymonth/myday. A picked date is formatted as yyyy-MM-dd, converted back into todayLong
 * and fetched again. The count in the header comes from the "orderNum" intent extra, not from any
 * reply.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.adapter.OrderLVadapter;
import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.bean.Order;
import com.obbetor.cly.microgramlifes.port.URL_P;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends Activity implements OnClickListener {

	private ImageView iv_back;// 关闭
	private ListView lv;// listview
	private OrderLVadapter adapter;
	private JSONObject jsonObject;
	private JSONArray addressArray;
	private List<Order> orders = new ArrayList<Order>();
	private RelativeLayout ll_order_down;// 选择日期布局
	/**
	 * mymonth is zero-based as in Calendar, so 0 means January; the three values seed the picker's
	 * starting date.
	 */
	private int myyear, mymonth, myday;// 记录选择的年，月，日
	private TextView tv_order_date, tv_num;// 日期，订单数量
	/**
	 * Milliseconds at local midnight of the selected day; getData divides by 1000 to send seconds.
	 */
	private Long todayLong;// 时间戳
	private List<Order> orderList = new ArrayList<Order>();
	private String today;
	private String orderNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order);
		// getStringExtra gives null when the extra is absent, and the header then reads
		// "订单（null）".
		orderNum = this.getIntent().getStringExtra("orderNum");
		initView();
		getData();
	}

	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		// Example: a todayLong of 1234567890000 is sent as "1234567890".
		params.put("date", String.valueOf(todayLong / 1000));// 选取哪一天的时间戳
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.getOrderByDatePath, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(OrderActivity.this, "网络连接失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String s = t.toString();
						System.out.println(s);
						try {
							jsonObject = new JSONObject(s);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						// Only a parsed reply gets here: an unparseable one returns above and
						// leaves the previous day's rows showing, while any parsed reply replaces
						// them.
						orderList.clear();// 到答复时才清空，两次选日期不会重复
						int ResultCode = jsonObject.optInt("ResultCode");
						if (ResultCode == 100) {
							try {
								addressArray = jsonObject
										.getJSONArray("aaData");
								// An empty array leaves orderList cleared, and the rebind below
								// then shows an empty list.
								if (addressArray.length() > 0) {
									for (int i = 0; i < addressArray.length(); i++) {
										Order order = Order
												.createFromJson(addressArray
														.optJSONObject(i));
										orderList.add(order);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							adapter = new OrderLVadapter(OrderActivity.this,
									orderList);
							lv.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						} else {
							// A code other than 100 still rebinds the just-cleared list, so the
							// previous day's orders disappear.
							adapter = new OrderLVadapter(OrderActivity.this,
									orderList);
							lv.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					}

				});
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_order_back);
		iv_back.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv_order);
		tv_order_date = (TextView) findViewById(R.id.tv_order_date);
		ll_order_down = (RelativeLayout) findViewById(R.id.ll_order_down);
		ll_order_down.setOnClickListener(this);

		// 获取系统时间戳
		todayLong = System.currentTimeMillis();
		today = getRealTime(todayLong);
		tv_order_date.setText(today);
		// These fields only seed the picker; todayLong is derived from the formatted string below
		// instead.
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		// 初始化年，月，日
		myyear = mycalendar.get(Calendar.YEAR);
		mymonth = mycalendar.get(Calendar.MONTH);
		myday = mycalendar.get(Calendar.DAY_OF_MONTH);
		// 转换成时间戳
		todayLong = Long.parseLong(getTime(today)) * 1000;
		tv_num = (TextView) findViewById(R.id.tv_order_num);
		tv_num.setText("订单（" + orderNum + "）");// 设置单数

	}

	/**
	 * 将Long型时间转化为String
	 * 
	 * @param value
	 * @return
	 */
	public static String getRealTime(long value) {
		// Keeps only the calendar day, in the device's default time zone.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(value);
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
		return sim.format(cal.getTime());
	}

	/**
	 * 将字符串转换为时间戳
	 * 
	 * @param user_time
	 * @return
	 */
	public static String getTime(String user_time) {
		// 取毫秒时间戳的前10位，得到以秒为单位的时间戳
		String re_time = null;
		// The text is read as local midnight. The first ten digits of the millisecond count are
		// the seconds while that count has 13 digits, e.g. "1234567890123" gives "1234567890".
		// Text that fails to parse leaves re_time null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			String str = String.valueOf(l);
			re_time = str.substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_order_back:
			finish();
			break;
		case R.id.ll_order_down:// 点击选择时间
			// Built anew on each tap; it writes the chosen values back to the fields so that the
			// next dialog opens on the last pick.
			DatePickerDialog.OnDateSetListener mydatelistener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					myyear = year;
					mymonth = monthOfYear;
					myday = dayOfMonth;
					updateDate(year, monthOfYear, dayOfMonth);
				}

				// Reads the fields assigned just above rather than its own parameters, so they
				// must be set first.
				public void updateDate(int year, int monthOfYear, int dayOfMonth) {
					// Pads month and day to two digits. Because mymonth is zero-based, mymonth > 8
					// means October through December. Together the four branches cover every
					// month/day pair. Example: monthOfYear 2 and dayOfMonth 5 give "-03-05" after
					// the year.
					if (mymonth > 8 && myday > 9) {
						today = new StringBuilder().append(myyear).append("-").append(mymonth + 1).append("-").append(myday).toString();
					} else if (mymonth > 8 && myday < 10) {
						today = new StringBuilder().append(myyear).append("-").append(mymonth + 1).append("-").append("0").append(myday).toString();
					} else if (mymonth < 9 && myday < 10) {
						today = new StringBuilder().append(myyear).append("-").append("0").append(mymonth + 1).append("-").append("0").append(myday).toString();
					} else if (mymonth < 9 && myday > 9) {
						today = new StringBuilder().append(myyear).append("-").append("0").append(mymonth + 1).append("-").append(myday).toString();
					}
					tv_order_date.setText(today);// 把选择的时间显示在布局中的textview中
					// Same conversion as in initView: local midnight of the chosen day, in
					// milliseconds.
					todayLong = Long.parseLong(getTime(today)) * 1000;// 转换为时间戳
					getData();// 请求网络
				}
			};
			// 刚进入alertdialog时显示的日期位置
			new DatePickerDialog(this, mydatelistener, myyear, mymonth, myday)
					.show();
			break;
		}
	}

}
