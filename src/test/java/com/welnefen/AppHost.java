package com.welnefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.CustomFeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.welnefen.stub.StubServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** What the host does for the tests: the stub server, the sdk-sandbox flag, and the wait for background work. */
public final class AppHost {

	private static StubServer server;

	/** Starts the stub server once on a free loopback port and points the app at it. */
	public static synchronized String server() {
		if (server == null) {
			try {
				server = StubServer.start(0, Paths.get("stubs/server/data"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("welnefen.server", server.address());
		}
		return server.address();
	}

	/** LocalActivityManager (the tabs of MainActivityGroup) needs the sdk-sandbox flag off under SDK 35. */
	public static void sdkSandboxOff() {
		try {
			Field f = Flags.class.getDeclaredField("FEATURE_FLAGS");
			f.setAccessible(true);
			f.set(null, new CustomFeatureFlags((name, def) -> false));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds, giving background tasks up to ten seconds. */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Launches the screen that the given one started, with its intent, as Android would. */
	public static Activity next(Activity from) throws Exception {
		Intent[] intent = new Intent[1];
		until(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		Class<? extends Activity> type = Class.forName(intent[0].getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent[0]).setup().get();
	}

	/** The texts a screen shows, in view order, each in brackets. */
	public static String texts(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		return texts.toString();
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
