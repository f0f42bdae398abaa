/*
 * Loads the signed-in user's new-friend list from the server and shows it in a ListView. The list,
 * adapter, ListView and Context are static, so getData can run without an instance and uses
 * whatever onCreate stored last. Each answer row is copied into a map with the keys id, name,
 * icon, friend_id and type for NewFriendAdapter.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.adapter.NewFriendAdapter;
import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.port.URL_P;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendActivity extends Activity implements OnClickListener {
	private static List<Map<String, Object>> viewlist = new ArrayList<Map<String, Object>>();
	private static NewFriendAdapter newfriendAdapter;
	private ImageView iv_back;
	private static ListView lv_newfriend;
	/**
	 * Set in onCreate; getData's toasts and adapter use it, so getData needs onCreate to have run
	 * first.
	 */
	private static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_friend);
		context = NewFriendActivity.this;
		initView();
		// The post returns before its answer arrives, so the clear below happens first and does
		// not remove rows the callback adds later.
		getData();
		viewlist.clear();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_newfriend_back);
		iv_back.setOnClickListener(this);
		lv_newfriend = (ListView) findViewById(R.id.lv_newfriend);
	}

	/**
	 * 联系人界面有数据展示
	 */
	public static void getData() {
		viewlist.clear();// 清空数据
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		FinalHttp fh = new FinalHttp();
		fh.post(URL_P.newfriendPath, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("====" + t.toString());
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
			}

			public void onSuccess(Object t) {
				super.onSuccess(t);
				String s = t.toString();
				try {
					JSONObject jsonObject = new JSONObject(s);

					// optJSONArray returns null instead of throwing when the key is absent, hence
					// the null check below.
					JSONArray jsonArray = jsonObject.optJSONArray("aaData");// 出错的答复可能没有

					String ResultMessage = jsonObject.optString("ResultMessage");
					int ResultCode = jsonObject.optInt("ResultCode");

					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.optJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();

							map.put("id", object.optString("id"));
							map.put("name", object.optString("name"));
							map.put("icon", object.optString("icon"));
							map.put("friend_id", object.optString("friend_id"));
							map.put("type", object.optString("type"));

							viewlist.add(map);
						}
						newfriendAdapter = new NewFriendAdapter(context, viewlist);
						lv_newfriend.setAdapter(newfriendAdapter);
						newfriendAdapter.notifyDataSetChanged();
					}
					// The server message is shown for any code other than 100, even when rows were
					// also displayed.
					if (ResultCode != 100) {
						Toast.makeText(context, ResultMessage, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_newfriend_back:
			finish();
			break;
		default:
			break;
		}
	}
}
