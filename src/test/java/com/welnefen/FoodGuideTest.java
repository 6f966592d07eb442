package com.welnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnefen.activity.R;
import com.welnefen.activity.RecommendLocal;
import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.model.FoodRaidersComment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 28: food guides, a guide, its comments and its pictures. */
@RunWith(RobolectricTestRunner.class)
public class FoodGuideTest {

	@Before
	public void setUp() {
		AppHost.server();
	}

	@Test
	public void foodGuides() throws Exception {
		String name = "u" + System.nanoTime();
		AppHost.register(name);
		SaveUser user = (SaveUser) RuntimeEnvironment.getApplication();
		user.setUserName(name);
		user.setPassword("pw123456");
		user.setUserID(HttpClientHelper.getInstance().loadUserInfo(name, "pw123456").get(0).getID());

		Activity list = Robolectric.buildActivity(RecommendLocal.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listRecommend);
		AppHost.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		list.findViewById(R.id.recommend_local_search).performClick();
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(search).getView()).setText("烧烤");
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.until(() -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("夏夜烧烤指南", ((TextView) row.findViewById(R.id.txtrecommendname)).getText().toString());
		row.findViewById(R.id.recommenlocalshare).performClick();
		assertShared(list);

		lv.performItemClick(row, 0, 0);
		Activity guide = AppHost.next(list);
		String html = shadowOf((WebView) guide.findViewById(R.id.getpoint)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.startsWith("<h3>夏夜烧烤指南</h3>") && html.contains("/images/fr_3_3.thumbs.jpg\""));
		guide.findViewById(R.id.gonglue_more).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.gonglueshouchang1).performClick();
		assertEquals("收藏美食攻略成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("3", HttpClientHelper.getInstance().GetFRCollectionsByUserName(name).get(0).getID());
		popup.findViewById(R.id.gongluefengxiang1).performClick();
		assertShared(guide);

		popup.findViewById(R.id.button2).performClick();
		Activity comments = AppHost.next(guide);
		ListView cl = (ListView) comments.findViewById(R.id.listcomment);
		String text = "羊肉串 烤得正好" + System.nanoTime();
		((EditText) comments.findViewById(R.id.edittxtrecommendcomment)).setText(text);
		comments.findViewById(R.id.btcommendsubmit).performClick();
		assertEquals("添加评论成功！", ShadowToast.getTextOfLatestToast());
		AppHost.until(() -> cl.getAdapter() != null && cl.getAdapter().getCount() > 0 && text.equals(row(cl, R.id.comment_list_item_comment)));
		assertEquals(name, row(cl, R.id.comment_list_item_username));
		boolean listed = false;
		for (FoodRaidersComment c : HttpClientHelper.getInstance().GetFoodRaidersComment("d3")) {
			listed |= c.getCommentInfo().equals(text) && c.getUserName().equals(name);
		}
		assertTrue(listed);

		popup.findViewById(R.id.gongluedatu1).performClick();
		Activity pictures = AppHost.next(guide);
		Gallery gallery = (Gallery) pictures.findViewById(R.id.gallery);
		assertEquals(3, gallery.getAdapter().getCount());
		ImageSwitcher large = (ImageSwitcher) pictures.findViewById(R.id.ImageSwitcher01);
		for (int i = 0; i < 3; i++) { // each picture shows in the large view in turn
			gallery.setSelection(i);
			AppHost.until(() -> ((ImageView) large.getCurrentView()).getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) ((ImageView) large.getCurrentView()).getDrawable()).getBitmap() != null);
		}
	}

	/** A text of the list's first row, the newest comment. */
	private static String row(ListView lv, int id) {
		return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(id)).getText().toString();
	}

	private static void assertShared(Activity from) {
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("你也试试"));
	}
}
