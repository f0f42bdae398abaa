/*
 * Edits an existing tag. The tag id and current name come from the launching intent, and the
 * members come from the static EditLabelSelectActivity.newTagList, which is shown in a grid. Save
 * posts the edited name and the comma-joined member ids to URL_P.updateLabePath. The delete button
 * posts the tag id to URL_P.deleteLabelPath. A response with ResultCode 100 clears a list held
 * statically by another activity (SelectActivity.addList after saving, LabelActivity.lableList
 * after deleting) and finishes this screen. Every other result only shows the server's
 * ResultMessage.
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

import com.obbetor.cly.microgramlifes.adapter.LabelDetailNextAdapter;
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

/**
 * 修改标签
 *  添加的标签名 
 *
 */
public class LabelDetailNextActivity extends Activity implements OnClickListener{

	private EditText et;
	private ImageView iv_delete,iv_add,iv_back;
	private TextView tv_save;
	
	
	private JSONObject jsonObject;

	private JSONObject objectOne;

	private JSONObject objectTwo;

	private Button btn_delete;

	/**
	 * Static, so code outside this instance can reach the grid's adapter. It is reassigned each
	 * time initView runs.
	 */
	public static LabelDetailNextAdapter detail_adapter ;

	private GridView gv;

	/**
	 * Starts false and flips on each tap of the delete icon. Each new value is pushed to the
	 * adapter through setIsShowDelete.
	 */
	private boolean isShowDelete;

	/**
	 * Read from the intent in onCreate before initView runs. It is sent with both the update and
	 * the delete request, and is forwarded to EditLabelSelectActivity.
	 */
	private String tag_id;

	private String[] memberid;

	/**
	 * Collects each member id followed by a comma. saveData rebuilds it on every save.
	 */
	private String memberidString = "";

	private String name;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_label_detail);
		// Both extras must be read before initView, because initView puts name into the edit
		// field.
		tag_id = getIntent().getStringExtra("tag_id");
		name = getIntent().getStringExtra("name");
		initView();
	}
	
	
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_label_detail_back);
		iv_back.setOnClickListener(this);
		
		tv_save = (TextView) findViewById(R.id.tv_label_detail_save);
		tv_save.setOnClickListener(this);
		
		et = (EditText) findViewById(R.id.et_label_detail);
		et.setText(name);
		
		iv_add = (ImageView) findViewById(R.id.iv_label_detail_add);
		iv_add.setOnClickListener(this);
		
		iv_delete = (ImageView) findViewById(R.id.iv_label_detail_delete);
		iv_delete.setOnClickListener(this);
		
		btn_delete = (Button) findViewById(R.id.btn_delete_label_detail);
		btn_delete.setOnClickListener(this);
		
		
		gv = (GridView) findViewById(R.id.gv_label_detail);
		
		// The adapter gets the shared static newTagList. Grid positions therefore match indexes in
		// that list, which the item click handler relies on.
		detail_adapter = new LabelDetailNextAdapter(LabelDetailNextActivity.this, EditLabelSelectActivity.newTagList);
		gv.setAdapter(detail_adapter);
		detail_adapter.notifyDataSetChanged();
		
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(LabelDetailNextActivity.this,PersonCentActivity.class);
				// The clicked position indexes newTagList directly, so the grid must always show
				// that list in its own order.
				intent.putExtra("member_id", EditLabelSelectActivity.newTagList.get(arg2).id);
				startActivity(intent);
			}		
			
		});
	}
	
	
	private void saveData() {
		// Reset first because the field keeps its value between saves. Without the reset, a second
		// save would send every id twice.
		memberidString = "";
		memberid = new String[EditLabelSelectActivity.newTagList.size()];
		for(int i = 0;i < EditLabelSelectActivity.newTagList.size();i++){
			memberid[i] = EditLabelSelectActivity.newTagList.get(i).id.toString();
			memberidString += memberid[i]+",";
		}
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		params.put("tag_id", tag_id);
		params.put("name", et.getText().toString());
		// Drops the trailing comma. For members 3 and 7 the loop builds "3,7,", and "3,7" is sent;
		// with no members, "" is sent.
		params.put("TagDetail", memberidString.length() > 0 ? memberidString.substring(0, memberidString.length()-1) : "");
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.updateLabePath, params, new AjaxCallBack<Object>() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(LabelDetailNextActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String s = t.toString();
				// A body that is not valid JSON is only logged, and the user sees no message.
				try {
					jsonObject = new JSONObject(s);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// Only ResultCode 100 counts as success; any other code leaves the screen open so
				// the user can retry.
				if (jsonObject.optInt("ResultCode") == 100) {
					SelectActivity.addList.clear();
					Toast.makeText(LabelDetailNextActivity.this, jsonObject.optString("ResultMessage"), Toast.LENGTH_SHORT).show();
					finish();
				}else {
					Toast.makeText(LabelDetailNextActivity.this, jsonObject.optString("ResultMessage"), Toast.LENGTH_SHORT).show();
				}
			}
		} );
		
	}
	
	private void delete() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		params.put("tag_id", tag_id);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.deleteLabelPath, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(LabelDetailNextActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String s = t.toString();
				try {
					// The parse result goes in its own field, separate from the one used by the
					// save callback.
					objectTwo = new JSONObject(s);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				if (objectTwo.optInt("ResultCode") == 100) {
					// Clears LabelActivity's static tag list before finishing.
					LabelActivity.lableList.clear();
					Toast.makeText(LabelDetailNextActivity.this, objectTwo.optString("ResultMessage"), Toast.LENGTH_SHORT).show();
					finish();
				}else {
					Toast.makeText(LabelDetailNextActivity.this, objectTwo.optString("ResultMessage"), Toast.LENGTH_SHORT).show();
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
			// Only an empty name is rejected; a name of spaces passes this check.
			if (et.getText().toString().length() == 0) {
				Toast.makeText(this, "请您输入标签名字", Toast.LENGTH_SHORT).show();
			}else {
				saveData();
			}
			break;
		case R.id.iv_label_detail_add:
			// No result is awaited. Members chosen on that screen reach this grid through the
			// shared static newTagList.
			Intent intent = new Intent(this,EditLabelSelectActivity.class);
			intent.putExtra("tag_id", tag_id);
			intent.putExtra("name", name);
			startActivity(intent);
			break;
		case R.id.iv_label_detail_delete:
			if (isShowDelete) {
				isShowDelete = false;
			}else {
				isShowDelete = true;
			}
			detail_adapter.setIsShowDelete(isShowDelete);
			if (list.size() == 0) {
				iv_add.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.btn_delete_label_detail://删除标签
			// Deletion is sent right away, with no confirmation step.
			delete();
			break;

		default:
			break;
		}
	}
	
	//标签成员
	List<Select> list = new ArrayList<Select>();





}
