/*
 * Lists the current user's system notices and opens a detail screen for a tapped one. initView
 * binds the empty notices list to a Noticedapter and sets up the row and back-image clicks.
 * getDate then posts the user id to the notice endpoint. A reply with ResultCode 100 has each
 * "aaData" element turned into a Notice, appended to the list, and the list rebound. A tap sends
 * that notice's weike_id and id to SystemNotificationActivity.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.adapter.Noticedapter;
import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.bean.Notice;
import com.obbetor.cly.microgramlifes.port.URL_P;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends Activity implements OnClickListener{

	private ImageView iv_back;//关闭
	private TextView tv_title;//标题
	private ListView lv;//listview
	private Noticedapter adapter;//适配器
	/**
	 * The one list the adapter shows, the callback appends to and the row click indexes; getDate
	 * runs once per onCreate, so it holds one reply's worth of entries.
	 */
	private List<Notice> notices = new ArrayList<Notice>();//消息通知实体类
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ordernotice);
		initView();
		getDate();
	}
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_notice_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("系统通知");
		lv=(ListView) findViewById(R.id.lv_ordernotice);
		// Bound while still empty so the screen can show before the reply; the callback rebinds a
		// new adapter over the same list.
		adapter=new Noticedapter(this, notices);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent(NoticeActivity.this,SystemNotificationActivity.class);
				// arg2 is the tapped row's position and is used directly as the index into
				// notices.
				intent.putExtra("weike_id", notices.get(arg2).weike_id);
				intent.putExtra("id", notices.get(arg2).id);
				startActivity(intent);
			}
			
		});
	}
	/**
	 * Asynchronous: onCreate returns before the reply, and the callback below handles it.
	 */
	private void getDate() {
		AjaxParams params=new AjaxParams();
		params.put("user_id", MyApp.userId);
		FinalHttp fh=new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.getWeikeNoticeByUserPath, params, new AjaxCallBack<Object>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(NoticeActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String s=t.toString();
				try {
					jsonObject=new JSONObject(s);
				} catch (JSONException e) {
					e.printStackTrace();
					// An unparseable reply ends the callback here, leaving the list empty.
					return;
				}
				// A missing or non-numeric ResultCode reads as 0, so the reply is ignored like any
				// code other than 100.
				int ResultCode=jsonObject.optInt("ResultCode");
				if (ResultCode==100) {
					try {
						JSONArray addressArray = jsonObject.getJSONArray("aaData");
						// With zero elements nothing is rebound and the list keeps showing
						// nothing.
						if (addressArray.length() > 0) {
							for (int i = 0; i < addressArray.length(); i++) {
								Notice notice = Notice.createFromJson(addressArray.optJSONObject(i));
								notices.add(notice);
							}
							adapter = new Noticedapter(NoticeActivity.this, notices);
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
	/**
	 * Holds the last parsed reply; each callback assigns it and then reads it at once.
	 */
	private JSONObject jsonObject;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_notice_back:
			finish();
			break;
		}
	}

}
