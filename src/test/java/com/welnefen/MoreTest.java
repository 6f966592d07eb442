/*
 * Exercises the More tab and the AddStore screen: each entry's outgoing intent or sub-screen, the
 * daily sign-in stored under qiandao in the UserInfo preferences, the update dialog and its
 * download, and the add-store form's checks and upload. The more() helper builds
 * MainActivityGroup, selects its fourth radio button and returns the group's current activity, so
 * every test works on the tab as the group hosts it. click() performs a click and returns the
 * intent that click started, and text() reads a TextView's text. What the screens send is checked
 * back through HttpClientHelper against the server.
 */
package com.welnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.welnefen.activity.AddStore;
import com.welnefen.activity.CommonProblem;
import com.welnefen.activity.Land;
import com.welnefen.activity.MainActivityGroup;
import com.welnefen.activity.R;
import com.welnefen.activity.WelneFenLife;
import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.model.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@Before
	public void setUp() {
		AppHost.server();
	}

	@Test
	public void entriesOpenTheirScreensAndLogOut() throws Exception {
		SaveUser app = (SaveUser) RuntimeEnvironment.getApplication();
		app.setUserName("demo");
		// Login state the logout must clear: the user name on the application and the three keys
		// in UserInfo.
		SharedPreferences sp = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		sp.edit().putString("username", "demo").putString("password", "demo123").putBoolean("cbAutoLand", true).commit();
		Activity more = more();

		// The started intent carries the share intent in EXTRA_INTENT, as a chooser does, so the
		// text is read from the inner intent.
		Intent send = click(more, R.id.tell_friends).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("你也试试哈：http://app.foodshare.example"));
		assertEquals("tel:01234567890", click(more, R.id.dongwei_kefu).getDataString());
		assertEquals(AddStore.class.getName(), click(more, R.id.addstore).getComponent().getClassName());

		more.findViewById(R.id.aboutdonnwei).performClick();
		// The screen opened from more is fetched with AppHost.next, and only the end of its
		// version text is checked.
		assertTrue(text(AppHost.next(more), R.id.aboutdongwei_version).endsWith("1.0"));
		more.findViewById(R.id.updatedongweilife).performClick();
		Activity life = AppHost.next(more);
		assertTrue(life instanceof WelneFenLife);
		assertEquals("http://app.sample-eats.example", click(life, R.id.dongwaylifedownload).getDataString());
		more.findViewById(R.id.commonproblem).performClick();
		Activity help = AppHost.next(more);
		assertEquals(CommonProblem.class.getName(), click(help, R.id.problems).getComponent().getClassName());

		more.findViewById(R.id.choselocation).performClick();
		Activity place = AppHost.next(more);
		place.findViewById(R.id.region_rwz).performClick();
		assertEquals("成功设置您的位置:荣湾镇", ShadowToast.getTextOfLatestToast());
		// Delta 0 demands the exact doubles the region sets on the application.
		assertEquals(28.196054, app.getLatitude(), 0);
		assertEquals(112.952371, app.getLongitude(), 0);

		more.findViewById(R.id.reportproblem).performClick();
		// At first no activity handles a mailto SENDTO, and the entry answers with a toast.
		assertEquals("没有检测到本地邮箱应用", ShadowToast.getTextOfLatestToast());
		ComponentName mail = new ComponentName("mail.app", "mail.app.Compose");
		// Registering a component with a DEFAULT-category mailto filter in the shadow package
		// manager lets the same click start the SENDTO intent.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
		IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
		mailto.addCategory(Intent.CATEGORY_DEFAULT);
		mailto.addDataScheme("mailto");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
		Intent report = click(more, R.id.reportproblem);
		assertEquals(Intent.ACTION_SENDTO + " mailto:feedback@mail.example", report.getAction() + " " + report.getDataString());

		assertEquals(Land.class.getName(), click(more, R.id.more_exit).getComponent().getClassName());
		assertNull(app.getUserName());
		// getBoolean defaults to true, so cbAutoLand must still be stored as false; a removed key
		// would fail here, as would any remaining username or password.
		assertFalse(sp.contains("username") || sp.contains("password") || sp.getBoolean("cbAutoLand", true));
	}

	@Test
	public void signInOnceADay() throws Exception {
		((SaveUser) RuntimeEnvironment.getApplication()).setUserName("demo");
		Activity more = more();
		SharedPreferences sp = more.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// The stored value is the day of the month, so a sign-in counts as done only when the
		// stored day equals today's.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		more.findViewById(R.id.qiandao).performClick();
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertEquals(today, sp.getInt("qiandao", 0));
		more.findViewById(R.id.qiandao).performClick();
		assertEquals("签到失败，你今天已签完到", ShadowToast.getTextOfLatestToast());
		// today % 28 + 1 is always in 1..28 and never equals today: today = 28 gives 1, today = 5
		// gives 6.
		sp.edit().putInt("qiandao", today % 28 + 1).commit(); // signed in on another day
		// After the reset getTextOfLatestToast can only return a toast shown by the next click.
		ShadowToast.reset();
		more.findViewById(R.id.qiandao).performClick();
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertEquals(today, sp.getInt("qiandao", 0));
	}

	@Test
	public void updateOffersTheServersVersionAndFetchesIt() throws Exception {
		Activity more = more();
		more.findViewById(R.id.softupdate).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the server is asked off the main thread
		AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's message carries the version the server reports.
		assertEquals("发现新版本2.0，请更新！", shadowOf(dialog).getMessage().toString());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-element array lets the lambda keep the intent it polled, since a lambda can
		// capture only effectively final locals.
		Intent[] install = new Intent[1];
		AppHost.until(() -> (install[0] = shadowOf(more).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// Only the file name is fixed by the test; the rest of the path is not checked.
		assertTrue(install[0].getDataString().endsWith("/update.apk"));
	}

	@Test
	public void addStoreNeedsNameAndAddressThenSendsIt() {
		Activity add = Robolectric.buildActivity(AddStore.class).setup().get();
		// nanoTime makes the name unique, so the lookup at the end finds exactly this store among
		// any the server already holds.
		String name = "新店" + System.nanoTime();
		((EditText) add.findViewById(R.id.address)).setText("东塘路 1号");
		// The name is checked before the address: with only an address the name toast shows, and
		// with a name but an empty address the address toast shows.
		add.findViewById(R.id.btcommit).performClick();
		assertEquals("请输入店名", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.storename)).setText(name);
		((EditText) add.findViewById(R.id.address)).setText("");
		add.findViewById(R.id.btcommit).performClick();
		assertEquals("请输入商家地址", ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.address)).setText("东塘路 1号");
		((EditText) add.findViewById(R.id.price)).setText("50");
		((EditText) add.findViewById(R.id.telephone)).setText("0731 8555 0003");
		((Spinner) add.findViewById(R.id.categroy)).setSelection(1);
		((RatingBar) add.findViewById(R.id.serviceratingbar)).setRating(2);
		((RatingBar) add.findViewById(R.id.environmentratingbar)).setRating(4);
		AppHost.until(() -> true);
		AppHost.serverDown(true);
		add.findViewById(R.id.btcommit).performClick();
		// With the server down the commit ends in the failure toast; the same form is sent again
		// once the server is back.
		AppHost.until(() -> "添加商家失败".equals(ShadowToast.getTextOfLatestToast()));
		AppHost.serverDown(false);
		add.findViewById(R.id.btcommit).performClick();
		assertTrue(add.findViewById(R.id.addstore_progressbar).isShown()); // while the server is asked off the main thread
		AppHost.until(() -> "添加商家成功".equals(ShadowToast.getTextOfLatestToast()));
		// Looking the store up on the server by its unique name checks what the form sent, not
		// what the screen shows.
		List<Store> found = HttpClientHelper.getInstance().loadStores(name, 0, 0, "", "1", "1", "1", "1", null, null, null,
				null, null);
		assertEquals(1, found.size());
		Store s = found.get(0);
		// The ratings come back as 2.0 and 4.0, the values set on the two bars, and all fields are
		// joined with spaces to compare in one assertion.
		assertEquals("东塘路 1号 50 2.0 4.0 0731 8555 0003", s.getAddress() + " " + s.getPrice() + " " + s.getService() + " "
				+ s.getEnvironment() + " " + s.getTelephone());
	}

	/** The More tab of the main screen. */
	private static Activity more() {
		AppHost.sdkSandboxOff();
		ActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		// radioButton4 selects the More tab; the current activity of the group's
		// LocalActivityManager is then that tab's activity.
		group.findViewById(R.id.activity_group_radioButton4).performClick();
		AppHost.until(() -> true);
		return group.getLocalActivityManager().getCurrentActivity();
	}

	private static Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Returns null when the click started nothing.
		return shadowOf(screen).getNextStartedActivity();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
