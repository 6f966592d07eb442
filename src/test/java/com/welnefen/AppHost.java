/*
 * Shared helpers for the Robolectric tests. A single stub server is started on first use, and its
 * address is published once as the welnefen.server system property. A switch makes the server fail
 * every request. A loop runs the main looper until a condition holds. Other helpers follow started
 * activities, gather visible text, read SMS codes from captured output, register accounts and
 * synthesize list drags.
 */
package com.welnefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.CustomFeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.model.User;
import com.welnefen.stub.StubServer;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the host does for the tests: the stub server, the sdk-sandbox flag, and the wait for background work. */
public final class AppHost {

	private static StubServer server;

	/** Starts the stub server once on a free loopback port and points the app at it; it answers again if it was down. */
	public static synchronized String server() {
		if (server == null) {
			try {
				server = StubServer.start(0, Paths.get("stubs/server/data"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("welnefen.server", server.address());
		}
		// Runs on every call, so calling server() also ends a failure mode left on by
		// serverDown(true).
		server.fail(false);
		return server.address();
	}

	/** While down, the stub server answers every request with a server error. */
	public static void serverDown(boolean down) {
		// server() starts the server if needed but also clears failure, so the requested flag must
		// be applied after it.
		server();
		server.fail(down);
	}

	/** LocalActivityManager (the tabs of MainActivityGroup) needs the sdk-sandbox flag off under SDK 35. */
	public static void sdkSandboxOff() {
		try {
			Field f = Flags.class.getDeclaredField("FEATURE_FLAGS");
			f.setAccessible(true);
			// The replacement answers false for every flag name and ignores the default, so every
			// flag in Flags reads as off.
			f.set(null, new CustomFeatureFlags((name, def) -> false));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds, giving background tasks up to ten seconds. */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs every task queued on the main looper, delivering results that background
			// work posted back before the condition is tested.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is tested before the deadline, so a true one always returns; with 20
			// ms sleeps, a false one gets roughly 500 rounds before failing.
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
		// A one-element array lets the lambda store the intent, since captured locals must be
		// effectively final.
		Intent[] intent = new Intent[1];
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// screen can be followed only once.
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
		// Buttons and EditTexts are TextViews too, so their non-empty text is included; hidden
		// views and empty texts are skipped.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Asks the server to text a code to the phone and reads it off the server's output, as the phone would. */
	public static String smsCode(String phone) {
		PrintStream out = System.out;
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		// While System.out is redirected, the server's printed SMS lands in this buffer, and
		// autoflush makes each line reach it at once.
		System.setOut(new PrintStream(sms, true));
		try {
			HttpClientHelper.getInstance().getVerdifyCode(phone);
		} finally {
			System.setOut(out);
		}
		// The phone is put into the pattern unquoted and matches literally because it is all
		// digits; the first match wins.
		Matcher m = Pattern.compile("SMS to " + phone + ": verification code (\\d+)").matcher(sms.toString());
		if (!m.find()) {
			throw new AssertionError("no SMS to " + phone);
		}
		return m.group(1);
	}

	/** Registers a new account with the given name (password "pw123456") and returns its phone number. */
	public static String register(String userName) {
		// Eight digits from the name's hash make the phone repeatable per name; for example, a
		// hash of 123 gives 13900000123.
		String phone = "139" + String.format("%08d", Math.abs(userName.hashCode()) % 100000000);
		List<User> users = HttpClientHelper.getInstance().addUserInfo(userName, "pw123456", userName + "@example.com",
				phone, "imei", "iccid", "imsi", smsCode(phone));
		if (users.isEmpty()) {
			throw new AssertionError("could not register " + userName);
		}
		return phone;
	}

	/** A drag down the list from y = from to y = to; from the top and far enough down, it refreshes. */
	public static void drag(ListView lv, int from, int to) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten evenly spaced moves, 20 ms apart, at x = 50; a drag from 0 to 300 steps y
			// through 30, 60, and so on up to 300.
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 50, from + (to - from) * i / 10, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, to, 0));
	}
}
