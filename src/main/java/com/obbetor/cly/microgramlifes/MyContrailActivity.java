/*
 * Shows the signed-in user's track entries for today and the three days before it, and opens
 * NewContrailActivity to post a new one. onCreate builds the day keys once in initView, and every
 * onResume re-posts the list request, so the list is refreshed on return from the posting screen.
 * The server answer groups entries under "aaData" by "MM月dd日" labels, which are looked up with the
 * keys in date and flattened into contrailList for the adapter.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.adapter.ContrailLVadapter;
import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.bean.Contrail;
import com.obbetor.cly.microgramlifes.port.URL_P;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyContrailActivity extends Activity implements OnClickListener {
	private ImageView iv_back;
	private ListView lv;
	private JSONObject jsonObject;
	/**
	 * Holds the rows for all four days in key order (today first); cleared before each successful
	 * reload so entries are not duplicated across onResume calls.
	 */
	private List<Contrail> contrailList = new ArrayList<Contrail>();
	private ContrailLVadapter adapter;
	private ImageView iv_edit;
	private int myyear;
	private int mymonth;
	private int myday;
	private Long nowTime;
	private Long dateLong;
	private String today;
	private Long todayLong;
	/**
	 * Day labels used as keys into "aaData": index 0 is today, index 3 is three days earlier.
	 */
	private String[] date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycontrialofsell);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate, so todayLong and date are already set when the request is built.
		getLeaderData();
	}

	private void getLeaderData() {
		// 获取轨迹列表信息接口
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		params.put("page", "1");// 请求第一页数据
		// todayLong is today's local midnight in whole seconds, as produced by getTime in
		// initView.
		params.put("datex", String.valueOf(todayLong));
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.getMemberTrackLeaderPath, params,
				new AjaxCallBack<Object>() {
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(MyContrailActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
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
						// 服务端处理成功
						if (jsonObject.optInt("ResultCode") == 100) {
							contrailList.clear();//清空数据
							JSONObject j;
							try {
								// 获取到轨迹时间
								j = jsonObject.getJSONObject("aaData");
								if (j.length() > 0) {
									// 访问四天所得轨迹
									for (int i = 0; i < 4; i++) {
										// string类型当做关联数据的KEY
										JSONArray jsonArray = j.getJSONArray(date[i]);
										if (jsonArray.length() > 0) {
											for (int n = 0; n < jsonArray.length(); n++) {
												Contrail c = Contrail.createFromJson(jsonArray.optJSONObject(n));
												contrailList.add(c);
											}
										}
									}
									// A new adapter is built only when "aaData" has at least one
									// key.
									adapter = new ContrailLVadapter(MyContrailActivity.this, contrailList);
									lv.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_mycontrail_back);
		iv_back.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv_mycontrail);
		iv_edit = (ImageView) findViewById(R.id.iv_edit);
		iv_edit.setOnClickListener(this);
		// 当前系统时间
		nowTime = System.currentTimeMillis();
		// 格式化为日期字符串
		today = getRealTime(nowTime);
		// 只保留到秒10位数
		todayLong = Long.parseLong(getTime(today));
		// 强转long类型
		dateLong = Long.parseLong(getTime(today)) * 1000;
		date = new String[5];
		// 访问四天所得轨迹的时间转换
		for (int i = 0; i < 4; i++) {
			// Steps back 86400000 ms (one day) per index, so i = 0..3 gives today and the three
			// previous days as "MM月dd日" labels.
			date[i] = String.valueOf(getTime2(dateLong - 86400000L * i));
		}
	}

	/**
	 * Formats a millisecond timestamp as a "yyyy-MM-dd" date in the default time zone.
	 */
	public static String getRealTime(long format) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(format);
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
		return sim.format(cal.getTime());
	}

	/**
	 * Formats a millisecond timestamp as "MM月dd日", the form used for the day keys in the server
	 * answer.
	 */
	public static String getTime2(long format) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(format);
		SimpleDateFormat sim = new SimpleDateFormat("MM月dd日");
		return sim.format(cal.getTime());
	}

	// 时间戳
	public static String getTime(String user_time) {
		// user_time为某时间，如2010-07-01
		String re_time = null;
		// 指定日期格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			// Keeps the first 10 digits of the millisecond value, i.e. whole seconds for current
			// timestamps: 1500000000000 becomes "1500000000".
			re_time = String.valueOf(l).substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Stays null when the text does not parse, which makes the Long.parseLong calls in
		// initView throw.
		return re_time;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mycontrail_back:// 返回键
			finish();
			break;
		case R.id.iv_edit:// 编辑按钮
			Intent intent = new Intent(MyContrailActivity.this, NewContrailActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
