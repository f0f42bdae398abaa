/*
 * Holds a notice tied to a weike_id, with a subtitle, name, picture and begin time, each kept as a
 * string. fromJson and toJson use the same six keys, and createFromJson combines construction with
 * fromJson.
 */
package com.obbetor.cly.microgramlifes.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Notice {
	public String id;
	public String weike_id;
	public String subtitle;
	public String name;
	public String picture;
	public String begin_time;
	

	/**
	 * A missing key yields an empty string, so begin_time may be "" and needs a check before any
	 * numeric parsing.
	 */
	public void fromJson(JSONObject jo) {
		this.id = jo.optString("id");
		this.weike_id = jo.optString("weike_id");
		this.subtitle = jo.optString("subtitle");
		this.name = jo.optString("name");
		this.picture = jo.optString("picture");
		this.begin_time = jo.optString("begin_time");
	}
	/**
	 * Null fields are left out of the output.
	 */
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", id);
			jo.put("weike_id", weike_id);
			jo.put("subtitle", subtitle);
			jo.put("name", name);
			jo.put("picture", picture);
			jo.put("begin_time", begin_time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	public static Notice createFromJson(JSONObject jo) {
		Notice notice = new Notice();
		notice.fromJson(jo);
		return notice;
	}
}
