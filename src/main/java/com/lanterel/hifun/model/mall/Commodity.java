/*
 * Holds one mall item as a plain serializable bean. The JSON constructor fills six fields from a
 * gift-card record and the setters fill the rest. element_id then selects a fixed icon and fixed
 * short and long display names.
 */
package com.lanterel.hifun.model.mall;

import basic.common.model.FixedJSONObject;

import com.lanterel.hifun.R;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 物品
 */
public class Commodity implements Serializable{
	private static final long serialVersionUID = 647237054056029841L;
	
	private String name;
	private String summary;
	private int dollar;
	private int is_online;
	private int stock;// 库存
	private long change_gold;
	private long a_time;
	private String img;
	private int element_id;
	private String gift_card_value;
	private int type;
	private int sort;
	
	public Commodity() {
		
	}
	
	/**
	 * 创建一个物品
	 * 
	 * @param objJson
	 */
	public Commodity(JSONObject objJson) {
		// The JSON is passed through FixedJSONObject before any read. The opt getters that follow
		// give 0 or an empty string for a missing key instead of throwing, so a sparse record
		// still builds an item.
		objJson = FixedJSONObject.fixJSONObject(objJson);
		
		element_id = objJson.optInt("element_id");
		change_gold = objJson.optLong("change_gold");
		gift_card_value = objJson.optString("gift_card_value");
		// Field names differ from the JSON keys: name comes from gift_card_name, summary from
		// gift_desc and img from img_url. dollar, is_online, stock, a_time, type and sort are not
		// read here and stay 0 until a setter is called.
		name = objJson.optString("gift_card_name");
		summary = objJson.optString("gift_desc");
		img = objJson.optString("img_url");
		
	}
	public int getElement_id() {
		return element_id;
	}
	public void setElement_id(int element_id) {
		this.element_id = element_id;
	}
	public String getGift_card_value() {
		return gift_card_value;
	}
	public void setGift_card_value(String gift_card_value) {
		this.gift_card_value = gift_card_value;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public long getChange_gold() {
		return change_gold;
	}
	public void setChange_gold(long change_gold) {
		this.change_gold = change_gold;
	}
	public int getStock() {
		return stock;
	}
	public void setStock(int stock) {
		this.stock = stock;
	}
	public long getA_time() {
		return a_time;
	}
	public void setA_time(long a_time) {
		this.a_time = a_time;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getDollar() {
		return dollar;
	}
	public void setDollar(int dollar) {
		this.dollar = dollar;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public int getIs_online() {
		return is_online;
	}
	public void setIs_online(int is_online) {
		this.is_online = is_online;
	}
	
	public int getImageResource(){
		// Only ids 1 and 2 are mapped. Any other id, such as 3, falls back to the first icon.
		if(element_id == 1){
			return R.mipmap.icon_paypal_1;
		}else if(element_id == 2){
			return R.mipmap.icon_paypal_2;
		}else{
			return R.mipmap.icon_paypal_1;
		}
	}
	
	public String getNameShort(){
		// Unlike the icon, an unmapped id gives an empty string here, so id 3 shows the first icon
		// with no label; getNameLong behaves the same way.
		if(element_id == 1){
			return "$10 Gift Card！";
		}else if(element_id == 2){
			return "$20 Gift Card！";
		}else{
			return "";
		}
	}
	
	public String getNameLong(){
		if(element_id == 1){
			return "$10 PayPal Payment - Global";
		}else if(element_id == 2){
			return "$20 PayPal Payment - Global";
		}else{
			return "";
		}
	}
	
}
