/*
 * Holds one trail entry: the posting user's id, name and photo, plus a picture, text content and
 * creation time. fromJson copies six keys as strings and toJson writes the same six back, so for
 * non-null fields each undoes the other. createFromJson chains construction and fromJson.
 */
package com.obbetor.cly.microgramlifes.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Contrail {
	public String user_id;
	public String name;
	public String staff_photo;
	public String picture;
	public String content;
	public String create_time;
	

	/**
	 * JSON numbers arrive in their string form and absent keys as empty strings.
	 */
	public void fromJson(JSONObject jo) {
		this.user_id = jo.optString("user_id");
		this.name = jo.optString("name");
		this.staff_photo = jo.optString("staff_photo");
		this.picture = jo.optString("picture");
		this.content = jo.optString("content");
		this.create_time = jo.optString("create_time");
	}
	/**
	 * A null field leaves its key out.
	 */
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("user_id", user_id);
			jo.put("name", name);
			jo.put("staff_photo", staff_photo);
			jo.put("picture", picture);
			jo.put("content", content);
			jo.put("create_time", create_time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	public static Contrail createFromJson(JSONObject jo) {
		Contrail contrail = new Contrail();
		contrail.fromJson(jo);
		return contrail;
	}
}
