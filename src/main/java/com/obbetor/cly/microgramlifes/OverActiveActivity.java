/*
 * Loads a member's activity records for the current user and shows them in a list, or a no-data
 * panel when the server reports failure. onCreate runs initView first to read the "member_id"
 * extra and find both views, then getDate posts user_id and member_id. The asynchronous success
 * callback parses the reply, appends each aaData entry to activeList and switches visibility
 * between lv_order and ll_nodate.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.adapter.ActiveAdapter;
import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.bean.Active;
import com.obbetor.cly.microgramlifes.port.URL_P;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description:活动记录
 * 
 */
public class OverActiveActivity extends Activity{
	private ListView lv_order;
	private LinearLayout ll_nodate;
	// 得到活动列表用到的变量
	private JSONObject jsonObject;
    private ActiveAdapter orderAdapter;
	private List<Active> activeList = new ArrayList<Active>();
	/**
	 * Read from the launching Intent's "member_id" extra; getStringExtra gives null when the extra
	 * is absent, and the value is sent as it is.
	 */
	private String member_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_over_order);
		initView();
		// 请求活动列表
        getDate();
	}
	private void initView() {
		member_id=getIntent().getStringExtra("member_id");
		ll_nodate=(LinearLayout) findViewById(R.id.ll_nodate);
		lv_order=(ListView) findViewById(R.id.lv_order);
	}
	private void getDate() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		params.put("member_id", member_id);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.getActiveByMemberIdPath, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(OverActiveActivity.this, "网络连接失败",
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
							// A reply that is not a JSON object ends the callback without touching
							// either view.
							return;
						}
						// Only ResultCode 100 counts as success; any other value, or a missing
						// code read as 0 by optInt, falls to the else branch.
						if (jsonObject.optInt("ResultCode") == 100) {
							try {
								JSONArray addressArray = jsonObject
										.getJSONArray("aaData");
								// With code 100 but an empty aaData array, neither view's
								// visibility is changed, so the layout's own settings stay in
								// effect.
								if (addressArray.length() > 0) {
									for (int i = 0; i < addressArray.length(); i++) {
										Active active = Active.createFromJson(addressArray
												.optJSONObject(i));
										activeList.add(active);
									}
									lv_order.setVisibility(View.VISIBLE);
									ll_nodate.setVisibility(View.GONE);
									orderAdapter = new ActiveAdapter(OverActiveActivity.this,
											activeList);
									lv_order.setAdapter(orderAdapter);
									orderAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								// A missing or non-array aaData lands here and leaves both views
								// as they were.
								e.printStackTrace();
							}

						} else {
							// Shows the no-data panel in place of the list.
							ll_nodate.setVisibility(View.VISIBLE);
							lv_order.setVisibility(View.GONE);
						}
					}
				});
	}
}
