/*
 * Shows how many customers the user has at each of five levels, and opens the member list for a
 * level when its row is tapped. The title carries the total passed in as the memberNumber extra.
 * On start it posts the user id to the server. On ResultCode 100 it copies the level1 to level5
 * strings from the aaData entries into fields and writes each one into its row as a count followed
 * by 人. Each row click starts ClientMemberActivity with the level number as a string extra.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.port.URL_P;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//客户界面
public class ClientActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_pv5, rl_pv4, rl_pv3, rl_vp2, rl_vp1;
	private TextView vp5_num, vp4_num, vp3_num, vp2_num, vp1_num;
	private JSONObject jsonObject;
	/**
	 * Filled only by the request callback; they hold the server's values as text and are only used
	 * in setText, never parsed as numbers.
	 */
	private String level5,level4,level3,level2,level1,memberNumber;
	private TextView tv_title;
	private ImageView iv_back,mImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_client);
		init();
		getDate();
	}

	private void init() {
		// If the starting intent lacks this extra, the value is null and the title reads 客户（null）.
		memberNumber = getIntent().getStringExtra("memberNumber");
		iv_back = (ImageView) findViewById(R.id.iv_client_back);
		iv_back.setOnClickListener(this);
		tv_title  = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("客户（"+memberNumber+"）");
		rl_pv5 = (RelativeLayout) findViewById(R.id.rl_pv5);
		rl_pv5.setOnClickListener(this);
		rl_pv4 = (RelativeLayout) findViewById(R.id.rl_pv4);
		rl_pv4.setOnClickListener(this);
		rl_pv3 = (RelativeLayout) findViewById(R.id.rl_pv3);
		rl_pv3.setOnClickListener(this);
		rl_vp2 = (RelativeLayout) findViewById(R.id.rl_vp2);
		rl_vp2.setOnClickListener(this);
		rl_vp1 = (RelativeLayout) findViewById(R.id.rl_vp1);
		rl_vp1.setOnClickListener(this);
		vp5_num = (TextView) findViewById(R.id.vp5_num);
		vp4_num = (TextView) findViewById(R.id.vp4_num);
		vp3_num = (TextView) findViewById(R.id.vp3_num);
		vp2_num = (TextView) findViewById(R.id.vp2_num);
		vp1_num = (TextView) findViewById(R.id.vp1_num);
		
		
	}
	//获取客户人数
		private void getDate() {
			AjaxParams params = new AjaxParams();
			params.put("user_id", MyApp.userId);
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(100 * 1000);
			fh.post(URL_P.getMemberByLevelPath, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// A failed request only calls the base handler, so the count views are
							// left unchanged and no message appears.
							super.onFailure(t, errorNo, strMsg);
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
										// Every entry overwrites the same five fields, so with
										// several entries only the last one's counts are shown.
										for (int i = 0; i < addressArray.length(); i++) {
											JSONObject objectOne = addressArray.optJSONObject(i);
											level5 = objectOne.optString("level5");
											level4 = objectOne.optString("level4");
											level3 = objectOne.optString("level3");
											level2 = objectOne.optString("level2");
											level1 = objectOne.optString("level1");
										}
									} 
									// These run after the loop even when aaData is empty, in which
									// case the views are set from whatever the fields held before.
									vp1_num.setText(level1+"人");
									vp2_num.setText(level2+"人");
									vp3_num.setText(level3+"人");
									vp4_num.setText(level4+"人");
									vp5_num.setText(level5+"人");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}
					});
		}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_pv5:
			intent = new Intent(ClientActivity.this,
					ClientMemberActivity.class);
			// Levels go as the strings "1" to "5"; ClientMemberActivity reads them with
			// getStringExtra and sends them on unchanged as its level parameter.
			intent.putExtra("level", "5");
			startActivity(intent);
			break;
		case R.id.rl_pv4:
			Intent intent4 = new Intent(ClientActivity.this,
					ClientMemberActivity.class);
			intent4.putExtra("level", "4");
			startActivity(intent4);
			
			break;
		case R.id.rl_pv3:
			Intent intent3 = new Intent(ClientActivity.this,
					ClientMemberActivity.class);
			intent3.putExtra("level", "3");
			startActivity(intent3);
			break;
		case R.id.rl_vp2:
			Intent intent2 = new Intent(ClientActivity.this,
					ClientMemberActivity.class);
			intent2.putExtra("level", "2");
			startActivity(intent2);
			break;
		case R.id.rl_vp1:
			Intent intent1 = new Intent(ClientActivity.this,
					ClientMemberActivity.class);
			intent1.putExtra("level", "1");
			startActivity(intent1);
			break;
			//返回
		case R.id.iv_client_back:
			finish();
			break;

		default:
			break;
		}
	}
}
