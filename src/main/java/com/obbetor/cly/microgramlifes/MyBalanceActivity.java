/*
 * Shows the account balance screen. On each resume it posts MyApp.userId to the accounts endpoint
 * and displays the returned "account" and "Sum" values with a ￥ prefix. The back icon closes the
 * screen, the bill row opens BalanceDetialActivity, and the button opens TixianActivity.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.port.URL_P;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户余额
 */
public class MyBalanceActivity extends Activity implements View.OnClickListener {
	private ImageView iv_back;
	private RelativeLayout rl_detail;
	private JSONObject jsonObject;
	private String Sum;
	private String account;
	private TextView tv_accout, tv_total_money;
	private Button btn_mybalance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mybalance);
		initView();
	}

	@Override
	protected void onResume() {
		// The fetch repeats on every resume, so the amounts are refreshed after returning from
		// TixianActivity or the detail screen.
		getDate();
		super.onResume();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_mybalance_back);
		iv_back.setOnClickListener(this);
		rl_detail = (RelativeLayout) findViewById(R.id.rl_mybalance_bill);
		rl_detail.setOnClickListener(this);
		tv_accout = (TextView) findViewById(R.id.tv_accout);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		btn_mybalance = (Button) findViewById(R.id.btn_mybalance);
		btn_mybalance.setOnClickListener(this);

	}

	private void getDate() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.getAccountsPath, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Only network failures produce this toast; a reply with another
						// ResultCode or with unparsable text leaves the amounts as they were, with
						// no message.
						Toast.makeText(MyBalanceActivity.this, "网络连接失败", Toast.LENGTH_SHORT)
								.show();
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

						if (jsonObject.optInt("ResultCode") == 100) {
							try {
								JSONArray addressArray = jsonObject
										.getJSONArray("aaData");
								if (addressArray.length() > 0) {
									// Each element rewrites both views, so with several entries
									// only the last one remains visible.
									for (int i = 0; i < addressArray.length(); i++) {
										JSONObject objectOne = addressArray
												.optJSONObject(i);
										// For example, an account of "12.50" is shown as "￥12.50";
										// if the key is missing, optString gives "" and only "￥"
										// is shown.
										tv_accout.setText("￥"
												+ objectOne.optString("account")
														.toString());
										tv_total_money.setText("￥"
												+ objectOne.optString("Sum")
														.toString());
									}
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
		case R.id.iv_mybalance_back:
			finish();
			break;
		case R.id.rl_mybalance_bill:
			Intent intent = new Intent(MyBalanceActivity.this,
					BalanceDetialActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_mybalance:
			startActivity(new Intent(MyBalanceActivity.this, TixianActivity.class));
			break;

		}
	}

}
