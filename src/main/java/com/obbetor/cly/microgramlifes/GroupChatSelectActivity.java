/*
 * Lets the user pick members for a group chat. onCreate wires the views, empties
 * GlobalData.selectList and posts the user id to fetch the member list; the reply fills memberList
 * and a GroupChatSelectAdapter. Tapping next copies every checked member into the static
 * groupList, then starts GroupChatActivity and finishes this screen. groupList is emptied in
 * onResume, and the checked flags of GlobalData.selectList entries are reset in onPause and
 * onRestart.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.adapter.GroupChatSelectAdapter;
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

public class GroupChatSelectActivity extends Activity implements OnClickListener {
	
	private ListView        lv;
	private ImageView       iv_back;
	private TextView        tv_next;
	private JSONObject      jsonObject;
	/**
	 * Static, so it outlives this activity; it is filled in onClick and only emptied in onResume.
	 */
	public static List<Select> groupList = new ArrayList<Select>();
	private List<Select>       memberList   = new ArrayList<Select>();
	
	/**
	 * Static; it stays null until the first non-empty member reply arrives.
	 */
	public static GroupChatSelectAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select);
		
		init();
		GlobalData.selectList.clear();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Drops picks left from an earlier pass so a fresh selection starts empty.
		if(groupList.size()>0){
			groupList.clear();
		}
	}
	
	private void init(){
		//获取控件引用
		iv_back = (ImageView) findViewById(R.id.iv_select_back);
		iv_back.setOnClickListener(this);
		lv      = (ListView)  findViewById(R.id.lv_select);
		tv_next = (TextView)  findViewById(R.id.tv_select_next);
		tv_next.setOnClickListener(this);
	}
	
	//获取会员列表
	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);

		FinalHttp fh = new FinalHttp();// 获取对象
		fh.configTimeout(100000);// 设置最长时间
		fh.post(URL_P.getMembersByUserPath, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(GroupChatSelectActivity.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String s = t.toString();
				try {
					jsonObject       = new JSONObject(s);
				} catch (JSONException e1) {
					e1.printStackTrace();
					return;
				}
				// Only ResultCode 100 counts as success; any other code leaves the list empty with
				// no message.
				if(jsonObject.optInt("ResultCode") == 100){
					try {
						JSONArray addressArray = jsonObject.getJSONArray("aaData");
						// With an empty aaData no adapter is set, so the list view stays blank.
						if (addressArray.length() > 0) {
							for (int i = 0; i < addressArray.length(); i++) {
								Select select = Select.createFromJson(addressArray.optJSONObject(i));
								// memberList is appended to, not cleared, so each reply adds to
								// what is already there.
								memberList.add(select);
							}
							adapter = new GroupChatSelectAdapter(GroupChatSelectActivity.this, memberList);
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
			//遍历出被选中的checkbox
			for(int i = 0;i<memberList.size();i++){
				if(memberList.get(i).ischecked){
					groupList.add(memberList.get(i));
				}
			}
			//有选中的会员时进入群聊，否则提示勾选
			if(groupList.size() > 0){
				Intent intent = new Intent(this,GroupChatActivity.class);
				startActivity(intent);
				finish();
				
			}else{
				Toast.makeText(this, "请您勾选所要添加的会员", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// Clears the checked flag on each shared selection entry so leaving the screen does not
		// keep old ticks.
		Iterator<Select> it = GlobalData.selectList.iterator();
		while(it.hasNext()){
			Select s = it.next();
			s.ischecked = false;
		}
		super.onPause();
	}
	@Override
	protected void onRestart() {//重新启动时清除集合中item的选中状态
		super.onRestart();
		Iterator<Select> it = GlobalData.selectList.iterator();
		while(it.hasNext()){
			Select s = it.next();
			s.ischecked = false;
		}
	}
}
