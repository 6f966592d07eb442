/*
 * Walks through the food guides: searching the list and sharing a row, loading a guide in the
 * background, collecting it, posting comments, and browsing its pictures. The failing paths run
 * while AppHost.serverDown(true) is on. The guide screen's popup menu leads to collect, share,
 * comments and pictures, and its popup view is reused across the whole test. Asynchronous replies
 * are awaited with AppHost.until and checked through toasts and by reading the server directly.
 */
package com.welnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnefen.activity.BigPictureModel;
import com.welnefen.activity.Land;
import com.welnefen.activity.R;
import com.welnefen.activity.RecommendLocal;
import com.welnefen.activity.RecommendLocalComment;
import com.welnefen.activity.RecommendLocalInfo;
import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.model.FoodRaidersComment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Food guides, a guide, its comments and its pictures. */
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
		// Logs in by setting the application's saved user fields directly, with the ID read from
		// the server, instead of going through the login screen.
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

		// A paused executor holds the guide's AsyncTask, so the screen can be checked before any
		// guide data arrives.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		lv.performItemClick(row, 0, 0);
		Activity guide = AppHost.next(list);
		WebView page = (WebView) guide.findViewById(R.id.getpoint);
		assertNull(shadowOf(page).getLastLoadDataWithBaseURL()); // opening the screen does not wait for the guide
		// The executor override is cleared before the held work runs, so later tasks run on the
		// default executor.
		ShadowPausedAsyncTask.overrideExecutor(null);
		background.runAll();
		AppHost.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		// The loaded HTML starts with the guide's title and links the thumbnail of its third
		// picture.
		assertTrue(html.startsWith("<h3>夏夜烧烤指南</h3>") && html.contains("/images/fr_3_3.thumbs.jpg\""));
		guide.findViewById(R.id.gonglue_more).performClick();
		// The popup view is kept and reused below, even after other screens have been opened.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.gonglueshouchang1).performClick();
		assertNotEquals("收藏美食攻略成功！", ShadowToast.getTextOfLatestToast()); // the reply comes in the background
		AppHost.until(() -> "收藏美食攻略成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Collecting stores the guide as collection "3"; a second attempt reports it is already
		// added.
		assertEquals("3", HttpClientHelper.getInstance().GetFRCollectionsByUserName(name).get(0).getID());
		popup.findViewById(R.id.gonglueshouchang1).performClick();
		AppHost.until(() -> "该美食攻略已添加！".equals(ShadowToast.getTextOfLatestToast()));
		AppHost.serverDown(true);
		popup.findViewById(R.id.gonglueshouchang1).performClick();
		AppHost.until(() -> "获取后台数据失败".equals(ShadowToast.getTextOfLatestToast()));
		// A second guide screen with the same intent, built while the server is down, ends its
		// load with the progress bar gone and no guide. Its pictures option therefore starts
		// nothing.
		Activity failed = Robolectric.buildActivity(RecommendLocalInfo.class, guide.getIntent()).setup().get();
		AppHost.until(() -> failed.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		failed.findViewById(R.id.gonglue_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gongluedatu1).performClick();
		assertNull(shadowOf(failed).getNextStartedActivity()); // no guide, no pictures to show
		AppHost.serverDown(false);
		// Sharing from the first screen's popup works again once the server is back.
		popup.findViewById(R.id.gongluefengxiang1).performClick();
		assertShared(guide);

		popup.findViewById(R.id.button2).performClick();
		Activity comments = AppHost.next(guide);
		ListView cl = (ListView) comments.findViewById(R.id.listcomment);
		// nanoTime makes the text unique, so the list and server checks match this post only.
		String text = "羊肉串 烤得正好" + System.nanoTime();
		((EditText) comments.findViewById(R.id.edittxtrecommendcomment)).setText(text);
		comments.findViewById(R.id.btcommendsubmit).performClick();
		assertNotEquals("添加评论成功！", ShadowToast.getTextOfLatestToast()); // the reply comes in the background
		AppHost.until(() -> "添加评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The newest comment is the first row, so the test waits until row 0 holds this text, then
		// checks it shows the poster's name.
		AppHost.until(() -> cl.getAdapter() != null && cl.getAdapter().getCount() > 0 && text.equals(row(cl, R.id.comment_list_item_comment)));
		assertEquals(name, row(cl, R.id.comment_list_item_username));
		boolean listed = false;
		// Comments for guide detail "d3" must include this text posted under this user name.
		for (FoodRaidersComment c : HttpClientHelper.getInstance().GetFoodRaidersComment("d3")) {
			listed |= c.getCommentInfo().equals(text) && c.getUserName().equals(name);
		}
		assertTrue(listed);
		AppHost.serverDown(true);
		comments.findViewById(R.id.btcommendsubmit).performClick();
		AppHost.until(() -> ShadowToast.showedToast("添加评论失败！"));
		AppHost.serverDown(false);

		// a user who is not logged in is sent to log in, and can post once back
		user.setUserName(null);
		ActivityController<RecommendLocalComment> again = Robolectric.buildActivity(RecommendLocalComment.class, comments.getIntent()).setup();
		again.get().findViewById(R.id.btcommendsubmit).performClick();
		assertEquals(Land.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
		user.setUserName(name);
		// After the name is restored, the screen goes through pause and resume before the second
		// submit, which then succeeds.
		again.pause().resume();
		((EditText) again.get().findViewById(R.id.edittxtrecommendcomment)).setText("烤生蚝很鲜");
		again.get().findViewById(R.id.btcommendsubmit).performClick();
		AppHost.until(() -> "添加评论成功！".equals(ShadowToast.getTextOfLatestToast()));

		popup.findViewById(R.id.gongluedatu1).performClick();
		Activity pictures = AppHost.next(guide);
		Gallery gallery = (Gallery) pictures.findViewById(R.id.gallery);
		// The guide's three pictures fill the gallery.
		assertEquals(3, gallery.getAdapter().getCount());
		ImageSwitcher large = (ImageSwitcher) pictures.findViewById(R.id.ImageSwitcher01);
		// Each selection must put a decoded bitmap into the large view before moving on.
		for (int i = 0; i < 3; i++) { // each picture shows in the large view in turn
			gallery.setSelection(i);
			AppHost.until(() -> ((ImageView) large.getCurrentView()).getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) ((ImageView) large.getCurrentView()).getDrawable()).getBitmap() != null);
		}
		// The large view has a solid grey background, given in ARGB.
		assertEquals(0xFFEAE9E9, ((ColorDrawable) large.getCurrentView().getBackground()).getColor());
		// Down and up at one point with no time between them is a tap, so the selection stays at
		// the last index set, 2.
		large.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		large.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
		assertEquals(2, gallery.getSelectedItemPosition()); // a tap keeps the picture; only a swipe turns it

		// a picture in a folder named jpg gets its own thumbnail
		Bundle post = new Bundle();
		// The content holds one image whose path has a folder named jpg; its thumbnail must still
		// load a bitmap.
		post.putString("frDetailcontent", "<p><img src=\"" + AppHost.server() + "/images/jpg/1.jpg\"/></p>");
		Gallery one = (Gallery) Robolectric.buildActivity(BigPictureModel.class,
				new Intent().putExtra("Android.intent.extra.frDetailcontent", post)).setup().get().findViewById(R.id.gallery);
		ImageView thumb = (ImageView) one.getAdapter().getView(0, null, one);
		AppHost.until(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap() != null);
	}

	/** A text of the list's first row, the newest comment. */
	private static String row(ListView lv, int id) {
		// Builds a fresh row 0 from the adapter each call and reads one of its text views by id.
		return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(id)).getText().toString();
	}

	private static void assertShared(Activity from) {
		// Sharing starts a chooser whose wrapped intent carries the share text.
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("你也试试"));
	}
}
