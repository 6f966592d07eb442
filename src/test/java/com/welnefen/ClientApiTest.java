/*
 * Calls each public method of the HttpClientHelper singleton against the stub server that AppHost
 * starts. It checks both the parsed models that come back and the rules the screens depend on:
 * paging by 10, radius filters, ordering by distance, refusing duplicates and returning null when
 * a request fails. Tests that write data use names or IDs built from System.nanoTime, so repeated
 * runs and other tests never collide. To make the store checks independent of those extra stores,
 * ids() and dist() keep only the seeded IDs of the form "s" plus two digits. join() turns a result
 * into one space-separated string so that a single assertEquals can check the order too.
 */
package com.welnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.JsonToModelTranslator;
import com.welnefen.commcom.util.math.MD5;
import com.welnefen.model.Comment;
import com.welnefen.model.DWIndexData;
import com.welnefen.model.DiscountInfo;
import com.welnefen.model.FoodRaidersComment;
import com.welnefen.model.HallInfo;
import com.welnefen.model.OrderInfo;
import com.welnefen.model.RoomInfo;
import com.welnefen.model.Store;
import com.welnefen.model.User;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/** Every public method of HttpClientHelper against the stub server, and the rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ClientApiTest {

	/**
	 * All distance expectations below are measured from this point.
	 */
	private static final double LAT = 28.195279, LON = 112.976246; // 五一广场

	private HttpClientHelper api;

	@Before
	public void setUp() {
		AppHost.server();
		// The helper is a singleton; fetching it in setUp only saves a lookup in every test.
		api = HttpClientHelper.getInstance();
	}

	@Test
	public void storesFilteredPagedAndSortedByDistance() {
		// Category "13" matches three seeded stores; stores added by other tests are removed by
		// ids().
		assertEquals("s02 s06 s15", ids(api.loadStoreByCategroy("13", LAT, LON, null, "1", "1", "1", null, null, null, null, null)));
		assertEquals("s02 s08 s09 s11", ids(api.loadStoresByAdvance(LAT, LON, null, "1", "1", "1", "2", null, null, null, null, null)));
		assertEquals("s05 s06 s12 s15", ids(api.loadStoresByAdvance(LAT, LON, null, "1", "1", "1", "3", null, null, null, null, null)));
		// A name keyword narrows the result to the one matching store.
		assertEquals("s03", ids(api.loadStores("火锅", LAT, LON, null, "1", "1", "1", "1", null, null, null, null, null)));
		// The cuisine keyword is passed in a later argument, not as the name, and it finds two
		// stores.
		assertEquals("s04 s07", ids(api.loadRecommendStore(null, LAT, LON, null, "1", "1", "1", "1", null, null, "海鲜", null, null)));
		// radius, nearest first, distance in 米 and 公里
		assertEquals("s01:222米 s02:414米 s03:577米 s04:993米",
				dist(api.loadRecommendStore(null, LAT, LON, "1000", "0", "1", "1", "1", null, null, null, null, null)));
		// From 1 km up, distances are shown in 公里 with one decimal, for example 6.6公里; the order
		// is still nearest first.
		assertEquals("s04:993米 s14:6.6公里 s10:7.5公里",
				dist(api.loadStores(null, LAT, LON, null, "0", "1", "1", "5", null, null, null, null, null)));
		// 10 a page from page 1
		assertEquals("s01 s02 s03 s04 s05 s06 s07 s08 s09 s10",
				ids(api.loadStores(null, LAT, LON, null, "1", "1", "1", "1", null, null, null, null, null)));
		assertEquals("s11 s12 s13 s14 s15", ids(api.loadStores(null, LAT, LON, null, "1", "1", "2", "1", null, null, null, null, null)));
		assertEquals("s07", ids(api.loadStoreIntroduce("s07")));
		assertEquals("伍家岭江浙小馆", api.GetStoreInfo("s13", "1").getStoreName());
		// a store a user adds is then found, at the place its address names; its ID only once
		String id = "t" + System.nanoTime();
		// "1" means the store was added. The address is turned into a position, so the latitude
		// read back is 28.209953.
		assertEquals("1", api.getAddStoreIs(id, "西站小馆", "99", "湖南省长沙市汽车西站旁", "0731-1", "小炒肉", "30", "4", "4", "4", "4", "家常菜"));
		Store added = api.loadStoreIntroduce(id).get(0);
		assertEquals("西站小馆 湖南省长沙市汽车西站旁 小炒肉 30 28.209953", added.getStoreName() + " " + added.getAddress() + " "
				+ added.getRecommend() + " " + added.getPrice() + " " + added.getLatitude());
		// A second add with the same ID returns "0", so an ID is taken only once.
		assertEquals("0", api.getAddStoreIs(id, "西站小馆", "99", "湖南省长沙市汽车西站旁", "", "", "30", "4", "4", "4", "4", ""));
	}

	@Test
	public void accountsCodesAndReports() {
		// The phone is "137" followed by eight digits zero-padded from nanoTime modulo 10^8. For
		// example, a remainder of 42 gives "13700000042", which is always 11 digits.
		String name = "u" + System.nanoTime(), phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
		assertEquals("1", api.getVerdifyCode(phone));
		// The code the stub server sent to that phone is read back through AppHost.smsCode. The
		// wrong code is chosen so that it always differs from the real one.
		String code = AppHost.smsCode(phone), wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals("0", api.checkVerdifyCode(phone, name, wrong));
		assertEquals("1", api.checkVerdifyCode(phone, name, code));
		// VerdifyUserInfo answers "0" for a free name and "1" once the name is registered.
		assertEquals("0", api.VerdifyUserInfo(name));
		// A wrong code creates no account and returns an empty list.
		assertTrue(api.addUserInfo(name, "pw1", "a@example.com", phone, "i1", "i2", "i3", wrong).isEmpty());
		User u = api.addUserInfo(name, "pw1", "a@example.com", phone, "i1", "i2", "i3", code).get(0);
		assertEquals(name + " " + phone + " a@example.com 0", u.getUserName() + " " + u.getTelephone() + " " + u.getEmail() + " " + u.getIs_vip());
		assertEquals("1", api.VerdifyUserInfo(name));
		assertTrue(api.addUserInfo(name + "b", "pw1", "b@example.com", phone, "i1", "i2", "i3", code).isEmpty()); // phone taken
		assertTrue(api.loadUserInfo(name, "bad").isEmpty());
		assertEquals(u.getID(), api.loadUserInfo(name, "pw1").get(0).getID());
		// With a wrong old password the change is refused with "0"; the right one moves the
		// password from pw1 to pw2, then pw3.
		assertEquals("0", api.changeUserPassWord(name, "bad", "pw2"));
		assertEquals("1", api.changeUserPassWord(name, "pw1", "pw2"));
		assertEquals("1", api.GetUserpasswordchangeState("pw2", "pw3", name).getState());
		assertEquals(name, api.loadUserInfo(name, "pw3").get(0).getUserName());
		assertEquals("0", api.GetUserCardState("88000001", "000000", name).getState()); // wrong card code
		assertEquals("1", api.getAddStateIs(name, "s01", LAT, LON));
		assertEquals("0", api.getAddStateIs(name, "s01", LAT, LON)); // once a day
		assertEquals("1", api.getSendQuestionIs(name, "s01", LAT, LON, "电话打不通"));
		assertEquals("0", api.getSendQuestionIs(name, "s01", LAT, LON, ""));
		// The image is sent as form name/value pairs together with the user name.
		List<NameValuePair> image = Arrays.<NameValuePair>asList(new BasicNameValuePair("userName", name), new BasicNameValuePair("image", "iVBOR"));
		assertEquals("1", api.toPost(image));
		// Reverse geocoding returns an address text for the coordinates given as strings.
		assertEquals("湖南省长沙市荣湾镇附近", api.getaddressFromDW("28.1961", "112.9524"));
		assertEquals("2.0 20", api.loadSoftInfos().get(0).getVersionName() + " " + api.loadSoftInfos().get(0).getVersionCode());
	}

	@Test
	public void aFailedRequestGivesNoStateAndFreesItsConnection() throws Exception {
		// Checks first that the call works while the server is up.
		assertEquals("1", api.VerdifyUserInfo("demo"));
		AppHost.serverDown(true);
		// The calls run on a separate single thread, so a call that hangs shows up as a timeout of
		// get() and does not block the test.
		ExecutorService phone = Executors.newSingleThreadExecutor();
		try {
			Future<List<String>> failed = phone.submit(() -> Arrays.asList(api.VerdifyUserInfo("demo"),
					api.getaddressFromDW("28.1961", "112.9524"), api.changeUserPassWord("demo", "x", "y")));
			// Each failed call returns null rather than a state or an exception.
			assertEquals(Arrays.asList(null, null, null), failed.get(10, TimeUnit.SECONDS));
			AppHost.serverDown(false);
			// Runs on the same thread as the failed calls. Finishing within 10 seconds shows that
			// those failures did not keep the connection busy.
			assertEquals("1", phone.submit(() -> api.VerdifyUserInfo("demo")).get(10, TimeUnit.SECONDS));
		} finally {
			// shutdownNow interrupts a call that is still stuck when an assertion fails.
			phone.shutdownNow();
		}
	}

	@Test
	public void favouritesCommentsDiscountsAndCoupons() {
		String name = "u" + System.nanoTime();
		AppHost.register(name);
		// Adding a favourite returns the added store; a second add of the same store returns an
		// empty list.
		assertEquals("s04", ids(api.addFavoriteStore("s04", name)));
		assertTrue(api.addFavoriteStore("s04", name).isEmpty()); // duplicate favourite
		api.addFavoriteStore("s07", name);
		assertEquals("s04 s07", ids(api.getFavoriteStore(name)));
		// Deleting returns the favourites that remain.
		assertEquals("s07", ids(api.delFavoriteStore("s04", name)));

		String store = "t" + System.nanoTime(), id = MD5.Md5(name); // a store no other test reads the comments of
		// The MD5 of the user name is used as the comment ID, so a second comment with the same ID
		// is refused.
		Comment c = api.addComments(store, "虾饺好吃", id, "4.5", name, "4.0", "3.5", "5.0", "50").get(0);
		assertEquals("虾饺好吃 4.5 50 " + name, c.getComment() + " " + c.getScore() + " " + c.getPrice() + " " + c.getUserName());
		assertTrue(api.addComments(store, "又来", id, "1", name, "1", "1", "1", "1").isEmpty()); // same comment ID
		assertEquals("虾饺好吃", join(api.loadComments(store), Comment::getComment));

		// Discounts come 10 a page: page 1 holds IDs 1 to 10, page 2 holds 11 and 12, and page 3
		// is empty.
		assertEquals("1 2 3 4 5 6 7 8 9 10", discounts(api.loadDiscountInfo("1", null, null, null, null, null, LAT, LON)));
		assertEquals("11 12", discounts(api.loadDiscountInfo("2", null, null, null, null, null, LAT, LON)));
		assertEquals("", discounts(api.loadDiscountInfo("3", null, null, null, null, null, LAT, LON)));
		// Filtering by store s04 and by the cuisine keyword give the same three discounts.
		assertEquals("4 5 11", discounts(api.loadStoreDiscountInfo("1", "s04", null, null, null, null, null, LAT, LON)));
		assertEquals("4 5 11", discounts(api.loadDiscountCouponInfo("1", "海鲜", LAT, LON)));
		// from 东塘 the tea house (10.4 km) is out of the 10 km search
		assertEquals("1 2 3 4 5 6 8 9 10 11", discounts(api.loadDiscountCouponInfo("1", null, 28.169348, 112.994835)));

		// The stored ticket keeps the code the caller gives; the same ticket a second time returns
		// an empty list.
		assertEquals("4" + name, api.AddDiscountTicket(name, "4" + name, "s04", "4").get(0).getDiscountCode());
		assertTrue(api.AddDiscountTicket(name, "4" + name, "s04", "4").isEmpty()); // has it already
		api.AddDiscountTicket(name, "1" + name, "s01", "1");
		assertEquals("4" + name + " 1" + name, join(api.GetUserDiscountTicket(name), DiscountInfo::getDiscountCode));
		// Deleting a ticket returns the tickets that remain.
		assertEquals("1" + name, join(api.DelUserDiscountTicket(name, "4" + name), DiscountInfo::getDiscountCode));

		assertEquals(3, api.loadGroupBuys("1", null, null, null, null, null, LAT, LON).size());
		assertTrue(api.loadGroupBuys("2", null, null, null, null, null, LAT, LON).isEmpty());
	}

	@Test
	public void bookings() {
		String name = "u" + System.nanoTime();
		AppHost.register(name);
		String userID = api.loadUserInfo(name, "pw123456").get(0).getID();
		// 400 days ahead gives a day whose tables no other test or screen has booked.
		String day = LocalDate.now().plusDays(400).toString(); // a date no screen books
		// Store s13 has two rooms and three hall tables, all free on that day.
		assertEquals("t-s13-r1 t-s13-r2", join(api.loadRoomInfos("s13", "1", day), RoomInfo::getTableID));
		assertEquals("t-s13-h1 t-s13-h2 t-s13-h3", join(api.loadHallInfos("s13", "2", day), HallInfo::getTableID));
		// The time and the table text are URL-encoded, as the booking form sends them; the reply
		// is the new order number as a string.
		String order = api.sendOrderInfo("s13", "张先生", "张先生", enc(day + " 12:00"), "13900000000", "靠窗", "6",
				enc("【包厢 1号】"), "t-s13-r1", "1", "1", userID);
		assertTrue(Integer.parseInt(order) > 0);
		// "0" is returned for a table that is already booked for that meal and for a party of 0
		// people.
		assertEquals("0", api.sendOrderInfo("s13", "李", "李", enc(day + " 11:30"), "139", "", "4", "", "t-s13-r1", "1", "1", userID)); // taken
		assertEquals("0", api.sendOrderInfo("s13", "李", "李", enc(day + " 11:30"), "139", "", "0", "", "t-s13-r2", "1", "1", userID)); // nobody
		// r1 is booked for meal "1" only, so it is gone from the meal "1" list and still free for
		// meal "2".
		assertEquals("t-s13-r2", join(api.loadRoomInfos("s13", "1", day), RoomInfo::getTableID));
		assertEquals("t-s13-r1 t-s13-r2", join(api.loadRoomInfos("s13", "2", day), RoomInfo::getTableID));
		OrderInfo o = api.GetOrderInfo(name, "1").get(0);
		assertEquals("伍家岭江浙小馆 【包厢 1号】 " + day + " 12:00", o.getStoreName() + " " + o.getTableInfo() + " " + o.getOrderTime());
		// The order's md5ID is 32 lowercase hexadecimal digits.
		assertTrue(o.getmd5ID().matches("[0-9a-f]{32}"));
		// The user has no order with status "2".
		assertTrue(api.GetOrderInfo(name, "2").isEmpty());
	}

	@Test
	public void guidesEventsAndBanners() {
		String name = "u" + System.nanoTime();
		AppHost.register(name);
		String userID = api.loadUserInfo(name, "pw123456").get(0).getID();
		assertEquals("1 2 3 4", join(api.GetFoodRaiders("1", null), f -> f.getID()));
		assertEquals("周末下午茶去哪儿", api.GetFoodRaiders("1", "甜品").get(0).getTitle());
		assertTrue(api.GetFoodRaiders("2", null).isEmpty());
		// Image sources in the guide content are built from the server base URL that
		// AppHost.server() returns.
		assertTrue(api.GetFoodRaidersDetail("d4").get(0).getContent().contains("src=\"" + AppHost.server() + "/images/fr_4_2.jpg\""));
		String text = "江景不错" + System.nanoTime();
		// An empty text or an unknown user ID is refused with "0".
		assertEquals("1", api.AddFrDetailComment(userID, "0", "d4", text));
		assertEquals("0", api.AddFrDetailComment(userID, "0", "d4", ""));
		assertEquals("0", api.AddFrDetailComment("999999", "0", "d4", text)); // unknown user
		FoodRaidersComment c = api.GetFoodRaidersComment("d4").get(0); // newest first
		assertEquals(text + " " + name, c.getCommentInfo() + " " + c.getUserName());
		// Collecting the same guide twice gives "0" the second time, and so does deleting it
		// twice.
		assertEquals("1", api.AddFrCollection(name, "4"));
		assertEquals("0", api.AddFrCollection(name, "4"));
		assertEquals("4", join(api.GetFRCollectionsByUserName(name), f -> f.getID()));
		assertEquals("1", api.DelFrCollection(name, "4"));
		assertEquals("0", api.DelFrCollection(name, "4"));
		assertTrue(api.GetFRCollectionsByUserName(name).isEmpty());

		assertEquals("五一湘味馆新菜试吃 自助餐厅海鲜节试吃", join(api.GetDWActivities("1"), a -> a.getTitle()));
		assertEquals("坡子街小吃品鉴会 海鲜楼周年庆试吃", join(api.GetDWActivities("3"), a -> a.getTitle()));
		String banners = join(api.GetIndexData("1"), DWIndexData::getUrl); // the type "0" notice is left out
		// Removing the server prefix makes the comparison independent of where the stub server
		// runs.
		assertEquals("/bbs/activity/1.htm /foodRaiders/1.htm /discount/4.htm /foodRaiders/3.htm /foodRaiders/4.htm",
				banners.replace(AppHost.server(), ""));
	}

	/** A store, a discount and a user parsed from the server's JSON read back the values sent. */
	@Test
	public void modelsReadBackTheValuesSent() throws Exception {
		JsonToModelTranslator t = JsonToModelTranslator.getInstance();
		// Fetches the raw JSON straight over HTTP, so that the parsed fields can be compared with
		// the text as sent.
		String json = get("recommendStore.get&cat=1&storeID=s01&latitude=28.195279&longitude=112.976246");
		Store s = t.jsonToStore(json).get(0);
		// latitude and longtitude appear twice: the first pair is compared with getOldLat and
		// getOldLong, the second with getLatitude and getLongtitude, and all four must equal the
		// values sent.
		same(json, "stores", "storeId storeName address telephone cellphone latitude longtitude description busStation busTrips "
				+ "imageUrl latitude longtitude distance score price service environment taste status recommend introduction accuracy",
				s.getStoreID(), s.getStoreName(), s.getAddress(), s.getTelephone(), s.getCellphone(), s.getOldLat(), s.getOldLong(),
				s.getDescription(), s.getBusStation(), s.getBusTrips(), s.getImageUrl(), s.getLatitude(), s.getLongtitude(),
				s.getDistance(), s.getScore(), s.getPrice(), s.getService(), s.getEnvironment(), s.getTaste(), s.getStatus(),
				s.getRecommend(), s.getIntroduction(), s.getAccuracy());
		json = get("discountInfo.get&page=1&storeID=s04");
		DiscountInfo d = t.jsonToDiscountInfo(json).get(0);
		same(json, "discountInfos", "address bus content discount discountID discountCode endTime latitude longtitude ID picUrl "
				+ "price state storeID storeName tel tips url webName", d.getAddress(), d.getBus(), d.getContent(), d.getDiscount(),
				d.getDiscountID(), d.getDiscountCode(), d.getEndTime(), d.getLatitude(), d.getLongtitude(), d.getID(), d.getPicUrl(),
				d.getPrice(), d.getState(), d.getStoreID(), d.getStoreName(), d.getTel(), d.getTips(), d.getUrl(), d.getWebName());
		json = get("userInfo.get&userName=demo&userPWord=demo123");
		User u = t.jsonToUser(json).get(0);
		same(json, "userInfos", "ID userName passWord email telephone createTime imageUrl is_verified userTitle is_vip cardID",
				u.getID(), u.getUserName(), u.getUserPassword(), u.getEmail(), u.getTelephone(), u.getCreateTime(), u.getImageUrl(),
				u.getIs_verified(), u.getUserTitle(), u.getIs_vip(), u.getCardNo());
	}

	/** As the booking form sends the time and the table. */
	private static String enc(String s) {
		// The Charset overload of URLEncoder.encode throws no checked exception; spaces become
		// "+".
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private static String get(String method) throws Exception {
		// try-with-resources closes the stream even when reading fails.
		try (InputStream in = new URL(AppHost.server() + "/sohoweb/q?format=json&method=" + method).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Each getter's value equals its key's value in the first element sent. */
	private static void same(String json, String array, String keys, String... got) throws Exception {
		// getString throws a JSONException if a key is missing from the first element.
		JSONObject sent = new JSONObject(json).getJSONArray(array).getJSONObject(0);
		String[] k = keys.split(" ");
		// Guards against a key list and a getter list of different lengths, which would otherwise
		// pair keys and values wrongly.
		assertEquals(k.length, got.length);
		for (int i = 0; i < k.length; i++) {
			// The key is the assertion message, so a failure names the field.
			assertEquals(k[i], sent.getString(k[i]), got[i]);
		}
	}

	private static <T> String join(List<T> items, Function<T, String> value) {
		List<String> out = new ArrayList<String>();
		for (T item : items) {
			out.add(value.apply(item));
		}
		return String.join(" ", out);
	}

	/** The seeded stores of a reply (stores other tests add are left out), with their distances or not. */
	private static String ids(List<Store> stores) {
		return join(seeded(stores), Store::getStoreID);
	}

	private static String dist(List<Store> stores) {
		return join(seeded(stores), s -> s.getStoreID() + ":" + s.getDistance());
	}

	private static List<Store> seeded(List<Store> stores) {
		// Modifies the list passed in: "s07" is kept, while a nanoTime-named store such as "t123"
		// is dropped.
		stores.removeIf(s -> !s.getStoreID().matches("s\\d\\d"));
		return stores;
	}

	private static String discounts(List<DiscountInfo> list) {
		return join(list, DiscountInfo::getDiscountID);
	}
}
