/*
 * Shows the user's profile page: avatar, name, the "glory" value in the balance view, and order,
 * client and team counts. On each resume it posts MyApp.userId to the user-info endpoint and fills
 * the views from the reply. Taps open detail screens, and the order, client and team screens
 * receive the counts from the last successful load as extras. A static field refers to the live
 * instance from onCreate until onDestroy.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.port.URL_P;
import com.obbetor.cly.microgramlifes.utils.ImageLoader;
import com.obbetor.cly.microgramlifes.view.CircularImage;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的界面
 */
public class MineActivity extends Activity implements View.OnClickListener {

	private TextView trail, order, client, set, balance, tv_team, tv_tixian_jilu;
	private ImageView more;
	private CircularImage mine_icon;
	private TextView mine_name;
	private String name, staff_photo, glory, orderNumber, memberNumber,
			teamNumber;
	private ImageLoader imageLoader;
	private JSONObject jsonObject;
	private String account;
	/**
	 * Set in onCreate and reset to null in onDestroy, so it is non-null only while this screen
	 * exists.
	 */
	static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine);
		activity = this;
		init();
	}

	@Override
	protected void onResume() {
		// Reloading on every resume lets changes made in the child screens show up when the user
		// comes back.
		loadPersonDate();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activity = null;// 不再留住已销毁的页面
	}

	private void init() {
		more = (ImageView) findViewById(R.id.mine_more);
		more.setOnClickListener(this);
		trail = (TextView) findViewById(R.id.tv_guiji);

		trail.setOnClickListener(this);
		order = (TextView) findViewById(R.id.tv_order);

		order.setOnClickListener(this);
		client = (TextView) findViewById(R.id.tv_client);
		client.setOnClickListener(this);
		set = (TextView) findViewById(R.id.tv_set);
		set.setOnClickListener(this);
		balance = (TextView) findViewById(R.id.balance);
		mine_icon = (CircularImage) findViewById(R.id.mine_icon);
		mine_icon.setOnClickListener(this);
		imageLoader = new ImageLoader(this);
		mine_name = (TextView) findViewById(R.id.mine_name);
		tv_team = (TextView) findViewById(R.id.tv_team);
		tv_team.setOnClickListener(this);
		tv_tixian_jilu = (TextView) findViewById(R.id.tv_tixian_jilu);
		tv_tixian_jilu.setOnClickListener(this);
	}

	/**
	 * 加载本人信息.
	 */
	private void loadPersonDate() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.getUserInfoPath, params,
				new AjaxCallBack<Object>() {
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

						if (jsonObject.optInt("ResultCode") == 100) {
							// The three counts are read from the top level of the reply, not from
							// the userInfo array.
							orderNumber = jsonObject.optString("orderNumber");
							memberNumber = jsonObject
									.optString("memberNumber");
							teamNumber = jsonObject.optString("teamNumber");
							try {
								JSONArray addressArray = jsonObject
										.getJSONArray("userInfo");
								if (addressArray.length() > 0) {
									// If several entries are present, the last one's name, photo
									// and glory are kept.
									for (int i = 0; i < addressArray.length(); i++) {
										JSONObject objectOne = addressArray
												.optJSONObject(i);
										name = objectOne.optString("name")
												.toString();
										staff_photo = objectOne
												.optString("staff_photo")
												.toString();
										glory = objectOne.optString("glory")
												.toString();
									}
								}
								// This runs even when userInfo is empty, in which case the
								// previous values are reused; before any load they are still null.
								imageLoader
										.DisplayImage(
												URL_P.ImageBasePath + staff_photo,
												mine_icon);
								mine_name.setText(name);
								balance.setText(glory);
								// For example, orderNumber "5" is shown as "订单（5）".
								order.setText("订单（" + orderNumber + "）");
								client.setText("客户（" + memberNumber + "）");
								tv_team.setText("团队（" + teamNumber + "）");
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
		case R.id.mine_more:
			intent = new Intent(MineActivity.this, MyBalanceActivity.class); 
			startActivity(intent);
			break;
		case R.id.tv_guiji:
			intent = new Intent(MineActivity.this, MyContrailActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_order:
			intent = new Intent(MineActivity.this, OrderActivity.class);// 订单
			// Until the first successful load these extras are null, because the counts are set
			// only in the success callback.
			intent.putExtra("orderNum", orderNumber);
			startActivity(intent);
			break;
		case R.id.tv_client:
			intent = new Intent(MineActivity.this, ClientActivity.class);
			intent.putExtra("memberNumber", memberNumber);
			startActivity(intent);
			break;
		case R.id.tv_team:
			intent = new Intent(MineActivity.this, TeamActivity.class);
			// The team count is sent under the key "memberNumber", the same key the client case
			// uses, so the receiving screen must read that key.
			intent.putExtra("memberNumber", teamNumber);
			startActivity(intent);
			break;
		case R.id.tv_set:
			intent = new Intent(MineActivity.this, SetActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_tixian_jilu:
			intent = new Intent(MineActivity.this, TixianListActivity.class);
			startActivity(intent);
			break;
		}
	}
}
