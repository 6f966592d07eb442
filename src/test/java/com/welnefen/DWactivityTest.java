/*
 * Drives the tasting-events screen through its current and past lists against the test server,
 * checking each row's title, status and time and the thumbnails that load for them. A row's click
 * must open its forum page in a browser intent, and its share button must open a chooser. Private
 * state is read through reflection by field(), and row() rebuilds a row from the adapter to read
 * its three texts.
 */
package com.welnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnefen.activity.DWactivity;
import com.welnefen.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeSet;

/** Tasting events, current and past. */
@RunWith(RobolectricTestRunner.class)
public class DWactivityTest {

	@Before
	public void setUp() {
		// Runs before every test; the address it returns is also the prefix of the image keys and
		// links expected below.
		AppHost.server();
	}

	@Test
	public void tastingEvents() throws Exception {
		Activity events = Robolectric.buildActivity(DWactivity.class).setup().get();
		ListView lv = (ListView) events.findViewById(R.id.listActivity);
		// The list fills in the background, so the test polls until the adapter exists and holds
		// both rows; calling row() earlier would fail on a null adapter or a missing position.
		AppHost.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("五一湘味馆新菜试吃 活动正在进行 2030-07-20 18:00", row(lv, 0));
		assertEquals("自助餐厅海鲜节试吃 活动正在进行 2030-08-02 17:30", row(lv, 1));
		// Reaches two private fields deep, into the screen's image loader and then its cache map,
		// whose keys are the picture addresses requested so far.
		Map<?, ?> thumbs = (Map<?, ?>) field(field(events, "asynImageLoader"), "cache"); // pictures loaded, by address
		AppHost.until(() -> thumbs.size() == 2);
		// Copying the keys into a TreeSet sorts them, so the comparison does not depend on which
		// download finished first; the two thumbnails differ in suffix as well as number.
		assertEquals("[" + AppHost.server() + "/images/activity_1.jpg.thumb.jpg, " + AppHost.server() + "/images/activity_2.jpg.thumb.png]",
				new TreeSet<Object>(thumbs.keySet()).toString());

		events.findViewById(R.id.previousactivity).performClick();
		// The current list also has two rows, so waiting on the count alone would pass at once;
		// the first title must change too before the past list counts as loaded.
		AppHost.until(() -> lv.getAdapter().getCount() == 2 && row(lv, 0).startsWith("坡子街小吃品鉴会"));
		assertEquals("坡子街小吃品鉴会 活动已经结束 2013-05-18 14:00", row(lv, 0));
		assertEquals("海鲜楼周年庆试吃 活动已经结束 2013-04-20 18:00", row(lv, 1));
		// A fresh view for position 1 is passed to performItemClick, which starts an ACTION_VIEW
		// intent for that event's forum page.
		View second = lv.getAdapter().getView(1, null, lv);
		lv.performItemClick(second, 1, 0);
		Intent link = shadowOf(events).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " " + AppHost.server() + "/bbs/activity/4.htm", link.getAction() + " " + link.getData());

		// The share button inside that same row view raises a chooser whose wrapped intent carries
		// the share text.
		second.findViewById(R.id.activityshare).performClick();
		Intent chooser = shadowOf(events).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("你也试试"));

		events.findViewById(R.id.currentactivity).performClick();
		// Switching back must reload the current events, seen when the first title returns.
		AppHost.until(() -> lv.getAdapter().getCount() == 2 && row(lv, 0).startsWith("五一湘味馆新菜试吃"));
	}

	/** A private field's value. */
	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the object's own runtime class, so a field declared in a
		// superclass throws NoSuchFieldException here.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** A row's title, status and time as shown. */
	private static String row(ListView lv, int i) {
		// A null convertView makes the adapter build a new row each call, so this reads the
		// adapter's data rather than an on-screen child; the three texts are joined with single
		// spaces to match the expected strings.
		View v = lv.getAdapter().getView(i, null, lv);
		return ((TextView) v.findViewById(R.id.txactivitytitle)).getText() + " "
				+ ((TextView) v.findViewById(R.id.txactivitystatus)).getText() + " "
				+ ((TextView) v.findViewById(R.id.txactivitytime)).getText();
	}
}
