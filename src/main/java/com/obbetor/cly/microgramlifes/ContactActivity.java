/*
 * Shows the contacts tab: three text entries open the new-friend, label and add-member screens,
 * and a list shows the current user's labels fetched from the server. The labels are requested
 * again on every onResume. A successful reply clears lableList, refills it from the aaData array
 * and sets a new LableAdapter over it. Tapping a row sends that label's id as the tag_id extra to
 * LabelMemberActivity, so row positions must stay in step with lableList.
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

/**
 * 通讯录：新的朋友、标签、添加，及我的标签
 */
public class ContactActivity extends Activity implements OnClickListener {

	private ListView lv_contact;
	private TextView tv_newfriend, tv_label, tv_add;
	/**
	 * Holds the last parsed reply; it is only read inside the success callback that set it.
	 */
	private JSONObject jsonObject;
	/**
	 * Shared by the request callback, which refills it, and the item click handler, which reads it
	 * by row position.
	 */
	private List<LableBean> lableList = new ArrayList<LableBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contact);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, not just once at creation, so the label list is
		// reloaded each time the screen is shown again.
		getDate();
	}

	private void initView() {
		tv_newfriend = (TextView) findViewById(R.id.tv_contact_newfriend);
		tv_newfriend.setOnClickListener(this);
		tv_label = (TextView) findViewById(R.id.tv_contact_label);
		tv_label.setOnClickListener(this);
		tv_add = (TextView) findViewById(R.id.tv_contact_add);
		tv_add.setOnClickListener(this);
		lv_contact = (ListView) findViewById(R.id.lv_contact);
		lv_contact.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(ContactActivity.this, LabelMemberActivity.class);
				// The row position equals the index in lableList because the adapter is built over
				// that same list.
				intent.putExtra("tag_id", lableList.get(arg2).id);
				startActivity(intent);
			}
		});
	}

	private void getDate() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		FinalHttp fh = new FinalHttp();
		// The timeout is in milliseconds, so 100000 allows 100 seconds.
		fh.configTimeout(100000);
		fh.post(URL_P.getUserTagsPath, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(ContactActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String s = t.toString();
				try {
					// If the reply is not valid JSON, the stack trace is logged and the list that
					// is already shown stays as it is.
					jsonObject = new JSONObject(s);
				} catch (JSONException e1) {
					e1.printStackTrace();
					return;
				}
				// The list changes only when ResultCode is 100; optInt gives 0 when the key is
				// missing, so such replies change nothing.
				if (jsonObject.optInt("ResultCode") == 100) {
					// Cleared only after a good reply, so repeated resumes do not add the same
					// labels twice.
					lableList.clear();
					try {
						// If aaData is missing or is not an array, getJSONArray throws and no new
						// adapter is set.
						JSONArray addressArray = jsonObject.getJSONArray("aaData");
						for (int i = 0; i < addressArray.length(); i++) {
							lableList.add(LableBean.createFromJson(addressArray.optJSONObject(i)));
						}
						lv_contact.setAdapter(new LableAdapter(ContactActivity.this, lableList));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Chooses by view id among the three text entries registered in initView, and each one
		// starts its own screen.
		switch (v.getId()) {
		case R.id.tv_contact_newfriend:
			startActivity(new Intent(this, NewFriendActivity.class));
			break;
		case R.id.tv_contact_label:
			startActivity(new Intent(this, LabelActivity.class));
			break;
		case R.id.tv_contact_add:
			startActivity(new Intent(this, AddMemberActivity.class));
			break;
		}
	}
}
