/*
 * Logs the user in with phone and password, and shows a captcha from the Code singleton after a
 * failed attempt. A success (ResultCode 100) stores the user id, merchant id and admin flag in
 * MyApp statics. It also starts a timer that posts the location every fifteen minutes, saves the
 * credentials in the "user" preferences file, connects RongIM with the returned Token, and opens
 * MainActivity. The back key is swallowed, so the screen can only be left by logging in.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.port.URL_P;
import com.obbetor.cly.microgramlifes.utils.Code;
import com.obbetor.cly.microgramlifes.utils.RongCloudUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ErrorCode;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements OnClickListener{
	private TextView tv_login;
	private EditText et_login_zh,et_login_pwd,et_yanzhengma;
	private ImageView iv_yanzhengma;
	private String password,phone;
	/**
	 * Starts equal to the preset text that initView writes into the captcha field. onClick treats
	 * that exact text as "captcha not required".
	 */
	private String yanzhengmaString="验证码";
	private Code code;
	private ImageView iv_login_back;
	private LinearLayout ll_yanzhengma;
	private CheckBox cb_login_auto;
	private JSONObject jsonObject,objectOne,objectTwo;
	private TextView tv_line1,tv_line2;

	private Timer timer;
	/**
	 * Created in startPlay and run by timer on the Timer's background thread.
	 */
	private SaveLocationTask mTimerTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_login);
		initView();
		
	}
	
	
	
	private void initView() {
		et_login_zh  = (EditText) findViewById(R.id.et_login_zh);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		et_yanzhengma= (EditText) findViewById(R.id.et_yanzhengma);
		iv_yanzhengma= (ImageView) findViewById(R.id.iv_yanzhengma);
		iv_yanzhengma.setOnClickListener(this);
		cb_login_auto = (CheckBox) findViewById(R.id.cb_login_auto);
		
		tv_login     = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		
		iv_login_back = (ImageView) findViewById(R.id.iv_login_back);
		// The back icon is hidden on this screen. Together with onKeyDown, this leaves no way to
		// dismiss the login screen.
		iv_login_back.setVisibility(View.GONE);
		ll_yanzhengma =  (LinearLayout) findViewById(R.id.ll_yanzhengma);
		
		iv_yanzhengma.setImageBitmap(Code.getInstance().getBitmap());
		
		tv_line1 = (TextView) findViewById(R.id.tv_line1);
		tv_line2 = (TextView) findViewById(R.id.tv_line2);
		// Presets the captcha field to the same text as yanzhengmaString's initial value, so the
		// first attempt skips the captcha check. A failed login clears the field, so later
		// attempts must pass the check.
		et_yanzhengma.setText("验证码");
	}
	

	
	/**
	 * 连接融云
	 */
	private void connect(String token) {

		// Connects only when running in the app's own main process, where the package name equals
		// the current process name from MyApp.getCurProcessName.
		if (getApplicationInfo().packageName.equals(MyApp.getCurProcessName(getApplicationContext()))) {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				@Override
				public void onTokenIncorrect() {

					Log.d("LoginActivity", "--onTokenIncorrect");
				}

				@Override
				public void onSuccess(String userid) {

					Log.d("LoginActivity", "--onSuccess" + userid);

					// Installs RongCloudUtil's listeners only after the connection succeeds. Token
					// and other errors are only logged.
					RongCloudUtil.setOtherListener();
				}

				@Override
				public void onError(ErrorCode errorCode) {

					Log.d("LoginActivity", "--onError" + errorCode);
				}
			});
		}
	}
	
	
	
	
	private void Login() {
		AjaxParams params = new AjaxParams();
		params.put("loginname", phone);
		params.put("password", password);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.LoginPath, params, new AjaxCallBack<Object>(){
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(LoginActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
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
					
					MyApp.is_login = true;
					try {
						JSONArray addressArray = jsonObject.getJSONArray("aaData");
						yanzhengmaString =et_yanzhengma.getText().toString().trim();
						if (addressArray.length() > 0) {
							int i= 0;
							// Each element overwrites the same MyApp fields, so with two entries
							// the second one's id, merchant_id and isadmin are kept.
							for (i=0; i<addressArray.length(); i++) {
								JSONObject objectOne = addressArray.optJSONObject(i);
								MyApp.userId = objectOne.optString("id").toString();
								Log.d("LoginActivity", MyApp.userId);
								MyApp.merchant_id = objectOne.optString("merchant_id").toString();
								MyApp.isadmin = objectOne.optString("isadmin").toString();
							}
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Starts the location timer before this activity finishes; the timer keeps
					// running after that.
					startPlay();//开始更新位置
					
					//保存账号密码
					SharedPreferences settings = getSharedPreferences("user",MODE_PRIVATE);
					// commit writes synchronously. The username and userpass keys hold the trimmed
					// phone and password exactly as they were entered.
					Editor editor = settings.edit();
					editor.putString("username", phone);
					editor.putString("userpass", password);
					editor.commit();
					
					// The Token is read from the top level of the response, not from aaData.
					String token = jsonObject.optString("Token");
					connect(token);
					
					Intent intent = new Intent(LoginActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
				}else {
					// A failed login reveals the captcha row and its divider lines, draws a fresh
					// captcha image, and clears the field. Clearing it means the next tap on login
					// requires a matching code.
					ll_yanzhengma.setVisibility(View.VISIBLE);
					tv_line1.setVisibility(View.VISIBLE);
					tv_line2.setVisibility(View.VISIBLE);
					Toast.makeText(LoginActivity.this, jsonObject.optString("ResultMessage"), Toast.LENGTH_SHORT).show();
					iv_yanzhengma.setImageBitmap(Code.getInstance().getBitmap());
					et_yanzhengma.setText("");
				}
			}
		});
	}
	
	//定时器
	public void startPlay()
	{
     
		timer = new Timer();
    	mTimerTask = new SaveLocationTask();
		// The first delay is 0, so location is posted at once, then every 1000*60*15 = 900000 ms
		// (fifteen minutes).
		timer.schedule(mTimerTask, 0, 1000*60*15);// 15分钟调用一次

	}
	
	class SaveLocationTask extends TimerTask 
	{
        @Override
        public void run() 
        {
                // Runs on the Timer thread and posts whatever MyApp.lat and MyApp.lon hold at that
                // moment.
                saveLocation();
        }
	}
	
	private void saveLocation() {
			AjaxParams params = new AjaxParams();
			params.put("user_id", MyApp.userId);
			params.put("lat", String.valueOf(MyApp.lat));
			params.put("lng", String.valueOf(MyApp.lon));
			
			FinalHttp fh = new FinalHttp();
			// No configTimeout call here, so this request uses FinalHttp's default timeout, unlike
			// the other requests.
			fh.post(URL_P.saveLocationPath, params, new AjaxCallBack<Object>() {
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Failures are only printed; the timer keeps firing regardless.
					super.onFailure(t, errorNo, strMsg);
					System.out.println("===="+t.toString());
				}
				
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					String s = t.toString();
					System.out.println(t.toString());
					try {
						objectTwo = new JSONObject(s);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login_back:
			finish();
			break;
		case R.id.iv_yanzhengma:
			iv_yanzhengma.setImageBitmap(Code.getInstance().getBitmap());
			break;
		case R.id.tv_login:
			yanzhengmaString =et_yanzhengma.getText().toString().trim();
			phone   = et_login_zh.getText().toString().trim();
			password= et_login_pwd.getText().toString().trim();
			// The untouched preset text means no captcha was shown yet, so login goes ahead
			// unchecked.
			if (yanzhengmaString.equals("验证码")) {
				Login();
			} else {			
				if (yanzhengmaString.toString() != null && !yanzhengmaString.toString().equals("")) {
					// The input is lowercased before it is compared with Code's current code.
					if (yanzhengmaString.toLowerCase().equals(Code.getInstance().getCode())) {
						Login();
					}else {
						Toast.makeText(this, "验证码填写不正确", 2).show();
						// A wrong code redraws the captcha image, so the next attempt must match a
						// new code.
						iv_yanzhengma.setImageBitmap(Code.getInstance().getBitmap());
					}
				} else {
					Toast.makeText(this, "没有填写验证码", 2).show();
				}
			}
			break;
		default:
			break;
		}
	}
	
	//屏蔽返回键.
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
              // For the back key, returning false without calling super.onKeyDown stops the
              // default back handling, so this activity stays open.
              if(KeyEvent.KEYCODE_BACK == keyCode){
                    return  false;  
              } else{
                   return  super.onKeyDown( keyCode,event);
              }
      }
	
	
	

}
