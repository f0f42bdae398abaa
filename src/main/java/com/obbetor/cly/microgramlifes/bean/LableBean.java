/*
 * Holds a label's id, name and number as strings, moved to and from a JSON object under those same
 * keys. createFromJson creates the instance and fills it through fromJson.
 */
package com.obbetor.cly.microgramlifes.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class LableBean {
	public String id;
	public String name;
	public String number;
	/**
	 * optString never returns null here: a missing key gives an empty string and a JSON null gives
	 * the text "null".
	 */
	public void fromJson(JSONObject jo) {
		this.id = jo.optString("id");
		this.name = jo.optString("name");
		this.number = jo.optString("number");
	}
	/**
	 * A null field leaves its key out of the returned object.
	 */
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", id);
			jo.put("name", name);
			jo.put("number", number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	public static LableBean createFromJson(JSONObject jo) {
		LableBean lableBean = new LableBean();
		lableBean.fromJson(jo);
		return lableBean;
	}
}
