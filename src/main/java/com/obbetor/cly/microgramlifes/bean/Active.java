/*
 * Holds one activity record parsed from a JSON object and can write it back out. createFromJson
 * builds an instance and fills it through fromJson. toJson writes the same eight keys that
 * fromJson reads, so a round trip keeps every field that is not null.
 */
package com.obbetor.cly.microgramlifes.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Active {
	public String id;
	public String name;
	public String update_time;
	public String activecommunity_id;
	public String picture;
	public String activeName;
	public String city;
	public String type;
	

	/**
	 * optString turns a missing key into an empty string and a JSON null into the text "null", so
	 * no field set here is null.
	 */
	public void fromJson(JSONObject jo) {
		this.id = jo.optString("id");
		this.name = jo.optString("name");
		this.update_time = jo.optString("update_time");
		this.activecommunity_id = jo.optString("activecommunity_id");
		this.picture = jo.optString("picture");
		this.activeName = jo.optString("activeName");
		this.city = jo.optString("city");
		this.type = jo.optString("type");
	}
	/**
	 * The object built here is returned. In org.json, putting a null value removes that key
	 * instead of storing it.
	 */
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", id);
			jo.put("name", name);
			jo.put("update_time", update_time);
			jo.put("activecommunity_id", activecommunity_id);
			jo.put("picture", picture);
			jo.put("activeName", activeName);
			jo.put("city", city);
			jo.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	public static Active createFromJson(JSONObject jo) {
		Active active = new Active();
		active.fromJson(jo);
		return active;
	}
}
