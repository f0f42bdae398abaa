/*
 * Shows the members of one tag. It reads tag_id from the intent, posts it with MyApp.userId to
 * URL_P.getMemberByTagPath, turns each entry of the response's "aaData" array into a
 * LableMemberBean, and lists them. Tapping a row opens PersonCentActivity for that member.
 * initView must run before getDate, because getDate sends the tag_id that initView reads.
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

/**
 * 标签成员名单
 */
public class LabelMemberActivity extends Activity implements OnClickListener {

	private ListView lv_label;
	private ImageView iv_back;
	private LableMemberAdapter lableAdapter;
	private JSONObject jsonObject;
	private String tag_id;
	/**
	 * Fetched members are appended here and never cleared. It also backs the adapter, so list
	 * positions index it directly.
	 */
	private List<LableMemberBean> lableList = new ArrayList<LableMemberBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_label_member);
		initView();
		getDate();
	}
	
	private void initView() {
		// Read here instead of in getDate, so the value is already set when onCreate calls
		// getDate.
		tag_id = getIntent().getStringExtra("tag_id");
		iv_back = (ImageView) findViewById(R.id.iv_label_back);
		iv_back.setOnClickListener(this);
		lv_label = (ListView) findViewById(R.id.lv_label);
		
		lv_label.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(LabelMemberActivity.this,PersonCentActivity.class);
				// Row position arg2 indexes lableList, which is also the adapter's list.
				intent.putExtra("member_id", lableList.get(arg2).member_id);
				startActivity(intent);
			}		
			
		});
	}

	
	private void getDate() {
			AjaxParams params = new AjaxParams();
			params.put("user_id", MyApp.userId);
			params.put("tag_id", tag_id);
			
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(100000);
			fh.post(URL_P.getMemberByTagPath, params, new AjaxCallBack<Object>() {
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(LabelMemberActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					String s = t.toString();
					try {
						jsonObject = new JSONObject(s);
					} catch (JSONException e) {
						e.printStackTrace();
						// An unparseable body is only logged, and the list stays empty.
						return;
					}
					// A ResultCode other than 100 is ignored without a message.
					if (jsonObject.optInt("ResultCode") == 100) {
					
						LableMemberBean lable;
						try {
							JSONArray addressArray = jsonObject.getJSONArray("aaData");
							// The adapter is created only when aaData has entries. With an empty
							// array the ListView gets no adapter and shows nothing.
							if (addressArray.length() > 0) {
								int i= 0;
								for (i=0; i<addressArray.length(); i++) {
									// Each array element goes through
									// LableMemberBean.createFromJson, and elements are appended in
									// response order.
									lable = LableMemberBean.createFromJson(addressArray.optJSONObject(i));
									lableList.add(lable);
								}
							lableAdapter = new LableMemberAdapter(LabelMemberActivity.this, lableList);
							lv_label.setAdapter(lableAdapter);
							lableAdapter.notifyDataSetChanged();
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
		case R.id.tv_label_new://添加标签成员
			Intent intent = new Intent(this,SelectActivity.class);
			startActivity(intent);
			
			break;
			
		default:
			break;
		}
	}


}
