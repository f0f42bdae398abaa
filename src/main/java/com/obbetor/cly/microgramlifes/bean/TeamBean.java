/*
 * Holds a team member's user id, name and staff photo, read from and written to JSON with matching
 * keys. createFromJson makes a new instance and passes the object to fromJson.
 */
package com.obbetor.cly.microgramlifes.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamBean {
	public String user_id;
	public String name;
	// 用户头像
	public String staff_photo;
	/**
	 * Each field becomes an empty string when its key is missing, so none stays null.
	 */
	public void fromJson(JSONObject jo) {
		this.user_id = jo.optString("user_id");
		this.name = jo.optString("name");
		this.staff_photo = jo.optString("staff_photo");
	}
	/**
	 * A null field leaves its key out of the returned object.
	 */
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("user_id", user_id);
			jo.put("name", name);
			jo.put("staff_photo", staff_photo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	public static TeamBean createFromJson(JSONObject jo) {
		TeamBean member = new TeamBean();
		member.fromJson(jo);
		return member;
	}
}
