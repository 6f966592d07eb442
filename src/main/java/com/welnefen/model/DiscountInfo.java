/*
 * A discount coupon record with nineteen String fields, each with a getter and a setter. It is
 * Serializable so a list of these records can travel in a Bundle, which DiscountCouponMapModel
 * reads back from mDiscountInfos. Every field is a String, which serializes, and any new field
 * must be serializable too, or writing the list fails with NotSerializableException. latitude and
 * longtitude are text, matching the string coordinate lists that MapModel reads.
 */
package com.welnefen.model;

import java.io.Serializable;

public class DiscountInfo implements Serializable {
	/** the discount's address **/
	private String address;
	/** the discount's bus **/
	private String bus;
	/** the discount's content **/
	private String content;
	/** the discount's discount **/
	private String discount;
	/** the discount's discountID **/
	private String discountID;
	/** the discount's discountCode **/
	private String discountCode;
	/** the discount's endTime **/
	private String endTime;
	/** the discount's latitude **/
	private String latitude;
	/** the discount's longtitude **/
	private String longtitude;
	/** the discount's ID **/
	private String ID;
	/** the discount's picUrl **/
	private String picUrl;
	/** the discount's price **/
	private String price;
	/** the discount's state **/
	private String state;
	/** the discount's storeID **/
	private String storeID;
	/** the discount's storeName **/
	private String storeName;
	/** the discount's tel **/
	private String tel;
	/** the discount's tips **/
	private String tips;
	/** the discount's url **/
	private String url;
	/** the discount's webName **/
	private String webName;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBus() {
		return bus;
	}

	public void setBus(String bus) {
		this.bus = bus;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscountID() {
		return discountID;
	}

	public void setDiscountID(String discountID) {
		this.discountID = discountID;
	}

	public String getDiscountCode() {
		return discountCode;
	}

	public void setDiscountCode(String discountCode) {
		this.discountCode = discountCode;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Returns the latitude as the text it was set with; callers parse it if they need a number,
	 * and get null if it was never set.
	 */
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * The getter and setter keep the field's spelling longtitude, and callers must use that same
	 * spelling.
	 */
	public String getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStoreID() {
		return storeID;
	}

	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}

	/**
	 * DiscountCouponMapModel uses this as a marker label, so a null store name gives that marker a
	 * null label.
	 */
	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWebName() {
		return webName;
	}

	public void setWebName(String webName) {
		this.webName = webName;
	}
}
