/*
 * Lets the user pick members to attach to a new label. onCreate binds views, clears
 * GlobalData.selectList and posts user_id to the tag-member endpoint. Each aaData entry becomes a
 * Select in memberList, which the static adapter shows in the list. Tapping next copies every
 * checked Select into the static addList and then starts NewLabelActivity.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.adapter.SelectLVadapter;
import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.bean.Select;
import com.obbetor.cly.microgramlifes.data.GlobalData;
import com.obbetor.cly.microgramlifes.port.URL_P;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "SelectActivity";
	
	private ImageView iv_back;
	private ListView lv;
	private TextView tv_next;

	private List<Select> memberList = new ArrayList<Select>();
	/**
	 * This list is static and public, so it outlives this activity. This class only ever appends
	 * to it, so entries from earlier visits remain unless other code removes them.
	 */
	public static List<Select>  addList = new ArrayList<Select>();
	
	public static SelectLVadapter adapter;
	private JSONObject jsonObject;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select);

		init();
		GlobalData.selectList.clear();
		getData();

	}
	private void init() {
		iv_back = (ImageView) findViewById(R.id.iv_select_back);
		iv_back.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv_select);
		tv_next = (TextView) findViewById(R.id.tv_select_next);
		tv_next.setOnClickListener(this);
		
	}

	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100 * 1000);
		fh.post(URL_P.getUserTagMemberPath, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(SelectActivity.this, "网络连接失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String s = t.toString();
						try {
							jsonObject = new JSONObject(s);
						} catch (JSONException e1) {
							e1.printStackTrace();
							return;
						}
						// Only code 100 is handled. Any other code, or an empty aaData, leaves the
						// list blank with no message shown.
						int resultCode = jsonObject.optInt("ResultCode");
						if (resultCode == 100) {
							try {
								JSONArray addressArray = jsonObject.getJSONArray("aaData");
								if (addressArray.length() > 0) {
									for (int i = 0; i < addressArray.length(); i++) {
										Select member = Select.createFromJson(addressArray.optJSONObject(i));
										memberList.add(member);
									}
									// The adapter is built only after every row has been parsed,
									// so the list appears in one step.
									adapter = new SelectLVadapter(SelectActivity.this,memberList);
									lv.setAdapter(adapter);
									adapter.notifyDataSetChanged();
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
		case R.id.iv_select_back:
			finish();
			break;
		case R.id.tv_select_next:
			// Collects every Select whose ischecked is true, in list order.
			for(int i=0;i<memberList.size();i++){
				if(memberList.get(i).ischecked){
					addList.add(memberList.get(i));
				}
			}
			// If nothing is checked, the user gets a toast and the screen stays open.
			if (addList.size() > 0) {
				Intent intent = new Intent();
				intent.setClass(SelectActivity.this, NewLabelActivity.class);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(SelectActivity.this, "请您勾选所要添加的会员",Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	@Override
	protected void onPause() {
		// Resets ischecked on every entry of GlobalData.selectList when the screen loses focus.
		// onRestart repeats the reset when the activity comes back.
		for (Iterator iterator = GlobalData.selectList.iterator(); iterator
				.hasNext();) {
			Select member = (Select) iterator.next();
			member.ischecked = false;
		}
		super.onPause();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		for (Iterator iterator = GlobalData.selectList.iterator(); iterator
				.hasNext();) {
			Select member = (Select) iterator.next();
			member.ischecked = false;
		}
	}
}
