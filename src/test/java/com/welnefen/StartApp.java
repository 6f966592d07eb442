/*
 * Runs the app's launch path as a single test and prints what it finds. It prints what
 * AppHost.server() returns, places a GPS last-known location, builds Welcome and then moves from
 * screen to screen with AppHost.next. The guide's enter button is tapped only when that view
 * exists, so the same run works whether the guide is shown or skipped. The last screen is taken to
 * be an ActivityGroup and its current tab's class is printed.
 */
package com.welnefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.location.Location;
import android.location.LocationManager;

import com.welnefen.activity.R;
import com.welnefen.activity.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the host's part of running the app. It starts the stub server, gives the
 * device a position, launches Welcome and follows the screens the app opens, printing each with its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("stub server: " + AppHost.server());
		AppHost.sdkSandboxOff();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(28.195279);
		here.setLongitude(112.976246);
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		Activity screen = show(Robolectric.buildActivity(Welcome.class).setup().get());
		screen = show(AppHost.next(screen));
		// The view is absent when Welcome goes straight to Loading, which happens once the guide
		// has been passed.
		if (screen.findViewById(R.id.welcome_guide_enter) != null) {
			screen.findViewById(R.id.welcome_guide_enter).performClick();
			screen = show(AppHost.next(screen));
		}
		screen = AppHost.next(screen);
		AppHost.until(() -> true);
		show(screen);
		System.out.println("current tab: "
				+ ((ActivityGroup) screen).getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
	}

	/**
	 * Prints the screen's simple class name with AppHost.texts of it and returns the same screen,
	 * so it can wrap a call to next.
	 */
	static Activity show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + ":" + AppHost.texts(screen));
		return screen;
	}
}
