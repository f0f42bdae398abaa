/*
 * Plain data holder for a user found by search. It is read from and written to JSON under the same
 * five keys: id, name, icon, phone and type. fromJson uses optString, so a missing key becomes an
 * empty string. type holds the friend state as a string code listed at the field.
 */
package com.obbetor.cly.microgramlifes.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user found by search, with the friend state in type.
 */
public class AddMember {
	public String id;
	public String name;
	// 用户头像
	public String icon;
	public String phone;
	// 0 好友, 1 已申请, 2 被拒绝, 3 可添加
	public String type;

	public void fromJson(JSONObject jo) {
		this.id = jo.optString("id");
		this.name = jo.optString("name");
		this.icon = jo.optString("icon");
		this.phone = jo.optString("phone");
		this.type = jo.optString("type");
	}
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", id);
			jo.put("name", name);
			jo.put("icon", icon);
			jo.put("phone", phone);
			jo.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	/**
	 * Convenience factory: builds an empty instance and fills it through fromJson.
	 */
	public static AddMember createFromJson(JSONObject jo) {
		AddMember member = new AddMember();
		member.fromJson(jo);
		return member;
	}
}
