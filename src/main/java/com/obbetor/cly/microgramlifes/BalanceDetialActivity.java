/*
 * Shows the account balance entries for one day, starting with today. The chosen day is kept in
 * two forms: a yyyy-MM-dd string shown in the header, and todayLong, a millisecond timestamp that
 * getData sends to the server in seconds. Tapping the date bar opens a date picker seeded from the
 * myyear, mymonth and myday fields. Picking a day rebuilds the string, converts it back to a
 * timestamp and fetches again. Each response clears the shared list first, so a day with no
 * entries shows an empty list.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.adapter.BalanceDetailLVadapter;
import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.bean.BalanceDetail;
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

//账户余额-明细界面
public class BalanceDetialActivity extends Activity implements View.OnClickListener {
	private ImageView iv_back;
	private ListView lv;
	private JSONObject jsonObject;
	/**
	 * Picker state. mymonth is zero-based as Calendar and DatePicker use it, so it is one less
	 * than the month shown in the header.
	 */
	private int myyear;// 年
	private int mymonth;// 月
	private int myday;// 日
	private RelativeLayout rl_balancedetail_down;// 日期下拉框
	private TextView tv_balancedetail_data;// 日期
	private BalanceDetailLVadapter adapter;
	private String today;// 获取系统当前日期
	private List<BalanceDetail> balanceDetails = new ArrayList<BalanceDetail>();

	/**
	 * Milliseconds. It is set to now in init, and after a selection to midnight of the picked day.
	 */
	private Long todayLong;// 将系统当前日期转换成时间戳

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_balancedetail);
		init();
		getData();
	}

	private void init() {
		tv_balancedetail_data = (TextView) findViewById(R.id.tv_balancedetail_data);
		iv_back = (ImageView) findViewById(R.id.iv_balancedetail_back);
		iv_back.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv_collectdetail);
		rl_balancedetail_down = (RelativeLayout) findViewById(R.id.rl_balancedetail_down);
		rl_balancedetail_down.setOnClickListener(this);
		// The header text, the first request and the dialog's starting day are all taken from the
		// current time here, so they start on the same day.
		todayLong = System.currentTimeMillis();
		today = getRealTime(todayLong);
		tv_balancedetail_data.setText(today);
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		myyear = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
		mymonth = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
		myday = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天

	}

	// 将时间戳转化成当前日期
	public static String getRealTime(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		// Formats in the device's default time zone, and getTime parses with the same pattern, so
		// the two convert back and forth.
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
		return sim.format(cal.getTime());
	}

	private void getData() {
			AjaxParams params = new AjaxParams();
			params.put("user_id", MyApp.userId);
			// Integer division by 1000 drops the millisecond part, so a todayLong of 86400500 is
			// sent as 86400.
			params.put("date", String.valueOf(todayLong / 1000));
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(100 * 1000);
			fh.post(URL_P.getAccountByUserIdPath, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Toast.makeText(BalanceDetialActivity.this,
									"网络连接失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							String s = t.toString();
							try {
								jsonObject = new JSONObject(s);
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							balanceDetails.clear();
							if (adapter != null) adapter.notifyDataSetChanged();// 没有明细的日子不留上一天的
							if (jsonObject.optInt("ResultCode") == 100) {// 连接成功
									try {
										JSONArray addressArray = jsonObject
												.getJSONArray("aaData");
										if (addressArray.length() > 0) {// 结果不为空
											for (int i = 0; i < addressArray
													.length(); i++) {
												BalanceDetail balanceDetail = BalanceDetail
														.createFromJson(addressArray
																.optJSONObject(i));
												balanceDetails.add(balanceDetail);
											}
											adapter = new BalanceDetailLVadapter(
													BalanceDetialActivity.this,
													balanceDetails);
											lv.setAdapter(adapter);
											adapter.notifyDataSetChanged();
										} else {
											return;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								
							}
						}
					});
	}
	
	// 将时间转换为时间戳
			public static String getTime(String user_time) {
				String re_time = null;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date d;
				try {
					d = sdf.parse(user_time);
					long l = d.getTime();
					String str = String.valueOf(l);
					// Keeps the first ten digits of the millisecond value, which for a 13-digit
					// timestamp is the value in seconds; the caller then multiplies by 1000 again.
					// Returns null when the text does not match yyyy-MM-dd.
					re_time = str.substring(0, 10);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return re_time;
			}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_balancedetail_back:
			finish();
			break;
		case R.id.rl_balancedetail_down:
			DatePickerDialog.OnDateSetListener mydatelistener = new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					myyear = year;
					mymonth = monthOfYear;
					myday = dayOfMonth;
					updateDate(year, monthOfYear, dayOfMonth);
				}

				public void updateDate(int year, int monthOfYear, int dayOfMonth) {
					// Reads the fields set just before in onDateSet rather than its parameters,
					// and zero-pads month and day to two digits. For example, mymonth 2 and myday
					// 5 fall into the third branch and give year-03-05, while mymonth 10 and myday
					// 12 take the first branch and give year-11-12. The four branches cover every
					// month and day pair.
					if (mymonth > 8 && myday > 9) {
						today = myyear + "-" + (mymonth + 1) + "-" + myday;
					} else if (mymonth > 8 && myday < 10) {
						today = myyear + "-" + (mymonth + 1) + "-" + "0"+myday;
					} else if (mymonth < 9 && myday < 10) {
						today = myyear + "-" +"0"+ (mymonth + 1) + "-"+"0"+myday;
					} else if (mymonth < 9 && myday > 9) {
						today = myyear + "-" +"0"+ (mymonth + 1) + "-" + myday ;
					}
					tv_balancedetail_data.setText(today);
					// Parsed back from the formatted string, so todayLong becomes midnight of the
					// picked day in the default time zone, not the moment of the pick.
					todayLong = Long.parseLong(getTime(today)) * 1000;
					getData();// 获取某一天消息
				}
			};
			// The dialog opens on the last picked day, because onDateSet stores it in the fields.
			new DatePickerDialog(this, mydatelistener, myyear, mymonth, myday)
					.show();
			break;

		default:
			break;
		}
	}

}
