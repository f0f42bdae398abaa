/*
 * Shows one withdrawal record, fetched by the id passed in the intent. loadDate posts that id. On
 * ResultCode 100, each aaData entry becomes a TixianDetail appended to tixianList, and the first
 * entry fills the text views. Status codes are mapped to labels, and the two timestamps, given in
 * seconds, are formatted by getRealTime. A network failure shows a toast, while parse errors are
 * only logged.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.bean.TixianDetail;
import com.obbetor.cly.microgramlifes.port.URL_P;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现详情
 */
public class TixianDetailActivity extends Activity implements View.OnClickListener{
	private ImageView iv_back;
	private String id;
	private JSONObject jsonObject;
	private TextView tv_name;
	private TextView tv_value;
	private TextView tv_bank;
	private TextView tv_bank_num;
	private TextView tv_beizhu;
	private TextView tv_time;
	private TextView tv_uptime;
	private TextView tv_status;
	/**
	 * Filled from the reply and never cleared, and only index 0 is displayed.
	 */
	private List<TixianDetail> tixianList = new ArrayList<TixianDetail>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tixian_detail);
		// init must run first, because the loadDate callback writes into the views it looks up.
		init();
		loadDate();
	}
	private void init() {
		id = getIntent().getStringExtra("id");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_value = (TextView) findViewById(R.id.tv_value);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_bank_num = (TextView) findViewById(R.id.tv_bank_num);
		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_uptime = (TextView) findViewById(R.id.tv_uptime);
		tv_status = (TextView) findViewById(R.id.tv_status);
	}
	/**
	 * 请求数据
	 */
	private void loadDate() {
		AjaxParams params = new AjaxParams();
		params.put("id", id);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.getWithdrawalingsByIdPath, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(TixianDetailActivity.this, "网络连接失败", Toast.LENGTH_SHORT)
								.show();
					}
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String s = t.toString();
						try {
							jsonObject = new JSONObject(
									s);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						if (jsonObject.optInt("ResultCode") == 100) {
							try {
								JSONArray addressArray = jsonObject
										.getJSONArray("aaData");
								// An empty aaData array leaves every view at its layout default.
								if (addressArray.length() > 0) {
									for (int i = 0; i < addressArray.length(); i++) {
										TixianDetail lable = TixianDetail
												.createFromJson(addressArray
														.optJSONObject(i));
										tixianList.add(lable);
									}
									tv_name.setText(tixianList.get(0).userName);
									tv_value.setText(tixianList.get(0).value);
									tv_bank.setText(tixianList.get(0).bankName);
									tv_bank_num.setText(tixianList.get(0).bankCard);
									tv_beizhu.setText(tixianList.get(0).content);
									tv_time.setText(tixianList.get(0).userName);
									tv_uptime.setText(tixianList.get(0).userName);
									// "0" shows pending, "1" approved and "2" rejected. Any other
									// value leaves tv_status unchanged.
									if (tixianList.get(0).status.equals("0")) {
										tv_status.setText("申请中 ");
									}else if (tixianList.get(0).status.equals("1")) {
										tv_status.setText("已通过 ");
									}else if (tixianList.get(0).status.equals("2")) {
										tv_status.setText("被驳回 ");
									}
									
									// 创建时间
									if (tixianList.get(0).create_time.equals(null)||tixianList.get(0).create_time.equals("null")||tixianList.get(0).create_time.length()==0) {
										tv_time.setText("");
									}else {
										tv_time.setText(getRealTime(Long.parseLong(tixianList.get(0).create_time)*1000));
									}
									// 更新时间
									if (tixianList.get(0).update_time.equals(null)||tixianList.get(0).update_time.equals("null")||tixianList.get(0).update_time.length()==0) {
										tv_uptime.setText("");
									}else {
										tv_uptime.setText(getRealTime(Long.parseLong(tixianList.get(0).update_time)*1000));
									}
								}
							} catch (JSONException e) {
								// A missing aaData array lands here, and nothing is displayed.
								e.printStackTrace();
							}
						}
					}
				});
	}
	/**
	 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the device's default time zone, dropping
	 * seconds. For example, 0 gives 1970-01-01 00:00 only when that zone is UTC.
	 */
	public static String getRealTime(long value) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(value);
		SimpleDateFormat sim = new java.text.SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		return sim.format(cal.getTime());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow just closes this screen.
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}
			

}
