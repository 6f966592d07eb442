/*
 * Holds the signed-in user's profile, the device's last known location and address, its IMEI and
 * the app version as plain fields on the process-wide Application object, so any component can
 * reach them through getApplicationContext(). Values live only in memory and nothing here persists
 * them. Every getter returns null until its setter runs, and a later set simply overwrites the
 * earlier value.
 */
package com.welnefen.base;

import android.app.Application;

/**
 * Android creates one instance per process when this class is named as the application. Code that
 * casts getApplicationContext() to SaveUser, as GetUserHardware does, throws ClassCastException
 * otherwise.
 */
public class SaveUser extends Application {
	/** the user's name **/
	private String userName;

	/** the user's password **/
	private String password;
	/** the user's email **/
	private String email;
	/** the user's creation time **/
	private String creatTime;
	/** the current latitude **/
	private Double latitude;
	/** the current longitude **/
	private Double longitude;
	/** the current address **/
	private String currentAddress = null;
	/** the phone's iMEI **/
	private String iMEI;

	/** the application's current versionName **/
	private String versionName;
	/** the user's userID **/
	private String userID;
	/** the user's telephone **/
	private String telephone;
	/** the user's is_verified **/
	private String is_verified;
	/** the user's invitation_code **/
	private String invitation_code;
	/** the user's invitation_link **/
	private String invitation_link;
	/** the user's userTitle **/
	private String userTitle;
	/** the user's imageUrl **/
	private String imageUrl;
	/** the user's userPoint **/
	private String userPoint;
	/** the user's is_vip **/
	private String is_vip;
	/** the user's cardNo **/
	private String cardNo;

	/**
	 * Only defers to the base class and initialises no field here, so every profile value stays
	 * null until something sets it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setUserName(String userName) {
		this.userName = userName;

	}

	public String getUserName() {
		return userName;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;

	}

	public String getCreatTime() {
		return creatTime;
	}

	/**
	 * Latitude and longitude are boxed Double values that start as null, so a caller that unboxes
	 * them to double before the setters run gets a NullPointerException. The two are set
	 * independently, so nothing ties a latitude to the longitude from the same reading.
	 */
	public void setLatitude(Double latitude) {
		this.latitude = latitude;

	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setCurrentAddress(String currentAddress) {
		this.currentAddress = currentAddress;
	}

	public String getCurrentAddress() {
		return currentAddress;
	}

	public void setiMEI(String iMEI) {
		this.iMEI = iMEI;
	}

	public String getiMEI() {
		return iMEI;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserID() {
		return userID;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTelephone() {
		return telephone;
	}

	/**
	 * Flags such as is_verified and is_vip are kept as Strings and returned unparsed, so callers
	 * decide what text counts as true.
	 */
	public String getIs_verified() {
		return is_verified;
	}

	public void setIs_verified(String is_verified) {
		this.is_verified = is_verified;
	}

	public String getInvitation_code() {
		return invitation_code;
	}

	public void setInvitation_code(String invitation_code) {
		this.invitation_code = invitation_code;
	}

	public String getInvitation_link() {
		return invitation_link;
	}

	public void setInvitation_link(String invitation_link) {
		this.invitation_link = invitation_link;
	}

	public String getUserTitle() {
		return userTitle;
	}

	public void setUserTitle(String userTitle) {
		this.userTitle = userTitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * The point balance is also a String, so any arithmetic needs a parse first, and that parse
	 * fails on null or non-numeric text.
	 */
	public String getUserPoint() {
		return userPoint;
	}

	public void setUserPoint(String userPoint) {
		this.userPoint = userPoint;
	}

	public String getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
}
