/*
 * Holds a date string and its text and round-trips them through JSON under the keys date and text.
 * optString turns a missing key into an empty string.
 */
package com.obbetor.cly.microgramlifes.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A date with its text.
 */
public class DateText {
	public String date;
	public String text;

	public void fromJson(JSONObject jo) {
		this.date = jo.optString("date");
		this.text = jo.optString("text");
	}
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("date", date);
			jo.put("text", text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	public static DateText createFromJson(JSONObject jo) {
		DateText dateText = new DateText();
		dateText.fromJson(jo);
		return dateText;
	}
}
