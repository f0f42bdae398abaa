/*
 * Holds one balance entry with a time, title and amount, kept as strings and read from and written
 * to JSON under the same three keys. createFromJson makes an empty instance and calls fromJson.
 */
package com.obbetor.cly.microgramlifes.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceDetail {
	public String create_time;
	public String title;
	public String account_value;


	/**
	 * Missing keys give empty strings, so no field is null after this call.
	 */
	public void fromJson(JSONObject jo) {
		this.create_time = jo.optString("create_time");
		this.title = jo.optString("title");
		this.account_value = jo.optString("account_value");
	}
	/**
	 * A null field is dropped rather than stored, since put with null removes the key.
	 */
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("create_time", create_time);
			jo.put("title", title);
			jo.put("account_value", account_value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	public static BalanceDetail createFromJson(JSONObject jo) {
		BalanceDetail balence = new BalanceDetail();
		balence.fromJson(jo);
		return balence;
	}
}
