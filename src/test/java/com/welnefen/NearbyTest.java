/*
 * Checks the Nearby store list and the DiscountCoupon list against the server's own answers: the
 * list is compared by store name with what HttpClientHelper returns for the same point, radius,
 * sort, category, page and price. The adapters hold a header row at position 0 and a footer row at
 * the end, so shown() reads positions 1 to count - 2 and a list counts as loaded only when its
 * adapter has more than two rows. search() drives the advanced-search spinners, slowNetwork()
 * holds back AsyncTask's serial executor behind a latch, and drag(list, 10, 210) pulls the list
 * for a refresh.
 */
package com.welnefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welnefen.activity.DiscountCoupon;
import com.welnefen.activity.Nearby;
import com.welnefen.activity.R;
import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.model.DiscountInfo;
import com.welnefen.model.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	/**
	 * The centre used when the device has no position, and the point of search spot 1.
	 */
	private static final double[] W = { 28.195279, 112.976317 }; // 五一广场

	@Before
	public void setUp() {
		AppHost.server();
	}

	@Test
	public void storesAroundPagesRefreshSearchMapAndRow() throws Exception {
		// A position and address set on the application before Nearby starts, so the first list is
		// centred on them rather than on W.
		SaveUser saveUser = (SaveUser) RuntimeEnvironment.getApplication();
		saveUser.setLatitude(28.194258);
		saveUser.setLongitude(113.011572);
		saveUser.setCurrentAddress("湖南省长沙市火车站附近");
		Activity nearby = Robolectric.buildActivity(Nearby.class).setup().get();
		assertEquals("你的位置：湖南省长沙市火车站附近",
				((TextView) nearby.findViewById(R.id.locationtx)).getText().toString());
		ListView list = (ListView) nearby.findViewById(R.id.listrecommentresult);
		// More than two rows means at least one store besides the header and footer.
		AppHost.until(() -> list.getAdapter().getCount() > 2);
		// the stores within 2500 m of the device, the first at position 1
		List<String> around = server(new double[] { 28.194258, 113.011572 }, 2500, "1", "1", "1", "1");
		assertEquals(around, shown(list));
		// The first name sits at position 1, after the header row.
		assertEquals(around.get(0), ((Store) list.getAdapter().getItem(1)).getStoreName());

		nearby.findViewById(R.id.ditumoshi).performClick();
		ViewGroup map = (ViewGroup) AppHost.next(nearby).findViewById(R.id.mapmodel_map);
		// The map holds one child per listed store.
		assertEquals(around.size(), map.getChildCount());

		// 五一广场, 5000M, 人均最低: two pages
		search(nearby, 1, 0, 4, 3, 0);
		AppHost.until(() -> list.getAdapter().getCount() > 2);
		// With picks 1, 0, 4, 3, 0 the list must match this call: W, radius 5000, sort "3",
		// category "1", page "1", price "1".
		List<String> pages = server(W, 5000, "3", "1", "1", "1");
		assertEquals(pages, shown(list));
		// The footer row's first child is the TextView that loads the next page when clicked.
		TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null,
				list)).getChildAt(0);
		footer.performClick();
		// Its text changes at once on the click, before page 2 arrives.
		assertEquals("正在加载", footer.getText().toString());
		pages.addAll(server(W, 5000, "3", "1", "2", "1"));
		AppHost.until(() -> shown(list).size() == pages.size());
		assertEquals(pages, shown(list));
		assertEquals("查看更多", footer.getText().toString());
		nearby.findViewById(R.id.ditumoshi).performClick(); // every listed store, not the last page
		assertEquals(pages.size(), ((ViewGroup) AppHost.next(nearby).findViewById(R.id.mapmodel_map)).getChildCount());

		// A refresh reloads only the first page, so the list shrinks back to the first ten names
		// of the two-page list.
		AppHost.drag(list, 10, 210);
		AppHost.until(() -> "刷新完成".equals(ShadowToast.getTextOfLatestToast()) && shown(list).size() > 0);
		assertEquals(pages.subList(0, 10), shown(list));

		// 东塘, 30-60元, 5000M, 评分最高, 中餐
		search(nearby, 3, 2, 4, 2, 1);
		// With picks 3, 2, 4, 2, 1 the list must match this call: that spot's point, radius 5000,
		// sort "2", category "12", page "1", price "3".
		List<String> filtered = server(new double[] { 28.169348, 112.994835 }, 5000, "2", "12", "1", "3");
		assertFalse(filtered.isEmpty());
		AppHost.until(() -> shown(list).equals(filtered));

		// A click on position 1 opens the first store, whose fields travel in a Bundle under the
		// extra key read below.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Bundle b = shadowOf(nearby).getNextStartedActivity().getBundleExtra("Android.intent.extra.StoreItem");
		Store first = (Store) list.getAdapter().getItem(1);
		assertEquals(first.getStoreID(), b.getString("storeId"));
		assertEquals(first.getStoreName(), b.getString("storeName"));
		assertEquals(first.getIntroduction(), b.getString("introduce"));
		assertEquals(first.getBusStation(), b.getString("busStation"));
	}

	@Test
	public void withoutAFixLaterListsKeepTheFallbackPoint() throws Exception {
		ActivityController<Nearby> c = Robolectric.buildActivity(Nearby.class).setup();
		ListView list = (ListView) c.get().findViewById(R.id.listrecommentresult);
		List<String> around = server(W, 2500, "1", "1", "1", "1");
		AppHost.until(() -> shown(list).equals(around));
		c.pause().stop().restart().start().resume(); // back from a store
		// After the restart cycle, with still no device position, the refreshed list must again be
		// centred on W.
		AppHost.drag(list, 10, 210);
		AppHost.until(() -> "刷新完成".equals(ShadowToast.getTextOfLatestToast()) && shown(list).size() > 0);
		assertEquals(around, shown(list));

		ListView coupons = (ListView) Robolectric.buildActivity(DiscountCoupon.class).setup().get()
				.findViewById(R.id.listdiscountresult);
		// DiscountCoupon also loads with no position; more than two rows means at least one coupon
		// row.
		AppHost.until(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() > 2);
	}

	@Test
	public void aSearchOrARefreshWhileAPageLoads() throws Exception {
		CountDownLatch slow = slowNetwork(); // the first page is still loading
		Activity nearby = Robolectric.buildActivity(Nearby.class).setup().get();
		ListView list = (ListView) nearby.findViewById(R.id.listrecommentresult);
		// The search is submitted while the first page's load is held back behind the latch.
		search(nearby, 3, 2, 4, 2, 1);
		// Releasing the latch lets the held loads run in order, and the list must end on the
		// search results, not the first page.
		slow.countDown();
		List<String> filtered = server(new double[] { 28.169348, 112.994835 }, 5000, "2", "12", "1", "3");
		AppHost.until(() -> shown(list).equals(filtered));
		assertNull(ShadowToast.getTextOfLatestToast()); // the abandoned page reports nothing

		slow = slowNetwork(); // a refresh, with a tap on the footer while it loads
		AppHost.drag(list, 10, 210);
		// The refresh empties the list before its held reload can run.
		AppHost.until(() -> shown(list).isEmpty());
		// A footer tap while the refresh is held back must not add rows: afterwards the list
		// equals the filtered page exactly.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		AppHost.until(() -> true);
		slow.countDown();
		AppHost.until(() -> shown(list).equals(filtered));

		AppHost.serverDown(true); // a refresh that comes back empty, then one that works
		AppHost.drag(list, 10, 210);
		// A refresh against a down server comes back empty and ends with the all-loaded toast.
		AppHost.until(() -> "全部加载完毕".equals(ShadowToast.getTextOfLatestToast()) && shown(list).isEmpty());
		AppHost.serverDown(false);
		AppHost.drag(list, 10, 210);
		AppHost.until(() -> shown(list).equals(filtered));
	}

	@Test
	public void couponMapMarksEachCouponWithItsStore() throws Exception {
		Activity coupons = Robolectric.buildActivity(DiscountCoupon.class).setup().get();
		ListView list = (ListView) coupons.findViewById(R.id.listdiscountresult);
		AppHost.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		coupons.findViewById(R.id.ditumoshi).performClick();
		ViewGroup map = (ViewGroup) AppHost.next(coupons).findViewById(R.id.mapmodel_map);
		ListAdapter rows = list.getAdapter();
		// One map child per coupon row, i.e. the row count minus header and footer; child i is
		// labelled with the store of row i + 1.
		assertEquals(rows.getCount() - 2, map.getChildCount());
		for (int i = 0; i < map.getChildCount(); i++) {
			assertEquals(((DiscountInfo) rows.getItem(i + 1)).getStoreName(),
					((TextView) map.getChildAt(i)).getText().toString());
		}
	}

	// a slow network: background tasks wait until the latch counts down
	private static CountDownLatch slowNetwork() {
		CountDownLatch slow = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time in submission order, so while this task awaits
		// the latch every AsyncTask queued behind it on that executor waits too.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				slow.await();
			} catch (InterruptedException e) {
			}
		});
		return slow;
	}


	// opens the advanced search, picks spot, price, distance, sort and category, and submits
	private static void search(Activity nearby, int... picks) {
		nearby.findViewById(R.id.advancesearch).performClick();
		int[] spinners = { R.id.spsldspot, R.id.spsldprice, R.id.spslddistance, R.id.spsldsort, R.id.spsldcategroy };
		// picks[i] is the position chosen in spinners[i]; all five picks are needed.
		for (int i = 0; i < spinners.length; i++) {
			((Spinner) nearby.findViewById(spinners[i])).setSelection(picks[i]);
		}
		AppHost.until(() -> true);
		nearby.findViewById(R.id.button1_submit).performClick();
	}

	// the store names the list shows
	private static List<String> shown(ListView list) {
		List<String> names = new ArrayList<String>();
		// i runs from 1 to count - 2, skipping header and footer: with 12 rows it reads 10 names.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			names.add(((Store) list.getAdapter().getItem(i)).getStoreName());
		}
		return names;
	}

	// the store names the server answers around the spot's centre
	private static List<String> server(double[] at, int radius, String sort, String cat, String page, String price) {
		List<String> names = new ArrayList<String>();
		// The names keep the server's order, so they compare with shown() position by position.
		for (Store s : HttpClientHelper.getInstance().loadRecommendStore("", at[0], at[1],
				String.valueOf(radius), sort, cat, page, price, null, null, null, null, null)) {
			names.add(s.getStoreName());
		}
		return names;
	}
}
