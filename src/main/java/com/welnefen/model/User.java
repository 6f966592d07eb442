/*
 * Holds one user account as strings: login name and password, contact details, device identifiers,
 * invitation data, verification and VIP flags, points, title and card number. Callers fill it
 * through setters. Every field starts null and is stored exactly as passed, with no parsing of the
 * flag or number fields.
 */
package com.welnefen.model;

public class User {
	/** the user's ID **/
	private String ID;
	/** the user's userName **/
	private String userName;
	/** the user's userPassword **/
	private String userPassword;
	/** the user's email **/
	private String email;
	/** the user's telephone **/
	private String telephone;
	/** the user's createTime **/
	private String createTime;
	/** the user's IMEI **/
	private String IMEI;
	/** the user's ICCID **/
	private String ICCID;
	/** the user's IMSI **/
	private String IMSI;
	/** the user's imageUrl **/
	private String imageUrl;
	/** the user's invitation_code **/
	private String invitation_code;
	/** the user's invitation_link **/
	private String invitation_link;
	/** the user's is_verified **/
	private String is_verified;
	/** the user's userPoint **/
	private String userPoint;
	/** the user's userTitle **/
	private String userTitle;
	/** the user's is_vip **/
	private String is_vip;
	/** the user's cardNo **/
	private String cardNo;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * The device identifiers IMEI, ICCID and IMSI are stored as given, so any check on their
	 * length or digits must happen before the setter is called.
	 */
	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public void setICCID(String ICCID) {
		this.ICCID = ICCID;
	}

	public void setIMSI(String IMSI) {
		this.IMSI = IMSI;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setInvitation_code(String invitation_code) {
		this.invitation_code = invitation_code;
	}

	public void setInvitation_link(String invitation_link) {
		this.invitation_link = invitation_link;
	}

	/**
	 * is_verified and is_vip are strings rather than booleans, so a caller testing them must
	 * compare against the exact text its data source uses and treat null as unset.
	 */
	public String getIs_verified() {
		return is_verified;
	}

	public void setIs_verified(String is_verified) {
		this.is_verified = is_verified;
	}

	public void setUserPoint(String userPoint) {
		this.userPoint = userPoint;
	}

	public String getUserTitle() {
		return userTitle;
	}

	public void setUserTitle(String userTitle) {
		this.userTitle = userTitle;
	}

	public String getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

	/**
	 * cardNo is plain text, so leading zeros in a card number survive where a numeric type would
	 * drop them.
	 */
	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
}
