/*
 * Holds one room's data as plain strings: capacity limits, amenities such as TV, WC and
 * airConditioner, a minimum price, a status, and the linked store and table. Values go in through
 * setters, and only a few come back out through getters. Nothing is parsed or validated, and every
 * field is null until set.
 */
package com.welnefen.model;

public class RoomInfo {
	/** the room's TMaxPeoNum **/
	private String TMaxPeoNum;
	/** the room's TMinPeoNum **/
	private String TMinPeoNum;
	/** the room's TPeoNum **/
	private String TPeoNum;
	/** the room's TV **/
	private String TV;
	/** the room's WC **/
	private String WC;
	/** the room's airConditioner **/
	private String airConditioner;
	/** the room's lastUpdateTime **/
	private String lastUpdateTime;
	/** the room's maxPeoNum **/
	private String maxPeoNum;
	/** the room's minPeoNum **/
	private String minPeoNum;
	/** the room's minPrice **/
	private String minPrice;
	/** the room's note **/
	private String note;
	/** the room's peoNum **/
	private String peoNum;
	/** the room's roomID **/
	private String roomID;
	/** the room's roomName **/
	private String roomName;
	/** the room's roomNum **/
	private String roomNum;
	/** the room's serviceNo **/
	private String serviceNo;
	/** the room's status **/
	private String status;
	/** the room's storeID **/
	private String storeID;
	/** the room's tableID **/
	private String tableID;
	/** the room's tableNo **/
	private String tableNo;

	/**
	 * TMaxPeoNum and TMinPeoNum are independent strings, so nothing here ensures the minimum is
	 * not above the maximum; a caller checking a party size must parse both and handle null.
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

	public void setWC(String WC) {
		this.WC = WC;
	}

	public void setAirConditioner(String airConditioner) {
		this.airConditioner = airConditioner;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setMaxPeoNum(String maxPeoNum) {
		this.maxPeoNum = maxPeoNum;
	}

	public void setMinPeoNum(String minPeoNum) {
		this.minPeoNum = minPeoNum;
	}

	/**
	 * minPrice is kept as text exactly as set, so any currency sign or decimal format passes
	 * through unchanged, and any arithmetic needs parsing by the caller.
	 */
	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPeoNum(String peoNum) {
		this.peoNum = peoNum;
	}

	public void setRoomID(String roomID) {
		this.roomID = roomID;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public void setRoomNum(String roomNum) {
		this.roomNum = roomNum;
	}

	public void setServiceNo(String serviceNo) {
		this.serviceNo = serviceNo;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}

	/**
	 * As in HallInfo, a room carries tableID and tableNo as two separate strings that the class
	 * never links or checks against each other.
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
