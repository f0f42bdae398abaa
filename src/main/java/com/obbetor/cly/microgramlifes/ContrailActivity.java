/*
 * Loads the first page of a user's sales track for the current day from the server and lists it.
 * initView must run before getData: it reads user_id from the intent and sets todayLong to the
 * start of today, which getData sends as seconds. A reply with ResultCode 100 has its aaData
 * entries turned into Contrail objects and shown through ContrailLVadapter; any other code, a JSON
 * error or an empty array leaves the list as it was.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.adapter.ContrailLVadapter;
import com.obbetor.cly.microgramlifes.bean.Contrail;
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

public class ContrailActivity extends Activity implements View.OnClickListener{
	private ImageView iv_back,iv_edit;
	private TextView tv_title;
	private String user_id,today;
	private Long todayLong;
	private JSONObject jsonObject;
	/**
	 * Items are appended on each successful reply and are not removed anywhere in this class.
	 */
	private List<Contrail> contrailList=new ArrayList<Contrail>();
	private ListView lv;
	private ContrailLVadapter adapter;
	private int myyear,mymonth,myday;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycontrialofsell);
		initView();
		getData();
	}
	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", user_id);
		params.put("page", "1");
		// todayLong is in milliseconds, so dividing by 1000 sends whole seconds.
		params.put("datex", String.valueOf(todayLong/1000));
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.getUserTrackPath, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(ContrailActivity.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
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
				// Only ResultCode 100 counts as success; other codes are dropped without a
				// message.
				if (jsonObject.optInt("ResultCode") == 100) {
					JSONArray addressArray;
					try {
						addressArray = jsonObject.getJSONArray("aaData");
						if (addressArray.length() > 0) {
							for (int i = 0; i < addressArray.length(); i++) {
								Contrail trail =Contrail.createFromJson(addressArray
										.optJSONObject(i));
								contrailList.add(trail);
							}
							// A new adapter over the whole list is set on each reply that has
							// entries.
							adapter=new ContrailLVadapter(ContrailActivity.this, contrailList);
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
		user_id=getIntent().getStringExtra("user_id");
		iv_back=(ImageView)findViewById(R.id.iv_mycontrail_back);
		iv_back.setOnClickListener(this);
		lv=(ListView)findViewById(R.id.lv_mycontrail);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("销售轨迹");
		iv_edit=(ImageView)findViewById(R.id.iv_edit);
		iv_edit.setVisibility(View.GONE);
		iv_edit.setOnClickListener(this);
		// The current time is formatted to a yyyy-MM-dd day and parsed back, which drops the time
		// of day, so todayLong ends as midnight of today in the default time zone, in
		// milliseconds.
		todayLong=System.currentTimeMillis();
		today=getRealTime(todayLong);
		Calendar mycalendar=Calendar.getInstance(Locale.CHINA);//获取时间    
		myyear = mycalendar.get(Calendar.YEAR);    //获取当前年份
		mymonth=mycalendar.get(Calendar.MONTH);//获取当前月份
		myday=mycalendar.get(Calendar.DAY_OF_MONTH);//获取当日期 
		todayLong=Long.parseLong(getTime(today))*1000;
	}
		/**
		 * Parses a yyyy-MM-dd day and returns its epoch time as a string of seconds, taken as the
		 * first ten digits of the thirteen-digit millisecond value; e.g. 1700000000000 gives
		 * 1700000000. A string that does not parse yields null.
		 */
		public static String getTime(String user_time) {
		 String re_time = null;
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
		/**
		 * Formats an epoch millisecond value as a yyyy-MM-dd day in the default time zone.
		 */
		public static String getRealTime(long value) {
		 Calendar cal = Calendar.getInstance();
		 cal.setTimeInMillis(value);
		 SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
		 return sim.format(cal.getTime());
		}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_mycontrail_back:
			finish();
			break;
		case R.id.iv_edit:
			Intent intent=new Intent(ContrailActivity.this,NewContrailActivity.class);
			startActivity(intent);
			break;
		}	
	}
}
