/*
 * Holds an order message with its id, text, creation time and picture, copied field by field to
 * and from JSON under the same four keys. createFromJson creates the instance and fills it using
 * fromJson.
 */
package com.obbetor.cly.microgramlifes.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderNotice {
	public String id;
	public String message;
	public String create_time;
	public String picture;

	/**
	 * Missing keys become empty strings.
	 */
	public void fromJson(JSONObject jo) {
		this.id = jo.optString("id");
		this.message = jo.optString("message");
		this.create_time = jo.optString("create_time");
		this.picture = jo.optString("picture");
	}
	/**
	 * A null field produces no key in the result.
	 */
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", id);
			jo.put("message", message);
			jo.put("create_time", create_time);
			jo.put("picture", picture);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	public static OrderNotice createFromJson(JSONObject jo) {
		OrderNotice order = new OrderNotice();
		order.fromJson(jo);
		return order;
	}
}
