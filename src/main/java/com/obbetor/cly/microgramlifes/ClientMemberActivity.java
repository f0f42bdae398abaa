/*
 * Lists the user's customers at one level and opens their orders on tap. The level string arrives
 * as an intent extra, is read in initView, and is then sent with the user id in a single request
 * from onCreate. A ResultCode 100 reply with entries is turned into LableMemberBean items in
 * lableList and shown through a new adapter. Tapping a row passes that item's id and name to
 * ClientOrderActivity.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.adapter.LableMemberAdapter;
import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.bean.LableMemberBean;
import com.obbetor.cly.microgramlifes.port.URL_P;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientMemberActivity extends Activity implements View.OnClickListener{
	private ImageView iv_back;
	private ListView lv_label;
	private TextView tv_title;
	private String level;
	private JSONObject jsonObject;
	/**
	 * Only ever appended to; it is filled once per activity, by the request started in onCreate.
	 */
	private List<LableMemberBean> lableList = new ArrayList<LableMemberBean>();
	private LableMemberAdapter lableAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_label_member);
		initView();
		getDate();
	}
	private void initView() {
		// Must run before getDate, which sends this value as the level parameter; onCreate keeps
		// that order.
		level = getIntent().getStringExtra("level");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("客户");
		iv_back = (ImageView) findViewById(R.id.iv_label_back);
		iv_back.setOnClickListener(this);
		lv_label= (ListView) findViewById(R.id.lv_label);
		lv_label.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(ClientMemberActivity.this,ClientOrderActivity.class);
				// The click position indexes lableList directly, which lines up because the
				// adapter is built over that same list.
				intent.putExtra("member_id", lableList.get(arg2).id);
				intent.putExtra("member_name", lableList.get(arg2).name);
				startActivity(intent);
			}
		});
	}
	private void getDate() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		params.put("level", level);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100 * 1000);
		fh.post(URL_P.getMemberDetailByLevelPath, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Unlike the level counts screen, a failed request here shows a toast.
						Toast.makeText(ClientMemberActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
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
						if (jsonObject.optInt("ResultCode") == 100) {// 连接成功
							try {
								JSONArray addressArray = jsonObject.getJSONArray("aaData");
								if (addressArray.length() > 0) {// 结果不为空
									for (int i = 0; i < addressArray.length(); i++) {
										LableMemberBean lable = LableMemberBean.createFromJson(addressArray.optJSONObject(i));
										lableList.add(lable);
										
									}
									lableAdapter = new LableMemberAdapter(ClientMemberActivity.this,lableList);
									lv_label.setAdapter(lableAdapter);
									lableAdapter.notifyDataSetChanged();
								} else {
									// An empty aaData leaves the list view without an adapter, so
									// no rows are shown.
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
					
				
				});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_label_back:
			finish();
			break;
		// Opens SelectActivity with no extras.
		case R.id.tv_label_new:
		//添加标签
			Intent intent = new Intent(ClientMemberActivity.this,SelectActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
