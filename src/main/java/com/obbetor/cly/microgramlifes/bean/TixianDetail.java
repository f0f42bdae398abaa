/*
 * Holds one withdrawal record in full: the seven fields also found in Tixian, plus bank name,
 * card, account holder and a content text. fromJson fills all eleven from like-named keys and
 * toJson writes them back. createFromJson makes an instance and fills it through fromJson.
 */
package com.obbetor.cly.microgramlifes.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class TixianDetail {
	public String userName;
	public String user_id;
	public String value;
	public String create_time;
	public String id;
	public String update_time;
	public String status;
	public String bankName;
	public String bankCard;
	public String bank_user;
	public String content;
	

	/**
	 * optString never yields null: an absent key gives "" and a JSON null gives "null". Any caller
	 * that parses the times or amount has both cases to rule out.
	 */
	public void fromJson(JSONObject jo) {
		this.userName = jo.optString("userName");
		this.user_id = jo.optString("user_id");
		this.value = jo.optString("value");
		this.create_time = jo.optString("create_time");
		this.update_time = jo.optString("update_time");
		this.status = jo.optString("status");
		this.id = jo.optString("id");
		this.bankName = jo.optString("bankName");
		this.bankCard = jo.optString("bankCard");
		this.bank_user = jo.optString("bank_user");
		this.content = jo.optString("content");
	}
	/**
	 * The keys match fromJson. A null field leaves its key out of the returned object.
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
			jo.put("bankName", bankName);
			jo.put("bankCard", bankCard);
			jo.put("bank_user", bank_user);
			jo.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	/**
	 * Returns a new object on each call, and the passed JSON is only read.
	 */
	public static TixianDetail createFromJson(JSONObject jo) {
		TixianDetail tixianDetail = new TixianDetail();
		tixianDetail.fromJson(jo);
		return tixianDetail;
	}
}
