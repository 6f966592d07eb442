/*
 * Covers the start-up chain and the main tabs: Welcome's first-run guide and the isFristLogin
 * flag, Loading's auto-login against stored credentials, the five tabs of MainActivityGroup with a
 * double back press to leave, and the position and address stored on SaveUser. setUp fetches the
 * application as SaveUser and its UserInfo preferences, which the tests read and write directly.
 * started() returns the next intent a screen starts, waiting for one to appear.
 */
package com.welnefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;

import com.welnefen.activity.Home;
import com.welnefen.activity.Loading;
import com.welnefen.activity.MainActivityGroup;
import com.welnefen.activity.R;
import com.welnefen.activity.Welcome;
import com.welnefen.activity.Welcome_Guide;
import com.welnefen.base.SaveUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private SaveUser saveUser;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		AppHost.server();
		saveUser = (SaveUser) RuntimeEnvironment.getApplication();
		prefs = saveUser.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}

	@Test
	public void firstRunGuideThenLoadingThenTabs() throws Exception {
		Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		assertTrue(welcome.isFinishing()); // back from the next screen does not return to the splash
		Activity screen = AppHost.next(welcome);
		assertTrue(screen instanceof Welcome_Guide);
		screen.findViewById(R.id.welcome_guide_enter).performClick();
		// The enter button writes isFristLogin false, which is why a later Welcome goes straight
		// to Loading.
		assertFalse(prefs.getBoolean("isFristLogin", true));
		assertTrue(screen.isFinishing());
		screen = AppHost.next(screen);
		assertTrue(screen instanceof Loading);
		assertEquals(MainActivityGroup.class.getName(), started(screen).getComponent().getClassName());
		// With no saved credentials Loading logs nobody in.
		assertNull(saveUser.getUserName());
		// a second start skips the guide
		assertEquals(Loading.class.getName(),
				started(Robolectric.buildActivity(Welcome.class).setup().get()).getComponent().getClassName());
	}

	@Test
	public void autoLoginOnlyWithRightPassword() {
		// Auto-login needs cbAutoLand plus a user name and password; the wrong password here must
		// not log in.
		prefs.edit().putString("username", "demo").putString("password", "wrong")
				.putBoolean("cbAutoLand", true).commit();
		Activity loading = Robolectric.buildActivity(Loading.class).setup().get();
		assertEquals(MainActivityGroup.class.getName(), started(loading).getComponent().getClassName());
		assertNull(saveUser.getUserName());
		// Only the password changes; with the right one Loading fills the user name, id and
		// telephone.
		prefs.edit().putString("password", "demo123").commit();
		loading = Robolectric.buildActivity(Loading.class).setup().get();
		assertEquals(MainActivityGroup.class.getName(), started(loading).getComponent().getClassName());
		assertEquals("demo", saveUser.getUserName());
		assertEquals("1", saveUser.getUserID());
		assertEquals("13800000000", saveUser.getTelephone());
	}

	@Test
	public void tabsAndDoubleBackLeaves() {
		AppHost.sdkSandboxOff();
		ActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof Home);
		int[] buttons = { R.id.activity_group_radioButton1, R.id.activity_group_radioButton2,
				R.id.activity_group_radioButton3, R.id.activity_group_radioButton4,
				R.id.activity_group_radioButton0 };
		// tabs[i] is the simple class name expected after buttons[i]; radioButton0 is last and
		// brings back Home.
		String[] tabs = { "Nearby", "Category", "Dongke", "More", "Home" };
		for (int i = 0; i < buttons.length; i++) {
			group.findViewById(buttons[i]).performClick();
			assertEquals(tabs[i], group.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
		}
		// Clearing the queue makes the check below prove that the first back press started
		// nothing.
		shadowOf(group).clearNextStartedActivities();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		group.dispatchKeyEvent(back);
		assertEquals("再按一次返回键退出应用", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(group).getNextStartedActivity());
		// The second back press exits the process; checkExit throws, so that exit surfaces as a
		// SecurityException the test can assert, while checkPermission does nothing so other
		// checks still pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			assertThrows(SecurityException.class, () -> group.dispatchKeyEvent(back));
		} finally {
			// Removing the manager in finally restores normal exit even when the assertion fails.
			System.setSecurityManager(null);
		}
		// The home-screen intent was started before the exit threw, so it is still in the queue.
		Intent home = shadowOf(group).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void locationAndItsAddress() {
		LocationManager lm = saveUser.getSystemService(LocationManager.class);
		Robolectric.buildActivity(Welcome.class).setup();
		// After Welcome no latitude has been set, so Home starts without a position.
		assertNull(saveUser.getLatitude());
		Activity home = Robolectric.buildActivity(Home.class).setup().get();
		assertEquals("正在获取你的位置", ShadowToast.getTextOfLatestToast());
		// no fix yet: the next update is taken
		shadowOf(lm).simulateLocation(at(28.194258, 113.011572));
		AppHost.until(() -> saveUser.getCurrentAddress() != null);
		// The position arrives at once; the address is only awaited above.
		assertEquals(28.194258, saveUser.getLatitude(), 1e-9);
		assertEquals(113.011572, saveUser.getLongitude(), 1e-9);
		assertEquals("湖南省长沙市火车站附近", saveUser.getCurrentAddress());
		// the device moves; Home re-gets the location
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(28.169348, 112.994835));
		home.findViewById(R.id.regetlocation).performClick();
		// The click reads the last known location at once, so latitude is checked straight after
		// it, while the new address arrives later.
		assertEquals(28.169348, saveUser.getLatitude(), 1e-9);
		AppHost.until(() -> "湖南省长沙市东塘附近".equals(saveUser.getCurrentAddress()));
		// A second press, with the address known, reports it in a toast.
		home.findViewById(R.id.regetlocation).performClick();
		assertEquals("您的地理位置是:湖南省长沙市东塘附近", ShadowToast.getTextOfLatestToast());
	}

	private static Location at(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	private static Intent started(Activity from) {
		Intent[] intent = new Intent[1];
		// A one-element array carries the polled intent out of the lambda, which can capture only
		// effectively final locals.
		AppHost.until(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		return intent[0];
	}
}
