/*
 * Builds every server request URL the app uses from one base address, read from the
 * welnefen.server system property or a default in the code when that property is unset. API calls
 * go through /sohoweb/q or /tableorder/q with a method name and format=json. Most constants end in
 * an open query parameter, so callers append a value and often further &name=value pairs. For
 * example, Get_Comment_URL + "42" ends in "method=comment.get&format=json&storeID=42".
 * Get_Store_Introduce fixes cat=1 before its open storeID=. Get_SoftInfo_URL, Get_APK_URL and
 * POST_USERIMAGE_URL are complete as they stand.
 */
package com.welnefen.commcom.util;

/**
 * Holds only static strings and no methods. Several entries have the same text: Get_Store_URL
 * equals Get_StroeByCategroy_URL, CHANGE_USER_PASSWORD equals User_passwordchage_State, and
 * Get_Recommend_Store equals Get_Store_Info, so editing one of a pair leaves the other unchanged.
 * Get_StoreByGps_URL carries its latitude, longitude and radius inside the constant, so every
 * request sends the same values. Get_UserInfo_URL lists userName= and userPWord= both empty, so
 * plain appending fills only userPWord.
 */
public class Constants {

	/**
	 * Read once, when the class initialises. The finals below are concatenated from it at that
	 * moment, so the property must be set before Constants is first used, and assigning IP later
	 * changes none of the URLs. Because IP is not a compile-time constant, those finals are not
	 * inlined into other classes. IP must stay declared above them, because static initialisers
	 * run in textual order.
	 */
	static String IP = System.getProperty("welnefen.server", "http://old.service.example");

	/** IP **/
	public static final String IP_URL = IP;

	/** return UserTitle **/
	public final static String Get_VerdifyUserInfo_URL = IP
			+ "/sohoweb/q?method=userInfo.is&format=json&userName=";
	
	/** return Comment **/
	public final static String Get_Comment_URL = IP
			+ "/sohoweb/q?method=comment.get&format=json&storeID=";

	/** return Store **/
	public final static String Get_Store_URL = IP
			+ "/sohoweb/q?method=store.get&format=json&cat=";

	/** return GroupBuy **/
	public final static String Get_GroupBuy_URL = IP
			+ "/sohoweb/q?method=groupBuy.get&format=json&page=";

	/** return UserInfo **/
	public final static String Get_UserInfo_URL = IP
			+ "/sohoweb/q?method=userInfo.get&format=json&userName=&userPWord=";

	/** return Store By Gps **/
	public final static String Get_StoreByGps_URL = IP
			+ "/sohoweb/q?method=store.get&format=json&latitude=28.1436004638672&longitude=112.966003417969&radius=3000";

	/** return Store By category **/
	public final static String Get_StroeByCategroy_URL = IP
			+ "/sohoweb/q?method=store.get&format=json&cat=";

	/** return Favorite **/
	public final static String Get_Favorite_URL = IP
			+ "/sohoweb/q?method=storeCollection.get&format=json&userName=";

	/** APK download for updating the application **/
	public final static String Get_APK_URL = IP + "/sohoweb/client.apk";

	/** GetSoftInfo **/
	public final static String Get_SoftInfo_URL = IP
			+ "/sohoweb/q?method=softInfo.get&format=json";

	/** SignIn **/
	public final static String Get_SignIn_URL = IP
			+ "/sohoweb/q?method=checkin.add&format=json&userName=";

	/** SendQuestion **/
	public final static String Get_SendQuestion_URL = IP
			+ "/sohoweb/q?method=storeerror.add&format=json&userName=";

	/** Add Store **/
	public final static String Get_AddStore_URL = IP
			+ "/sohoweb/q?method=storebyuser.add&format=json&storeID=";

	/** return Discount Store **/
	public final static String Get_Discount_Info_Url = IP
			+ "/sohoweb/q?method=discountInfo.get&format=json&page=";

	/** search Discount Store **/
	public final static String Search_Discount_Info_Url = IP
			+ "/sohoweb/q?method=discountInfo.search&format=json&page=";

	/** Add DiscountTicket to user **/
	public final static String Get_Discount_Ticket = IP
			+ "/sohoweb/q?method=userdiscount.add&format=json&userName=";

