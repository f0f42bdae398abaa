/*
 * Creates a named tag with a set of members picked in SelectActivity. The members live in the
 * static SelectActivity.addList, which the grid shows directly and which is read again when
 * saving, so removals made in the grid are included. The add button hands over to SelectActivity
 * and closes this screen. A successful save clears addList so the next tag starts empty.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.adapter.LabelGVadapter;
import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.bean.Select;
import com.obbetor.cly.microgramlifes.port.URL_P;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class NewLabelActivity extends Activity implements OnClickListener {
	private ImageView iv_back;
	private ImageView iv_add;
	private TextView tv_newlabel_sure;
	private EditText et_newlabel;
	private GridView gv;
	List<Select> list = new ArrayList<Select>();
	private LabelGVadapter adapter;
	/**
	 * Toggles on each tap of the delete icon and is passed to the adapter to switch its delete
	 * mode.
	 */
	private boolean isShowDelete;
	private JSONObject jsonObject;
	private ImageView iv_delete;
	private String[] memberid;
	private String memberidString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newlabel);
		initView();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_newlabel_back);
		iv_back.setOnClickListener(this);
		tv_newlabel_sure = (TextView) findViewById(R.id.tv_newlabel_sure);
		tv_newlabel_sure.setOnClickListener(this);
		et_newlabel = (EditText) findViewById(R.id.et_newlabel);
		iv_add = (ImageView) findViewById(R.id.iv_label_add);
		iv_add.setOnClickListener(this);
		iv_delete = (ImageView) findViewById(R.id.iv_label_delete);
		iv_delete.setOnClickListener(this);
		gv = (GridView) findViewById(R.id.gv_label);
		// The adapter gets the shared addList, so its contents are whatever SelectActivity last
		// left there.
		adapter = new LabelGVadapter(this, SelectActivity.addList);
		gv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Joins member ids with commas and posts them with the tag name: ids "3" and "7" build "3,7,"
	 * and are sent as "3,7"; no members sends "".
	 */
	private void saveDate() {
		// 删除键可能已去掉成员，保存时再取
		memberidString = "";
		memberid = new String[SelectActivity.addList.size()];
		for (int i = 0; i < SelectActivity.addList.size(); i++) {
			memberid[i] = SelectActivity.addList.get(i).id;
			memberidString += memberid[i] + "" + ",";
		}
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		params.put("name", et_newlabel.getText().toString());
		// 去掉末尾的逗号
		params.put("TagMemberDetail",
				memberidString.length() > 0 ? memberidString.substring(0, memberidString.length() - 1) : "");
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.createTagPath, params, new AjaxCallBack<Object>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(NewLabelActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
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
				// 服务端处理成功
				if (jsonObject.optInt("ResultCode") == 100) {
					// Cleared only on success; on failure the picked members stay for another try.
					SelectActivity.addList.clear();
					Toast.makeText(NewLabelActivity.this, jsonObject.optString("ResultMessage"), Toast.LENGTH_SHORT)
							.show();
					finish();
				}

				else {
					Toast.makeText(NewLabelActivity.this, jsonObject.optString("ResultMessage"), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_newlabel_back:
			// 退回键
			finish();
			break;
		case R.id.tv_newlabel_sure:
			// 确定按钮
			if (et_newlabel.getText().toString().length() == 0) {
				Toast.makeText(NewLabelActivity.this, "请您输入标签名字", Toast.LENGTH_SHORT).show();
			} else {
				saveDate();
			}
			break;
		case R.id.iv_label_add:
			// 标签人员添加键
			Intent intent = new Intent(NewLabelActivity.this, SelectActivity.class);
			startActivity(intent);
			// SelectActivity 带着全部成员重开本页
			finish();
			break;
		case R.id.iv_label_delete:
			// 标签人员减少键
			if (isShowDelete) {
				isShowDelete = false;
			} else {
				isShowDelete = true;
			}
			// The adapter receives the new state so it can show or hide its delete controls.
			adapter.setIsShowDelete(isShowDelete);
			// Checks this activity's own list field, not addList.
			if (list.size() == 0) {
				iv_add.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
