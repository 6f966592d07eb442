/*
 * Holds one row of hall and table data as plain strings. Callers fill it through setters and read
 * part of it back through getters. Nothing is parsed or validated, and every field stays null
 * until its setter runs.
 */
package com.welnefen.model;

public class HallInfo {
	/** the hall table's TMaxPeoNum **/
	private String TMaxPeoNum;
	/** the hall table's TMinPeoNum **/
	private String TMinPeoNum;
	/** the hall table's TPeoNum **/
	private String TPeoNum;
	/** the hall table's TV **/
	private String TV;
	/** the hall table's hallID **/
	private String hallID;
	/** the hall table's hallName **/
	private String hallName;
	/** the hall table's lastUpdateTime **/
	private String lastUpdateTime;
	/** the hall table's maxPeoNum **/
	private String maxPeoNum;
	/** the hall table's note **/
	private String note;
	/** the hall table's peoNum **/
	private String peoNum;
	/** the hall table's status **/
	private String status;
	/** the hall table's storeID **/
	private String storeID;
	/** the hall table's tableID **/
	private String tableID;
	/** the hall table's tableNo **/
	private String tableNo;

	/**
	 * Capacity values such as TMaxPeoNum and TMinPeoNum stay as text, so a caller comparing them
	 * must parse them first and handle null; compared as strings, "12" sorts before "9".
	 */
	public String getTMaxPeoNum() {
		return TMaxPeoNum;
	}

	public void setTMaxPeoNum(String TMaxPeoNum) {
		this.TMaxPeoNum = TMaxPeoNum;
	}

	public String getTMinPeoNum() {
		return TMinPeoNum;
	}

	public void setTMinPeoNum(String TMinPeoNum) {
		this.TMinPeoNum = TMinPeoNum;
	}

	public void setTPeoNum(String TPeoNum) {
		this.TPeoNum = TPeoNum;
	}

	public void setTV(String TV) {
		this.TV = TV;
	}

	public void setHallID(String hallID) {
		this.hallID = hallID;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setMaxPeoNum(String maxPeoNum) {
		this.maxPeoNum = maxPeoNum;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPeoNum(String peoNum) {
		this.peoNum = peoNum;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}

	/**
	 * tableID and tableNo are separate fields stored exactly as passed, so nothing here keeps them
	 * in step with each other or with hallID.
	 */
	public String getTableID() {
		return tableID;
	}

	public void setTableID(String tableID) {
		this.tableID = tableID;
	}

	public String getTableNo() {
		return tableNo;
	}

	public void setTableNo(String tableNo) {
		this.tableNo = tableNo;
	}
}
