/*
 * Drives the table-booking screens against the stub server. OrderTable lists the free rooms or
 * hall tables of a store for a day and a meal, and tapping a row opens the order form, whose
 * submit books that table. Each test opens the screen through orderTable, clicks its views and
 * waits with AppHost.until for the request that runs off the main thread. It then checks the list
 * or the latest toast against what HttpClientHelper gets straight from the server for the same
 * query. The second test first registers a fresh user and copies its name, ID and phone onto the
 * SaveUser application object, because the form is expected to show that phone.
 */
package com.welnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnefen.activity.OrderTable;
import com.welnefen.activity.R;
import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.model.HallInfo;
import com.welnefen.model.OrderInfo;
import com.welnefen.model.RoomInfo;
import com.welnefen.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test starts with the stub server available.
		AppHost.server();
	}

	@Test
	public void freeTablesOfTheChosenDayAndMealAreListed() {
		// The first expected list is loadRoomInfos with meal "1" and the date field's text, so the
		// screen opens on rooms for meal "1" and today.
		Activity table = orderTable("s01");
		String today = text(table, R.id.editChooseDate);
		ListView list = (ListView) table.findViewById(R.id.listtableresult);
		table.findViewById(R.id.btnSearchTable).performClick();
		// The adapter stays null until the first search result arrives, so waiting for a non-null
		// adapter means the rows are in.
		AppHost.until(() -> list.getAdapter() != null);
		List<RoomInfo> rooms = HttpClientHelper.getInstance().loadRoomInfos("s01", "1", today);
		assertEquals(rooms.size(), list.getAdapter().getCount());
		// Position 0 is the first room, and its name view shows the room name with "<" appended.
		assertEquals(rooms.get(0).getRoomName() + "<", text(list.getAdapter().getView(0, null, list), R.id.txttablename));

		table.findViewById(R.id.radbtnHall).performClick();
		table.findViewById(R.id.radbtnIsDinner).performClick();
		table.findViewById(R.id.btnSearchTable).performClick();
		// The adapter already holds the room rows from the first search, so a non-null check would
		// pass too early; the wait is for a HallInfo in the first row.
		AppHost.until(() -> list.getAdapter().getItem(0) instanceof HallInfo);
		assertEquals(HttpClientHelper.getInstance().loadHallInfos("s01", "2", today).size(), list.getAdapter().getCount());

		// no room is free for dinner: the hall rows go
		for (RoomInfo r : rooms) {
			// Books each room at 18:00 with meal "2", straight through the client, so that the
			// next search for rooms at meal "2" finds nothing.
			HttpClientHelper.getInstance().sendOrderInfo("s01", "a", "a", URLEncoder.encode(today + " 18:00"), "139", "", "2",
					"", r.getTableID(), "2", "1", "1");
		}
		table.findViewById(R.id.radbtnRoom).performClick();
		table.findViewById(R.id.btnSearchTable).performClick();
		AppHost.until(() -> "没有找到合适的桌位".equals(ShadowToast.getTextOfLatestToast()));
		// An empty result must clear the list rather than leave the hall rows of the previous
		// search.
		assertNull(list.getAdapter());

		table.findViewById(R.id.editChooseDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar later = Calendar.getInstance();
		later.add(Calendar.DAY_OF_MONTH, 25);
		// A date 25 days ahead lies outside the range the screen accepts.
		picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
		// Pressing the positive button makes the dialog call its date-set listener, as tapping OK
		// would.
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("选择的时间不能迟于当前时间，且不能早于20天", ShadowToast.getTextOfLatestToast());
		// The refused date is not written, so the field still holds today.
		assertEquals(today, text(table, R.id.editChooseDate));
	}

	@Test
	public void aTableIsBookedOnce() throws Exception {
		// The nanoTime suffix gives a user name that no other run or test has registered.
		String name = "u" + System.nanoTime();
		AppHost.register(name);
		// The test relies on AppHost.register using the password "pw123456".
		User user = HttpClientHelper.getInstance().loadUserInfo(name, "pw123456").get(0);
		SaveUser app = (SaveUser) RuntimeEnvironment.getApplication();
		app.setUserName(name);
		app.setUserID(user.getID());
		app.setTelephone(user.getTelephone());

		Activity table = orderTable("s13");
		String today = text(table, R.id.editChooseDate);
		ListView list = (ListView) table.findViewById(R.id.listtableresult);
		table.findViewById(R.id.radbtnHall).performClick();
		table.findViewById(R.id.radbtnIsDinner).performClick();
		table.findViewById(R.id.btnSearchTable).performClick();
		AppHost.until(() -> list.getAdapter() != null);
		table.findViewById(R.id.editChooseDate).performClick(); // another day picked but not searched
		DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DAY_OF_MONTH, 1);
		day.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
		day.onClick(day, DialogInterface.BUTTON_POSITIVE);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity order = AppHost.next(table);
		Bundle b = order.getIntent().getBundleExtra("Android.intent.extra.order");
		String tableID = b.getString("tableID");
		assertEquals(today + "晚餐", text(order, R.id.editDate));
		// With a dinner search, the form starts at 18:30.
		assertEquals("18:30", text(order, R.id.editTime));
		assertEquals(user.getTelephone(), text(order, R.id.editTel));

		order.findViewById(R.id.editTime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Each picked time is paired with what the field should show: 17:10 becomes 17:30, 21:45
		// becomes 21:00 and 9:00 becomes 18:00. The last one leaves 18:00 in the field, and that
		// is the time the stored order must carry.
		String[] picked = { "17:10", "21:45", "9:00" }, shown = { "17:30", "21:00", "18:00" };
		for (int i = 0; i < picked.length; i++) {
			String[] hm = picked[i].split(":");
			picker.updateTime(Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
			// The same dialog instance is reused, and each positive click rewrites the field.
			picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
			assertEquals(shown[i], text(order, R.id.editTime));
		}

		((EditText) order.findViewById(R.id.editName)).setText("Li Na");
		((EditText) order.findViewById(R.id.editOrderPeoNum)).setText("0");
		order.findViewById(R.id.btnSubmitOrder).performClick();
		// A count of 0 is refused with a toast, and no booking is made.
		assertEquals("预定人数不能为0", ShadowToast.getTextOfLatestToast());
		((EditText) order.findViewById(R.id.editOrderPeoNum)).setText("4");
		AppHost.serverDown(true); // a failed request is told as a failure, not as a taken table
		order.findViewById(R.id.btnSubmitOrder).performClick();
		AppHost.until(() -> "获取后台数据失败".equals(ShadowToast.getTextOfLatestToast()));
		AppHost.serverDown(false);
		// The first tap starts the booking. The second tap comes while that request is still
		// running, so it gets the duplicate-submit toast at once, and only the first tap books.
		order.findViewById(R.id.btnSubmitOrder).performClick();
		order.findViewById(R.id.btnSubmitOrder).performClick();
		assertEquals("正在预定，请勿重复提交", ShadowToast.getTextOfLatestToast());
		AppHost.until(() -> "预订成功，请查收预订短信！".equals(ShadowToast.getTextOfLatestToast()));
		// A successful booking closes the form.
		assertTrue(order.isFinishing());

		List<OrderInfo> orders = HttpClientHelper.getInstance().GetOrderInfo(name, "1");
		// Exactly one order exists: the tap made while the server was down failed, and the
		// duplicate tap was refused.
		assertEquals(1, orders.size());
		// The stored time is 18:00, the last value the time field showed, and the name is the one
		// typed into the form.
		assertEquals("s13 " + today + " 18:00 Li Na", orders.get(0).getStoreID() + " " + orders.get(0).getOrderTime() + " "
				+ orders.get(0).getOrderName());
		for (HallInfo h : HttpClientHelper.getInstance().loadHallInfos("s13", "2", today)) {
			// The booked table must be gone from the free hall tables for meal "2" on that day.
			assertFalse(h.getTableID().equals(tableID));
		}
	}

	/** OrderTable as the store screen opens it for a store that takes bookings. */
	private static Activity orderTable(String storeId) {
		Bundle b = new Bundle();
		b.putString("storeId", storeId);
		// OrderTable reads the store ID from this bundle extra; setup() runs the activity through
		// create, start and resume.
		return Robolectric.buildActivity(OrderTable.class, new Intent().putExtra("Android.intent.extra.orderItem", b)).setup().get();
	}

	private static String text(Object parent, int id) {
		// Accepts either an activity or a view; any other type causes a ClassCastException.
		Object v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
