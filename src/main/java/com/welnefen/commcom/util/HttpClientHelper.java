/*
 * Wraps one shared Apache HttpClient to call a JSON web service over plain HTTP GET, and turns
 * each reply into model objects through JsonToModelTranslator. Each public method builds a query
 * URL from a Constants prefix plus its arguments, then passes an anonymous ResponseHandler to
 * executeRequest. That handler reads the body with convertStreamToString and hands the text to one
 * translator method. List results are filled into a list created before the call, so a failed or
 * non-200 request yields an empty list. Single status strings come back through the per-thread
 * statetemp field instead, which executeRequest clears before every request; toPost alone sends a
 * form POST with its own client.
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
import com.welnefen.model.UserCardState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Every public method runs on the calling thread and blocks until the reply has been read and
 * parsed, or until the request has failed; nothing here is queued or cached.
 */
public class HttpClientHelper {

	/**
	 * Created eagerly when the class loads, so getInstance always returns this one object and all
	 * callers share mClient and its connection pool.
	 */
	private static HttpClientHelper sInstance = new HttpClientHelper();

	/**
	 * Built once in the constructor and never replaced; its ThreadSafeClientConnManager lets
	 * several threads send requests through it at the same time.
	 */
	private HttpClient mClient;

	/**
	 * executeRequest calls this only for a 200 reply, passing the body stream. Each implementation
	 * reads that stream fully and stores the result in a container or field captured from the
	 * enclosing method, because the method itself returns nothing.
	 */
	private interface ResponseHandler {
		void handleResponse(InputStream inputStream) throws IOException;
	}

	/**
	 * Only the plain "http" scheme on port 80 is registered, so every URL built from Constants has
	 * to use http; a request to another scheme finds nothing registered for it and the execute
	 * call fails. UTF-8 here is the content charset for request entities.
	 */
	private HttpClientHelper() {
		final HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

		final SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		// The pooled manager hands out a connection per request and takes it back only once the
		// response entity is consumed, which is why executeRequest consumes it in a finally block.
		final ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
		mClient = new DefaultHttpClient(manager, params);
	}

	public static HttpClientHelper getInstance() {
		return sInstance;
	}

