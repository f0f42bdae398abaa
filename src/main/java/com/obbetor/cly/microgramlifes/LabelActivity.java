/*
 * Lists the user's labels and opens one for editing. Each onResume posts the user id to the tags
 * endpoint; a ResultCode 100 reply replaces the static lableList and rebuilds the LableAdapter.
 * Tapping a row passes that label's id and name to LabelDetailActivity, and the new button opens
 * SelectActivity to build a label. Because the fetch runs on every resume, changes made on those
 * screens show up when the user comes back here.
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

import com.obbetor.cly.microgramlifes.adapter.LableAdapter;
import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.bean.LableBean;
import com.obbetor.cly.microgramlifes.port.URL_P;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelActivity extends Activity implements OnClickListener {

	private ListView        lv_label;
	private LableAdapter    lableAdapter;
	private ImageView       iv_back;
	private TextView        tv_new;
	
	private JSONObject      jsonObject;
	/**
	 * Static and package-visible so LabelDetailActivity can clear it after a delete; row positions
	 * index straight into it.
	 */
	static List<LableBean>     lableList    = new ArrayList<LableBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_label);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate refreshes the list each time the screen returns to
		// the front.
		getDate();
	}

	private void initView() {
		
		//获取控件引用
		iv_back = (ImageView) findViewById(R.id.iv_label_back);
		iv_back.setOnClickListener(this);
		tv_new  = (TextView)  findViewById(R.id.tv_label_new);
		tv_new.setOnClickListener(this);
		lv_label = (ListView) findViewById(R.id.lv_label);
		lv_label.setOnItemClickListener(new OnItemClickListener() {//对listView设置item点击事件
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent intent = new Intent(LabelActivity.this,LabelDetailActivity.class);
				// arg2 is the clicked row position, which matches the lableList index because the
				// adapter is built from this list.
				intent.putExtra("tag_id", lableList.get(arg2).id);
				intent.putExtra("name",   lableList.get(arg2).name);
				startActivity(intent);
			}
		});
	}
	
	private void getDate() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);

		FinalHttp fh = new FinalHttp();// 获取对象
		fh.configTimeout(100000);// 设置最长时间
		fh.post(URL_P.getUserTagsPath, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(LabelActivity.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String s = t.toString();
					try {
					jsonObject       = new JSONObject(s);
				} catch (JSONException e1) {
					e1.printStackTrace();
					return;
				}
					if(jsonObject.optInt("ResultCode") == 100){
						// Cleared only once the reply is a success, so a failed or malformed reply
						// keeps the old rows on screen.
						lableList.clear();
						try {
						JSONArray addressArray = jsonObject.getJSONArray("aaData");
							for (int i = 0; i < addressArray.length(); i++) {
								LableBean lableBean = LableBean.createFromJson(addressArray.optJSONObject(i));
								lableList.add(lableBean);
							}
							// A new adapter is made on every reply instead of reusing the previous
							// one.
							lableAdapter = new LableAdapter(LabelActivity.this, lableList);
							lv_label.setAdapter(lableAdapter);
							lableAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			}
		});
	}

	// 对控件点击事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_label_back:
			finish();
			break;
		case R.id.tv_label_new:
			Intent intent = new Intent(this,SelectActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
