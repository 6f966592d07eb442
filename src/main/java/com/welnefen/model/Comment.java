/*
 * Holds one comment record as plain strings. All ten fields have setters, but only comment,
 * lastUpdateTime, score, price and userName have getters. commentID, taste, environment, service
 * and source can therefore be set but not read back through this class. Scores and prices stay as
 * text, and any parsing is left to the code that reads them.
 */
package com.welnefen.model;

/**
 * No constructor is declared, so every field starts as null until its setter runs.
 */
public class Comment {
	/** the comment's comment **/
	private String comment;
	/** the comment's commentID **/
	private String commentID;
	/** the comment's lastUpdateTime **/
	private String lastUpdateTime;
	/** the comment's taste **/
	private String taste;
	/** the comment's score **/
	private String score;
	/** the comment's environment **/
	private String environment;
	/** the comment's service **/
	private String service;
	/** the comment's price **/
	private String price;
	/** the comment's source **/
	private String source;
	/** the comment's userName **/
	private String userName;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCommentID(String commentID) {
		this.commentID = commentID;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setTaste(String taste) {
		this.taste = taste;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
