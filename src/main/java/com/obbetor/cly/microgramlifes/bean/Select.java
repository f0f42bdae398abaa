/*
 * Holds a selectable member with an id, name and icon, plus a checked flag. Being Serializable
 * lets instances pass wherever Java serialization is used, and createFromJson builds one through
 * fromJson.
 */
package com.obbetor.cly.microgramlifes.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Select implements Serializable{
	public String id;
	public String name;
	// 用户头像
	public String icon;
	/**
	 * Starts false, and fromJson resets it to false.
	 */
	public boolean ischecked=false;

	public void fromJson(JSONObject jo) {
		this.id = jo.optString("id");
		this.name = jo.optString("name");
		this.icon = jo.optString("icon");
		// Parsing always clears the selection, so reloading from JSON drops any earlier check.
		this.ischecked = false;
	}
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", id);
			jo.put("name", name);
			jo.put("icon", icon);
			// Written as a JSON boolean. fromJson ignores this key, so the flag does not survive a
			// round trip.
			jo.put("ischecked", ischecked);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	public static Select createFromJson(JSONObject jo) {
		Select member = new Select();
		member.fromJson(jo);
		return member;
	}
}
