/*
 * Turns JSON text into the app's model objects. Most methods expect a top-level object holding one
 * named array. They walk that array in order, build one model per element by copying values under
 * fixed keys through the matching setters, and return the results as a list. jsonToStoreInfo
 * instead folds every element into a single Store, and jsonToUserCard reads one top-level field.
 * One shared instance from getInstance serves all callers and keeps no state between calls, so the
 * methods can be called in any order. Most failures are printed and swallowed, so callers get
 * whatever was built before the failure. jsonToStoreInfo catches only JSONException, and
 * jsonToAddStateIs catches nothing.
 */
package com.welnefen.commcom.util;

import android.util.Log;

import com.welnefen.model.Comment;
import com.welnefen.model.DWActivities;
import com.welnefen.model.DWIndexData;
import com.welnefen.model.DiscountInfo;
import com.welnefen.model.FoodRaiders;
import com.welnefen.model.FoodRaidersComment;
import com.welnefen.model.FoodRaidersDetail;
import com.welnefen.model.GroupBuy;
import com.welnefen.model.HallInfo;
import com.welnefen.model.OrderInfo;
import com.welnefen.model.RoomInfo;
import com.welnefen.model.SoftInfo;
import com.welnefen.model.Store;
import com.welnefen.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every list method follows one pattern: getJSONArray on the named key, then one getString and
 * setter pair per field. Adding a field means adding one such pair, using the key exactly as it
 * appears in the input text, since JSON keys are case-sensitive.
 */
public class JsonToModelTranslator {
	
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and always returns
	 * this same object. Nothing in the class reassigns it.
	 */
	private  static JsonToModelTranslator mInstance = new JsonToModelTranslator();
	
	/**
	 * Tag for the android.util.Log calls in jsonToDiscountInfo. It is package-private, so other
	 * classes in this package can use it too.
	 */
	static final String LOG_TAG = "JsonToModelTranslator";

	/**
	 * Private, so mInstance stays the only instance and callers reach it through getInstance.
	 */
	private JsonToModelTranslator(){
		
	}
	public static JsonToModelTranslator getInstance(){
		
		return mInstance ;
	}

