package com.welnefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
		screen = show(next(screen));
		if (screen.findViewById(R.id.welcome_guide_enter) != null) {
			screen.findViewById(R.id.welcome_guide_enter).performClick();
			screen = show(next(screen));
		}
		screen = next(screen);
		AppHost.until(() -> true);
		show(screen);
		System.out.println("current tab: "
				+ ((ActivityGroup) screen).getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
	}

	/** Launches the screen that the given one started, as Android would. */
	static Activity next(Activity from) throws Exception {
		Intent[] intent = new Intent[1];
		AppHost.until(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		Class<? extends Activity> type = Class.forName(intent[0].getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent[0]).setup().get();
	}

	static Activity show(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("== " + screen.getClass().getSimpleName() + ":" + texts);
		return screen;
	}

	private static void collect(View view, StringBuilder texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
