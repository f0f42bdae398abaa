/*
 * Holds one withdrawal record as strings: user name and id, amount, creation and update times,
 * status and record id. TixianAdapter shows its value, create_time and status. fromJson and toJson
 * share the seven keys, and createFromJson builds an instance through fromJson.
 */
package com.obbetor.cly.microgramlifes.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Tixian {
	public String userName;
	public String user_id;
	public String value;
	public String create_time;
	public String id;
	public String update_time;
	public String status;
	

	/**
	 * TixianAdapter parses create_time as whole seconds and compares status with "0", "1" and "2".
	 * optString gives "" for a missing key and "null" for a JSON null, and the adapter tests for
	 * both before parsing.
	 */
	public void fromJson(JSONObject jo) {
		this.userName = jo.optString("userName");
		this.user_id = jo.optString("user_id");
		this.value = jo.optString("value");
		this.create_time = jo.optString("create_time");
		this.update_time = jo.optString("update_time");
		this.status = jo.optString("status");
		this.id = jo.optString("id");
	}
	/**
	 * Null fields are omitted.
	 */
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("userName", userName);
			jo.put("user_id", user_id);
			jo.put("value", value);
			jo.put("create_time", create_time);
			jo.put("update_time", update_time);
			jo.put("status", status);
			jo.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	public static Tixian createFromJson(JSONObject jo) {
		Tixian tixian = new Tixian();
		tixian.fromJson(jo);
		return tixian;
	}
}
