/*
 * Lets the user look up contacts by phone number and lists the matches. Typing toggles the search
 * button: an empty field hides it and empties the list, and any text shows it. The button sends
 * the field text with the logged-in user id to the server. A reply with ResultCode 100 fills the
 * shared members list, which is then bound to a fresh adapter on the list view.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.adapter.AddMemberLVadapter;
import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.bean.AddMember;
import com.obbetor.cly.microgramlifes.port.URL_P;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//添加人脉
public class AddMemberActivity extends Activity implements View.OnClickListener{
	private ImageView iv_back;
	private EditText et_addmember;
	private Button btn_search;
	private ListView lv;
	private JSONObject jsonObject;
	/**
	 * Shared by the text watcher and the search callback; both clear it before the list is
	 * redrawn.
	 */
	private List<AddMember>  members = new ArrayList<AddMember>();
	/**
	 * Null until the first redraw, which is why the search callback checks it before notifying.
	 */
	private AddMemberLVadapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addmember);
		initView();
	}
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_addmember_back);
		iv_back.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv_addmember);
		btn_search  = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		et_addmember = (EditText) findViewById(R.id.et_addmember);
		et_addmember.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the field drops the old results at once by binding a new adapter over
				// the cleared list. It also hides the button, so an empty phone number cannot be
				// sent from it.
				if(s.length() == 0){
					members.clear();
					adapter = new AddMemberLVadapter(AddMemberActivity.this,members);
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					btn_search.setVisibility(View.GONE);
				}else{
					btn_search.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}
	//检索
	private void SearchDate(String string) {
		AjaxParams params = new AjaxParams();
		params.put("phone", string);
		params.put("user_id", MyApp.userId);
		FinalHttp fh = new FinalHttp();
		// 100 * 1000 gives a 100000 millisecond (100 second) timeout for this request.
		fh.configTimeout(100 * 1000);
		fh.post(URL_P.getMembersByPhonePath, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(AddMemberActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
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
						// Old results are cleared and the adapter told before the payload is read,
						// so a reply with no matches or a non-100 code leaves an empty list
						// instead of the previous search.
						members.clear();
						if (adapter != null) adapter.notifyDataSetChanged();
						if (jsonObject.optInt("ResultCode") == 100) {// 连接成功
							try {
								JSONArray addressArray = jsonObject.getJSONArray("aaData");
								if (addressArray.length() > 0) {// 结果不为空
									for (int i = 0; i < addressArray.length(); i++) {
										AddMember member = AddMember.createFromJson(addressArray.optJSONObject(i));
										members.add(member);
										
									}
									// A new adapter is made over the same list on every non-empty
									// result, since the first result has no adapter to reuse.
									adapter = new AddMemberLVadapter(AddMemberActivity.this,members);
									lv.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								} else {
									return;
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
		case R.id.iv_addmember_back:
			finish();
			break;
		case R.id.btn_search:
			// Sends the raw field text; the button is only visible while that text is non-empty.
			SearchDate(et_addmember.getText().toString());
			break;
		default:
			break;
		}
	}
}
