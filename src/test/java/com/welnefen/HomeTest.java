/*
 * Drives the Home screen under Robolectric: its banner flipper with its dot indicators, its
 * shortcut tiles and search button, and the Thread that Home keeps in its thread field. Each test
 * builds a fresh Home after AppHost.server() runs in setUp, finds views by id and reads the
 * intents the screen starts from its shadow. The touch helper feeds the flipper raw down, move and
 * up events, so both taps and horizontal flings reach the flipper as they would from a finger.
 */
package com.welnefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.welnefen.activity.DWactivity;
import com.welnefen.activity.DiscountCoupon;
import com.welnefen.activity.FoodCard;
import com.welnefen.activity.Home;
import com.welnefen.activity.R;
import com.welnefen.activity.RecommendLocal;
import com.welnefen.activity.Search;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.model.DWIndexData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		AppHost.server();
	}

	@Test
	public void bannersOpenTheirLinksAndFlipByFling() {
		Activity home = Robolectric.buildActivity(Home.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.mViewFliper_vf);
		int[] banners = { R.id.banner1, R.id.banner2, R.id.banner3, R.id.banner4, R.id.banner5 };
		// The condition handed to AppHost.until holds only once the fifth banner has a background,
		// so the checks below start after all five banners are drawn.
		AppHost.until(() -> home.findViewById(banners[4]).getBackground() != null);
		// The same index data the screen shows, fetched again so each banner's expected link can
		// be matched by position.
		List<DWIndexData> data = HttpClientHelper.getInstance().GetIndexData("1");
		// The dot ids run from 05 down to 01, so dots[d] is the indicator for child d: child 0
		// lights home_ratio_img_05.
		int[] dots = { R.id.home_ratio_img_05, R.id.home_ratio_img_04, R.id.home_ratio_img_03,
				R.id.home_ratio_img_02, R.id.home_ratio_img_01 };
		// Six rounds over five banners: i runs 0 to 5, so in the last round i % 5 = 0 checks that
		// a fling from the fifth banner wraps to the first.
		for (int i = 0; i <= 5; i++) {
			assertEquals(i % 5, flipper.getDisplayedChild());
			for (int d = 0; d < 5; d++) {
				assertEquals(d == i % 5, home.findViewById(dots[d]).isSelected());
			}
			// from == to, so this is a tap at x = 100, which must start an ACTION_VIEW intent for
			// the shown banner's url.
			touch(flipper, 100, 100);
			Intent link = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals(data.get(i % 5).getUrl(), link.getDataString());
			// A leftward fling, from x = 300 to x = 100, advances to the next banner.
			touch(flipper, 300, 100);
		}
		// a fling to the right goes back, from the first banner to the last
		touch(flipper, 100, 300);
		// After the loop the flipper shows child 1, so the first rightward fling returns to 0 and
		// this second one wraps to 4, the last banner.
		touch(flipper, 100, 300);
		assertEquals(4, flipper.getDisplayedChild());
		assertTrue(home.findViewById(dots[4]).isSelected());
	}

	@Test
	public void tilesAndSearchOpenTheirScreens() {
		Activity home = Robolectric.buildActivity(Home.class).setup().get();
		// tiles[i] must start screens[i]; the search button ibsearch is checked last.
		int[] tiles = { R.id.rlrecommentlocal, R.id.rldiscount, R.id.rlusercard, R.id.rldwactivity, R.id.ibsearch };
		Class<?>[] screens = { RecommendLocal.class, DiscountCoupon.class, FoodCard.class, DWactivity.class,
				Search.class };
		for (int i = 0; i < tiles.length; i++) {
			// getNextStartedActivity removes the intent it returns, so each round reads only the
			// intent its own click started.
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void bannerTimerEndsWithTheScreen() throws Exception {
		ActivityController<Home> c = Robolectric.buildActivity(Home.class).setup();
		// The field is read by reflection; after setup it must hold a running Thread.
		Field f = Home.class.getDeclaredField("thread");
		f.setAccessible(true);
		Thread timer = (Thread) f.get(c.get());
		assertTrue(timer.isAlive());
		// The whole teardown, pause through destroy, is what must end the thread; the condition
		// below holds once it is no longer alive.
		c.pause().stop().destroy();
		AppHost.until(() -> !timer.isAlive());
	}

	// a tap where from == to, else a fling from x = from to x = to
	private static void touch(View v, float from, float to) {
		// All three events share the down time t and are 10 ms apart; y stays 50, so only x
		// changes.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 50, 0));
		if (from != to) {
			// One midway move, at x = (from + to) / 2, e.g. 200 for a fling from 300 to 100, so
			// the view sees motion between down and up.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 50, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 50, 0));
	}
}
