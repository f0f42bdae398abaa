/*
 * Shows the current user's team members with a photo and name, fetched once in onCreate. The title
 * shows the memberNumber extra in parentheses. Members parsed from aaData are appended to
 * teamList. The inner TeamAdapter reads teamList for rows, and the click handler uses it by
 * position to pass that member's user_id to ContrailActivity. Every row loads its photo through
 * the one ImageLoader created in initView.
 */
package com.obbetor.cly.microgramlifes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.bean.TeamBean;
import com.obbetor.cly.microgramlifes.port.URL_P;
import com.obbetor.cly.microgramlifes.utils.ImageLoader;
import com.obbetor.cly.microgramlifes.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的团队
 */
public class TeamActivity extends Activity {
	private ImageView iv_back;
	private TextView tv_title;
	private ListView lv_team;
	/**
	 * Holds the last parsed reply, read only inside the success callback.
	 */
	private JSONObject jsonObject;
	/**
	 * Created in initView, before any adapter exists, because getView uses it for every row.
	 */
	private ImageLoader imageLoader;
	/**
	 * Filled by the success callback and read by both TeamAdapter and the item click handler.
	 */
	private List<TeamBean> teamList = new ArrayList<TeamBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_team);
		initView();
		// initView must run first: the callback sets the adapter on lv_team, which initView looks
		// up.
		getDate();
	}

	private void initView() {
		imageLoader = new ImageLoader(this);
		iv_back = (ImageView) findViewById(R.id.iv_team_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The count comes from the memberNumber extra given by the starting screen, not from the
		// fetched list.
		tv_title.setText("团队（" + getIntent().getStringExtra("memberNumber") + "）");
		lv_team = (ListView) findViewById(R.id.lv_team);
		lv_team.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(TeamActivity.this, ContrailActivity.class);// 销售轨迹
				// The row position is the index into teamList because TeamAdapter reads that same
				// list.
				intent.putExtra("user_id", teamList.get(arg2).user_id);
				startActivity(intent);
			}
		});
	}

	private void getDate() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", MyApp.userId);
		FinalHttp fh = new FinalHttp();
		// 100000 milliseconds is 100 seconds.
		fh.configTimeout(100000);
		fh.post(URL_P.getTeamUserPath, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(TeamActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String s = t.toString();
				try {
					// If the reply is not valid JSON, it is logged and no rows are shown.
					jsonObject = new JSONObject(s);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// Only ResultCode 100 fills the list; optInt gives 0 for a missing key.
				if (jsonObject.optInt("ResultCode") == 100) {
					try {
						JSONArray addressArray = jsonObject.getJSONArray("aaData");
						for (int i = 0; i < addressArray.length(); i++) {
							// The fetch runs once from onCreate, so this loop appends to a list
							// that starts empty.
							teamList.add(TeamBean.createFromJson(addressArray.optJSONObject(i)));
						}
						// The adapter is set only after the whole array is parsed; a JSONException
						// on aaData leaves the list without an adapter.
						lv_team.setAdapter(new TeamAdapter());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * An inner class, so it reads the activity's teamList and imageLoader directly; its count and
	 * positions follow teamList.
	 */
	class TeamAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return teamList.size();
		}

		@Override
		public Object getItem(int position) {
			return teamList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when there is none to recycle. Its holder is stored
			// as the tag and read back on reuse, so findViewById runs once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(TeamActivity.this).inflate(R.layout.item_team, parent, false);
				holder.iv_icon = (CircularImage) convertView.findViewById(R.id.iv_team_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_team_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The URL is ImageBasePath followed by staff_photo. ImageLoader records this URL
			// against the view, so a recycled row drops a late image meant for an earlier member.
			imageLoader.DisplayImage(URL_P.ImageBasePath + teamList.get(position).staff_photo, holder.iv_icon);
			holder.tv_name.setText(teamList.get(position).name);
			return convertView;
		}
	}

	/**
	 * Static, so it holds no reference to the activity; it only caches the two child views of one
	 * row.
	 */
	static class ViewHolder {
		CircularImage iv_icon;
		TextView tv_name;
	}
}
