/*
 * Shows one label's members and lets the user rename it, add members, toggle delete mode or delete
 * the label. onCreate reads tag_id and name from the intent, then getData fills lists and the
 * static detail_adapter grid from the server. saveData posts the edited name with the comma-joined
 * ids of lists, and delete posts the tag id; each finishes the screen only on ResultCode 100,
 * after clearing a static list on another screen. The add button hands off to
 * EditLabelSelectActivity, whose static newTagList holds the same lists instance.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.adapter.LabelDetailGVadapter;
import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.bean.Select;
import com.obbetor.cly.microgramlifes.port.URL_P;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelDetailActivity extends Activity implements OnClickListener {
	
	/**
	 * Flips on each tap of the delete icon and is passed to the adapter to show or hide the
	 * per-item delete marks.
	 */
	private boolean isShowDelete;
	private EditText et;
	private GridView gv;
	public static LabelDetailGVadapter detail_adapter;
	private TextView tv_save;
	private ImageView iv_back;
	private ImageView iv_add;
	private ImageView iv_delete;
	private Button  btn_delete;
	
	private String name;
	private String tag_id;
	private String nameString;
	private String[] memberid;
	/**
	 * Reset at the start of each save so repeated saves do not pile up ids.
	 */
	private String memberidString = "";
	private JSONObject objectOne;
	private JSONObject jsonObject;
	private JSONObject objectTwo;
	
	List<Select> list = new ArrayList<Select>();
	/**
	 * Members of this label as returned by the server; grid positions index into it.
	 */
	private   List<Select>      lists             = new ArrayList<Select>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_label_detail);
		
		tag_id = getIntent().getStringExtra("tag_id");
		name   = getIntent().getStringExtra("name");
		// Because the field is static, resetting it here together with the null check in onClick
		// keeps a delete toggle tapped before the members arrive from reaching the grid of the
		// label opened last.
		detail_adapter = null;// 不用上一个标签页的
		initView();
		getData();
	}
	
	//初始化布局
	private void initView(){
		iv_back = (ImageView) findViewById(R.id.iv_label_detail_back);
		iv_back.setOnClickListener(this);
		tv_save = (TextView)  findViewById(R.id.tv_label_detail_save);
		tv_save.setOnClickListener(this);
		et = (EditText) findViewById(R.id.et_label_detail);
		et.setText(name);
		iv_add = (ImageView) findViewById(R.id.iv_label_detail_add);
		iv_add.setOnClickListener(this);
		iv_delete     = (ImageView)findViewById(R.id.iv_label_detail_delete);
		iv_delete.setOnClickListener(this);
		//删除
		btn_delete = (Button) findViewById(R.id.btn_delete_label_detail);
		btn_delete.setOnClickListener(this);
		gv = (GridView) findViewById(R.id.gv_label_detail);
		gv.setOnItemClickListener(new OnItemClickListener() {//对gridView设置item点击事件
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent friend = new Intent(LabelDetailActivity.this,PersonCentActivity.class);
				// arg2 is the grid position, which lines up with lists since the adapter is built
				// from it.
				friend.putExtra("member_id", lists.get(arg2).id);
				startActivity(friend);
			}
		});
	}
	
	//获取数据
	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		params.put("tag_id",  tag_id);
 
		FinalHttp fh = new FinalHttp();// 获取对象
		fh.configTimeout(100000);// 设置最长时间
		fh.post(URL_P.getMemberByTagPath, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(LabelDetailActivity.this, "网络连接失败",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String s = t.toString();
				
					try {
					objectOne       = new JSONObject(s);
				} catch (JSONException e1) {
					e1.printStackTrace();
					return;
				}
					// Unlike the other replies, this one is read without checking ResultCode; a
					// reply with no aaData falls into the catch and leaves the grid empty.
					try {
					JSONArray addressArray = objectOne.getJSONArray("aaData");
						for (int i = 0; i < addressArray.length(); i++) {
							Select select = Select.createFromJson(addressArray.optJSONObject(i));
							lists.add(select);
						}
						// Plain assignment, so both screens hold the same list object rather than
						// a copy.
						EditLabelSelectActivity.newTagList = lists;
						detail_adapter = new LabelDetailGVadapter(LabelDetailActivity.this, lists);
						gv.setAdapter(detail_adapter);
						detail_adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		});
	}
	
	//保存标签
	private void saveData() {
		memberidString = "";
		// Builds one string of ids, each followed by a comma; e.g. ids 3 and 7 give "3,7,".
		memberid = new String[lists.size()];
		for (int i = 0; i < lists.size(); i++) {
			memberid[i] = lists.get(i).id.toString();
			memberidString += memberid[i]+",";
		}

		AjaxParams params = new AjaxParams();
		params.put("user_id",   MyApp.userId);
		// nameString comes from the edit box in onClick, which has already checked that it is not
		// empty.
		params.put("name",      nameString);
		params.put("tag_id",    tag_id);
		// Drops the last comma, so "3,7," is sent as "3,7"; with no members the string is empty
		// and an empty value is sent.
		params.put("TagDetail", memberidString.length() > 0 ? memberidString.substring(0, memberidString.length()-1) : "");
 
		FinalHttp fh = new FinalHttp();// 获取对象
		fh.configTimeout(100000);// 设置最长时间
		fh.post(URL_P.updateLabePath, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(LabelDetailActivity.this, "网络连接失败",Toast.LENGTH_SHORT).show();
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
					if(jsonObject.optInt("ResultCode") == 100){
						// Clears SelectActivity's static add list on success before leaving.
						SelectActivity.addList.clear();
						Toast.makeText(LabelDetailActivity.this,jsonObject.optString("ResultMessage"), Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(LabelDetailActivity.this,jsonObject.optString("ResultMessage"), Toast.LENGTH_SHORT).show();
					}
			}
		});
	}
	
	private void delete() {
		
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		params.put("tag_id",  tag_id);
 
		FinalHttp fh = new FinalHttp();// 获取对象
		fh.configTimeout(100000);// 设置最长时间
		fh.post(URL_P.deleteLabelPath, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(LabelDetailActivity.this, "网络连接失败",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String s = t.toString();
				
					try {
					objectTwo       = new JSONObject(s);
				} catch (JSONException e1) {
					e1.printStackTrace();
					return;
				}
					if(objectTwo.optInt("ResultCode") == 100){
						// Empties the label list so its old rows are gone; LabelActivity reloads
						// it in its onResume.
						LabelActivity.lableList.clear();
						Toast.makeText(LabelDetailActivity.this,objectTwo.optString("ResultMessage"), Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(LabelDetailActivity.this,objectTwo.optString("ResultMessage"), Toast.LENGTH_SHORT).show();
					}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_label_detail_back:
			finish();
			break;
		case R.id.tv_label_detail_save:
			// The typed text, not the name from the intent, is what gets saved; an empty field
			// stops here with a prompt.
			nameString = et.getText().toString();
			if(nameString.length() == 0){
				Toast.makeText(this, "请您输入标签名字", Toast.LENGTH_SHORT).show();
			}else{
				saveData();
			}
			break;
		case R.id.iv_label_detail_add:
			Intent intent = new Intent(this,EditLabelSelectActivity.class);
			intent.putExtra("tag_id", tag_id);
			// Passes the name from the intent, so an unsaved rename in the edit box is not carried
			// over.
			intent.putExtra("name", name);
			startActivity(intent);
			// Finishes so this screen is not left underneath the edit screen.
			finish();
			break;
		case R.id.iv_label_detail_delete:
			if (isShowDelete) {
				isShowDelete = false;
				
			} else {
				isShowDelete = true;
			}
			// The adapter is null until getData's reply arrives, so the toggle is only passed on
			// once members are shown.
			if (detail_adapter != null) detail_adapter.setIsShowDelete(isShowDelete);// 成员未到时还没有
			if(list.size()==0){
				iv_add.setVisibility(View.VISIBLE);
				}
			break; 
		case R.id.btn_delete_label_detail://删除按钮
			delete();
			break;

		default:
			break;
		}
	}
}