	/** Return UserDiscount Get Discount Ticket **/
	public final static String Get_User_Discount_Ticket = IP
			+ "/sohoweb/q?method=userdiscount.get&format=json&userName=";

	/** Return UserDiscount Del Ticket **/
	public final static String Del_User_Discount_Ticket = IP
			+ "/sohoweb/q?method=userdiscount.del&format=json&userName=";

	/** Return Recommend Store **/
	public final static String Get_Recommend_Store = IP
			+ "/sohoweb/q?method=recommendStore.get&format=json&cat=";
	
	/** Return Store Introduce **/
	public final static String Get_Store_Introduce = IP
			+ "/sohoweb/q?method=recommendStore.get&format=json&cat=1&storeID=";
	
	/** return verify code **/
	public final static String GET_VERDIFY_CODE = IP
			+ "/sohoweb/q?method=verdifyCode.get&format=json&souce=";
	
	/** return check code **/
	public final static String CHECK_VERDIFY_CODE = IP
			+ "/sohoweb/q?method=verdifyCode.check&format=json&code=";
	
	/** return user address **/
	public final static String GET_ADDRESS_DW = IP
			+ "/sohoweb/q?method=address.get&format=json&lat=";
	
	/** return order room **/
	public final static String GET_ROOM_URL = IP
			+ "/tableorder/q?method=orderRoomInfo.get&format=json&storeID=";
	
	/** return order hall **/
	public final static String GET_HALL_URL = IP
			+ "/tableorder/q?method=orderHallInfo.get&format=json&storeID=";
	
	/** send order info **/
	public final static String SEND_ORDER_URL = IP
			+ "/tableorder/q?method=orderInfo.add&format=json&storeID=";
	
	/** Return FoodRaiders **/
	public final static String GET_FOODRAIDERS_URL = IP
			+ "/sohoweb/q?method=foodRaiders.get&format=json&frID=";
	
	/** Return FRDetails **/
	public final static String GET_FRDETAIL_URL = IP
			+ "/sohoweb/q?method=frDetailByID.get&format=json&frDetailsID=";
	
	/** Return FRComment **/
	public final static String GET_FRCOMMENT_URL = IP
			+ "/sohoweb/q?method=frComment.get&format=json&frDetailsID=";
	
	/** Add FRComment **/
	public final static String ADD_FRCOMMENT_URL = IP
			+ "/sohoweb/q?method=frComment.add&format=json&frDetailsID=";
	
	/** Add FRCollection **/
	public final static String ADD_FRCOLLECTION_URL = IP
			+ "/sohoweb/q?method=frCollection.add&format=json&userName=";
	
	/** Del FRCollection **/
	public final static String DEL_FRCOLLECTION_URL = IP
			+ "/sohoweb/q?method=frCollection.del&format=json&userName=";
	
	/** Return Get FRCollection **/
	public final static String GET_FRCOLLECTION_USER_URL = IP
			+ "/sohoweb/q?method=frCollection.get&format=json&userName=";

	/** Return order info **/
	public final static String GET_ORDERINFO_URL = IP
			+ "/tableorder/q?method=orderByUser.get&format=json&userName=";
	
	/** change user password **/
	public final static String CHANGE_USER_PASSWORD = IP
			+ "/sohoweb/q?method=pWord.change&format=json&oldPword=";
	
	/** GetDWActivities **/
	public final static String GET_DWACTIVITIES_URL = IP
			+ "/sohoweb/q?method=dWActivities.get&format=json&status=";
	
	/** Index data **/
	public final static String GET_INDEXDATE_URL = IP
			+ "/sohoweb/q?method=dWIndexData.get&format=json&bid=";
	
	/** POST USER IMAGE **/
	public final static String POST_USERIMAGE_URL = IP
			+ "/sohoweb/q?method=upLoadImage.post&format=json";
	
	/** add user card **/
	public final static String User_Card_State = IP
			+ "/sohoweb/q?method=userCard.add&format=json&userID=";
	
	/** return Store Info **/
	public final static String Get_Store_Info = IP
			+ "/sohoweb/q?method=recommendStore.get&format=json&cat=";
	
	/** change user password **/
	public final static String User_passwordchage_State = IP
			+ "/sohoweb/q?method=pWord.change&format=json&oldPword=";

}