	/**
	 * Registers a user by sending every field in one GET query, plus a fixed isverdify=1 and the
	 * given code. It returns the users listed in the reply. An empty list means one of three
	 * things: the request threw, the status was not 200, or the reply listed no user.
	 */
	public List<User> addUserInfo(String UserName, String UserPassword, String Email,
			String Telephone, String IMEI, String ICCID, String IMSI, String Code) {
		final List<User> users = new ArrayList<User>();
		// Arguments are concatenated as they are, so a null argument appears in the query as the
		// text null, e.g. Email null gives "&email=null".
		HttpGet get = buildGetMethod(Constants.IP_URL
				+ "/sohoweb/q?method=userInfo.add&format=json&userName=" + UserName
				+ "&userPWord=" + UserPassword + "&telephone=" + Telephone + "&email=" + Email
				+ "&iMEI=" + IMEI + "&iCCID=" + ICCID + "&iMSI=" + IMSI + "&isverdify=" + 1+"&code="+Code);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseUsers(JsonToModelTranslator.getInstance(), inputStream, users);
				}
			});
		} catch (IOException e) {
			// Only IOException is caught here, so a RuntimeException thrown while parsing the
			// reply reaches the caller.
			Log.e(LOG_TAG, "could not add Users");
		}
		return users;
	}

	/**
	 * Appends to the caller's list rather than returning a new one, because the anonymous handler
	 * can only reach the final local list of the calling method.
	 */
	private void parseUsers(JsonToModelTranslator jToMTrans, InputStream in, List<User> users) {
		final String userJsonStr = convertStreamToString(in);
		users.addAll(jToMTrans.jsonToUser(userJsonStr));
	}
	// Result of this thread's last state request; null when that request failed.
	private final ThreadLocal<String> statetemp = new ThreadLocal<String>();

	/**
	 * Returns the status string the translator read from the reply. It returns "1" when the
	 * request throws IOException, and null for a non-200 reply, because executeRequest cleared
	 * statetemp and the handler never ran.
	 */
	public String VerdifyUserInfo(String userName) {
		HttpGet get = buildGetMethod(Constants.Get_VerdifyUserInfo_URL + userName);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseAddStateIs(JsonToModelTranslator.getInstance(), inputStream, "1");
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not VerdifyUserInfo");
			return "1";
		}
		// Reading statetemp right after executeRequest, on the same thread, ties this value to
		// this request alone; a call on another thread writes only its own copy.
		return statetemp.get();
	}

	/**
	 * Searches stores by term, position, radius, sort, page and price, and also sends device, user
	 * and version values. Doubles are appended in Java's default text form, e.g. 31.2 stays "31.2"
	 * but 0.0001 becomes "1.0E-4".
	 */
	public List<Store> loadStores(String storeName, double latitude, double longitude,
			String radius, String sort, String categroy, String page, String price, String IMEI,
			String userName, String keyWord, String searchTerms, String Version) {
		final List<Store> stores = new ArrayList<Store>();
		HttpGet get = buildGetMethod(Constants.Get_Store_URL + categroy + "&latitude=" + latitude
				+ "&longitude=" + longitude + "&radius=" + radius + "&sort=" + sort + "&term="
				+ storeName + "&page=" + page + "&price=" + price + "&iMEI=" + IMEI + "&userName="
				+ userName + "&keyWord=" + keyWord + "&searchTerms=" + searchTerms + "&ver="
				+ Version);
		try {
			executeRequest(get, new ResponseHandler() {
				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseStores(JsonToModelTranslator.getInstance(), inputStream, stores);
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not load stores");
		}

		return stores;
	}

	/**
	 * Catches Exception rather than IOException, so a runtime error from the translator is logged
	 * too, and the list comes back empty instead of the error reaching the caller.
	 */
	public List<Store> loadStoreIntroduce(String storeID) {
		final List<Store> stores = new ArrayList<Store>();
		HttpGet get = buildGetMethod(Constants.Get_Store_Introduce + storeID);
		try {
			executeRequest(get, new ResponseHandler() {
				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseStores(JsonToModelTranslator.getInstance(), inputStream, stores);
				}
			});
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not load stores introduce");
		}

		return stores;
	}

	/**
	 * Sends the same query fields as loadStores to the Get_Recommend_Store prefix and parses the
	 * reply the same way.
	 */
	public List<Store> loadRecommendStore(String storeName, double latitude, double longitude,
			String radius, String sort, String categroy, String page, String price, String IMEI,
			String userName, String keyWord, String searchTerms, String Version) {
		final List<Store> stores = new ArrayList<Store>();
		HttpGet get = buildGetMethod(Constants.Get_Recommend_Store + categroy + "&latitude="
				+ latitude + "&longitude=" + longitude + "&radius=" + radius + "&sort=" + sort
				+ "&term=" + storeName + "&page=" + page + "&price=" + price + "&iMEI=" + IMEI
				+ "&userName=" + userName + "&keyWord=" + keyWord + "&searchTerms=" + searchTerms
				+ "&ver=" + Version);
		try {
			executeRequest(get, new ResponseHandler() {
				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseStores(JsonToModelTranslator.getInstance(), inputStream, stores);
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not load recommend stores");
		}
		return stores;
	}

	/**
	 * Like loadStores but with the category id first and no term parameter in the query.
	 */
	public List<Store> loadStoreByCategroy(String CateGroyId, double latitude, double longitude,
			String radius, String sort, String page, String price, String IMEI, String userName,
			String keyWord, String searchTerms, String Version) {
		final List<Store> stores = new ArrayList<Store>();
		HttpGet get = buildGetMethod(Constants.Get_StroeByCategroy_URL + CateGroyId + "&latitude="
				+ latitude + "&longitude=" + longitude + "&radius=" + radius + "&sort=" + sort
				+ "&page=" + page + "&price=" + price + "&iMEI=" + IMEI + "&userName=" + userName
				+ "&keyWord=" + keyWord + "&searchTerms=" + searchTerms + "&ver=" + Version);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseStores(JsonToModelTranslator.getInstance(), inputStream, stores);
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not load Stores");
		}
		return stores;
	}

	/**
	 * Spells out method=store.get on IP_URL directly instead of using a Constants prefix; the
	 * reply is parsed with the same store translator.
	 */
	public List<Store> loadStoresByAdvance(double latitude, double longitude, String radius,
			String cate, String sort, String page, String price, String IMEI, String userName,
			String keyWord, String searchTerms, String Version) {
		final List<Store> stores = new ArrayList<Store>();
		HttpGet get = buildGetMethod(Constants.IP_URL
				+ "/sohoweb/q?method=store.get&format=json&cat=" + cate + "&latitude=" + latitude
				+ "&longitude=" + longitude + "&radius=" + radius + "&sort=" + sort + "&page="
				+ page + "&price=" + price + "&iMEI=" + IMEI + "&userName=" + userName + "&keyWord="
				+ keyWord + "&searchTerms=" + searchTerms + "&ver=" + Version);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseStores(JsonToModelTranslator.getInstance(), inputStream, stores);
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not load Stores");
		}
		return stores;
	}

	/**
	 * The reply to adding a favourite is read as a store list, so the caller gets whatever stores
	 * the server returns; it is empty on any failure.
	 */
	public List<Store> addFavoriteStore(String storeId, String userName) {
		final List<Store> stores = new ArrayList<Store>();
		HttpGet get = buildGetMethod(Constants.IP_URL
				+ "/sohoweb/q?method=storeCollection.add&format=json&storeID=" + storeId
				+ "&userName=" + userName);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseStores(JsonToModelTranslator.getInstance(), inputStream, stores);
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "could not load Stroes");
		}
		return stores;
	}

	/**
	 * An IOException here only prints a stack trace and is not logged under LOG_TAG; the returned
	 * list is then empty.
	 */
	public List<Store> getFavoriteStore(String userName) {
		final List<Store> stores = new ArrayList<Store>();
		HttpGet get = buildGetMethod(Constants.Get_Favorite_URL + userName);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseStores(JsonToModelTranslator.getInstance(), inputStream, stores);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stores;
	}

	/**
	 * Mirrors addFavoriteStore with storeCollection.del, and reads the reply as a store list as
	 * well.
	 */
	public List<Store> delFavoriteStore(String storeID, String userName) {
		final List<Store> stores = new ArrayList<Store>();
		HttpGet get = buildGetMethod(Constants.IP_URL
				+ "/sohoweb/q?method=storeCollection.del&format=json&storeID=" + storeID
				+ "&userName=" + userName);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseStores(JsonToModelTranslator.getInstance(), inputStream, stores);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stores;
	}

	/**
	 * Shared by every method that returns stores: it reads the whole body and appends all parsed
	 * stores to the caller's list.
	 */
	private void parseStores(JsonToModelTranslator jToMTrans, InputStream in, List<Store> stores) {
		final String storesJsonStr = convertStreamToString(in);
		stores.addAll(jToMTrans.jsonToStore(storesJsonStr));
	}

	/**
	 * Searches discount coupons near a position. A null kw is replaced by "", so the query carries
	 * "keyWord=" rather than "keyWord=null". The type=2 and r=10000 parameters are fixed.
	 */
	public List<DiscountInfo> loadDiscountCouponInfo(String page, String kw, double latitude,
			double longitude) {
		final List<DiscountInfo> discountInfos = new ArrayList<DiscountInfo>();
		String keyWord = "";
		if (kw != null)
			keyWord = kw;
		HttpGet get = buildGetMethod(Constants.Search_Discount_Info_Url + page + "&keyWord="
				+ keyWord + "&type=2" + "&lat=" + latitude + "&long=" + longitude + "&r=" + 10000);
		// Logs the full request URL at error level on every call, not only when the call fails.
		Log.e(LOG_TAG, "url--->" + get.getURI());
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseDiscountInfos(JsonToModelTranslator.getInstance(), inputStream,
							discountInfos);
				}
			});
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not load DiscountInfo");
		}
		// Also runs after a failure, when it logs 0 because nothing was added to the list.
		Log.e(LOG_TAG, "discount size=" + discountInfos.size());
		return discountInfos;
	}

	/**
	 * Unlike loadDiscountCouponInfo, keyWord is appended as given, so null becomes "null".
	 */
	public List<DiscountInfo> loadDiscountInfo(String page, String IMEI, String userName,
			String keyWord, String searchTerms, String Version, double latitude, double longitude) {
		final List<DiscountInfo> discountInfos = new ArrayList<DiscountInfo>();
		HttpGet get = buildGetMethod(Constants.Get_Discount_Info_Url + page + "&iMEI=" + IMEI
				+ "&userName=" + userName + "&keyWord=" + keyWord + "&searchTerms=" + searchTerms
				+ "&ver=" + Version + "&latitude=" + latitude + "&longitude=" + longitude);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseDiscountInfos(JsonToModelTranslator.getInstance(), inputStream,
							discountInfos);
				}
			});
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not load DiscountInfo");
		}
		return discountInfos;
	}

	/**
	 * Same prefix as loadDiscountInfo, with storeID inserted after the page value.
	 */
	public List<DiscountInfo> loadStoreDiscountInfo(String page, String storeID, String IMEI,
			String userName, String keyWord, String searchTerms, String Version, double latitude,
			double longitude) {
		final List<DiscountInfo> discountInfos = new ArrayList<DiscountInfo>();
		HttpGet get = buildGetMethod(Constants.Get_Discount_Info_Url + page + "&storeID=" + storeID
				+ "&iMEI=" + IMEI + "&userName=" + userName + "&keyWord=" + keyWord
				+ "&searchTerms=" + searchTerms + "&ver=" + Version + "&latitude=" + latitude
				+ "&longitude=" + longitude);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseDiscountInfos(JsonToModelTranslator.getInstance(), inputStream,
							discountInfos);
				}
			});
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not load DiscountInfo");
		}
		return discountInfos;
	}

	/**
	 * The add request's reply is parsed as a discount list, so the result is whatever discount
	 * entries the server echoes back.
	 */
	public List<DiscountInfo> AddDiscountTicket(String username, String discountCode,
			String storeID, String discountID) {
		final List<DiscountInfo> discountInfos = new ArrayList<DiscountInfo>();
		HttpGet get = buildGetMethod(Constants.Get_Discount_Ticket + username + "&discountCode="
				+ discountCode + "&discountID=" + discountID + "&storeID=" + storeID);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseDiscountInfos(JsonToModelTranslator.getInstance(), inputStream,
							discountInfos);
				}
			});
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not add DiscountInfo");
		}
		return discountInfos;
	}

	/**
	 * Lists the tickets held by username; the list is empty if anything fails.
	 */
	public List<DiscountInfo> GetUserDiscountTicket(String username) {
		final List<DiscountInfo> discountInfos = new ArrayList<DiscountInfo>();
		HttpGet get = buildGetMethod(Constants.Get_User_Discount_Ticket + username);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseDiscountInfos(JsonToModelTranslator.getInstance(), inputStream,
							discountInfos);
				}
			});
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not get user DiscountInfo");
		}
		return discountInfos;
	}

	/**
	 * The delete reply is also read as a discount list; the list is empty on any failure.
	 */
	public List<DiscountInfo> DelUserDiscountTicket(String username, String discountCode) {
		final List<DiscountInfo> discountInfos = new ArrayList<DiscountInfo>();
		HttpGet get = buildGetMethod(Constants.Del_User_Discount_Ticket + username
				+ "&discountCode=" + discountCode);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseDiscountInfos(JsonToModelTranslator.getInstance(), inputStream,
							discountInfos);
				}
			});
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not delete user DiscountInfo");
		}
		return discountInfos;
	}

	/**
	 * Shared parser for all discount calls; it appends every parsed entry to the caller's list.
	 */
	private void parseDiscountInfos(JsonToModelTranslator jToMTrans, InputStream in,
			List<DiscountInfo> discountInfos) {
		final String discountInfosJsonStr = convertStreamToString(in);
		discountInfos.addAll(jToMTrans.jsonToDiscountInfo(discountInfosJsonStr));
	}
	/**
	 * Returns a new blank Store whenever the request fails, the status is not 200, or the reply
	 * cannot be parsed, so callers never receive null from this method.
	 */
	public Store GetStoreInfo(String storeID, String catalogy) {
		final List<Store> stores = new ArrayList<Store>();
		Store store=new Store();
		HttpGet get = buildGetMethod(Constants.Get_Store_Info + catalogy + "&storeID=" + storeID);
		try {
			executeRequest(get, new ResponseHandler() {
				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseGetStoreInfo(JsonToModelTranslator.getInstance(), inputStream,
							stores);
				}
			});
			// On a non-200 reply the list is still empty, so get(0) throws
			// IndexOutOfBoundsException. The catch below handles it and the blank Store from the
			// start is returned. On success the list holds exactly one element, added by
			// parseGetStoreInfo.
			store=			stores.get(0);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not delete user GetStoreInfo");
		}
		return store;
	}
	/**
	 * Adds the single Store parsed from the body, which is why the list is only a holder that the
	 * anonymous handler can write to.
	 */
	private void parseGetStoreInfo(JsonToModelTranslator jToMTrans, InputStream in,
			List<Store> stores) {
		final String  storeinfoString = convertStreamToString(in);
		stores.add(jToMTrans.jsonToStoreInfo(storeinfoString));

	}
	/**
	 * The returned object's state is set only when a 200 reply is parsed; otherwise the caller
	 * gets a fresh UserCardState with whatever state its constructor leaves.
	 */
	public UserCardState GetUserCardState(String usercardnum, String usercardjihuoma,
			String username) {
		final UserCardState usercardstate=new UserCardState();
		HttpGet get = buildGetMethod(Constants.User_Card_State + username + "&cardID=" + usercardnum+ "&cardCode="+usercardjihuoma);
		try {
			executeRequest(get, new ResponseHandler() {
				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseUserCardState(JsonToModelTranslator.getInstance(), inputStream,
							usercardstate);
				}
			});
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not delete user DiscountInfo");
		}
		return usercardstate;
	}
	private void parseUserCardState(JsonToModelTranslator jToMTrans, InputStream in,
			UserCardState usercardstate) {
		final String  usercardstateString = convertStreamToString(in);
		usercardstate.setState(jToMTrans.jsonToUserCard(usercardstateString));
	}
	/**
	 * Sends the password change to User_passwordchage_State and reads the reply with
	 * jsonToUserCard into a UserCardState. changeUserPassWord sends the same fields but returns a
	 * string through statetemp instead.
	 */
	public UserCardState GetUserpasswordchangeState(String oldPassWord, String newPassWord,
			String username) {
		final UserCardState usercardstate=new UserCardState();
		HttpGet get = buildGetMethod(Constants.User_passwordchage_State + oldPassWord + "&newPword=" + newPassWord
				+ "&userName=" +username);
		try {
			executeRequest(get, new ResponseHandler() {
				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseUserpasswordchangeState(JsonToModelTranslator.getInstance(), inputStream,
							usercardstate);
				}
			});
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not delete user DiscountInfo");
		}
		return usercardstate;
	}
	/**
	 * Same parsing as parseUserCardState: the reply becomes the state of the holder object passed
	 * in.
	 */
	private void parseUserpasswordchangeState(JsonToModelTranslator jToMTrans, InputStream in,
			UserCardState usercardstate) {
		final String  usercardstateString = convertStreamToString(in);
		usercardstate.setState(jToMTrans.jsonToUserCard(usercardstateString));
	}
	/**
	 * Latitude and longitude are boxed Doubles here, so a null position is appended as the text
	 * "null" rather than throwing.
	 */
	public List<GroupBuy> loadGroupBuys(String page, String IMEI, String userName, String keyWord,
			String searchTerms, String Version, Double latitude, Double longitude) {
		final List<GroupBuy> groupBuys = new ArrayList<GroupBuy>();
		HttpGet get = buildGetMethod(Constants.Get_GroupBuy_URL + page + "&iMEI=" + IMEI
				+ "&userName=" + userName + "&keyWord=" + keyWord + "&searchTerms=" + searchTerms
				+ "&ver=" + Version + "&latitude=" + latitude + "&longitude=" + longitude);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseGroupBuys(JsonToModelTranslator.getInstance(), inputStream, groupBuys);
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not load GroupBuys");
		}

		return groupBuys;
	}

	/**
	 * Appends all group buys parsed from the body to the caller's list.
	 */
	private void parseGroupBuys(JsonToModelTranslator jToMTrans, InputStream in,
			List<GroupBuy> groupBuys) {
		final String groupBuysJsonStr = convertStreamToString(in);
		groupBuys.addAll(jToMTrans.jsonToGroupBuys(groupBuysJsonStr));
	}

	/**
	 * Posts a store comment as GET parameters, with a fixed cat=1, and reads the reply as a
	 * comment list.
	 */
	public List<Comment> addComments(String storeId, String comment, String commentId,
			String score, String userName, String service, String environment, String taste,
			String price) {
		final List<Comment> comments = new ArrayList<Comment>();
		HttpGet get = buildGetMethod(Constants.IP_URL
				+ "/sohoweb/q?method=comment.add&format=json&cat=1&storeID=" + storeId
				+ "&commentID=" + commentId + "&comment=" + comment + "&score=" + score
				+ "&userName=" + userName + "&taste=" + taste + "&environment=" + environment
				+ "&service=" + service + "&price=" + price);
		try {
			executeRequest(get, new ResponseHandler() {
				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseComments(JsonToModelTranslator.getInstance(), inputStream, comments);
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not load Comments");
		}
		return comments;
	}

	/**
	 * Fetches the comments of one store; the list is empty on failure or when the store has none.
	 */
	public List<Comment> loadComments(String storeID) {
		final List<Comment> comments = new ArrayList<Comment>();
		HttpGet get = buildGetMethod(Constants.Get_Comment_URL + storeID);
		try {
			executeRequest(get, new ResponseHandler() {
				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseComments(JsonToModelTranslator.getInstance(), inputStream, comments);
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not load Comments");
		}

		return comments;
	}

	/**
	 * Shared by addComments and loadComments; both read their reply with jsonToComment.
	 */
	private void parseComments(JsonToModelTranslator jToMTrans, InputStream in,
			List<Comment> comments) {
		final String commentsJsonStr = convertStreamToString(in);
		comments.addAll(jToMTrans.jsonToComment(commentsJsonStr));
	}

	/**
	 * Looks up users by name and password; an empty list covers a failed request, a non-200 reply,
	 * and a reply that lists no user.
	 */
	public List<User> loadUserInfo(String UserName, String UserPassword) {
		final List<User> users = new ArrayList<User>();
		HttpGet get = buildGetMethod(Constants.IP_URL
				+ "/sohoweb/q?method=userInfo.get&format=json&userName=" + UserName + "&userPWord="
				+ UserPassword);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseUsers(JsonToModelTranslator.getInstance(), inputStream, users);
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "could not load Users");
		}
		return users;
	}

	/**
	 * Returns null for both an IOException and a non-200 reply, since the catch only logs and
	 * statetemp was cleared before the request.
	 */
	public String getSendQuestionIs(String user, String storeID, double latitude,
			double longitude, String content) {
		String stateStr = null;
		HttpGet get = buildGetMethod(Constants.Get_SendQuestion_URL + user + "&storeID=" + storeID
				+ "&latitude=" + latitude + "&longitude=" + longitude + "&content=" + content);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseAddStateIs(JsonToModelTranslator.getInstance(), inputStream, stateStr);
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "could not load SendQuestion State Is");
		}
		return statetemp.get();
	}

	/**
	 * Sends the user, store and position to Get_SignIn_URL; the reply's status string comes back
	 * through statetemp, or null on any failure.
	 */
	public String getAddStateIs(String UserName, String storeID, double latitude, double longitude) {
		String stateStr = null;
		HttpGet get = buildGetMethod(Constants.Get_SignIn_URL + UserName + "&storeID=" + storeID
				+ "&latitude=" + latitude + "&longitude=" + longitude);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseAddStateIs(JsonToModelTranslator.getInstance(), inputStream, stateStr);
				}
			});
		} catch (IOException e) {

			Log.e(LOG_TAG, "could not load AddStateIs");
		}
		return statetemp.get();
	}

	/**
	 * Submits a new store's details as one GET query; the result is the status string from the
	 * reply, or null on any failure.
	 */
	public String getAddStoreIs(String username, String storeName, String cate, String adress,
			String tel, String recommend, String price, String score, String taste,
			String environment, String service, String desc) {

		String stateStr = null;
		HttpGet get = buildGetMethod(Constants.Get_AddStore_URL + username + "&storeName="
				+ storeName + "&cate=" + cate + "&ad=" + adress + "&tel=" + tel + "&recommend="
				+ recommend + "&price=" + price + "&score=" + score + "&taste=" + taste
				+ "&envir=" + environment + "&service=" + service + "&desc=" + desc);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseAddStateIs(JsonToModelTranslator.getInstance(), inputStream, stateStr);
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "could not load AddStoreIs");
		}
		return statetemp.get();
	}

	/**
	 * The only writer of statetemp. It stores the translator's string for the calling thread, and
	 * the public method then reads it after executeRequest returns.
	 */
	private void parseAddStateIs(JsonToModelTranslator jToMTrans, InputStream in, String stateStr) {
		final String addStateIsJsonStr = convertStreamToString(in);
		statetemp.set(jToMTrans.jsonToAddStateIs(addStateIsJsonStr));
	}

	/**
	 * Uses the Get_SoftInfo_URL prefix as the whole URL, since this request has no parameters.
	 */
	public List<SoftInfo> loadSoftInfos() {
		final List<SoftInfo> softInfos = new ArrayList<SoftInfo>();
		HttpGet get = buildGetMethod(Constants.Get_SoftInfo_URL);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseSoftInfos(JsonToModelTranslator.getInstance(), inputStream, softInfos);
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not load SoftInfos");
		}
		return softInfos;
	}

	private void parseSoftInfos(JsonToModelTranslator jToMTrans, InputStream in,
			List<SoftInfo> softInfos) {
		final String softInfosJsonStr = convertStreamToString(in);
		softInfos.addAll(jToMTrans.jsonToSoftInfo(softInfosJsonStr));
	}

	/**
	 * Returns "-1" when the request throws IOException, but null for a non-200 reply, so callers
	 * have to check for both.
	 */
	public String getVerdifyCode(String phoneNum) {
		HttpGet get = buildGetMethod(Constants.GET_VERDIFY_CODE + phoneNum);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseAddStateIs(JsonToModelTranslator.getInstance(), inputStream, "-1");
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not get VerdifyCode");
			return "-1";
		}
		return statetemp.get();
	}

	/**
	 * The reply text goes through jsonToAddStateIs as well, so the address arrives as that
	 * method's string. It is null both on IOException and on a non-200 reply.
	 */
	public String getaddressFromDW(String latitude, String longtitude) {
		String state = null;
		HttpGet get = buildGetMethod(Constants.GET_ADDRESS_DW + latitude + "&long=" + longtitude);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseAddStateIs(JsonToModelTranslator.getInstance(), inputStream, state);
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not get address from Dw");
			return null;
		}
		return statetemp.get();
	}

	/**
	 * The phone number is sent under the parameter name souce. Results follow the same pattern as
	 * getVerdifyCode: "-1" on IOException, null on a non-200 reply.
	 */
	public String checkVerdifyCode(String phoneNum, String userName, String code) {
		HttpGet get = buildGetMethod(Constants.CHECK_VERDIFY_CODE + code + "&souce=" + phoneNum
				+ "&userName=" + userName);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseAddStateIs(JsonToModelTranslator.getInstance(), inputStream, "-1");
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not check VerdifyCode");
			return "-1";
		}
		return statetemp.get();
	}

	/**
	 * The state argument is sent as the type parameter; the reply is parsed into order entries.
	 */
	public List<OrderInfo> GetOrderInfo(String userName, String state) {
		final List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
		HttpGet get = buildGetMethod(Constants.GET_ORDERINFO_URL + userName + "&type=" + state);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseOrderInfos(JsonToModelTranslator.getInstance(), inputStream, orderInfos);
				}
			});
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not load OrderInfos");
		}
		return orderInfos;
	}

	private void parseOrderInfos(JsonToModelTranslator jToMTrans, InputStream in,
			List<OrderInfo> orderInfos) {
		final String orderInfosJsonStr = convertStreamToString(in);
		orderInfos.addAll(jToMTrans.jsonToOrderInfo(orderInfosJsonStr));
	}

	/**
	 * Books an order. Along with the caller's values, the query always carries source=Android,
	 * isTel=2, an empty customerID, status=2100 and isSMS=1. It returns the reply's status string,
	 * "-1" on IOException, or null on a non-200 reply.
	 */
	public String sendOrderInfo(String shopID, String userName, String orderName, String bookTime,
			String tel, String content, String peopleNum, String room, String roomID, String isNoon,
			String sex, String userID) {
		HttpGet get = buildGetMethod(Constants.SEND_ORDER_URL + shopID + "&userName=" + userName
				+ "&orderName=" + orderName + "&orderTime=" + bookTime + "&orderTel=" + tel
				+ "&note=" + content + "&peoNum=" + peopleNum + "&tableInfo=" + room + "&tableID="
				+ roomID + "&source=Android"
				+ "&isNoon="+isNoon+"&isTel=2&customerID=&status=2100"
				+ "&orderSex=" +sex +"&userID=" + userID +"&isSMS=1");
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseAddStateIs(JsonToModelTranslator.getInstance(), inputStream, "-1");
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not send orderInfo");
			return "-1";
		}
		return statetemp.get();
	}

	/**
	 * Lists rooms for a store, meal period and order time; the list is empty on any IOException or
	 * non-200 reply.
	 */
	public List<RoomInfo> loadRoomInfos(String storeID,String isNoon,String orderTime) {
		final List<RoomInfo> roomInfos = new ArrayList<RoomInfo>();
		HttpGet get = buildGetMethod(Constants.GET_ROOM_URL + storeID+"&isNoon="+isNoon+"&orderTime="+orderTime);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseRoomInfos(JsonToModelTranslator.getInstance(), inputStream, roomInfos);
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not load RoomInfos");
		}
		return roomInfos;
	}

	/**
	 * Appends all parsed rooms to the caller's list.
	 */
	private void parseRoomInfos(JsonToModelTranslator jToMTrans, InputStream in,
			List<RoomInfo> roomInfos) {
		final String roomInfosJsonStr = convertStreamToString(in);
		roomInfos.addAll(jToMTrans.jsonToRoomInfo(roomInfosJsonStr));
	}

	/**
	 * Same query shape as loadRoomInfos, sent to GET_HALL_URL and parsed as hall entries.
	 */
	public List<HallInfo> loadHallInfos(String storeID,String isNoon,String orderTime) {
		final List<HallInfo> hallInfos = new ArrayList<HallInfo>();
		HttpGet get = buildGetMethod(Constants.GET_HALL_URL + storeID+"&isNoon="+isNoon+"&orderTime="+orderTime);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseHallInfos(JsonToModelTranslator.getInstance(), inputStream, hallInfos);
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not load HallInfos");
		}
		return hallInfos;
	}

	/**
	 * Appends all parsed halls to the caller's list.
	 */
	private void parseHallInfos(JsonToModelTranslator jToMTrans, InputStream in,
			List<HallInfo> hallInfos) {
		final String hallInfosJsonStr = convertStreamToString(in);
		hallInfos.addAll(jToMTrans.jsonToHallInfo(hallInfosJsonStr));
	}

	/**
	 * Returns the food raiders saved by UserName, parsed with the same translator as
	 * GetFoodRaiders.
	 */
	public List<FoodRaiders> GetFRCollectionsByUserName(String UserName) {
		final List<FoodRaiders> foodRaiderss = new ArrayList<FoodRaiders>();
		HttpGet get = buildGetMethod(Constants.GET_FRCOLLECTION_USER_URL + UserName);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseFoodRaiderss(JsonToModelTranslator.getInstance(), inputStream, foodRaiderss);
				}
			});
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not load foodRaidersbyUserName");
		}
		return foodRaiderss;
	}

	/**
	 * The state value goes first and keyWord follows as kw; a null keyWord is sent as "null".
	 */
	public List<FoodRaiders> GetFoodRaiders(String state, String keyWord) {
		final List<FoodRaiders> foodRaiderss = new ArrayList<FoodRaiders>();
		HttpGet get = buildGetMethod(Constants.GET_FOODRAIDERS_URL + state + "&kw=" + keyWord);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseFoodRaiderss(JsonToModelTranslator.getInstance(), inputStream, foodRaiderss);
				}
			});
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not load foodRaiderss");
		}
		return foodRaiderss;
	}

	/**
	 * Shared by both food raiders list calls; it appends every parsed entry.
	 */
	private void parseFoodRaiderss(JsonToModelTranslator jToMTrans, InputStream in,
			List<FoodRaiders> foodRaiderss) {
		final String foodRaiderssJsonStr = convertStreamToString(in);
		foodRaiderss.addAll(jToMTrans.jsonToFoodRaiders(foodRaiderssJsonStr));
	}

	/**
	 * Fetches the detail entries for one detailID; the list is empty on any failure, because
	 * Exception is caught.
	 */
	public List<FoodRaidersDetail> GetFoodRaidersDetail(String detailID) {
		final List<FoodRaidersDetail> foodRaidersDetails = new ArrayList<FoodRaidersDetail>();
		HttpGet get = buildGetMethod(Constants.GET_FRDETAIL_URL + detailID);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseFoodRaidersDetails(JsonToModelTranslator.getInstance(), inputStream,
							foodRaidersDetails);
				}
			});
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not load FoodRaidersDetails");
		}
		return foodRaidersDetails;
	}

	/**
	 * Appends all parsed detail entries to the caller's list.
	 */
	private void parseFoodRaidersDetails(JsonToModelTranslator jToMTrans, InputStream in,
			List<FoodRaidersDetail> foodRaidersDetails) {
		final String foodRaidersDetailsJsonStr = convertStreamToString(in);
		foodRaidersDetails.addAll(jToMTrans.jsonToFoodRaidersDetail(foodRaidersDetailsJsonStr));
	}

	/**
	 * Fetches comments for one detailID, catching Exception so that parse errors also yield an
	 * empty list.
	 */
	public List<FoodRaidersComment> GetFoodRaidersComment(String detailID) {
		final List<FoodRaidersComment> foodRaidersComments = new ArrayList<FoodRaidersComment>();
		HttpGet get = buildGetMethod(Constants.GET_FRCOMMENT_URL + detailID);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseFoodRaidersComments(JsonToModelTranslator.getInstance(), inputStream,
							foodRaidersComments);
				}
			});
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not load FoodRaidersComments");
		}
		return foodRaidersComments;
	}

	/**
	 * Appends all parsed comments to the caller's list.
	 */
	private void parseFoodRaidersComments(JsonToModelTranslator jToMTrans, InputStream in,
			List<FoodRaidersComment> foodRaidersComments) {
		final String foodRaidersCommentsJsonStr = convertStreamToString(in);
		foodRaidersComments.addAll(jToMTrans.jsonToFoodRaidersComment(foodRaidersCommentsJsonStr));
	}

	/**
	 * parentID is passed through as given. It returns the reply's status string, "-1" on
	 * IOException, or null on a non-200 reply.
	 */
	public String AddFrDetailComment(String userID, String parentID, String detailID,
			String content) {
		HttpGet get = buildGetMethod(Constants.ADD_FRCOMMENT_URL + detailID + "&userID=" + userID
				+ "&parentID=" + parentID + "&commentInfo=" + content);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseAddStateIs(JsonToModelTranslator.getInstance(), inputStream, "-1");
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not add frcomment");
			return "-1";
		}
		return statetemp.get();
	}

	/**
	 * Adds a saved food raider; the result follows the same "-1" or null pattern as the other
	 * status calls.
	 */
	public String AddFrCollection(String userName, String foodRaidersID) {
		HttpGet get = buildGetMethod(Constants.ADD_FRCOLLECTION_URL + userName + "&foodRaidersID="
				+ foodRaidersID);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseAddStateIs(JsonToModelTranslator.getInstance(), inputStream, "-1");
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not add frcollection");
			return "-1";
		}
		return statetemp.get();
	}

	/**
	 * Removes a saved food raider; the query is the same as AddFrCollection's, sent to
	 * DEL_FRCOLLECTION_URL.
	 */
	public String DelFrCollection(String userName, String foodRaidersID) {
		HttpGet get = buildGetMethod(Constants.DEL_FRCOLLECTION_URL + userName + "&foodRaidersID="
				+ foodRaidersID);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseAddStateIs(JsonToModelTranslator.getInstance(), inputStream, "-1");
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not del frcollection");
			return "-1";
		}
		return statetemp.get();
	}

	/**
	 * Sends the old password, new password and user name; the result is the reply's status string,
	 * "-1" on IOException, or null on a non-200 reply.
	 */
	public String changeUserPassWord(String userName, String oldPassWord, String newPassWord) {
		HttpGet get = buildGetMethod(Constants.CHANGE_USER_PASSWORD + oldPassWord + "&newPword="
				+ newPassWord + "&userName=" + userName);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseAddStateIs(JsonToModelTranslator.getInstance(), inputStream, "-1");
				}
			});
		} catch (IOException e) {
			Log.e(LOG_TAG, "Could not change user password");
			return "-1";
		}
		return statetemp.get();
	}

	/**
	 * Fetches activities for the given state value; the list is empty on any failure.
	 */
	public List<DWActivities> GetDWActivities(String state) {
		final List<DWActivities> dWActivitiess = new ArrayList<DWActivities>();
		HttpGet get = buildGetMethod(Constants.GET_DWACTIVITIES_URL + state);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseDWActivitiess(JsonToModelTranslator.getInstance(), inputStream, dWActivitiess);
				}
			});
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not load DWActivitiess");
		}
		return dWActivitiess;
	}

	/**
	 * Appends all parsed activities to the caller's list.
	 */
	private void parseDWActivitiess(JsonToModelTranslator jToMTrans, InputStream in,
			List<DWActivities> dWActivitiess) {
		final String dWActivitiessJsonStr = convertStreamToString(in);
		dWActivitiess.addAll(jToMTrans.jsonToDWActivities(dWActivitiessJsonStr));
	}

	/**
	 * Fetches index data for the given state; Exception is caught, so parse errors also give an
	 * empty list.
	 */
	public List<DWIndexData> GetIndexData(String state) {
		final List<DWIndexData> dwindexDatas = new ArrayList<DWIndexData>();
		HttpGet get = buildGetMethod(Constants.GET_INDEXDATE_URL + state);
		try {
			executeRequest(get, new ResponseHandler() {

				@Override
				public void handleResponse(InputStream inputStream) throws IOException {
					parseindexdate(JsonToModelTranslator.getInstance(), inputStream, dwindexDatas);
				}

			});
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not load dwindexDatas");
		}
		return dwindexDatas;
	}

	/**
	 * Appends the entries parsed by jsonToDWIndexDate to the caller's list.
	 */
	private void parseindexdate(JsonToModelTranslator jToMTrans, InputStream in,
			List<DWIndexData> dwindexDatas) {
		final String dwindexdate = convertStreamToString(in);
		dwindexDatas.addAll(jToMTrans.jsonToDWIndexDate(dwindexdate));
	}

	/**
	 * HttpGet parses the string as a URI. A value with a character a URI cannot hold, such as a
	 * space, makes this throw IllegalArgumentException, and since every caller builds the request
	 * before its try block, that exception reaches the caller.
	 */
	private static HttpGet buildGetMethod(String url) {
		return new HttpGet(url);
	}

	/**
	 * Sends the request, passes the body to the handler only for status 200, and always consumes
	 * the entity. IOExceptions from the network or the handler propagate, and so do runtime
	 * exceptions; each caller decides which of them it catches.
	 */
	private void executeRequest(HttpGet get, ResponseHandler responseHandler) throws IOException {

		HttpEntity entity = null;
		// Clearing the thread's value first means a status method can never return a string left
		// over from an earlier call on the same thread when this request fails or gets a non-200
		// reply.
		statetemp.remove();
		try {
			final HttpResponse resp = mClient.execute(get);
			entity = resp.getEntity();
			// Any other status, including redirects the client did not follow and server errors,
			// skips the handler, so list results stay empty and statetemp stays null.
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = entity.getContent();
				responseHandler.handleResponse(inputStream);
			}
		} finally {
			if (entity != null) {
				// Consuming the entity hands the connection back to the pool. This happens even
				// for a non-200 reply or a handler exception; without it the connection stays
				// leased, and later requests may wait for a free one.
				entity.consumeContent();
			}
		}
	}

	/**
	 * Joins the body's lines without line breaks, e.g. "{\"a\":\n1}" becomes "{\"a\":1}". A null
	 * stream gives "". A read error is printed and the text read so far is returned, so a
	 * truncated body can still reach the translator.
	 */
	private String convertStreamToString(InputStream is) {
		if (is == null)
			return "";

		// InputStreamReader without a charset decodes with the platform default, not with the
		// charset named in the response headers.
		final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		final StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing here is what closes the body stream; executeRequest then consumes what
				// remains of the entity.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Package-visible tag shared by every log call in this class.
	 */
	static final String LOG_TAG = "HttpClientHelper";

	/**
	 * Posts the given pairs as a form to POST_USERIMAGE_URL and returns the status string that
	 * jsonToAddStateIs reads from the reply. It returns null for a non-200 reply or any exception.
	 * It does not touch statetemp.
	 */
	public String toPost(List<NameValuePair> params) {
		// A new client per call, so this request uses neither mClient's pool nor its http-only
		// scheme registry.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(Constants.POST_USERIMAGE_URL);
		try {
			// The pairs are URL-form-encoded as UTF-8, so unlike the GET calls their values are
			// escaped before sending.
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// EntityUtils.toString reads the whole body in one step, so this path does not use
				// convertStreamToString or its line joining.
				return JsonToModelTranslator.getInstance().jsonToAddStateIs(EntityUtils.toString(response.getEntity()));
			}
		} catch (Exception e) {
			// Every failure, including a bad URL or a parse error, ends here and produces the same
			// null as a non-200 reply.
			e.printStackTrace();
		}
		return null;
	}
}
