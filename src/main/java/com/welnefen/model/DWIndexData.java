/*
 * One index entry held in fourteen String fields. Only picUrl and url have getters. The other
 * twelve, such as title, storeName and the people counts, have setters alone, so nothing outside
 * can read them through this class. activityPeople, bookPeople and clickPeople are counts kept as
 * text, not numbers.
 */
package com.welnefen.model;

/**
 * With no declared constructor, each field is null until set, and getPicUrl or getUrl return null
 * for an entry that never received them.
 */
public class DWIndexData {
	/** the index entry's ID **/
	private String ID;
	/** the index entry's activityPeople **/
	private String activityPeople;
	/** the index entry's activityPlace **/
	private String activityPlace;
	/** the index entry's alt **/
	private String alt;
	/** the index entry's bid **/
	private String bid;
	/** the index entry's bookPeople **/
	private String bookPeople;
	/** the index entry's clickPeople **/
	private String clickPeople;
	/** the index entry's content **/
	private String content;
	/** the index entry's createTime **/
	private String createTime;
	/** the index entry's picUrl **/
	private String picUrl;
	/** the index entry's storeName **/
	private String storeName;
	/** the index entry's title **/
	private String title;
	/** the index entry's type **/
	private String type;
	/** the index entry's url **/
	private String url;

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setActivityPeople(String activityPeople) {
		this.activityPeople = activityPeople;
	}

	public void setActivityPlace(String activityPlace) {
		this.activityPlace = activityPlace;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public void setBookPeople(String bookPeople) {
		this.bookPeople = bookPeople;
	}

	public void setClickPeople(String clickPeople) {
		this.clickPeople = clickPeople;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
