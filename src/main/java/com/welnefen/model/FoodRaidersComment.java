/*
 * One comment on a food guide, held as Strings. Only commentInfo, createTime and userName have
 * getters. ID, commentID, foodDetailID, parentID and userID have setters only, so their values are
 * stored but cannot be read back through this class. Fields start as null until set.
 */
package com.welnefen.model;

public class FoodRaidersComment {
	/** the guide comment's ID **/
	private String ID;
	/** the guide comment's commentID **/
	private String commentID;
	/** the guide comment's commentInfo **/
	private String commentInfo;
	/** the guide comment's createTime **/
	private String createTime;
	/** the guide comment's foodDetailID **/
	private String foodDetailID;
	/** the guide comment's parentID **/
	private String parentID;
	/** the guide comment's userID **/
	private String userID;
	/** the guide comment's userName **/
	private String userName;

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setCommentID(String commentID) {
		this.commentID = commentID;
	}

	public String getCommentInfo() {
		return commentInfo;
	}

	public void setCommentInfo(String commentInfo) {
		this.commentInfo = commentInfo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setFoodDetailID(String foodDetailID) {
		this.foodDetailID = foodDetailID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
