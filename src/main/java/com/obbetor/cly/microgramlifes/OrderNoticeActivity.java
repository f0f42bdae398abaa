/*
 * Shows the current user's order notices in a list and opens a detail screen for the tapped one.
 * onCreate runs init before getData, so lv exists by the time the asynchronous success callback
 * fills orderList and attaches the adapter. orderList is shared between that callback and the
 * item-click listener, which reads it by row position to choose the id it passes on. Tapping the
 * back image finishes the activity.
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
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.adapter.NoticeLVadapter;
import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.bean.OrderNotice;
import com.obbetor.cly.microgramlifes.port.URL_P;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderNoticeActivity extends Activity implements OnClickListener {

	private ImageView iv_back;
	private ListView lv;
	private NoticeLVadapter adapter;
	private JSONObject jsonObject;
	/**
	 * Filled only by the success callback, in the server's order, and read by both the adapter and
	 * the click listener, so list positions match row positions.
	 */
	private List<OrderNotice> orderList = new ArrayList<OrderNotice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ordernotice);

		init();
		// Must follow init so that the callback finds lv already assigned.
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.getOrderDetailByUserPath, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(OrderNoticeActivity.this, "网络连接失败",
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
							// A reply that is not a JSON object ends the callback with no message
							// and an empty list.
							return;
						}
						// Only ResultCode 100 is handled; any other value, or a missing code that
						// optInt reads as 0, leaves the list blank with no message.
						if (jsonObject.optInt("ResultCode") == 100) {
							try {
								JSONArray addressArray = jsonObject
										.getJSONArray("aaData");
								// An empty aaData array sets no adapter, so the list stays blank.
								if (addressArray.length() > 0) {

									for (int i = 0; i < addressArray.length(); i++) {
										OrderNotice order = OrderNotice
												.createFromJson(addressArray
														.optJSONObject(i));
										orderList.add(order);
									}

									adapter = new NoticeLVadapter(
											OrderNoticeActivity.this, orderList);
									lv.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								// getJSONArray throws here when aaData is missing or not an array,
								// and nothing is shown.
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void init() {
		iv_back = (ImageView) findViewById(R.id.iv_notice_back);
		iv_back.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv_ordernotice);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				Intent intent = new Intent(OrderNoticeActivity.this,
						OrderDetailActivity.class);
				// position indexes orderList directly, which holds because the adapter was built
				// over this same list; tapping the third row (position 2) sends
				// orderList.get(2).id as "orderDetail_id".
				intent.putExtra("orderDetail_id", orderList.get(position).id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_notice_back:
			finish();
			break;
		}
	}

}
