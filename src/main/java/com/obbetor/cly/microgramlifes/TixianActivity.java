/*
 * Collects a withdrawal request made of an amount, bank name, card number, holder name and reason,
 * and posts it together with the global user id. The confirm button checks the fields in order and
 * sends only when all five are non-empty after trimming. On a reply with ResultCode 100 the
 * server's message is shown and the screen closes. Any other code shows the message and keeps the
 * form open for another try.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.port.URL_P;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现金提现
 */
public class TixianActivity extends Activity{
	private ImageView iv_back;
	private TextView tv_tixian_sure;
	private JSONObject jsonObject;
	private EditText et_login_zh;//提现金额
	private EditText et_bank;//开户行
	private EditText et_bank_num;//卡号
	private EditText et_man_name;//姓名
	private EditText et_beizhu;//备注
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tixian);
		initView();
	}
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_login_zh = (EditText) findViewById(R.id.et_login_zh);
		et_bank = (EditText) findViewById(R.id.et_bank);
		et_bank_num = (EditText) findViewById(R.id.et_bank_num);
		et_man_name = (EditText) findViewById(R.id.et_man_name);
		et_beizhu = (EditText) findViewById(R.id.et_beizhu);
		tv_tixian_sure = (TextView) findViewById(R.id.tv_tixian_sure);
		tv_tixian_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//如果输入框为空，输入错误
				if (et_login_zh.getText().toString().trim().length() == 0) {
					Toast.makeText(TixianActivity.this, "请输入体现金额", Toast.LENGTH_SHORT).show();
				}else if (et_bank.getText().toString().trim().length() == 0) {
					Toast.makeText(TixianActivity.this, "请输入银行卡开户行名字", Toast.LENGTH_SHORT).show();
				}else if (et_bank_num.getText().toString().trim().length() == 0) {
					Toast.makeText(TixianActivity.this, "请输入银行卡卡号", Toast.LENGTH_SHORT).show();
				}else if (et_man_name.getText().toString().trim().length() == 0) {
					Toast.makeText(TixianActivity.this, "请输入持卡人姓名", Toast.LENGTH_SHORT).show();
				}else if (et_beizhu.getText().toString().trim().length() == 0) {
					Toast.makeText(TixianActivity.this, "请输入提现理由", Toast.LENGTH_SHORT).show();
				}else {
					tixian();
				}
			}

		});
	}
	private void tixian() {
		AjaxParams params = new AjaxParams();
		// MyApp.userId is read when the request is sent, not when the screen opens.
		params.put("user_id", MyApp.userId);
		// The untrimmed text is sent, so leading or trailing spaces reach the server. The amount
		// goes as text with no numeric check here.
		params.put("value",et_login_zh.getText().toString());
		params.put("bankName",et_bank.getText().toString());
		params.put("bankCard",et_bank_num.getText().toString());
		params.put("bank_user",et_man_name.getText().toString());
		params.put("content",et_beizhu.getText().toString());
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.createUserWithdrawalPath,params,new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// The form keeps its contents, so the user can tap confirm again to
						// resend.
						Toast.makeText(TixianActivity.this, "网络连接超时", Toast.LENGTH_SHORT)
								.show();
					}
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String s = t.toString();
						try {
							jsonObject = new JSONObject(
									s);
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that cannot be parsed is only logged: no toast appears and
							// the screen stays open.
							return;
						}
						int code = jsonObject.optInt("ResultCode");
						if (code == 100) {
							// optString gives an empty string when ResultMessage is missing, so
							// the toast can be blank.
							Toast.makeText(TixianActivity.this, jsonObject.optString("ResultMessage"), Toast.LENGTH_SHORT)
							.show();
							finish();
						} else {
							Toast.makeText(TixianActivity.this, jsonObject.optString("ResultMessage"), Toast.LENGTH_SHORT)
							.show();
						}
					}
				});
	}
}
