/*
 * Runs the chat screen: a RongCloud conversation list fragment, plus three summary rows that show
 * counts and times for new orders, notices and news. On creation it sets up the fragment URI and
 * the row views. If a username is saved in the "user" preferences, it also posts a login whose
 * reply fills MyApp's shared state (is_login, userId, merchant_id, isadmin). On each resume, if
 * MyApp.is_login is set, it posts MyApp.userId to fetch the counts and writes them into the rows.
 * Row taps open the matching screen, or the login screen, based on the same flag.
 */
package com.obbetor.cly.microgramlifes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.port.URL_P;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 消息的主界面(聊天)
 */
public class MessageActivity extends FragmentActivity implements View.OnClickListener {
	private String name,password,icon,username,id;
	/**
	 * jsonObject holds the most recently parsed reply and is reassigned by both the login and the
	 * count callbacks.
	 */
	private JSONObject jsonObject,jsonObject2;
	/**
	 * Each of these holds the value from the last element of the count reply's aaData array, as
	 * raw strings.
	 */
	private String orderNumber,noticeNumber,newsNumber,orderNumberTime,noticeNumberTime,newsNumberTime;
	 public static final int REFRESH_DELAY = 2000;
	private LinearLayout ll_search;
	private TextView iv_initiate;
	private TextView tv_message_news_content,tv_message_notice_content,
	tv_message_order_content,tv_message_order_time,tv_message_notice_time,tv_message_news_time;
	private RelativeLayout rl_order,rl_notice,rl_news;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message);
		// Must run after setContentView, because the conversation list fragment is looked up from
		// the inflated layout.
		enterFragment();
		init();
		// An empty default stands for "no saved account", which makes the check below skip the
		// automatic login.
		SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);  
        username = settings.getString("username", "");
        password = settings.getString("userpass", "");
        if (!username.equals("")) {
        	Login();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The login request is asynchronous, so after a fresh launch this first resume may still
		// find is_login false. In that case the counts wait for a later resume.
		if(MyApp.is_login) {
			getData();
		}
	}
	
	/**
	 * 登陆
	 */	
	private void Login() {
			AjaxParams params01 = new AjaxParams();
			params01.put("loginname", username);
			params01.put("password", password);
			
			FinalHttp fh = new FinalHttp();
			// A failure is ignored here, so MyApp keeps whatever login state it already had.
			fh.post(URL_P.LoginPath, params01, new AjaxCallBack<Object>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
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
							
							// is_login is set before aaData is read, so a reply with code 100 but
							// a missing aaData still marks the user logged in while leaving userId
							// unchanged.
							if(jsonObject.optInt("ResultCode") == 100) {//登陆成功
								//存储id
								MyApp.is_login = true;
								try {
									JSONArray addressArray = jsonObject.getJSONArray("aaData");
									if (addressArray.length() > 0) {
										// Each element overwrites the MyApp ids, so with several
										// entries the last one wins.
										for (int i = 0; i < addressArray.length(); i++) {
											JSONObject objectOne = addressArray.optJSONObject(i);
											MyApp.userId = objectOne.optString("id").toString();
											MyApp.merchant_id = objectOne.optString("merchant_id").toString();
											MyApp.isadmin = objectOne.optString("isadmin").toString();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
				  }
			});		
	}
	/**
	 * 获取数据
	 */
	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.getNumberFirstPagePath, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(MessageActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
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
						JSONArray addressArray = jsonObject.getJSONArray("aaData");
						// With an empty aaData the rows keep their previous text.
						if (addressArray.length() > 0) {
							for (int i = 0; i < addressArray.length(); i++) {
								JSONObject objectOne = addressArray.optJSONObject(i);
								
								orderNumber = objectOne.optString("orderNumber");
								noticeNumber = objectOne.optString("noticeNumber");
								newsNumber = objectOne.optString("newsNumber");
								orderNumberTime = objectOne.optString("orderNumberTime");
								noticeNumberTime = objectOne.optString("noticeNumberTime");
								newsNumberTime = objectOne.optString("newsNumberTime");
								
							}
							
							// The match is on the exact string "0". Any other value, including "",
							// goes to the "you have N" wording; for example "3" gives "您有3条新订单".
							if(orderNumber.equals("0")){
								tv_message_order_content.setText("暂时没有新订单");
							}else{
								tv_message_order_content.setText("您有"+orderNumber+"条新订单");
							}
							
							if(noticeNumber.equals("0")){
								tv_message_notice_content.setText("暂时没有新通知");
							}else{
								tv_message_notice_content.setText("您有"+noticeNumber+"条新通知");
							}
							
							if(newsNumber.equals("0")){
								tv_message_news_content.setText("暂时没有新闻");
							}else{
								tv_message_news_content.setText("您有"+newsNumber+"条新闻");
							}
							// The server times are in seconds. Empty, "null" and "0" values show a
							// single space; otherwise the value is multiplied by 1000 to get
							// milliseconds, so 1500000000 becomes 1500000000000.
							if(orderNumberTime.equals(null)||orderNumberTime.equals("null")||orderNumberTime.length()==0||orderNumberTime.equals("0")){
								tv_message_order_time.setText(" ");
							}else{
								tv_message_order_time.setText(getRealTime(Long.parseLong(orderNumberTime)*1000));
							}
							if(noticeNumberTime.equals(null)||noticeNumberTime.equals("null")||noticeNumberTime.length()==0||noticeNumberTime.equals("0")){
								tv_message_notice_time.setText(" ");
							}else{
								tv_message_notice_time.setText(getRealTime(Long.parseLong(noticeNumberTime)*1000));
							}
							if(newsNumberTime.equals(null)||newsNumberTime.equals("null")||newsNumberTime.length()==0||newsNumberTime.equals("0")){
								tv_message_news_time.setText(" ");
							}else{
								tv_message_news_time.setText(getRealTime(Long.parseLong(newsNumberTime)*1000));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});

	}
	/**
	 * 将毫秒时间戳转为"HH:mm"格式的字符串
	 */
	public static String getRealTime(long time) {
		// The format uses the device's default time zone and drops the date, so a time from an
		// earlier day shows only its hour and minute.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		SimpleDateFormat sim = new SimpleDateFormat("HH:mm");
		return sim.format(cal.getTime());
	}

	private void init() {
		tv_message_order_content = (TextView) findViewById(R.id.tv_message_order_content);
		tv_message_notice_content = (TextView) findViewById(R.id.tv_message_notice_content);
		tv_message_news_content = (TextView) findViewById(R.id.tv_message_news_content);
		tv_message_order_time = (TextView)findViewById(R.id.tv_message_order_time);
		tv_message_notice_time = (TextView)findViewById(R.id.tv_message_notice_time);
		tv_message_news_time = (TextView)findViewById(R.id.tv_message_news_time);
		rl_order = (RelativeLayout) findViewById(R.id.rl_order);
		rl_order.setOnClickListener(this);
		rl_notice = (RelativeLayout)findViewById(R.id.rl_notice);
		rl_notice.setOnClickListener(this);
		rl_news = (RelativeLayout)findViewById(R.id.rl_news);
		rl_news.setOnClickListener(this);
		iv_initiate = (TextView)findViewById(R.id.iv_initiate);
		iv_initiate.setOnClickListener(this);
		
	}
	private void enterFragment() {

		// 会话列表
		ConversationListFragment listFragment = (ConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.conversionlist);

		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话不聚合显示
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")// 设置群组会话聚合显示
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")// 设置讨论组会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")// 设置系统会话非聚合显示
				.build();

		listFragment.setUri(uri);

	}
	


	@Override
	public void onClick(View v) {
		// The order, notice and news rows depend on MyApp.is_login, while iv_initiate opens the
		// group chat picker with no login check.
		switch (v.getId()) {
		case R.id.rl_order:
			if(MyApp.is_login){
				Intent intent = new Intent(MessageActivity.this,OrderNoticeActivity.class);
				startActivity(intent);
			}else {
				Intent intent = new Intent(MessageActivity.this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_notice:
			if(MyApp.is_login){
				Intent noticeintent = new Intent(MessageActivity.this,NoticeActivity.class);
				startActivity(noticeintent);
			}else {
				Intent intent = new Intent(MessageActivity.this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_news:
			if(MyApp.is_login){
				Intent newintent = new Intent(MessageActivity.this,NewsActivity.class);
				startActivity(newintent);
			}else {
				Intent intent = new Intent(MessageActivity.this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.iv_initiate:
			startActivity(new Intent(MessageActivity.this,GroupChatSelectActivity.class));
			break;
		}
		
	}

}
