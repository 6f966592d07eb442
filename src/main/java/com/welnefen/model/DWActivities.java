/*
 * One activity record with every field held as a String. All fields have setters, and every field
 * except ID and note also has a getter, so those two can be stored but not read back here. Counts
 * and times such as peopleNum, createTime and time are kept as the text they were given.
 */
package com.welnefen.model;

/**
 * Fields start as null, so a getter returns null for anything that was never set.
 */
public class DWActivities {
	/** the activity's ID **/
	private String ID;
	/** the activity's BBSUrl **/
	private String BBSUrl;
	/** the activity's address **/
	private String address;
	/** the activity's createTime **/
	private String createTime;
	/** the activity's content **/
	private String content;
	/** the activity's imageUrl **/
	private String imageUrl;
	/** the activity's note **/
	private String note;
	/** the activity's peopleNum **/
	private String peopleNum;
	/** the activity's status **/
	private String status;
	/** the activity's time **/
	private String time;
	/** the activity's title **/
	private String title;

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getBBSUrl() {
		return BBSUrl;
	}

	public void setBBSUrl(String BBSUrl) {
		this.BBSUrl = BBSUrl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(String peopleNum) {
		this.peopleNum = peopleNum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
