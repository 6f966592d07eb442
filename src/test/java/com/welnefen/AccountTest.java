/*
 * Robolectric tests that drive the login, registration, account info and password change screens
 * against the stub server by clicking real views. They then check toasts, the SaveUser
 * application, the UserInfo preferences and the server's own records. Background requests are
 * awaited with AppHost.until, and started screens are followed with AppHost.next, so assertions
 * run only after posted results reach the main looper.
 */
package com.welnefen;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welnefen.activity.DongkeImformation;
import com.welnefen.activity.DongkeImformationChange;
import com.welnefen.activity.Land;
import com.welnefen.activity.R;
import com.welnefen.activity.Register;
import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, account info and password change. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		// server() also clears any failure mode, so one test's serverDown(true) cannot leak into
		// the next test.
		AppHost.server();
	}

	private static SaveUser user() {
		// The cast needs the test application to be SaveUser; any other application class throws
		// ClassCastException here.
		return (SaveUser) RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in through Land, as the app does. */
	static void login(String name, String password) {
		Land land = Robolectric.buildActivity(Land.class).setup().get();
		type(land, R.id.username, name);
		type(land, R.id.password, password);
		land.findViewById(R.id.landsubmit).performClick();
		// A rejected login never finishes Land, so this wait ends with an AssertionError after ten
		// seconds instead of hanging.
		AppHost.until(land::isFinishing);
	}

	@Test
	public void landLogsInAndRemembers() {
		Land land = Robolectric.buildActivity(Land.class).setup().get();
		((CheckBox) land.findViewById(R.id.autoland)).setChecked(true); // ticks the remember box too
		assertTrue(((CheckBox) land.findViewById(R.id.saveuser)).isChecked());
		type(land, R.id.username, "demo");
		type(land, R.id.password, "wrong");
		land.findViewById(R.id.landsubmit).performClick();
		// Waiting for the rejection toast makes sure the server reply has been handled before the
		// state checks below.
		AppHost.until(() -> "检查用户名或者密码".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(user().getUserName());
		assertFalse(land.isFinishing());

		type(land, R.id.password, "demo123");
		land.findViewById(R.id.landsubmit).performClick();
		AppHost.until(land::isFinishing);
		assertEquals("demo", user().getUserName());
		assertEquals("1", user().getUserID());
		assertEquals("13800000000", user().getTelephone());
		assertEquals("demo123", user().getPassword());
		assertEquals("demo", prefs().getString("username", null));
		assertEquals("demo123", prefs().getString("password", null));
		assertTrue(prefs().getBoolean("cbSaveUser", false));
		assertTrue(prefs().getBoolean("cbAutoLand", false));

		// the next Land shows what was remembered; unticking remember forgets it all on the next login
		Land again = Robolectric.buildActivity(Land.class).setup().get();
		assertEquals("demo123", ((EditText) again.findViewById(R.id.password)).getText().toString());
		((CheckBox) again.findViewById(R.id.saveuser)).setChecked(false);
		// Unticking remember also unticks auto login, just as ticking auto login ticked remember.
		assertFalse(((CheckBox) again.findViewById(R.id.autoland)).isChecked());
		again.findViewById(R.id.landsubmit).performClick();
		AppHost.until(again::isFinishing);
		// Forgetting writes an empty username rather than removing the key, so the null default is
		// not returned here, unlike after logout.
		assertEquals("", prefs().getString("username", null));
		assertFalse(prefs().getBoolean("cbAutoLand", true));
	}

	@Test
	public void registerChecksFieldsThenCreatesTheAccount() throws Exception {
		Land land = Robolectric.buildActivity(Land.class).setup().get();
		land.findViewById(R.id.register).performClick();
		Activity reg = AppHost.next(land);
		assertTrue(reg instanceof Register);
		// Name and phone come from nanoTime so that repeat runs avoid accounts the server already
		// holds; for example, 5000000123 gives name r123 and phone 13700000123.
		String name = "r" + System.nanoTime() % 1000000000L;
		String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);

		type(reg, R.id.reg_tel, "1234");
		reg.findViewById(R.id.reg_btngettelcode).performClick();
		// A four-digit number is refused before any request is made, so the toast is asserted at
		// once without waiting.
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.reg_tel, phone);
		reg.findViewById(R.id.reg_btngettelcode).performClick();
		AppHost.until(() -> "请查收短信，并正确输入验证码！".equals(ShadowToast.getTextOfLatestToast()));
		// smsCode asks the server for a code for this phone and reads it from the server's printed
		// SMS.
		String code = AppHost.smsCode(phone);

		// Each row breaks exactly one rule, so each toast pins down one check; the last row swaps
		// in a code certain to differ from the real one.
		String[][] refused = { // name, password, again, email, code, agree, toast
				{ "", "pw123456", "pw123456", "a@b.com", code, "1", "用户名格式错误" },
				{ name, "pw123456", "pw654321", "a@b.com", code, "1", "密码不一致" },
				{ name, "pw1", "pw1", "a@b.com", code, "1", "密码格式错误" },
				{ name, "pw123456", "pw123456", "a@b", code, "1", "email格式错误" },
				{ name, "pw123456", "pw123456", "a@b.com", code, "0", null },
				{ "demo", "pw123456", "pw123456", "a@b.com", code, "1", "用户名已存在，请重新输入用户名！" },
				{ name, "pw123456", "pw123456", "a@b.com", code.equals("111111") ? "222222" : "111111", "1",
						"注册失败，你的手机已经注册过,请换其他手机号码注册" } };
		for (String[] r : refused) {
			// Clearing toasts first lets the silent row count only the toasts caused by this
			// click.
			ShadowToast.reset();
			fill(reg, r);
			reg.findViewById(R.id.reg_submit).performClick();
			if (r[6] == null) { // an unticked agreement refuses silently
				// An already-true condition makes until idle the looper once, so any posted toast
				// appears before the count is checked.
				AppHost.until(() -> true);
				assertEquals(0, ShadowToast.shownToastCount());
			} else {
				AppHost.until(() -> r[6].equals(ShadowToast.getTextOfLatestToast()));
			}
			assertFalse(reg.isFinishing());
		}
		// No refused attempt may have created the account, so logging in with its credentials
		// finds nothing.
		assertTrue(HttpClientHelper.getInstance().loadUserInfo(name, "pw123456").isEmpty());

		String[] valid = { name, "pw123456", "pw123456", "zhang.san@mail.example.info", code, "1" };
		AppHost.serverDown(true); // the code and the name check fail, and say so
		reg.findViewById(R.id.reg_btngettelcode).performClick();
		AppHost.until(() -> "获取验证码失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		fill(reg, valid);
		reg.findViewById(R.id.reg_submit).performClick();
		AppHost.until(() -> "获取后台数据失败".equals(ShadowToast.getTextOfLatestToast()));
		AppHost.serverDown(false);

		fill(reg, valid);
		reg.findViewById(R.id.reg_submit).performClick();
		AppHost.until(reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		User user = HttpClientHelper.getInstance().loadUserInfo(name, "pw123456").get(0);
		assertEquals(phone + " zhang.san@mail.example.info", user.getTelephone() + " " + user.getEmail());
	}

	/**
	 * The columns follow the refused table: name, password, repeat, email, code, then "1" to tick
	 * the agreement.
	 */
	private static void fill(Activity reg, String[] r) {
		type(reg, R.id.reg_username, r[0]);
		type(reg, R.id.reg_password, r[1]);
		type(reg, R.id.reg_makesurepassword, r[2]);
		type(reg, R.id.reg_email, r[3]);
		type(reg, R.id.reg_edittelcode, r[4]);
		((CheckBox) reg.findViewById(R.id.reg_useragree)).setChecked(r[5].equals("1"));
	}

	@Test
	public void accountInfoShowsUserAndLogsOut() throws Exception {
		login("demo", "demo123");
		// Seeding these values is what makes the logout checks meaningful, since both must be
		// cleared afterwards.
		prefs().edit().putString("username", "demo").putBoolean("cbAutoLand", true).commit();
		DongkeImformation info = Robolectric.buildActivity(DongkeImformation.class).setup().get();
		String texts = AppHost.texts(info);
		// texts wraps each shown text in brackets, so each label and its value are matched
		// together as one exact piece.
		assertTrue(texts, texts.contains("[用户名：demo]") && texts.contains("[手机:13800000000]")
				&& texts.contains("[邮箱:demo@example.com]") && texts.contains("[等级:美食达人]"));

		info.findViewById(R.id.changepassword).performClick();
		assertTrue(AppHost.next(info) instanceof DongkeImformationChange);

		info.findViewById(R.id.logout).performClick();
		assertTrue(info.isFinishing());
		assertNull(user().getUserName());
		assertNull(prefs().getString("username", null));
		assertFalse(prefs().getBoolean("cbAutoLand", true));
	}

	@Test
	public void passwordChangeRefusesMismatchAndWrongOldPassword() {
		String name = "c" + System.nanoTime();
		// The account is created directly over HTTP with password pw123456, skipping the
		// registration screen.
		AppHost.register(name);
		login(name, "pw123456");
		Activity change = Robolectric.buildActivity(DongkeImformationChange.class).setup().get();
		String[][] tries = { // old, new, again, toast
				{ "pw123456", "newpw111", "newpw222", "两次输入的密码不一致，请从新输入" },
				{ "wrongpw", "newpw111", "newpw111", "您输入的密码不正确" },
				{ "pw123456", "newpw111", "newpw111", "修改密码成功" } };
		for (String[] t : tries) {
			type(change, R.id.eduserdpasssword, t[0]);
			type(change, R.id.etnewpassword1, t[1]);
			type(change, R.id.etnewpassword2, t[2]);
			change.findViewById(R.id.changepassword).performClick();
			assertFalse(change.isFinishing()); // the server is asked off the main thread
			AppHost.until(() -> t[3].equals(ShadowToast.getTextOfLatestToast()));
			// Only the successful last row finishes the screen; the two refusals keep it open.
			assertEquals(t == tries[2], change.isFinishing());
		}
		// With the server failing, the stored password must stay unchanged in SaveUser, in the
		// preferences and on the server.
		AppHost.serverDown(true);
		Activity again = Robolectric.buildActivity(DongkeImformationChange.class).setup().get();
		type(again, R.id.eduserdpasssword, "newpw111");
		type(again, R.id.etnewpassword1, "newpw333");
		type(again, R.id.etnewpassword2, "newpw333");
		again.findViewById(R.id.changepassword).performClick();
		AppHost.until(() -> "修改密码失败".equals(ShadowToast.getTextOfLatestToast()));
		AppHost.serverDown(false);
		assertEquals("newpw111", user().getPassword());
		assertEquals("newpw111", prefs().getString("password", null));
		// The old password no longer logs in and the new one does, which shows the server applied
		// the change.
		assertTrue(HttpClientHelper.getInstance().loadUserInfo(name, "pw123456").isEmpty());
		assertEquals(name, HttpClientHelper.getInstance().loadUserInfo(name, "newpw111").get(0).getUserName());
	}
}
