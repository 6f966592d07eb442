/*
 * Tests the Dongke tab and the screens it opens. While logged out, every entry of the tab leads to
 * login; once logged in, each opens its own screen, and logging out brings back the default
 * avatar. The list tests seed data straight through the shared HttpClientHelper, open a screen,
 * click or long-press rows, and then check both the started intents and what the server holds
 * afterwards. Helpers wait for lists to lay out and for intents to appear, because loading runs
 * off the main thread.
 */
package com.welnefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welnefen.activity.CommendEdit;
import com.welnefen.activity.Discount_info;
import com.welnefen.activity.Dongke;
import com.welnefen.activity.DongkeDiscount;
import com.welnefen.activity.DongkeImformation;
import com.welnefen.activity.DongkeOrder;
import com.welnefen.activity.DongkeRecommendLocal;
import com.welnefen.activity.DongkeStores;
import com.welnefen.activity.Land;
import com.welnefen.activity.MainActivityGroup;
import com.welnefen.activity.R;
import com.welnefen.activity.RecommendLocalInfo;
import com.welnefen.activity.UserFoodCard;
import com.welnefen.activity.UserFoodCardVip;
import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.model.FoodRaiders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

/** The Dongke tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class DongkeTest {

	/**
	 * The client singleton lets tests seed and read server data directly, without going through
	 * the screens under test.
	 */
	private static final HttpClientHelper SERVER = HttpClientHelper.getInstance();

	@Before
	public void setUp() {
		AppHost.server();
	}

	/** A fresh account, logged in through Land. */
	private static String freshUser() {
		// A name from nanoTime gives each test an account with no coupons, orders or collections
		// left by other tests.
		String name = "d" + System.nanoTime();
		AppHost.register(name);
		// The same password is reused later by loadUserInfo, so it must stay the one the account
		// is registered with.
		AccountTest.login(name, "pw123456");
		return name;
	}

	/** Waits for the list's rows to be laid out, then returns the one at position. */
	private static View row(Activity a, int rows, int position) {
		ListView list = (ListView) a.findViewById(R.id.listRecommend);
		// Both counts are needed: getChildAt only returns rows already laid out, and position
		// indexes the visible children, which match adapter positions only while the list is not
		// scrolled.
		AppHost.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows
				&& list.getChildCount() == rows);
		return list.getChildAt(position);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks through the row's parent list with id 0, as a tap on that row would.
	 */
	private static void click(View row, int position) {
		((ListView) row.getParent()).performItemClick(row, position, 0);
	}

	/** Long-presses a row with a finger, which opens no screen, and confirms the dialog that asks for it. */
	private static void longPressAndConfirm(View row, String question) {
		ListView list = (ListView) row.getParent();
		// getLeft and getTop are relative to the list, so this is the row's centre in the list's
		// own coordinates, where the touch events are sent.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the main looper a full second between down and up passes the long-press
		// timeout, so a long click fires rather than a plain item click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// A long press must not also count as a click, so no screen may have been started.
		assertNull(shadowOf((Activity) row.getContext()).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getTitle().toString());
		// The positive button stands for the confirming answer to the dialog's question.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static Intent nextIntent(Activity a) {
		// A one-element array lets the lambda keep the intent it polled; each poll consumes one
		// started intent, so the value is taken from the poll that returned it.
		Intent[] i = new Intent[1];
		AppHost.until(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	private static void assertOpens(Activity a, int entry, Class<?> screen) {
		// Which screen opens depends on login state, checked by the class name in the started
		// intent.
		a.findViewById(entry).performClick();
		assertEquals(screen.getName(), nextIntent(a).getComponent().getClassName());
	}

	@Test
	public void dongkeTabNeedsLoginForEachEntry() {
		AppHost.sdkSandboxOff();
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		((RadioButton) group.findViewById(R.id.activity_group_radioButton3)).setChecked(true);
		// The tab is an activity hosted by the group's LocalActivityManager, reached after
		// checking the third radio button.
		Activity tab = group.getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof Dongke);
		// Logged out, the tab shows the login/register prompt and the default photo resource.
		assertEquals("登陆/注册", text(tab, R.id.txtusername));
		assertEquals(R.drawable.userphoto,
				shadowOf(tab.findViewById(R.id.imguserphoto).getBackground()).getCreatedFromResId());
		// Entries and screens below are parallel arrays: index i of one must open index i of the
		// other.
		int[] entries = { R.id.lineruserdiscount, R.id.lineruserorder, R.id.lineruserrecommend, R.id.lineruserstore,
				R.id.linerusercard, R.id.dongkeimformation };
		// Logged out, every entry leads to Land.
		for (int e : entries) {
			assertOpens(tab, e, Land.class);
		}

		AccountTest.login("demo", "demo123");
		((RadioButton) group.findViewById(R.id.activity_group_radioButton4)).setChecked(true);
		((RadioButton) group.findViewById(R.id.activity_group_radioButton3)).setChecked(true);
		assertSame(tab, group.getLocalActivityManager().getCurrentActivity());
		assertEquals("用户名:demo", text(tab, R.id.txtusername));
		assertEquals("头衔:美食达人", text(tab, R.id.txtuserlevel));
		ImageView avatar = (ImageView) tab.findViewById(R.id.imguserphoto);
		// downloaded from the user's imageUrl
		AppHost.until(() -> shadowOf(avatar.getBackground()).getCreatedFromResId() != R.drawable.userphoto);
		Class<?>[] screens = { DongkeDiscount.class, DongkeOrder.class, DongkeRecommendLocal.class, DongkeStores.class,
				"1".equals(((SaveUser) tab.getApplication()).getIs_vip()) ? UserFoodCardVip.class : UserFoodCard.class,
				DongkeImformation.class };
		for (int i = 0; i < entries.length; i++) {
			assertOpens(tab, entries[i], screens[i]);
		}

		// Logging out from a separately built information screen, then switching tabs, must reset
		// the same avatar view to the default.
		Robolectric.buildActivity(DongkeImformation.class).setup().get().findViewById(R.id.logout).performClick();
		((RadioButton) group.findViewById(R.id.activity_group_radioButton4)).setChecked(true);
		((RadioButton) group.findViewById(R.id.activity_group_radioButton3)).setChecked(true);
		assertEquals(R.drawable.userphoto, shadowOf(avatar.getBackground()).getCreatedFromResId()); // not demo's picture
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void couponsListUseAndOpen() {
		String user = freshUser();
		// Ticket codes get the ordinal as a prefix so each is unique for this user; both tickets
		// belong to store s01.
		SERVER.AddDiscountTicket(user, "1" + user, "s01", "1");
		SERVER.AddDiscountTicket(user, "2" + user, "s01", "2");
		Activity a = Robolectric.buildActivity(DongkeDiscount.class).setup().get();
		View first = row(a, 2, 0);
		assertEquals("五一湘味馆", text(first, R.id.store_list_item_name));
		click(first, 0);
		Intent open = nextIntent(a);
		assertEquals(Discount_info.class.getName(), open.getComponent().getClassName());
		// The coupon's ID and code travel in a bundle under this extra key; the first row is
		// ticket "1".
		Bundle b = open.getBundleExtra("Android.intent.extra.Discount");
		assertEquals("1", b.getString("discountID"));
		assertEquals("1" + user, b.getString("discountCode"));

		// Confirming "use" on the second ticket removes it: the list shrinks to one row and the
		// server keeps only ticket "1".
		longPressAndConfirm(row(a, 2, 1), "确定使用该优惠券？");
		row(a, 1, 0);
		assertEquals("1", SERVER.GetUserDiscountTicket(user).get(0).getDiscountID());
		assertEquals(1, SERVER.GetUserDiscountTicket(user).size());
	}

	@Test
	public void ordersUpcomingAndPast() {
		String user = freshUser();
		String id = SERVER.loadUserInfo(user, "pw123456").get(0).getID();
		// One order is booked for today, on the running machine's clock, and one long past, so
		// each tab has exactly one order.
		String today = LocalDate.now().toString();
		String table = SERVER.loadHallInfos("s13", "2", today).get(0).getTableID();
		for (String time : new String[] { today + " 18:00", "2013-06-02 18:00" }) {
			// Time and room label are URL-encoded before being sent; a reply of "0" fails the
			// test.
			assertNotEquals("0", SERVER.sendOrderInfo("s13", user, "Zhang", URLEncoder.encode(time), "13700000000",
					"", "4", URLEncoder.encode("【大厅 1号】"), table, "2", "1", id));
		}
		DongkeOrder a = Robolectric.buildActivity(DongkeOrder.class).setup().get();
		View upcoming = row(a, 1, 0);
		assertEquals("预定时间：" + today + " 18:00", text(upcoming, R.id.txtitemtime));
		assertEquals("预订人：Zhang先生", text(upcoming, R.id.txtitemname));
		click(upcoming, 0);
		// Confirming the dialog on an upcoming order starts an SMS intent whose body invites
		// someone to that time and place.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent sms = nextIntent(a);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("Zhang:邀请您参加" + today + " 18:00在"));

		// This button switches the list to past orders.
		a.findViewById(R.id.btnordered).performClick();
		View past = row(a, 1, 0);
		assertEquals("预定时间：2013-06-02 18:00", text(past, R.id.txtitemtime));
		click(past, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A past order instead asks whether to comment, and confirming opens CommendEdit for store
		// s13.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("是否发表对"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent comment = nextIntent(a);
		assertEquals(CommendEdit.class.getName(), comment.getComponent().getClassName());
		assertEquals("s13", comment.getStringExtra("storeId"));
	}

	@Test
	public void foodGuidesListRemoveAndOpen() {
		String user = freshUser();
		SERVER.AddFrCollection(user, "1");
		SERVER.AddFrCollection(user, "2");
		Activity a = Robolectric.buildActivity(DongkeRecommendLocal.class).setup().get();
		View first = row(a, 2, 0);
		assertEquals("长沙臭豆腐寻味记", text(first, R.id.txtrecommendname));
		click(first, 0);
		Intent open = nextIntent(a);
		assertEquals(RecommendLocalInfo.class.getName(), open.getComponent().getClassName());
		// The detail ID passed on ("d1") differs from the collection ID ("1") that was added.
		assertEquals("d1", open.getBundleExtra("Android.intent.extra.frDetail").getString("frDetailID"));

		// Removing the second guide leaves one row, a success toast, and only guide "1" on the
		// server.
		longPressAndConfirm(row(a, 2, 1), "确定取消该美食攻略收藏？");
		row(a, 1, 0);
		AppHost.until(() -> "成功取消美食攻略".equals(ShadowToast.getTextOfLatestToast()));
		List<FoodRaiders> left = SERVER.GetFRCollectionsByUserName(user);
		assertEquals(1, left.size());
		assertEquals("1", left.get(0).getID());

		SERVER.AddFrCollection(user, "3");
		// The server now holds guide 3 and no longer guide 1, while the screen still lists guide 1
		// as its only row.
		SERVER.DelFrCollection(user, "1"); // meanwhile removed on another phone
		longPressAndConfirm(row(a, 1, 0), "确定取消该美食攻略收藏？");
		// After the removal attempt, the list must show what the server still holds, guide 3,
		// rather than the outdated row.
		AppHost.until(() -> AppHost.texts(a).contains("[夏夜烧烤指南]")); // the guide still collected is shown
	}

	@Test
	public void favouriteStoresListRemoveAndOpen() throws Exception {
		String user = freshUser();
		SERVER.addFavoriteStore("s01", user);
		SERVER.addFavoriteStore("s02", user);
		Activity a = Robolectric.buildActivity(DongkeStores.class).setup().get();
		View first = row(a, 2, 0);
		assertEquals("五一湘味馆", text(first, R.id.store_list_item_name));
		click(first, 0);
		// Clicking a favourite store opens its info screen, where the bus station and the bus
		// lines sit in separate views.
		Activity store = AppHost.next(a);
		assertEquals("五一广场站", text(store, R.id.storeinfo_busstatin)); // the station, not the bus lines
		assertEquals("100路,200路", text(store, R.id.storeinfo_busline));

		// Removing the second store leaves only s01 on the server.
		longPressAndConfirm(row(a, 2, 1), "确定取消该商家收藏？");
		row(a, 1, 0);
		assertEquals(1, SERVER.getFavoriteStore(user).size());
		assertEquals("s01", SERVER.getFavoriteStore(user).get(0).getStoreID());
	}
}
