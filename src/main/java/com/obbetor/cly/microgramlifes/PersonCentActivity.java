/*
 * Shows one member's profile. The member_id from the launching Intent is posted, along with the
 * current user id, to the member-info endpoint, and the reply fills in the member's details, a
 * five-star level and a sex icon. initView must run before loadPersonDate, because the reply
 * callback writes straight into the views that initView binds. The callback also stores
 * ResultCode, name and phone. onClick later reads these to open a RongIM private chat or to open
 * the dialer.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.port.URL_P;
import com.obbetor.cly.microgramlifes.utils.ImageLoader;
import com.obbetor.cly.microgramlifes.view.CircularImage;

import io.rong.imkit.RongIM;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonCentActivity extends Activity implements View.OnClickListener{

	private ImageView iv_back;
	private ImageLoader imageLoader;
	
	private ImageView iv_sex;
	private ImageView iv_star1;
	private ImageView iv_star2;
	private ImageView iv_star3;
	private ImageView iv_star4;
	private ImageView iv_star5;
	private CircularImage iv_pic;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_age;
	private TextView tv_address;
	private TextView tv_birth;
	private TextView tv_height;
	private TextView tv_weight;
	private TextView tv_ill;
	private TextView tv_tijian_jilu;
	private TextView tv_biaoqian;
	private TextView tv_beizhu;
	private TextView tv_send;
	private LinearLayout ll_phone;
	
	private JSONObject jsonObject;
	/**
	 * Holds the ResultCode of the last parsed reply. It stays 0 until a reply arrives, and onClick
	 * starts a chat only when it equals 100.
	 */
	private int ResultCode;
	/**
	 * Comes from the launching Intent's "member_id" extra. It is sent in the request and is also
	 * the target id of the private chat.
	 */
	private String member_id;
	private String name;
	private String icon;
	private String sex;
	private String phone;
	private String age;
	private String identity;
	private String level;
	private String province_name;
	private String city_name;
	private String area_name;
	private String address;
	private String height;
	private String weight;
	private String illness;
	private String ishealthy;
	private String advice;
	private String tagName;
	private String borthday;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_center);

		// Views and member_id have to be ready before the request, since the request sends
		// member_id and the reply writes into the views.
		initView();
		loadPersonDate();

	}
	
	private void initView() {
		
		member_id = getIntent().getStringExtra("member_id");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_pic = (CircularImage) findViewById(R.id.iv_pic);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_birth = (TextView) findViewById(R.id.tv_birth);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_ill = (TextView) findViewById(R.id.tv_ill);
		tv_tijian_jilu = (TextView) findViewById(R.id.tv_tijian_jilu);
		tv_biaoqian = (TextView) findViewById(R.id.tv_biaoqian);
		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
		tv_send = (TextView) findViewById(R.id.tv_mine_center_send);
		tv_send.setOnClickListener(this);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		iv_star1 = (ImageView) findViewById(R.id.iv_star1);
		iv_star2 = (ImageView) findViewById(R.id.iv_star2);
		iv_star3 = (ImageView) findViewById(R.id.iv_star3);
		iv_star4 = (ImageView) findViewById(R.id.iv_star4);
		iv_star5 = (ImageView) findViewById(R.id.iv_star5);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		ll_phone.setOnClickListener(this);
		imageLoader = new ImageLoader(this);
	}
		
	/**
	 * Posts user_id and member_id. A transport failure shows a toast. A reply is parsed as JSON:
	 * ResultCode 100 copies the aaData fields into this activity's fields and views, and any other
	 * code shows ResultMessage as a toast.
	 */
	private void loadPersonDate() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		params.put("member_id", member_id);
		FinalHttp fh = new FinalHttp();
		// The timeout is given as 100 * 1000 = 100000.
		fh.configTimeout(100 * 1000);
		fh.post(URL_P.getMemberInfoPath, params, new AjaxCallBack<Object>() {
			
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(PersonCentActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
			
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					String s = t.toString();
					// A body that isn't valid JSON is only logged, so the screen and ResultCode
					// keep their previous values.
					try {
						jsonObject = new JSONObject(s);
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					// optInt returns 0 when the key is missing, so a reply without ResultCode goes
					// to the toast branch with an empty message.
					ResultCode = jsonObject.optInt("ResultCode");
					String resultMsg = jsonObject.optString("ResultMessage");
					if(ResultCode == 100){
						try {
							// getJSONArray throws if aaData is missing or not an array. The catch
							// below logs it and nothing is displayed.
							JSONArray addressArray = jsonObject.getJSONArray("aaData");
							// An empty array returns before any view is touched, but ResultCode is
							// already 100 at this point, so the send button will still try to open
							// a chat.
							if(addressArray.length() == 0) return;// 没有资料，不显示
							if(addressArray.length() > 0){
								// Every pass overwrites the same fields, so when aaData holds
								// several entries the last one is what gets displayed. optString
								// gives "" for a missing key.
								for(int i=0;i<addressArray.length();i++){
									JSONObject objectOne = addressArray.optJSONObject(i);
									name = objectOne.optString("name").toString();
									icon = objectOne.optString("icon").toString();
									sex = objectOne.optString("sex").toString();
									phone = objectOne.optString("phone").toString();
									age = objectOne.optString("age").toString();
									identity = objectOne.optString("identity").toString();
									level = objectOne.optString("level").toString();
									province_name = objectOne.optString("province_name").toString();
									city_name = objectOne.optString("city_name").toString();
									area_name = objectOne.optString("area_name").toString();
									address = objectOne.optString("address").toString();
									height = objectOne.optString("height").toString();
									weight = objectOne.optString("weight").toString();
									illness = objectOne.optString("illness").toString();
									ishealthy = objectOne.optString("ishealthy").toString();
									advice = objectOne.optString("advice").toString();
									tagName = objectOne.optString("tagName").toString();
									borthday = objectOne.optString("borthday").toString();
								}
							}
							
							// The photo URL is ImageBasePath followed by icon. With an empty icon,
							// only the base path is requested.
							imageLoader.DisplayImage(URL_P.ImageBasePath+icon, iv_pic);
							tv_name.setText(name);
							tv_phone.setText(phone);
							// An empty value, or the text "null" that optString produces for a
							// JSON null, blanks the field instead of showing it. The same test
							// repeats for each text field below.
							if(age.equals(null) || age.equals("null") || age.length() == 0){
								tv_age.setText("");
							}else{
								tv_age.setText(age);
							}
							if(borthday.equals(null) || borthday.equals("null") || borthday.length() == 0){
								tv_birth.setText("");
							}else{
								tv_birth.setText(borthday);
							}
							if(address.equals(null) || address.equals("null") || address.length() == 0){
								tv_address.setText("");
							}else{
								tv_address.setText(address);
							}
							// The unit is always appended. For example, "172" shows as "172cm",
							// and an empty height shows "cm" alone. Weight works the same way with
							// "kg".
							if(height.equals(null) || height.equals("null") || height.length() == 0){
								tv_height.setText("cm");
							}else{
								tv_height.setText(height+"cm");
							}
							if(weight.equals(null) || weight.equals("null") || weight.length() == 0){
								tv_weight.setText("kg");
							}else{
								tv_weight.setText(weight+"kg");
							}
							if(illness.equals(null) || illness.equals("null") || illness.length() == 0){
								tv_ill.setText("");
							}else{
								tv_ill.setText(illness);
							}
							if(ishealthy.equals(null) || ishealthy.equals("null") || ishealthy.length() == 0){
								tv_tijian_jilu.setText("");
							}else{
								tv_tijian_jilu.setText(ishealthy);
							}
							if(tagName.equals(null) || tagName.equals("null") || tagName.length() == 0){
								tv_biaoqian.setText("");
							}else{
								tv_biaoqian.setText(tagName);
							}
							if(advice.equals(null) || advice.equals("null") || advice.length() == 0){
								tv_beizhu.setText("");
							}else{
								tv_beizhu.setText(advice);
							}
							
							// Each level lights that many stars yellow; for example, "3" makes
							// stars 1 to 3 yellow and 4 to 5 grey. Any value other than "0" to "5"
							// sets no star at all, so the layout's own backgrounds remain.
							if(level.equals("0")){
								iv_star1.setBackgroundResource(R.drawable.star_grey);
								iv_star2.setBackgroundResource(R.drawable.star_grey);
								iv_star3.setBackgroundResource(R.drawable.star_grey);
								iv_star4.setBackgroundResource(R.drawable.star_grey);
								iv_star5.setBackgroundResource(R.drawable.star_grey);
							}else if(level.equals("1")){
								iv_star1.setBackgroundResource(R.drawable.star_yellow);
								iv_star2.setBackgroundResource(R.drawable.star_grey);
								iv_star3.setBackgroundResource(R.drawable.star_grey);
								iv_star4.setBackgroundResource(R.drawable.star_grey);
								iv_star5.setBackgroundResource(R.drawable.star_grey);
							}else if(level.equals("2")){
								iv_star1.setBackgroundResource(R.drawable.star_yellow);
								iv_star2.setBackgroundResource(R.drawable.star_yellow);
								iv_star3.setBackgroundResource(R.drawable.star_grey);
								iv_star4.setBackgroundResource(R.drawable.star_grey);
								iv_star5.setBackgroundResource(R.drawable.star_grey);
							}else if(level.equals("3")){
								iv_star1.setBackgroundResource(R.drawable.star_yellow);
								iv_star2.setBackgroundResource(R.drawable.star_yellow);
								iv_star3.setBackgroundResource(R.drawable.star_yellow);
								iv_star4.setBackgroundResource(R.drawable.star_grey);
								iv_star5.setBackgroundResource(R.drawable.star_grey);
							}else if(level.equals("4")){
								iv_star1.setBackgroundResource(R.drawable.star_yellow);
								iv_star2.setBackgroundResource(R.drawable.star_yellow);
								iv_star3.setBackgroundResource(R.drawable.star_yellow);
								iv_star4.setBackgroundResource(R.drawable.star_yellow);
								iv_star5.setBackgroundResource(R.drawable.star_grey);
							}else if(level.equals("5")){
								iv_star1.setBackgroundResource(R.drawable.star_yellow);
								iv_star2.setBackgroundResource(R.drawable.star_yellow);
								iv_star3.setBackgroundResource(R.drawable.star_yellow);
								iv_star4.setBackgroundResource(R.drawable.star_yellow);
								iv_star5.setBackgroundResource(R.drawable.star_yellow);
							}
							
							// "0" selects the female drawable. Every other value, including an
							// empty string, selects the boy drawable.
							if(sex.equals("0")){
								iv_sex.setBackgroundResource(R.drawable.female);
							}else{
								iv_sex.setBackgroundResource(R.drawable.boy);
							}
						
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(PersonCentActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
					}


				}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_mine_center_send:
			// Before a reply arrives, or after a non-100 code, this shows a cannot-send toast. If
			// RongIM.getInstance() is null, the tap does nothing.
			if(ResultCode == 100){
				if (RongIM.getInstance() != null)
					RongIM.getInstance().startPrivateChat(PersonCentActivity.this, member_id, name);
				
			}else{
				Toast.makeText(PersonCentActivity.this, "无法发送", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_phone:
			// ACTION_DIAL only opens the dialer with the number filled in and doesn't place the
			// call. The field phone is read here, before the local Intent of the same name is
			// declared.
			Uri tel = Uri.parse("tel:"+phone);
			Intent phone = new Intent(Intent.ACTION_DIAL,tel);
			startActivity(phone);
			
			break;
		}
		
	}
	
}
