/*
 * Holds a member's name, icon and id taken from a JSON object and written back under the same
 * keys. createFromJson makes the instance and fills it via fromJson, which turns missing keys into
 * empty strings.
 */
package com.obbetor.cly.microgramlifes.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientMemberBean {
	public String name;;
	public String icon;
	public String id;
	public void fromJson(JSONObject jo) {
			this.name = jo.optString("name");
			this.icon = jo.optString("icon");
			this.id = jo.optString("id");
	}
	/**
	 * A null field produces no key in the returned object.
	 */
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("name", name);
			jo.put("icon", icon);
			jo.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	/**
	 * Each call returns a new object, and the JSON object is only read.
	 */
	public static ClientMemberBean createFromJson(JSONObject jo) {
		ClientMemberBean member = new ClientMemberBean();
		member.fromJson(jo);
		return member;
	}
}
