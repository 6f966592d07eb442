/*
 * Describes one store as a flat set of strings, with a getter and setter for nearly every field.
 * The fields cover contact details, location, transit directions, ratings, images, status and
 * descriptive text. Callers fill it field by field and read the same values back. The class stores
 * each reference as given and computes nothing, so derived values such as distance must be set by
 * whoever builds the object.
 */
package com.welnefen.model;

public class Store {
	/** the store's storeID **/
	private String storeID;
	/** the store's storeName **/
	private String storeName;
	/** the store's address **/
	private String address;
	/** the store's telephone **/
	private String telephone;
	/** the store's cellphone **/
	private String cellphone;
	/** the store's oldLat **/
	private String oldLat;
	/** the store's oldLong **/
	private String oldLong;
	/** the store's description **/
	private String description;
	/** the store's busStation **/
	private String busStation;
	/** the store's busTrips **/
	private String busTrips;
	/** the store's commentUrl **/
	private String commentUrl;
	/** the store's imageUrl **/
	private String imageUrl;
	/** the store's latitude **/
	private String latitude;
	/** the store's longtitude **/
	private String longtitude;
	/** the store's distance **/
	private String distance;
	/** the store's score **/
	private String score;
	/** the store's price **/
	private String price;
	/** the store's service **/
	private String service;
	/** the store's environment **/
	private String environment;
	/** the store's taste **/
	private String taste;
	/** the store's status **/
	private String status;
	/** the store's recommend **/
	private String recommend;
	/** the store's introduction **/
	private String introduction;
	/** the store's accuracy **/
	private String accuracy;

	public String getStoreID() {
		return storeID;
	}

	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	/**
	 * oldLat and oldLong are a second, separate pair of coordinates beside latitude and
	 * longtitude; setting one pair never changes the other.
	 */
	public String getOldLat() {
		return oldLat;
	}

	public void setOldLat(String oldLat) {
		this.oldLat = oldLat;
	}

	public String getOldLong() {
		return oldLong;
	}

	public void setOldLong(String oldLong) {
		this.oldLong = oldLong;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBusStation() {
		return busStation;
	}

	public void setBusStation(String busStation) {
		this.busStation = busStation;
	}

	public String getBusTrips() {
		return busTrips;
	}

	public void setBusTrips(String busTrips) {
		this.busTrips = busTrips;
	}

	public void setCommentUrl(String commentUrl) {
		this.commentUrl = commentUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Coordinates are strings, so a caller needing a number must parse them, and an unset
	 * coordinate reads back as null rather than 0.
	 */
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * The property is spelled longtitude in both the field and its accessors, so code looking it
	 * up by name must use that spelling.
	 */
	public String getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}

	/**
	 * distance is stored text only; the class does not compute it from latitude and longtitude.
	 */
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * score, price, service, environment and taste are separate rating strings with no range or
	 * format enforced here; a caller averaging or sorting them must parse each one and decide what
	 * to do with null.
	 */
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public String getTaste() {
		return taste;
	}

	public void setTaste(String taste) {
		this.taste = taste;
	}

	/**
	 * status and recommend are free strings, so the set of meaningful values is fixed by callers,
	 * not by this class.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}
}
