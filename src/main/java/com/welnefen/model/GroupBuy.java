/*
 * Holds one group-buy record in twelve String fields. Each field has a setter but none has a
 * getter, so this class stores values without offering any way to read them back. Prices,
 * discounts and end times are kept as text, and every field starts as null.
 */
package com.welnefen.model;

/**
 * Unlike DiscountInfo, which carries most of the same fields, this class is not Serializable, so
 * it cannot be put into a Bundle with putSerializable.
 */
public class GroupBuy {
	/** the group buy's storeName **/
	private String storeName;
	/** the group buy's address **/
	private String address;
	/** the group buy's tel **/
	private String tel;
	/** the group buy's content **/
	private String content;
	/** the group buy's picUrl **/
	private String picUrl;
	/** the group buy's bus **/
	private String bus;
	/** the group buy's price **/
	private String price;
	/** the group buy's endTime **/
	private String endTime;
	/** the group buy's url **/
	private String url;
	/** the group buy's discount **/
	private String discount;
	/** the group buy's state **/
	private String state;
	/** the group buy's webName **/
	private String webName;

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setBus(String bus) {
		this.bus = bus;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setWebName(String webName) {
		this.webName = webName;
	}
}
