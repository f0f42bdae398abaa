/*
 * Shows a list of AddMember entries, each row with a name, an icon loaded through ImageLoader and
 * an action label whose text, look and click behavior depend on the entry's type code. Clicking
 * the label for type "2" or "3" starts a two-step server exchange. check posts the merchant and
 * member ids, and only a reply with ResultCode 100 leads on to AddMember, which posts the member,
 * the current user and the type. A second ResultCode of 100 closes the hosting Activity, and both
 * steps parse their replies into the shared jsonObject field.
 */
package com.obbetor.cly.microgramlifes.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.cly.microgramlifes.R;
import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.bean.AddMember;
import com.obbetor.cly.microgramlifes.port.URL_P;
import com.obbetor.cly.microgramlifes.utils.ImageLoader;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多好友的适配器
 * 
 *
 */
public class AddMemberLVadapter extends BaseAdapter {

	/**
	 * Used for inflation, resources and toasts, and cast to Activity after a successful add, so it
	 * must be an Activity for that path to work.
	 */
	private Context context;
	private ImageLoader imageLoader;
	private List<AddMember> addMembers;
	/**
	 * Holds the last parsed server reply; each onSuccess in check and AddMember overwrites it
	 * before reading ResultCode from it.
	 */
	private JSONObject jsonObject;

	public AddMemberLVadapter(Context context, List<AddMember> addMembers) {
		this.context = context;
		this.addMembers = addMembers;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return addMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return addMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds a new or recycled row; the ViewHolder kept in the view's tag spares repeated
	 * findViewById calls.
	 */
	@SuppressLint("ResourceAsColor") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_addmember, parent, false);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.iv_add_icon);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_addmember_name);
			viewHolder.tv_add = (TextView) convertView
					.findViewById(R.id.tv_add);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.name.setText(addMembers.get(position).name);

		imageLoader.DisplayImage(
				URL_P.ImageBasePath + addMembers.get(position).icon,
				viewHolder.icon);

		final ViewHolder holder = viewHolder;
		// The label is made visible and its listener cleared first because a recycled row may
		// still be hidden or carry a click handler for another entry. Type "0" then hides it
		// again, and type "1" leaves it without a listener.
		holder.tv_add.setVisibility(View.VISIBLE);
		holder.tv_add.setOnClickListener(null);
		// The type codes "0" to "3" pick the row state; a type outside these leaves tv_add's text and
		// look as the recycled view last set them. A null type throws here.
		if (addMembers.get(position).type.equals("0")) {
			holder.tv_add.setVisibility(View.GONE);
		} else if (addMembers.get(position).type.equals("1")) {
			holder.tv_add.setText("已申请");
		
			holder.tv_add.setTextColor(context.getResources().getColor(R.color.textcolor_black));
			holder.tv_add.setBackgroundResource(R.drawable.button_gray);
			holder.tv_add.setPadding(10, 10, 10, 10);
		} else if (addMembers.get(position).type.equals("2")) {
			holder.tv_add.setBackgroundResource(R.drawable.button_yellows);
			holder.tv_add.setPadding(10, 10, 10, 10);
			holder.tv_add.setText("被拒绝");
			// The listener reads the list by the captured position when clicked, so it acts on
			// whatever entry sits at that index at that moment.
			holder.tv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					check(addMembers.get(position).phone,addMembers.get(position).type,addMembers.get(position).id);
				}
			});
		} else if (addMembers.get(position).type.equals("3")) {
			holder.tv_add.setText("添加");
			holder.tv_add.setBackgroundResource(R.drawable.button_yellows);
			holder.tv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					check(addMembers.get(position).phone,addMembers.get(position).type,addMembers.get(position).id);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView tv_add;
	}
	
	/**
	 * First step of adding: posts merchant_id from MyApp and the member id, and passes type
	 * through unchanged to AddMember.
	 */
	private void check(String phone, final String type, final String memberid) {
		AjaxParams params = new AjaxParams();
		params.put("merchant_id", MyApp.merchant_id);
		params.put("member_id", memberid);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.checkUserMemberPath, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A network failure only shows a toast; the row keeps its current state.
						Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String s = t.toString();
						// A reply that is not valid JSON is logged and dropped, and the user sees
						// no message.
						try {
							jsonObject = new JSONObject(s);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						// optInt gives 0 when ResultCode is absent, so such a reply falls to the
						// toast branch, which shows ResultMessage or an empty string.
						if (jsonObject.optInt("ResultCode") == 100) {
							AddMember(memberid,type);
						} else {
							Toast.makeText(context, jsonObject.optString("ResultMessage"), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * Second step: sends member_id, the user id from MyApp and the row's type code as type2.
	 */
	private void AddMember(String memberid,String type) {

		AjaxParams params = new AjaxParams();
		params.put("member_id", memberid);
		params.put("user_id", MyApp.userId);
		params.put("type2", type);

		FinalHttp fh = new FinalHttp();
		fh.configTimeout(100000);
		fh.post(URL_P.updateFriendsByPhonePath, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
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
							// On ResultCode 100 the server's message is shown and the hosting
							// Activity finishes; the cast throws if the adapter was built with a
							// Context that is not an Activity.
							Toast.makeText(context,
									jsonObject.optString("ResultMessage"), Toast.LENGTH_SHORT)
									.show();
							((Activity) context).finish();
						} else {
							Toast.makeText(context,
									jsonObject.optString("ResultMessage"), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}
}
