/*
 * Lists the current user's withdrawal records, fetched once in onCreate. Tapping a row opens
 * TixianDetailActivity with that record's id in the id extra. Parsed records are appended to
 * tixianList. TixianAdapter gets that list, and the click handler reads it by position, so the two
 * stay in step. A failed request shows a network-error toast.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.adapter.TixianAdapter;
import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.bean.Tixian;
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
 * 提现记录
 */
public class TixianListActivity extends Activity {
	private ImageView iv_back;
	private ListView lv_tixian;
	/**
	 * Holds the last parsed reply, read only inside the success callback.
	 */
	private JSONObject jsonObject;
	/**
	 * Shared by the success callback, the adapter it creates and the item click handler.
	 */
	private List<Tixian> tixianList = new ArrayList<Tixian>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tixian_list);
		initView();
		// Called after initView, because the callback sets the adapter on lv_tixian.
		getDate();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_tixian = (ListView) findViewById(R.id.lv_tixian);
		lv_tixian.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(TixianListActivity.this, TixianDetailActivity.class);
				// The row position equals the index into tixianList because the adapter was built
				// over that list.
				intent.putExtra("id", tixianList.get(arg2).id);
				startActivity(intent);
			}
		});
	}

	private void getDate() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		FinalHttp fh = new FinalHttp();
		// 100000 milliseconds is 100 seconds.
		fh.configTimeout(100000);
		fh.post(URL_P.getWithdrawalingsByUserIdPath, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(TixianListActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String s = t.toString();
				try {
					// If the reply is not valid JSON, it is logged and the list stays empty.
					jsonObject = new JSONObject(s);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// Only ResultCode 100 is handled; optInt gives 0 when the key is missing.
				if (jsonObject.optInt("ResultCode") == 100) {
					try {
						JSONArray addressArray = jsonObject.getJSONArray("aaData");
						for (int i = 0; i < addressArray.length(); i++) {
							// The fetch runs once per onCreate, so records are appended to a list
							// that starts empty.
							tixianList.add(Tixian.createFromJson(addressArray.optJSONObject(i)));
						}
						// Set only after every element is parsed; a JSONException on aaData leaves
						// no adapter.
						lv_tixian.setAdapter(new TixianAdapter(TixianListActivity.this, tixianList));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