	/**
	 * Expects an object with a "discountInfos" array whose elements each carry all nineteen keys
	 * read below. getString throws JSONException when a key is absent, and the catch ends the
	 * whole loop. With three elements where the second lacks "tips", the result holds only the
	 * first.
	 */
	public List<DiscountInfo> jsonToDiscountInfo(String discountInfoJsonStr) {

		// Created before parsing so the method never returns null. On unparseable text or a
		// missing array, the list comes back empty.
		List<DiscountInfo> discountInfos = new ArrayList<DiscountInfo>();

		try {
			// Throws JSONException when the text is not a JSON object, or when "discountInfos" is
			// missing or not an array.
			JSONObject jsonObj = new JSONObject(discountInfoJsonStr);
			JSONArray array = jsonObj.getJSONArray("discountInfos");
			// Pairs with the size logged after the loop. If length is 5 and the final size is 2,
			// parsing stopped at the element with index 2, and that element and the two after it
			// were dropped.
			Log.e(LOG_TAG, "array length=" + array.length());

			for (int i = 0; i < array.length(); ++i) {
				// Reuses jsonObj for each element, so the outer object is no longer referenced
				// after the first pass. Nothing after the loop needs it.
				jsonObj = array.getJSONObject(i);
				DiscountInfo info = new DiscountInfo();

				info.setAddress(jsonObj.getString("address"));
				info.setBus(jsonObj.getString("bus"));
				info.setContent(jsonObj.getString("content"));
				info.setDiscount(jsonObj.getString("discount"));
				info.setDiscountID(jsonObj.getString("discountID"));
				info.setDiscountCode(jsonObj.getString("discountCode"));
				info.setEndTime(jsonObj.getString("endTime"));
				info.setLatitude(jsonObj.getString("latitude"));
				// The key is spelled "longtitude" here and in both store methods, and it must
				// match the input text exactly.
				info.setLongtitude(jsonObj.getString("longtitude"));
				info.setID(jsonObj.getString("ID"));
				info.setPicUrl(jsonObj.getString("picUrl"));
				info.setPrice(jsonObj.getString("price"));
				info.setState(jsonObj.getString("state"));
				info.setStoreID(jsonObj.getString("storeID"));
				info.setStoreName(jsonObj.getString("storeName"));
				info.setTel(jsonObj.getString("tel"));
				info.setTips(jsonObj.getString("tips"));
				info.setUrl(jsonObj.getString("url"));
				info.setWebName(jsonObj.getString("webName"));

				discountInfos.add(info);
			}
		} catch (JSONException e) {
			// Both catch branches only print the stack trace, so no failure inside the try reaches
			// the caller. The list keeps every element added before the one that failed.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e(LOG_TAG, "discount size====" + discountInfos.size());
		return discountInfos;
	}
	
	/**
	 * Returns the top-level "state" value of a single object as text. It returns null when the
	 * text cannot be parsed or has no "state" key, so callers must check for null.
	 */
	public String jsonToUserCard(String usercardstateString)
	{
		// Stays null unless the getString below succeeds.
		String  usercardString = null;
		try {
			JSONObject   jsonObject =  new JSONObject(usercardstateString);
			usercardString =  jsonObject.getString("state");
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return usercardString;
	}
	
	/**
	 * Same walk as jsonToDiscountInfo, but over a "groupBuys" array and reading only twelve keys,
	 * all of which also appear among the discount keys. An element missing any of the twelve ends
	 * the loop, and the earlier elements are kept.
	 */
	public List<GroupBuy> jsonToGroupBuys(String groupBuysJsonStr) {
		List<GroupBuy> groupBuys = new ArrayList<GroupBuy>();

		try {
			JSONObject allGroupBuysObj = new JSONObject(groupBuysJsonStr);
			JSONArray allGroupBuysArray = allGroupBuysObj.getJSONArray("groupBuys");

			for (int i = 0; i < allGroupBuysArray.length(); i++) {
				JSONObject groupBuyJsonObj = allGroupBuysArray.getJSONObject(i);
				GroupBuy groupBuy = new GroupBuy();
				groupBuy.setStoreName(groupBuyJsonObj.getString("storeName"));
				groupBuy.setAddress(groupBuyJsonObj.getString("address"));
				groupBuy.setTel(groupBuyJsonObj.getString("tel"));
				groupBuy.setContent(groupBuyJsonObj.getString("content"));
				groupBuy.setPicUrl(groupBuyJsonObj.getString("picUrl"));
				groupBuy.setBus(groupBuyJsonObj.getString("bus"));
				groupBuy.setPrice(groupBuyJsonObj.getString("price"));
				groupBuy.setEndTime(groupBuyJsonObj.getString("endTime"));
				groupBuy.setUrl(groupBuyJsonObj.getString("url"));
				groupBuy.setDiscount(groupBuyJsonObj.getString("discount"));
				groupBuy.setState(groupBuyJsonObj.getString("state"));
				groupBuy.setWebName(groupBuyJsonObj.getString("webName"));
				groupBuys.add(groupBuy);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return groupBuys;
	}
	
	/**
	 * Unlike jsonToStore, writes every element of "stores" into one Store, so each element
	 * overwrites the previous one and the last element's values win. With an empty array, the
	 * Store comes back with no setter called. If the second of three elements fails at "score",
	 * the result mixes that element's fields read so far with the first element's remaining
	 * fields.
	 */
	public Store jsonToStoreInfo(String storeinfoString) {
		Store store = new Store();

		// Only JSONException is caught here. Any other exception thrown inside the try goes to the
		// caller, unlike in the list methods.
		try {
			JSONObject allStoresObj = new JSONObject(storeinfoString);
			JSONArray allStoresArray = allStoresObj.getJSONArray("stores");

			for (int i = 0; i < allStoresArray.length(); i++) {
				JSONObject storeJsonObj = allStoresArray.getJSONObject(i);
				// The input key here is "storeId" with a lowercase d. The discount, room, hall and
				// order methods read "storeID" instead.
				store.setStoreID(storeJsonObj.getString("storeId"));
				store.setStoreName(storeJsonObj.getString("storeName"));
				store.setAddress(storeJsonObj.getString("address"));
				store.setTelephone(storeJsonObj.getString("telephone"));
				store.setCellphone(storeJsonObj.getString("cellphone"));
				// "latitude" and "longtitude" are each read twice, once into the old-position
				// setters and once into setLatitude and setLongtitude, so both pairs start with
				// the same values.
				store.setOldLat(storeJsonObj.getString("latitude"));
				store.setOldLong(storeJsonObj.getString("longtitude"));
				store.setDescription(storeJsonObj.getString("description"));
				store.setBusStation(storeJsonObj.getString("busStation"));
				store.setBusTrips(storeJsonObj.getString("busTrips"));
				store.setCommentUrl(storeJsonObj.getString("commentUrl"));
				store.setImageUrl(storeJsonObj.getString("imageUrl"));
				store.setLatitude(storeJsonObj.getString("latitude"));
				store.setLongtitude(storeJsonObj.getString("longtitude"));
				store.setDistance(storeJsonObj.getString("distance"));
				store.setScore(storeJsonObj.getString("score"));
				store.setPrice(storeJsonObj.getString("price"));
				store.setService(storeJsonObj.getString("service"));
				store.setEnvironment(storeJsonObj.getString("environment"));
				store.setTaste(storeJsonObj.getString("taste"));
				store.setStatus(storeJsonObj.getString("status"));
				store.setRecommend(storeJsonObj.getString("recommend"));
				store.setIntroduction(storeJsonObj.getString("introduction"));
				store.setAccuracy(storeJsonObj.getString("accuracy"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return store;
	}

	/**
	 * Builds a fresh Store for each element of "stores", reading the same keys as jsonToStoreInfo
	 * and keeping input order. A missing key in any element ends the loop but keeps the stores
	 * added before it.
	 */
	public List<Store> jsonToStore(String storesJsonStr) {
		List<Store> stores = new ArrayList<Store>();
		
		try {
			JSONObject allStoresObj = new JSONObject(storesJsonStr);
			JSONArray allStoresArray = allStoresObj.getJSONArray("stores");
			
			for(int i = 0; i < allStoresArray.length(); i++) {
				JSONObject storeJsonObj = allStoresArray.getJSONObject(i);
				// Creating a new object on each pass keeps the list entries independent. Moving
				// this line above the loop would make every entry the same object, holding the
				// last element's values.
				Store store = new Store();
				
				store.setStoreID(storeJsonObj.getString("storeId"));
				store.setStoreName(storeJsonObj.getString("storeName"));
				store.setAddress(storeJsonObj.getString("address"));
				store.setTelephone(storeJsonObj.getString("telephone"));
				store.setCellphone(storeJsonObj.getString("cellphone"));
				store.setOldLat(storeJsonObj.getString("latitude"));
				store.setOldLong(storeJsonObj.getString("longtitude"));
				store.setDescription(storeJsonObj.getString("description"));
				store.setBusStation(storeJsonObj.getString("busStation"));
				store.setBusTrips(storeJsonObj.getString("busTrips"));
				store.setCommentUrl(storeJsonObj.getString("commentUrl"));
				store.setImageUrl(storeJsonObj.getString("imageUrl"));
				store.setLatitude(storeJsonObj.getString("latitude"));
				store.setLongtitude(storeJsonObj.getString("longtitude"));
				store.setDistance(storeJsonObj.getString("distance"));
				store.setScore(storeJsonObj.getString("score"));
				store.setPrice(storeJsonObj.getString("price"));
				store.setService(storeJsonObj.getString("service"));
				store.setEnvironment(storeJsonObj.getString("environment"));
				store.setTaste(storeJsonObj.getString("taste"));
				store.setStatus(storeJsonObj.getString("status"));
				store.setRecommend(storeJsonObj.getString("recommend"));
				store.setIntroduction(storeJsonObj.getString("introduction"));
				store.setAccuracy(storeJsonObj.getString("accuracy"));
				
				stores.add(store);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return stores;
	}

	/**
	 * Reads ten keys from each element of the "comments" array. getString coerces numbers to text,
	 * so a taste of 4 in the input is stored as "4".
	 */
	public List<Comment> jsonToComment(String commentsJsonStr) {
		List<Comment> comments = new ArrayList<Comment>();
		
		try {
			JSONObject allCommentsObj = new JSONObject(commentsJsonStr);
			JSONArray allCommentsArray = allCommentsObj.getJSONArray("comments");
			
			for(int i = 0; i < allCommentsArray.length(); i++) {
				JSONObject commentJsonObj = allCommentsArray.getJSONObject(i);
				Comment comment = new Comment();
				
				comment.setComment(commentJsonObj.getString("comment"));
				comment.setCommentID(commentJsonObj.getString("commentID"));
				comment.setLastUpdateTime(commentJsonObj.getString("lastUpdateTime"));
				comment.setTaste(commentJsonObj.getString("taste"));
				comment.setScore(commentJsonObj.getString("score"));
				comment.setEnvironment(commentJsonObj.getString("environment"));
				comment.setService(commentJsonObj.getString("service"));
				comment.setPrice(commentJsonObj.getString("price"));
				comment.setSource(commentJsonObj.getString("source"));
				comment.setUserName(commentJsonObj.getString("userName"));
				
				comments.add(comment);
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return comments;
	}

	/**
	 * Maps each element of "userInfos" to a User. Two keys differ from their setters: "passWord"
	 * feeds setUserPassword and "cardID" feeds setCardNo. Renaming either the key or the setter
	 * means checking this pairing.
	 */
	public List<User> jsonToUser(String userJsonStr) {
		List<User> users = new ArrayList<User>();
		
		try {
			JSONObject allUserObj = new JSONObject(userJsonStr);
			JSONArray allUserArray = allUserObj.getJSONArray("userInfos");
			
			for(int i = 0; i < allUserArray.length(); i++) {
				JSONObject userJsonObj = allUserArray.getJSONObject(i);
				User user = new User();
				
				user.setID(userJsonObj.getString("ID"));
				user.setUserName(userJsonObj.getString("userName"));
				user.setUserPassword(userJsonObj.getString("passWord"));
				user.setEmail(userJsonObj.getString("email"));
				user.setTelephone(userJsonObj.getString("telephone"));
				user.setCreateTime(userJsonObj.getString("createTime"));
				user.setIMEI(userJsonObj.getString("IMEI"));
				user.setICCID(userJsonObj.getString("ICCID"));
				user.setIMSI(userJsonObj.getString("IMSI"));
				user.setImageUrl(userJsonObj.getString("imageUrl"));
				user.setInvitation_code(userJsonObj.getString("invitation_code"));
				user.setInvitation_link(userJsonObj.getString("invitation_link"));
				user.setIs_verified(userJsonObj.getString("is_verified"));
				user.setUserPoint(userJsonObj.getString("userPoint"));
				user.setUserTitle(userJsonObj.getString("userTitle"));
				user.setIs_vip(userJsonObj.getString("is_vip"));
				user.setCardNo(userJsonObj.getString("cardID"));
				
				users.add(user);
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return users;
	}

	/**
	 * Reads five keys from each element of "softInfos". versionCode and total stay strings, so any
	 * numeric comparison on them needs parsing first.
	 */
	public List<SoftInfo> jsonToSoftInfo(String softInfoJsonStr) {
		List<SoftInfo> softInfos = new ArrayList<SoftInfo>();
		
		try {
			JSONObject allSoftInfoObj = new JSONObject(softInfoJsonStr);
			JSONArray allSoftInfoArray = allSoftInfoObj.getJSONArray("softInfos");
			
			for(int i = 0; i < allSoftInfoArray.length(); i++) {
				JSONObject softInfoJsonObj = allSoftInfoArray.getJSONObject(i);
				SoftInfo softInfo = new SoftInfo();
				
				softInfo.setID(softInfoJsonObj.getString("ID"));
				softInfo.setVersionName(softInfoJsonObj.getString("versionName"));
				softInfo.setVersionCode(softInfoJsonObj.getString("versionCode"));
				softInfo.setTotal(softInfoJsonObj.getString("total"));
				softInfo.setCreateTime(softInfoJsonObj.getString("createTime"));
				
				softInfos.add(softInfo);
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return softInfos;
	}

	/**
	 * Maps "roomInfos" elements to RoomInfo. The keys "TMaxPeoNum", "TMinPeoNum", "TPeoNum", "TV"
	 * and "WC" start with capitals and must match that case exactly.
	 */
	public List<RoomInfo> jsonToRoomInfo(String roomInfoJsonStr) {
		List<RoomInfo> roomInfos = new ArrayList<RoomInfo>();
		
		try {
			JSONObject allRoomInfoObj = new JSONObject(roomInfoJsonStr);
			JSONArray allRoomInfoArray = allRoomInfoObj.getJSONArray("roomInfos");
			
			for(int i = 0; i < allRoomInfoArray.length(); i++) {
				JSONObject roomInfoJsonObj = allRoomInfoArray.getJSONObject(i);
				RoomInfo roomInfo = new RoomInfo();
				
				roomInfo.setTMaxPeoNum(roomInfoJsonObj.getString("TMaxPeoNum"));
				roomInfo.setTMinPeoNum(roomInfoJsonObj.getString("TMinPeoNum"));
				roomInfo.setTPeoNum(roomInfoJsonObj.getString("TPeoNum"));
				roomInfo.setTV(roomInfoJsonObj.getString("TV"));
				roomInfo.setWC(roomInfoJsonObj.getString("WC"));
				roomInfo.setAirConditioner(roomInfoJsonObj.getString("airConditioner"));
				roomInfo.setLastUpdateTime(roomInfoJsonObj.getString("lastUpdateTime"));
				roomInfo.setMaxPeoNum(roomInfoJsonObj.getString("maxPeoNum"));
				roomInfo.setMinPeoNum(roomInfoJsonObj.getString("minPeoNum"));
				roomInfo.setMinPrice(roomInfoJsonObj.getString("minPrice"));
				roomInfo.setNote(roomInfoJsonObj.getString("note"));
				roomInfo.setPeoNum(roomInfoJsonObj.getString("peoNum"));
				roomInfo.setRoomID(roomInfoJsonObj.getString("roomID"));
				roomInfo.setRoomName(roomInfoJsonObj.getString("roomName"));
				roomInfo.setRoomNum(roomInfoJsonObj.getString("roomNum"));
				roomInfo.setServiceNo(roomInfoJsonObj.getString("serviceNo"));
				roomInfo.setStatus(roomInfoJsonObj.getString("status"));
				roomInfo.setStoreID(roomInfoJsonObj.getString("storeID"));
				roomInfo.setTableID(roomInfoJsonObj.getString("tableID"));
				roomInfo.setTableNo(roomInfoJsonObj.getString("tableNo"));
				
				roomInfos.add(roomInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return roomInfos;
	}

	/**
	 * Same pattern over "hallInfos". It shares its first four keys with jsonToRoomInfo but then
	 * reads "hallID" and "hallName", and it has no "WC", "airConditioner", "minPeoNum" or
	 * "minPrice". An element carrying only room keys therefore fails at "hallID" and ends the
	 * loop.
	 */
	public List<HallInfo> jsonToHallInfo(String hallInfoJsonStr) {
		List<HallInfo> hallInfos = new ArrayList<HallInfo>();
		
		try {
			JSONObject allHallInfoObj = new JSONObject(hallInfoJsonStr);
			JSONArray allHallInfoArray = allHallInfoObj.getJSONArray("hallInfos");
			
			for(int i = 0; i < allHallInfoArray.length(); i++) {
				JSONObject hallInfoJsonObj = allHallInfoArray.getJSONObject(i);
				HallInfo hallInfo = new HallInfo();
				
				hallInfo.setTMaxPeoNum(hallInfoJsonObj.getString("TMaxPeoNum"));
				hallInfo.setTMinPeoNum(hallInfoJsonObj.getString("TMinPeoNum"));
				hallInfo.setTPeoNum(hallInfoJsonObj.getString("TPeoNum"));
				hallInfo.setTV(hallInfoJsonObj.getString("TV"));
				hallInfo.setHallID(hallInfoJsonObj.getString("hallID"));
				hallInfo.setHallName(hallInfoJsonObj.getString("hallName"));
				hallInfo.setLastUpdateTime(hallInfoJsonObj.getString("lastUpdateTime"));
				hallInfo.setMaxPeoNum(hallInfoJsonObj.getString("maxPeoNum"));
				hallInfo.setNote(hallInfoJsonObj.getString("note"));
				hallInfo.setPeoNum(hallInfoJsonObj.getString("peoNum"));
				hallInfo.setStatus(hallInfoJsonObj.getString("status"));
				hallInfo.setStoreID(hallInfoJsonObj.getString("storeID"));
				hallInfo.setTableID(hallInfoJsonObj.getString("tableID"));
				hallInfo.setTableNo(hallInfoJsonObj.getString("tableNo"));
				
				hallInfos.add(hallInfo);
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return hallInfos;
	}

	/**
	 * Reads twenty-six keys from each element of "orderInfos", including the store address, phone
	 * and name next to the order fields. Flags such as isNoon, isSync and isTel are kept in their
	 * text form.
	 */
	public List<OrderInfo> jsonToOrderInfo(String orderInfoJsonStr) {
		List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
		
		try {
			JSONObject allOrderInfoObj = new JSONObject(orderInfoJsonStr);
			JSONArray allOrderInfoArray = allOrderInfoObj.getJSONArray("orderInfos");
			
			for(int i = 0; i < allOrderInfoArray.length(); i++) {
				JSONObject orderInfoJsonObj = allOrderInfoArray.getJSONObject(i);
				OrderInfo orderInfo = new OrderInfo();
				
				orderInfo.setCreateTime(orderInfoJsonObj.getString("createTime"));
				orderInfo.setCustomerID(orderInfoJsonObj.getString("customerID"));
				orderInfo.setIsNoon(orderInfoJsonObj.getString("isNoon"));
				orderInfo.setIsSync(orderInfoJsonObj.getString("isSync"));
				orderInfo.setIsTel(orderInfoJsonObj.getString("isTel"));
				orderInfo.setLastUpdateTime(orderInfoJsonObj.getString("lastUpdateTime"));
				orderInfo.setmd5ID(orderInfoJsonObj.getString("md5ID"));
				orderInfo.setNote(orderInfoJsonObj.getString("note"));
				orderInfo.setOrderID(orderInfoJsonObj.getString("orderID"));
				orderInfo.setOrderName(orderInfoJsonObj.getString("orderName"));
				orderInfo.setOrderSex(orderInfoJsonObj.getString("orderSex"));
				orderInfo.setOrderTamp(orderInfoJsonObj.getString("orderTamp"));
				orderInfo.setOrderTel(orderInfoJsonObj.getString("orderTel"));
				orderInfo.setOrderTime(orderInfoJsonObj.getString("orderTime"));
				orderInfo.setPeoNum(orderInfoJsonObj.getString("peoNum"));
				orderInfo.setPrice(orderInfoJsonObj.getString("price"));
				orderInfo.setSource(orderInfoJsonObj.getString("source"));
				orderInfo.setStatus(orderInfoJsonObj.getString("status"));
				orderInfo.setStoreID(orderInfoJsonObj.getString("storeID"));
				orderInfo.setTableID(orderInfoJsonObj.getString("tableID"));
				orderInfo.setTableInfo(orderInfoJsonObj.getString("tableInfo"));
				orderInfo.setUserID(orderInfoJsonObj.getString("userID"));
				orderInfo.setUserName(orderInfoJsonObj.getString("userName"));
				orderInfo.setAddress(orderInfoJsonObj.getString("address"));
				orderInfo.setStoreTel(orderInfoJsonObj.getString("storeTel"));
				orderInfo.setStoreName(orderInfoJsonObj.getString("storeName"));
				
				orderInfos.add(orderInfo);
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return orderInfos;
	}

	/**
	 * The array key is "foodRaiderss" with a doubled s. Input using "foodRaiders" would not match,
	 * getJSONArray would throw, and the method would return an empty list.
	 */
	public List<FoodRaiders> jsonToFoodRaiders(String foodRaidersJsonStr) {
		List<FoodRaiders> foodRaiderss = new ArrayList<FoodRaiders>();
		
		try {
			JSONObject allFoodRaidersObj = new JSONObject(foodRaidersJsonStr);
			JSONArray allFoodRaidersArray = allFoodRaidersObj.getJSONArray("foodRaiderss");
			
			for(int i = 0; i < allFoodRaidersArray.length(); i++) {
				JSONObject foodRaidersJsonObj = allFoodRaidersArray.getJSONObject(i);
				FoodRaiders foodRaiders = new FoodRaiders();
				
				foodRaiders.setID(foodRaidersJsonObj.getString("ID"));
				foodRaiders.setAdminID(foodRaidersJsonObj.getString("adminID"));
				foodRaiders.setCreateTime(foodRaidersJsonObj.getString("createTime"));
				foodRaiders.setFoodAbstract(foodRaidersJsonObj.getString("foodAbstract"));
				foodRaiders.setFoodDetailID(foodRaidersJsonObj.getString("foodDetailID"));
				foodRaiders.setImageUrl(foodRaidersJsonObj.getString("imageUrl"));
				foodRaiders.setLinkUrl(foodRaidersJsonObj.getString("linkUrl"));
				foodRaiders.setSource(foodRaidersJsonObj.getString("source"));
				foodRaiders.setStatus(foodRaidersJsonObj.getString("status"));
				foodRaiders.setTag(foodRaidersJsonObj.getString("tag"));
				foodRaiders.setTid(foodRaidersJsonObj.getString("tid"));
				foodRaiders.setTitle(foodRaidersJsonObj.getString("title"));
				foodRaiders.setTotalComment(foodRaidersJsonObj.getString("totalComment"));
				foodRaiders.setTotalWatch(foodRaidersJsonObj.getString("totalWatch"));
				foodRaiders.setTypeID(foodRaidersJsonObj.getString("typeID"));
				foodRaiders.setTypeName(foodRaidersJsonObj.getString("typeName"));
				
				foodRaiderss.add(foodRaiders);
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return foodRaiderss;
	}

	/**
	 * Reads seven keys from each element of "foodRaidersDetails". Like the other list methods, the
	 * result keeps input order and stops at the first element that is missing a key.
	 */
	public List<FoodRaidersDetail> jsonToFoodRaidersDetail(String foodRaidersDetailJsonStr) {
		List<FoodRaidersDetail> foodRaidersDetails = new ArrayList<FoodRaidersDetail>();
		
		try {
			JSONObject allFoodRaidersDetailObj = new JSONObject(foodRaidersDetailJsonStr);
			JSONArray allFoodRaidersDetailArray = allFoodRaidersDetailObj.getJSONArray("foodRaidersDetails");
			
			for(int i = 0; i < allFoodRaidersDetailArray.length(); i++) {
				JSONObject foodRaidersDetailJsonObj = allFoodRaidersDetailArray.getJSONObject(i);
				FoodRaidersDetail foodRaidersDetail = new FoodRaidersDetail();
				
				foodRaidersDetail.setID(foodRaidersDetailJsonObj.getString("ID"));
				foodRaidersDetail.setAdminID(foodRaidersDetailJsonObj.getString("adminID"));
				foodRaidersDetail.setContent(foodRaidersDetailJsonObj.getString("content"));
				foodRaidersDetail.setCreateTime(foodRaidersDetailJsonObj.getString("createTime"));
				foodRaidersDetail.setSource(foodRaidersDetailJsonObj.getString("source"));
				foodRaidersDetail.setStatus(foodRaidersDetailJsonObj.getString("status"));
				foodRaidersDetail.setTitle(foodRaidersDetailJsonObj.getString("title"));
				
				foodRaidersDetails.add(foodRaidersDetail);
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return foodRaidersDetails;
	}

	/**
	 * The list comes back flat and in input order. parentID and foodDetailID are copied as
	 * strings, and no grouping by either happens here.
	 */
	public List<FoodRaidersComment> jsonToFoodRaidersComment(String foodRaidersCommentJsonStr) {
		List<FoodRaidersComment> foodRaidersComments = new ArrayList<FoodRaidersComment>();
		
		try {
			JSONObject allFoodRaidersCommentObj = new JSONObject(foodRaidersCommentJsonStr);
			JSONArray allFoodRaidersCommentArray = allFoodRaidersCommentObj.getJSONArray("foodRaidersComments");
			
			for(int i = 0; i < allFoodRaidersCommentArray.length(); i++) {
				JSONObject foodRaidersCommentJsonObj = allFoodRaidersCommentArray.getJSONObject(i);
				FoodRaidersComment foodRaidersComment = new FoodRaidersComment();
				
				foodRaidersComment.setID(foodRaidersCommentJsonObj.getString("ID"));
				foodRaidersComment.setCommentID(foodRaidersCommentJsonObj.getString("commentID"));
				foodRaidersComment.setCommentInfo(foodRaidersCommentJsonObj.getString("commentInfo"));
				foodRaidersComment.setCreateTime(foodRaidersCommentJsonObj.getString("createTime"));
				foodRaidersComment.setFoodDetailID(foodRaidersCommentJsonObj.getString("foodDetailID"));
				foodRaidersComment.setParentID(foodRaidersCommentJsonObj.getString("parentID"));
				foodRaidersComment.setUserID(foodRaidersCommentJsonObj.getString("userID"));
				foodRaidersComment.setUserName(foodRaidersCommentJsonObj.getString("userName"));
				
				foodRaidersComments.add(foodRaidersComment);
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return foodRaidersComments;
	}

	/**
	 * The array key "DWActivitiess" starts with capitals and ends with a doubled s, and it must
	 * match the input exactly. The same goes for the element key "BBSUrl".
	 */
	public List<DWActivities> jsonToDWActivities(String dWActivitiesJsonStr) {
		List<DWActivities> dWActivitiess = new ArrayList<DWActivities>();
		
		try {
			JSONObject allDWActivitiesObj = new JSONObject(dWActivitiesJsonStr);
			JSONArray allDWActivitiesArray = allDWActivitiesObj.getJSONArray("DWActivitiess");
			
			for(int i = 0; i < allDWActivitiesArray.length(); i++) {
				JSONObject dWActivitiesJsonObj = allDWActivitiesArray.getJSONObject(i);
				DWActivities dWActivities = new DWActivities();
				
				dWActivities.setID(dWActivitiesJsonObj.getString("ID"));
				dWActivities.setBBSUrl(dWActivitiesJsonObj.getString("BBSUrl"));
				dWActivities.setAddress(dWActivitiesJsonObj.getString("address"));
				dWActivities.setCreateTime(dWActivitiesJsonObj.getString("createTime"));
				dWActivities.setContent(dWActivitiesJsonObj.getString("content"));
				dWActivities.setImageUrl(dWActivitiesJsonObj.getString("imageUrl"));
				dWActivities.setNote(dWActivitiesJsonObj.getString("note"));
				dWActivities.setPeopleNum(dWActivitiesJsonObj.getString("peopleNum"));
				dWActivities.setStatus(dWActivitiesJsonObj.getString("status"));
				dWActivities.setTime(dWActivitiesJsonObj.getString("time"));
				dWActivities.setTitle(dWActivitiesJsonObj.getString("title"));
				
				dWActivitiess.add(dWActivities);
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dWActivitiess;
	}

	/**
	 * Walks "indexDatas" and keeps only elements whose "type" is not "0". Elements with types "1",
	 * "0" and "2" give a two-item list, in input order.
	 */
	public List<DWIndexData> jsonToDWIndexDate(String dwindexdateStr)
	{
		// Left empty on any failure, since the single catch below takes every exception.
		List<DWIndexData> dwindwxdates = new ArrayList<DWIndexData>();
		try {
			JSONObject allDWIndexdateObject = new JSONObject(dwindexdateStr);
			JSONArray allDWIndexdateArray  = allDWIndexdateObject.getJSONArray("indexDatas");
			for (int i =0; i< allDWIndexdateArray.length();i++){
				// "type" is read before any other key, so an element without it throws and ends
				// the loop. getString coerces a numeric 0 to "0", so that element is skipped too,
				// while 0.0 becomes "0.0" and is kept.
				JSONObject dwindwxdataJsonObj =  allDWIndexdateArray.getJSONObject(i);
				// entries of type "0" are skipped
				if (!dwindwxdataJsonObj.getString("type").equals("0")){
					DWIndexData dwindexData = new DWIndexData();
					dwindexData.setID(dwindwxdataJsonObj.getString("ID"));
					dwindexData.setActivityPeople(dwindwxdataJsonObj.getString("activityPeople"));
					dwindexData.setActivityPlace(dwindwxdataJsonObj.getString("activityPlace"));
					dwindexData.setAlt(dwindwxdataJsonObj.getString("alt"));
					dwindexData.setBid(dwindwxdataJsonObj.getString("bid"));
					dwindexData.setBookPeople(dwindwxdataJsonObj.getString("bookPeople"));
					dwindexData.setClickPeople(dwindwxdataJsonObj.getString("clickPeople"));
					dwindexData.setContent(dwindwxdataJsonObj.getString("content"));
					dwindexData.setCreateTime(dwindwxdataJsonObj.getString("createTime"));
					dwindexData.setPicUrl(dwindwxdataJsonObj.getString("picUrl"));
					dwindexData.setStoreName(dwindwxdataJsonObj.getString("storeName"));
					dwindexData.setTitle(dwindwxdataJsonObj.getString("title"));
					// "type" is read a second time here, so the stored value is always something
					// other than "0".
					dwindexData.setType(dwindwxdataJsonObj.getString("type"));
					dwindexData.setUrl(dwindwxdataJsonObj.getString("url"));
					dwindwxdates.add(dwindexData);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  dwindwxdates;
		
	}
	
	// returns the fourth quote-delimited token, i.e. the first string value in the JSON text
	public String jsonToAddStateIs(String addStateIsJsonStr)
	{
		 
		// For the text {"state":"ok"}, the split yields {, state, :, ok and }, so index 3 is ok. A
		// null argument makes split throw, and nothing here catches it.
		String[] tokens = addStateIsJsonStr.split("\"");
       
		// Index 3 exists only when the text holds at least three double quotes; with fewer there
		// is no state and null is returned. An escaped quote inside a value also splits, so such
		// a value comes back cut at that quote.
		return  tokens.length > 3 ? tokens[3] : null;
		
	}
}
