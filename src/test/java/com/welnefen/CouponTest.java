/*
 * Checks the coupon and discount screens against the stub server: the nearby coupon list with its
 * search, map mode, detail and share, the paged discount list, a store's own discounts, and
 * downloading a discount. Lists carry a header at position 0 and a "more" footer at the end.
 * rows() leaves both out, and more() taps the footer to load the next page. Pull-to-refresh is
 * driven by scrolling to the top, letting pending work run and then dragging down with
 * AppHost.drag. Login state and location live on the SaveUser application object, which the tests
 * set before opening a screen.
 */
package com.welnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnefen.activity.CommendResultStoreInfo;
import com.welnefen.activity.Discount;
import com.welnefen.activity.DiscountCoupon;
import com.welnefen.activity.Land;
import com.welnefen.activity.R;
import com.welnefen.activity.StoreDiscountList;
import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.model.DiscountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** Coupons near me, discounts and a discount's details. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	@Before
	public void setUp() {
		AppHost.server();
	}

	@Test
	public void couponsNearMe() throws Exception {
		// DiscountCoupon loads its first page as soon as it opens, so no tap is needed.
		Activity list = Robolectric.buildActivity(DiscountCoupon.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listdiscountresult);
		AppHost.until(() -> rows(lv) == 10);
		// Position 1 is the first coupon, because position 0 is the header.
		assertEquals("五一湘味馆", text(lv.getAdapter().getView(1, null, lv), R.id.discount_coupon_item_title));
		more(lv);
		// Page 2 adds two coupons; the next tap finds none and shows the no-coupon toast.
		AppHost.until(() -> rows(lv) == 12);
		more(lv);
		AppHost.until(() -> "暂时没有优惠信息".equals(ShadowToast.getTextOfLatestToast()));
		AppHost.serverDown(true); // an empty refresh, then one that works
		lv.setSelection(0);
		AppHost.until(() -> true);
		AppHost.drag(lv, 10, 210);
		// With the server down, the refresh empties the list and shows the no-coupon toast.
		AppHost.until(() -> rows(lv) == 0 && "暂时没有优惠信息".equals(ShadowToast.getTextOfLatestToast()));
		AppHost.serverDown(false);
		AppHost.drag(lv, 10, 210);
		AppHost.until(() -> rows(lv) == 10);
		list.findViewById(R.id.discount_coupon_search_btn).performClick();
		// An empty search shows a toast and leaves the list unchanged.
		assertEquals("请输入要查询的店名或地址", ShadowToast.getTextOfLatestToast());
		((EditText) list.findViewById(R.id.discount_coupon_search_et)).setText("海鲜");
		list.findViewById(R.id.discount_coupon_search_btn).performClick();
		// The keyword search replaces the list with the three discounts of one store.
		AppHost.until(() -> rows(lv) == 3);
		for (int i = 1; i <= 3; i++) {
			assertEquals("侯家塘海鲜楼", ((DiscountInfo) lv.getItemAtPosition(i)).getStoreName());
		}
		// map mode, opened twice: one marker per discount, labelled with its store
		for (int n = 0; n < 2; n++) {
			list.findViewById(R.id.ditumoshi).performClick();
			ViewGroup map = (ViewGroup) AppHost.next(list).findViewById(R.id.mapmodel_map);
			// Map mode holds one child per discount. Opening it a second time must show 3 again,
			// so markers from the first opening are not kept.
			assertEquals(3, map.getChildCount());
			for (int i = 0; i < 3; i++) {
				assertEquals("侯家塘海鲜楼", ((TextView) map.getChildAt(i)).getText().toString());
			}
		}
		// Position 1 is the first discount after the header.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
		Activity detail = AppHost.next(list);
		assertEquals("优惠：海鲜满300减50", text(detail, R.id.discount_coupon_detail_content));
		assertEquals("温馨提示：\n不与其他优惠同享。", text(detail, R.id.discount_coupon_detail_tips));
		assertEquals("2030-10-01", text(detail, R.id.discount_coupon_detail_validity_date));
		detail.findViewById(R.id.discount_coupon_detail_tel).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		// The phone button opens the dialer with that number and does not place a call.
		assertEquals(Intent.ACTION_DIAL + " tel:0731-81234503", dial.getAction() + " " + dial.getData());
		// Download opens the coupon's info screen, which shows the store and the coupon code.
		detail.findViewById(R.id.discount_coupon_detail_download).performClick();
		Activity info = AppHost.next(detail);
		assertEquals("侯家塘海鲜楼", text(info, R.id.discount_coupon_info_title));
		assertEquals("地址：湖南省长沙市韶山北路201号(侯家塘)", text(info, R.id.discount_coupon_info_address));
		assertEquals("券号：DC1004", text(info, R.id.discount_coupon_info_code));
		info.findViewById(R.id.share).performClick();
		assertShared(info);
	}

	@Test
	public void discountsAndOneStoresDiscounts() throws Exception {
		((SaveUser) RuntimeEnvironment.getApplication()).setUserName("demo");
		ActivityController<Discount> c = Robolectric.buildActivity(Discount.class).setup();
		ListView lv = (ListView) c.get().findViewById(R.id.listdiscountresult);
		AppHost.until(() -> rows(lv) == 10);
		c.pause().stop().restart().start().resume(); // back from a discount: the list is not loaded again
		lv.setSelection(8);
		more(lv);
		AppHost.until(() -> rows(lv) == 12);
		assertEquals(8, lv.getFirstVisiblePosition()); // the next page keeps the list where it was
		// Position 12 is the twelfth discount, the last one on page 2, because the header takes
		// position 0.
		assertEquals("优惠简介:下午茶套餐88元", text(lv.getAdapter().getView(12, null, lv), R.id.store_list_item_content));
		lv.performItemClick(lv.getAdapter().getView(12, null, lv), 12, 0);
		Activity info = AppHost.next(c.get());
		assertEquals("店名:湘江世纪城茶艺馆", text(info, R.id.discount_title));
		assertEquals("优惠详情：下午茶套餐88元", text(info, R.id.discount_info));
		more(lv);
		AppHost.until(() -> "全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));
		// When nothing is left, the all-loaded toast appears and the count stays at 12.
		assertEquals(12, rows(lv));
		// a refresh on a slow network, then the server down: the emptied list scrolls, and refreshes again
		AppHost.serverDown(true);
		CountDownLatch slow = new CountDownLatch(1);
		// The blocking task occupies AsyncTask's serial executor, so any task queued there with
		// execute() waits behind it until the latch is released.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				slow.await();
			} catch (InterruptedException e) {
			}
		});
		lv.setSelection(0); // back at the top
		AppHost.until(() -> true);
		AppHost.drag(lv, 10, 210);
		// The list is emptied as soon as the refresh starts, before its request can return.
		AppHost.until(() -> rows(lv) == 0);
		// An upward drag on the emptied list must not fail while the refresh is still held up.
		AppHost.drag(lv, 400, 10);
		slow.countDown();
		// Once the latch is released, the held refresh fails against the down server and shows the
		// all-loaded toast.
		AppHost.until(() -> "全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));
		AppHost.serverDown(false);
		AppHost.drag(lv, 10, 210);
		AppHost.until(() -> rows(lv) == 10);

		Activity store = storeDiscounts("s01");
		ListView sl = (ListView) store.findViewById(R.id.storediscountlist);
		// Store s01 has three discounts, shown after a header row.
		AppHost.until(() -> rows(sl) == 3);
		// The header row shows the store name, and then the same name again inside angle brackets.
		assertEquals("五一湘味馆<五一湘味馆>", text(sl.getAdapter().getView(0, null, sl), R.id.store_list_item_name));
		assertEquals("剁椒鱼头立减20元", text(sl.getAdapter().getView(1, null, sl), R.id.store_list_item_address));
		sl.performItemClick(sl.getAdapter().getView(1, null, sl), 1, 0);
		info = AppHost.next(store);
		assertEquals("优惠详情：剁椒鱼头立减20元", text(info, R.id.discount_info));
		assertEquals("0731-81234500(点击拨打哦！)", text(info, R.id.discount_telephoneinfo));
	}

	@Test
	public void discountDetails() throws Exception {
		Activity store = storeDiscounts("s04");
		ListView sl = (ListView) store.findViewById(R.id.storediscountlist);
		AppHost.until(() -> rows(sl) == 3);
		sl.performItemClick(sl.getAdapter().getView(0, null, sl), 0, 0);
		Activity info = AppHost.next(store);
		info.findViewById(R.id.discount_download).performClick();
		// With no user set, download shows a login toast, starts Land and closes the info screen.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent land = shadowOf(info).getNextStartedActivity();
		assertEquals(Land.class.getName(), land.getComponent().getClassName());
		assertTrue(info.isFinishing());

		String name = "u" + System.nanoTime();
		AppHost.register(name);
		((SaveUser) RuntimeEnvironment.getApplication()).setUserName(name);
		sl.performItemClick(sl.getAdapter().getView(0, null, sl), 0, 0);
		info = AppHost.next(store);
		info.findViewById(R.id.discount_download).performClick();
		AppHost.until(() -> "优惠劵已成功下载到懂客里".equals(ShadowToast.getTextOfLatestToast()));
		DiscountInfo mine = HttpClientHelper.getInstance().GetUserDiscountTicket(name).get(0);
		// The ticket's code is the discount ID followed by the user name.
		assertEquals("4 4" + name, mine.getDiscountID() + " " + mine.getDiscountCode());
		info.findViewById(R.id.discount_download).performClick();
		AppHost.until(() -> "请勿重复下载优惠券哦".equals(ShadowToast.getTextOfLatestToast()));
		// A second download is refused with a toast, so the user still holds one ticket.
		assertEquals(1, HttpClientHelper.getInstance().GetUserDiscountTicket(name).size());

		info.findViewById(R.id.discount_telephoneinfo).performClick();
		assertEquals("tel:0731-81234503", shadowOf(info).getNextStartedActivity().getData().toString());
		info.findViewById(R.id.discount_order).performClick();
		Activity from = info;
		Intent[] opened = new Intent[1];
		// getNextStartedActivity removes the intent it returns. The array keeps the intent seen
		// inside the lambda, which can only write to an effectively final holder.
		assertNull(shadowOf(from).getNextStartedActivity()); // the store is fetched off the main thread
		AppHost.until(() -> (opened[0] = shadowOf(from).getNextStartedActivity()) != null);
		Intent open = opened[0];
		assertEquals(CommendResultStoreInfo.class.getName(), open.getComponent().getClassName());
		Bundle b = open.getBundleExtra("Android.intent.extra.StoreItem");
		// The store screen receives the store's ID, name and price in a bundle.
		assertEquals("s04 侯家塘海鲜楼 150", b.getString("storeId") + " " + b.getString("storeName") + " " + b.getString("price"));
	}

	/** StoreDiscountList as a store's page opens it, with the location known. */
	private static Activity storeDiscounts(String storeID) {
		SaveUser user = (SaveUser) RuntimeEnvironment.getApplication();
		// The store page passes on a known location, so the list is set up with the same
		// coordinates.
		user.setLatitude(28.195279);
		user.setLongitude(112.976246);
		Bundle b = new Bundle();
		b.putString("storeID", storeID);
		Intent i = new Intent(user, StoreDiscountList.class).putExtra("Android.intent.extra.StoreID", b);
		return Robolectric.buildActivity(StoreDiscountList.class, i).setup().get();
	}

	/** The rows of a list, without its header and footer. */
	private static int rows(ListView lv) {
		// A null adapter counts as 0 rows, which lets the waits run before the first load.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}


	/** Taps the list's "查看更多" footer. */
	private static void more(ListView lv) {
		// The footer is always the adapter's last position.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
	}

	private static String text(Activity screen, int id) {
		// Looks the view up through the window's decor view.
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The share panel: the device's share sheet with the app's text. */
	private static void assertShared(Activity from) {
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share sheet is a chooser that wraps the send intent, and the text to share is in
		// that intent's text extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("你也试试"));
	}
}
