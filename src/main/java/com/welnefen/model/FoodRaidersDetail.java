/*
 * Detail of one food guide, held as seven String fields. Only content has a getter. ID, adminID,
 * createTime, source, status and title can be set but not read back through this class, and every
 * field is null until its setter runs.
 */
package com.welnefen.model;

public class FoodRaidersDetail {
	/** the guide detail's ID **/
	private String ID;
	/** the guide detail's adminID **/
	private String adminID;
	/** the guide detail's content **/
	private String content;
	/** the guide detail's createTime **/
	private String createTime;
	/** the guide detail's source **/
	private String source;
	/** the guide detail's status **/
	private String status;
	/** the guide detail's title **/
	private String title;

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setAdminID(String adminID) {
		this.adminID = adminID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
