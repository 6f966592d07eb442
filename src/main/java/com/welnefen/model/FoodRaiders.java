/*
 * One food-guide entry held as Strings. ID, createTime, foodAbstract, foodDetailID, imageUrl, tag
 * and title have getters. adminID, linkUrl, source, status, tid, totalComment, totalWatch, typeID
 * and typeName have setters only, so they can be filled from data but not read back through this
 * class. Every value, including the counts and ids, is kept as text.
 */
package com.welnefen.model;

/**
 * No constructor is declared, so every field is null until its setter runs, and getters return
 * null for fields that were never set.
 */
public class FoodRaiders {
	/** the food guide's ID **/
	private String ID;
	/** the food guide's adminID **/
	private String adminID;
	/** the food guide's createTime **/
	private String createTime;
	/** the food guide's foodAbstract **/
	private String foodAbstract;
	/** the food guide's foodDetailID **/
	private String foodDetailID;
	/** the food guide's imageUrl **/
	private String imageUrl;
	/** the food guide's linkUrl **/
	private String linkUrl;
	/** the food guide's source **/
	private String source;
	/** the food guide's status **/
	private String status;
	/** the food guide's tag **/
	private String tag;
	/** the food guide's tid **/
	private String tid;
	/** the food guide's title **/
	private String title;
	/** the food guide's totalComment **/
	private String totalComment;
	/** the food guide's totalWatch **/
	private String totalWatch;
	/** the food guide's typeID **/
	private String typeID;
	/** the food guide's typeName **/
	private String typeName;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setAdminID(String adminID) {
		this.adminID = adminID;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFoodAbstract() {
		return foodAbstract;
	}

	public void setFoodAbstract(String foodAbstract) {
		this.foodAbstract = foodAbstract;
	}

	public String getFoodDetailID() {
		return foodDetailID;
	}

	public void setFoodDetailID(String foodDetailID) {
		this.foodDetailID = foodDetailID;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * totalComment and totalWatch are counts stored as text; neither has a getter, so they can
	 * only be written here.
	 */
	public void setTotalComment(String totalComment) {
		this.totalComment = totalComment;
	}

	public void setTotalWatch(String totalWatch) {
		this.totalWatch = totalWatch;
	}

	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
