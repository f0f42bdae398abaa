/*
 * Lists the current user's members from the server so some can be ticked and passed on to
 * LabelDetailNextActivity for the tag given by tag_id and name. The reply's aaData entries become
 * Select items shown through a static adapter. Tapping next copies the ticked members into the
 * static newTagList and opens the next screen, or shows a toast when the list is empty. The ticked
 * flags on GlobalData.selectList are reset on pause and on restart.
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

import com.obbetor.cly.microgramlifes.adapter.EditLabelSelectAdapter;
import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.bean.Select;
import com.obbetor.cly.microgramlifes.data.GlobalData;
import com.obbetor.cly.microgramlifes.port.URL_P;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditLabelSelectActivity extends Activity implements View.OnClickListener{
	/**
	 * Static, so the adapter set in onSuccess can be reached without an instance of this screen.
	 */
	public static EditLabelSelectAdapter adapter;
	private ImageView iv_back;
	private ListView lv;
	private TextView tv_next;
	private String tag_id,name;
	private List<Select> memberList=new ArrayList<Select>();
	private JSONObject jsonObject;
	/**
	 * Shared across instances; this class only appends to it, and the next screen receives only
	 * tag_id and name through its intent.
	 */
	public static List<Select> newTagList=new ArrayList<Select>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select);
		init();
		// The shared selection list is emptied before each load, after init has read the intent.
		GlobalData.selectList.clear();
		getData();
	}
	private void init() {
		tag_id=getIntent().getStringExtra("tag_id");
		name=getIntent().getStringExtra("name");
		iv_back=(ImageView)findViewById(R.id.iv_select_back);
		iv_back.setOnClickListener(this);
		lv=(ListView)findViewById(R.id.lv_select);
		tv_next=(TextView)findViewById(R.id.tv_select_next);
		tv_next.setOnClickListener(this);
		
	}
	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.getUserTagMemberPath, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(EditLabelSelectActivity.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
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
				// Only ResultCode 100 fills the list; an empty aaData sets no adapter.
				if (jsonObject.optInt("ResultCode") == 100) {
					JSONArray addressArray;
					try {
						addressArray = jsonObject.getJSONArray("aaData");
						if (addressArray.length() > 0) {
							for (int i = 0; i < addressArray.length(); i++) {
								Select member =Select.createFromJson(addressArray
										.optJSONObject(i));
								memberList.add(member);
							}
							adapter=new EditLabelSelectAdapter(EditLabelSelectActivity.this, memberList);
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
		switch(v.getId()){
		case R.id.iv_select_back:
			finish();
			break;
		case R.id.tv_select_next:
			// Members are appended in list order, chosen by each Select's ischecked flag.
			for(int i=0;i<memberList.size();i++){
				if(memberList.get(i).ischecked){
					newTagList.add(memberList.get(i));
				}
			}
			// The size test covers the whole static list, including entries added before this tap.
			if(newTagList.size()>0){
				Intent intent=new Intent();
				intent.setClass(this, LabelDetailNextActivity.class);
				intent.putExtra("tag_id", tag_id);
				intent.putExtra("name", name);
				startActivity(intent);
				// This screen closes once the next one has been started.
				finish();
			}else{
				Toast.makeText(EditLabelSelectActivity.this, "请您勾选所要添加的会员", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		
	}
	@Override
	protected void onPause() {
		// The reset runs before super.onPause, so the flags are cleared on every pause.
		for(Select select : GlobalData.selectList){
			select.ischecked = false;
		}
		super.onPause();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		for(Select select : GlobalData.selectList){
			select.ischecked = false;
		}
	}
}
