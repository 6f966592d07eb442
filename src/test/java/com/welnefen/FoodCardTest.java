/*
 * Covers the food card screen, binding a card on UserFoodCard, and the VIP page. The same button
 * on FoodCard leads to Land, UserFoodCard or UserFoodCardVip depending on login and VIP state.
 * Binding sends the card number and code off the main thread and reports a wrong code, a server
 * failure or success.
 */
package com.welnefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.welnefen.activity.FoodCard;
import com.welnefen.activity.Land;
import com.welnefen.activity.R;
import com.welnefen.activity.UserCardSuccess;
import com.welnefen.activity.UserFoodCard;
import com.welnefen.activity.UserFoodCardVip;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The food card, binding a card and the VIP card page. */
@RunWith(RobolectricTestRunner.class)
public class FoodCardTest {

	@Before
	public void setUp() {
		AppHost.server();
	}

	private static Activity bindButton(Activity foodCard) throws Exception {
		// img2 is the button whose target depends on login and VIP state, so bindButton returns
		// whichever screen it started.
		foodCard.findViewById(R.id.img2).performClick();
		return AppHost.next(foodCard);
	}

	private static void bind(Activity card, String number, String code) {
		((EditText) card.findViewById(R.id.edtcardnum)).setText(number);
		((EditText) card.findViewById(R.id.edtcardjihuonum)).setText(code);
		card.findViewById(R.id.btbangding).performClick();
	}

	@Test
	public void bindCardThenVipPageShowsIt() throws Exception {
		Activity foodCard = Robolectric.buildActivity(FoodCard.class).setup().get();
		TextView buy = (TextView) foodCard.findViewById(R.id.tvcardpurchase);
		assertEquals("购买", buy.getText().toString());
		// "购买" carries exactly one URLSpan over its two characters, and LinkMovementMethod makes
		// that span clickable.
		assertEquals(1, ((Spanned) buy.getText()).getSpans(0, 2, URLSpan.class).length);
		assertTrue(buy.getMovementMethod() instanceof LinkMovementMethod);
		assertTrue(bindButton(foodCard) instanceof Land); // logged out

		String name = "f" + System.nanoTime();
		AppHost.register(name);
		Activity card = Robolectric.buildActivity(UserFoodCard.class).setup().get();
		// Built directly while logged out, the bind screen asks for login with a toast and sends
		// the user to Land.
		bind(card, "88000002", "654321"); // logged out: sent to log in, nothing bound
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.next(card) instanceof Land);

		AccountTest.login(name, "pw123456");
		card = bindButton(foodCard);
		assertTrue(card instanceof UserFoodCard);
		// Clearing toasts first means the null check below sees only what this bind produced.
		ShadowToast.reset();
		bind(card, "88000002", "000000");
		// No toast right after the click shows the reply has not been handled yet; it arrives
		// later, and the test polls for it.
		assertNull(ShadowToast.getTextOfLatestToast()); // the server is asked off the main thread
		AppHost.until(() -> "绑定失败，您输入的卡号或激活码有误".equals(ShadowToast.getTextOfLatestToast()));
		// With the server down, binding reports a data failure, and neither failure starts a
		// screen.
		AppHost.serverDown(true);
		bind(card, "88000002", "654321");
		AppHost.until(() -> "获取后台数据失败".equals(ShadowToast.getTextOfLatestToast()));
		AppHost.serverDown(false);
		assertNull(shadowOf(card).getNextStartedActivity());
		bind(card, "88000002", "654321");
		assertTrue(AppHost.next(card) instanceof UserCardSuccess);
		// The server itself must now mark the user as VIP with the bound card number.
		User bound = HttpClientHelper.getInstance().loadUserInfo(name, "pw123456").get(0);
		assertEquals("1", bound.getIs_vip());
		assertEquals("88000002", bound.getCardNo());

		// After logging in again, the same button opens the VIP page, which shows the bound
		// number.
		AccountTest.login(name, "pw123456");
		Activity vip = bindButton(foodCard);
		assertTrue(vip instanceof UserFoodCardVip);
		assertEquals("88000002", ((TextView) vip.findViewById(R.id.vipno)).getText().toString());
	}
}
