/*
 * Holds one order line, all as strings: order id and name, time, the commodity's id, picture, name
 * and price, the quantity and the total. createFromJson builds an instance through fromJson. The
 * two directions differ on one key, as noted at the price lines.
 */
package com.obbetor.cly.microgramlifes.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Order {
	public String id;
	public String name;
	public String create_time;
	public String commodity_id;
	public String picture;
	public String commodityName;
	public String price;
	public String number;
	public String total_price;
	

	public void fromJson(JSONObject jo) {
		this.id = jo.optString("id");
		this.name = jo.optString("name");
		this.create_time = jo.optString("create_time");
		this.commodity_id = jo.optString("commodity_id");
		this.picture = jo.optString("picture");
		this.commodityName = jo.optString("commodityName");
		// The price is read from "commodity_price", while every other field's key matches its
		// name.
		this.price = jo.optString("commodity_price");
		this.number = jo.optString("number");
		this.total_price = jo.optString("total_price");
	}
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", id);
			jo.put("name", name);
			jo.put("create_time", create_time);
			jo.put("commodity_id", commodity_id);
			jo.put("picture", picture);
			jo.put("commodityName", commodityName);
			// The price is written back under "price", so passing toJson output to fromJson leaves
			// price empty.
			jo.put("price", price);
			jo.put("number", number);
			jo.put("total_price", total_price);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	public static Order createFromJson(JSONObject jo) {
		Order order = new Order();
		order.fromJson(jo);
		return order;
	}
}
