/*
 * Lets the user change their password: tapping the confirm text posts both password fields with
 * the user id, and tapping the back image closes the screen. The success callback treats
 * ResultCode 100 or 103 as success, then opens LoginActivity and finishes this screen so the user
 * signs in again; any other code shows the server's ResultMessage.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public class PasswordSettingActivity extends Activity implements OnClickListener {
	private ImageView iv_back;//返回
	private EditText et_old_pwd;//旧密码
	private EditText et_new_pwd;//新密码
	private TextView tv_sure;//确定
	
	private JSONObject jsonObject;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_password_setting);
		initView();
	}
	
	
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_pwd_setting_back);
		et_old_pwd = (EditText) findViewById(R.id.et_pwd_setting_old);
		et_new_pwd = (EditText) findViewById(R.id.et_pwd_setting_new);
		tv_sure = (TextView) findViewById(R.id.tv_pwd_setting_sure);
		tv_sure.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}


	//设置密码，请求接口
	private void setPwd(){
		AjaxParams params = new AjaxParams();
		// Both fields are sent exactly as typed, with nothing checked in this class first.
		params.put("oldPwd", et_old_pwd.getText().toString());
		params.put("newPwd", et_new_pwd.getText().toString());
		params.put("user_id", MyApp.userId);
		
		FinalHttp fh = new FinalHttp();
		// No timeout is configured here, unlike the list screens, so FinalHttp's own default
		// applies.
		fh.post(URL_P.PwdSettingPath, params,new AjaxCallBack<Object>() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("===="+t.toString());
				// This same toast is shown for every failure, whatever its cause.
				Toast.makeText(PasswordSettingActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					jsonObject=new JSONObject(t.toString());
					System.out.println("====="+t.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					// An unparseable reply shows no message and keeps the form open.
					return;
				}
				String ResultMessage = jsonObject.optString("ResultMessage");
				int ResultCode = jsonObject.optInt("ResultCode");
				// For example, code 103 behaves exactly like 100, while code 101 only toasts
				// ResultMessage and leaves the user on this screen to try again.
				if(ResultCode==100||ResultCode==103){

					Toast.makeText(PasswordSettingActivity.this, "密码设置成功，请重新登陆", Toast.LENGTH_SHORT).show();
					//跳转登陆
					Intent intent = new Intent(PasswordSettingActivity.this,LoginActivity.class);
					startActivity(intent);
					// Finishing after starting LoginActivity removes this form from the back
					// stack.
					finish();
				}else{
					Toast.makeText(PasswordSettingActivity.this,ResultMessage , Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pwd_setting_back://返回
			finish();
			break;
		case R.id.tv_pwd_setting_sure://确定
			setPwd();
			break;

		default:
			break;
		}
	}
}
