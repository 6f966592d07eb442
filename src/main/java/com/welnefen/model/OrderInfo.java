/*
 * Carries one order as a set of string fields that a caller fills with setters and partly reads
 * back through getters. Besides the order's own data (who booked, when, for how many, at what
 * price and status), it also keeps the store's name, address and telephone. One object therefore
 * holds what a screen needs to show the booking. No field is converted, checked or defaulted: each
 * starts null and keeps exactly the reference last set.
 */
package com.welnefen.model;

public class OrderInfo {
	/** the order's createTime **/
	private String createTime;
	/** the order's customerID **/
	private String customerID;
	/** the order's isNoon **/
	private String isNoon;
	/** the order's isSync **/
	private String isSync;
	/** the order's isTel **/
	private String isTel;
	/** the order's lastUpdateTime **/
	private String lastUpdateTime;
	/** the order's md5ID **/
	private String md5ID;
	/** the order's note **/
	private String note;
	/** the order's orderID **/
	private String orderID;
	/** the order's orderName **/
	private String orderName;
	/** the order's orderSex **/
	private String orderSex;
	/** the order's orderTamp **/
	private String orderTamp;
	/** the order's orderTel **/
	private String orderTel;
	/** the order's orderTime **/
	private String orderTime;
	/** the order's peoNum **/
	private String peoNum;
	/** the order's price **/
	private String price;
	/** the order's source **/
	private String source;
	/** the order's status **/
	private String status;
	/** the order's storeID **/
	private String storeID;
	/** the order's tableID **/
	private String tableID;
	/** the order's tableInfo **/
	private String tableInfo;
	/** the order's userID **/
	private String userID;
	/** the order's userName **/
	private String userName;
	/** the order's address **/
	private String address;
	/** the order's storeTel **/
	private String storeTel;
	/** the order's storeName **/
	private String storeName;

	/**
	 * Every setter in this class overwrites its field unconditionally; passing null clears the
	 * field, and calling a setter twice keeps only the second value.
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	public void setIsNoon(String isNoon) {
		this.isNoon = isNoon;
	}

	public void setIsSync(String isSync) {
		this.isSync = isSync;
	}

	public void setIsTel(String isTel) {
		this.isTel = isTel;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * The md5ID accessors keep the field's lower-case first letter in their names, getmd5ID and
	 * setmd5ID, so callers must use those exact names.
	 */
	public String getmd5ID() {
		return md5ID;
	}

	public void setmd5ID(String md5ID) {
		this.md5ID = md5ID;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderSex() {
		return orderSex;
	}

	public void setOrderSex(String orderSex) {
		this.orderSex = orderSex;
	}

	public void setOrderTamp(String orderTamp) {
		this.orderTamp = orderTamp;
	}

	public String getOrderTel() {
		return orderTel;
	}

	public void setOrderTel(String orderTel) {
		this.orderTel = orderTel;
	}

	/**
	 * orderTime comes back as the raw string that was stored, with no date parsing, so its format
	 * is whatever the caller supplied.
	 */
	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setPeoNum(String peoNum) {
		this.peoNum = peoNum;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStoreID() {
		return storeID;
	}

	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}

	public void setTableID(String tableID) {
		this.tableID = tableID;
	}

	/**
	 * tableInfo is a single text field kept alongside tableID; the class never derives one from
	 * the other.
	 */
	public String getTableInfo() {
		return tableInfo;
	}

	public void setTableInfo(String tableInfo) {
		this.tableInfo = tableInfo;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * The store details below are separate string fields of the order, so changing a Store object
	 * elsewhere does not update them.
	 */
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStoreTel() {
		return storeTel;
	}

	public void setStoreTel(String storeTel) {
		this.storeTel = storeTel;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
}
