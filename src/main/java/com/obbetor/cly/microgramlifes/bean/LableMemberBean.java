/*
 * Holds one member under a label: member id, name, icon and label id, read from and written to
 * JSON under the same keys. createFromJson creates an instance and calls fromJson on it.
 */
package com.obbetor.cly.microgramlifes.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class LableMemberBean {
	public String member_id;
	public String name;
	// 用户头像
	public String icon;
	// 标签id
	public String id;
	/**
	 * Absent keys come back as empty strings rather than null.
	 */
	public void fromJson(JSONObject jo) {
		this.member_id = jo.optString("member_id");
		this.name = jo.optString("name");
		this.icon = jo.optString("icon");
		this.id = jo.optString("id");
	}
	/**
	 * A null field produces no key, since put with a null value removes the mapping.
	 */
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("member_id", member_id);
			jo.put("name", name);
			jo.put("icon", icon);
			jo.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	public static LableMemberBean createFromJson(JSONObject jo) {
		LableMemberBean member = new LableMemberBean();
		member.fromJson(jo);
		return member;
	}
}
