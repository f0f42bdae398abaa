/*
 * Shows one order line, identified by the "orderDetail_id" intent extra, and reports it to the
 * server. onCreate calls init, which reads the extra and finds the views, then starts two separate
 * posts. getDetailDate fetches the order and fills in customer name, goods name, unit price,
 * quantity, total, picture and order time. Huidiao sends the same id to the update endpoint.
 * Nothing orders the two replies, and both callbacks store their parsed reply in the shared
 * jsonObject field.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.port.URL_P;
import com.obbetor.cly.microgramlifes.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends Activity implements OnClickListener{
	private ImageView iv_back;// 关闭
	private TextView tv_person_name;// 客户姓名
	private TextView tv_orderdetail_item_date;// 下单时间
	private TextView tv_order_name;// 商品名称
	private TextView tv_orderdetail_price;// 商品价格
	private TextView tv_orderdetail_num;// 商品数量与总价
	private TextView tv_orderdetail_totalnum;// 商品数量与总价
	private TextView tv_orderdetail_total;// 商品数量与总价
	private ImageView orderdetail_img; // 商品图片
	private JSONObject jsonObject;
	private ImageLoader imageLoader;
	private String id;
	private String name;
	private String create_time;
	private String commodity_id;
	private String picture;
	private String commodityName;
	private String price;
	private String number;
	private String commodity_price;
	private String orderDetail_id;
	private String total_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_orderdetail);
		init();
		// Both requests are in flight from here; the detail texts fill in only when this request's
		// reply arrives.
		getDetailDate();
		Huidiao();
	}

	private void init() {
		// Must be read before either request starts, since both send this id.
		orderDetail_id = this.getIntent().getStringExtra("orderDetail_id");
		iv_back = (ImageView) findViewById(R.id.iv_orderdetail_back);
		iv_back.setOnClickListener(this);
		tv_person_name = (TextView) findViewById(R.id.tv_person_name);
		tv_orderdetail_item_date = (TextView) findViewById(R.id.tv_orderdetail_item_date);
		tv_order_name = (TextView) findViewById(R.id.tv_order_name);
		tv_orderdetail_price = (TextView) findViewById(R.id.tv_orderdetail_price);
		tv_orderdetail_num = (TextView) findViewById(R.id.tv_orderdetail_num);
		tv_orderdetail_totalnum = (TextView) findViewById(R.id.tv_orderdetail_totalnum);
		tv_orderdetail_total = (TextView) findViewById(R.id.tv_orderdetail_total);
		orderdetail_img = (ImageView) findViewById(R.id.orderdetail_img);
		// Created once here and used for the picture when the reply comes in.
		imageLoader = new ImageLoader(this);
	}

	private void getDetailDate() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		params.put("orderDetail_id", orderDetail_id);
		Log.d("中国人", orderDetail_id);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.getOrderByMemberPath, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(OrderDetailActivity.this, "网络连接失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String s = t.toString();
						Log.d("中国人", s);
						try {
							jsonObject = new JSONObject(s);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						int ResultCode = jsonObject.optInt("ResultCode");
						if (ResultCode == 100) {
							try {
								JSONArray addressArray = jsonObject
										.getJSONArray("aaData");
								if (addressArray.length() > 0) {
									// Each element overwrites the same fields, so when the array
									// holds several elements only the last one is displayed.
									for (int i = 0; i < addressArray.length(); i++) {
										JSONObject objectOne = addressArray
												.optJSONObject(i);
										// optString returns "" for a missing key, so an absent
										// field shows as empty text instead of throwing.
										id = objectOne.optString("id")
												.toString();
										name = objectOne.optString("name")
												.toString();
										create_time = objectOne.optString(
												"create_time").toString();
										commodity_id = objectOne.optString(
												"commodity_id").toString();
										picture = objectOne.optString("picture")
												.toString();
										commodityName = objectOne.optString(
												"commodityName").toString();
										price = objectOne.optString("price")
												.toString();
										number = objectOne.optString("number")
												.toString();
										commodity_price = objectOne.optString(
												"commodity_price").toString();
									}
									tv_person_name.setText("客户：" + name);
									// Blanked first; the create_time check below sets the final
									// text.
									tv_orderdetail_item_date.setText("");
									tv_order_name
											.setText(commodityName);
									tv_orderdetail_price
											.setText("￥" + commodity_price);
									tv_orderdetail_num
											.setText("x" + number);
									tv_orderdetail_totalnum
											.setText("共" + number + "件");
									tv_orderdetail_total.setText("￥" + price);
									// Looks up the same view init already stored, then loads the
									// picture from ImageBasePath followed by the picture value.
									orderdetail_img = (ImageView) findViewById(R.id.orderdetail_img);
									imageLoader.DisplayImage(
											URL_P.ImageBasePath + picture,
											orderdetail_img);
									// A literal "null" string or an empty create_time leaves a
									// blank date instead of being parsed.
									if (create_time.equals(null)
											|| create_time.equals("null")
											|| create_time.length() == 0) {
										tv_orderdetail_item_date.setText(" ");
									} else {
										// create_time is in seconds and getRealTime wants
										// milliseconds, so 1234567890 becomes 1234567890000.
										String changeTime = getRealTime((Long.parseLong(create_time))*1000);
										tv_orderdetail_item_date.setText(changeTime);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				});
	}

	// 通知服务器更新订单详情
	private void Huidiao() {
		// Sends only orderDetail_id, without the user id that getDetailDate includes.
		AjaxParams params=new AjaxParams();
		params.put("orderDetail_id", orderDetail_id);
		FinalHttp fh=new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.updateOrderDetailPath,params,new AjaxCallBack<Object>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(OrderDetailActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String s=t.toString();
				try {
					// The reply is parsed but nothing reads it, and the screen does not change on
					// success.
					jsonObject=new JSONObject(s);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
			}
			
		});
		
	}

	
	/**
	 * 将Long型时间转化为String
	 * 
	 * @param value
	 * @return
	 */
	public static String getRealTime(long value) {
		// Unlike OrderActivity's day-only version, this one adds hours and minutes, formatted in
		// the device's default time zone.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(value);
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sim.format(cal.getTime());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_orderdetail_back:
			finish();
			break;
		}
	}

}
