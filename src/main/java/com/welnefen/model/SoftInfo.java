/*
 * Holds one release record: its ID, version name and code, a total and a creation time, all as
 * strings set by callers.
 */
package com.welnefen.model;

public class SoftInfo {
	/** the release's ID **/
	private String ID;
	/** the release's versionName **/
	private String versionName;
	/** the release's versionCode **/
	private String versionCode;
	/** the release's total **/
	private String total;
	/** the release's createTime **/
	private String createTime;

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * versionCode is text, so comparing two codes as strings puts "10" before "9"; parse them to
	 * numbers before deciding which is newer.
	 */
	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
