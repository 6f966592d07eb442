package com.welnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welnefen.activity.CommendEdit;
import com.welnefen.activity.CommendResultStoreInfo;
import com.welnefen.activity.Land;
import com.welnefen.activity.OrderTable;
import com.welnefen.activity.R;
import com.welnefen.activity.SendQuestion;
import com.welnefen.activity.StoreCommentList;
import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.model.Comment;
import com.welnefen.model.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	@Before
	public void setUp() {
		AppHost.server();
	}

	@Test
	public void detailsShowTheStoreAndOpenItsScreens() throws Exception {
		String user = "u" + System.nanoTime();
		AppHost.register(user);
		((SaveUser) RuntimeEnvironment.getApplication()).setUserName(user);
		Activity info = Robolectric.buildActivity(CommendResultStoreInfo.class, storeIntent("s01")).setup().get();
		assertEquals("¥ 68元", text(info, R.id.storeinfo_price));
		assertEquals("推荐菜:剁椒鱼头,辣椒炒肉,口味虾", text(info, R.id.tvrecommendcontent));
		assertEquals(4.5f, ((RatingBar) info.findViewById(R.id.storeinfo_totalscore)).getRating(), 0);
		assertEquals(4.0f, ((RatingBar) info.findViewById(R.id.storeinfo_environmentscore)).getRating(), 0);
		ListView list = (ListView) info.findViewById(R.id.commentList);
		AppHost.until(() -> list.getAdapter() != null);
		List<Comment> comments = HttpClientHelper.getInstance().loadComments("s01");
		assertEquals(comments.size(), list.getAdapter().getCount());
		assertEquals(comments.get(0).getComment(), text(list.getAdapter().getView(0, null, list), R.id.comment_list_item_comment));

		Intent send = click(info, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我正在使用食客手机客户端"));
		assertEquals("tel:0731-81234500", click(info, R.id.storeinfo_telephonetitle).getDataString());
		assertEquals("tel:0731-81234500", click(info, R.id.ordercall).getDataString());
		assertEquals("五一湘味馆\n电话：0731-81234500\n地址：湖南省长沙市黄兴中路88号(五一广场)",
				click(info, R.id.storeinfo_invitefrinds).getStringExtra("sms_body"));
		Intent map = click(info, R.id.storeinfo_address);
		assertEquals("[28.197279]", map.getBundleExtra("Android.intent.extra.mapmode").getStringArrayList("latarraylist").toString());
		assertEquals("s01", opens(info, R.id.morecomment, StoreCommentList.class).getStringExtra("storeID"));
		Bundle question = opens(info, R.id.jiucuo, SendQuestion.class).getBundleExtra("Android.intent.extra.SendQuestionMenu");
		assertEquals(user + " s01", question.getString("userName") + " " + question.getString("storeID"));
		assertEquals("s01", opens(info, R.id.storecomment, CommendEdit.class).getStringExtra("storeId"));
		Intent order = opens(info, R.id.storeinfo_right_reserve, OrderTable.class);
		assertEquals("s01", order.getBundleExtra("Android.intent.extra.orderItem").getString("storeId"));

		info.findViewById(R.id.store_collection).performClick();
		AppHost.until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("s01", HttpClientHelper.getInstance().getFavoriteStore(user).get(0).getStoreID());
		info.findViewById(R.id.store_collection).performClick();
		AppHost.until(() -> "请勿重复添加".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, HttpClientHelper.getInstance().getFavoriteStore(user).size());
	}

	@Test
	public void noCommentsAndLoggedOutAskLogin() throws Exception {
		Activity info = Robolectric.buildActivity(CommendResultStoreInfo.class, storeIntent("s15")).setup().get();
		AppHost.until(() -> info.findViewById(R.id.tvnocomment).getVisibility() == View.VISIBLE);
		assertEquals("tel:0731-81234514", click(info, R.id.storeinfo_right_reserve).getDataString());
		Intent land = opens(info, R.id.store_collection, Land.class);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals("recommendLine", land.getStringExtra("line"));
		assertTrue(info.isFinishing());
		ShadowToast.reset();
		opens(info, R.id.storecomment, Land.class);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentIsSentAndListed() throws Exception {
		((SaveUser) RuntimeEnvironment.getApplication()).setUserName("demo");
		ActivityController<CommendResultStoreInfo> store = Robolectric.buildActivity(CommendResultStoreInfo.class,
				storeIntent("s14")).setup();
		AppHost.until(() -> store.get().findViewById(R.id.tvnocomment).getVisibility() == View.VISIBLE);
		store.get().findViewById(R.id.storecomment).performClick();
		Activity edit = AppHost.next(store.get());
		((RatingBar) edit.findViewById(R.id.scoreratingbar)).setRating(4);
		((EditText) edit.findViewById(R.id.editprice)).setText("80");
		((EditText) edit.findViewById(R.id.editcommend)).setText("味道好 分量足");
		edit.findViewById(R.id.btcommendsubmit).performClick();
		AppHost.until(() -> "添加评论成功".equals(ShadowToast.getTextOfLatestToast()));
		Comment c = HttpClientHelper.getInstance().loadComments("s14").get(0);
		assertEquals("味道好 分量足 80 4.0 demo", c.getComment() + " " + c.getPrice() + " " + c.getScore() + " " + c.getUserName());
		store.pause().stop().restart().start().resume(); // back on the store: the new comment shows
		ListView list = (ListView) store.get().findViewById(R.id.commentList);
		AppHost.until(() -> store.get().findViewById(R.id.tvnocomment).getVisibility() == View.GONE);
		assertTrue(list.isShown());
		assertEquals("味道好 分量足", text(list.getAdapter().getView(0, null, list), R.id.comment_list_item_comment));
	}

	@Test
	public void commentRefusesEmptyTextAndBadPrice() {
		Activity edit = commendEdit();
		((EditText) edit.findViewById(R.id.editprice)).setText("80");
		edit.findViewById(R.id.btcommendsubmit).performClick();
		assertEquals("请输入评论信息", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.editprice)).setText("12.5");
		((EditText) edit.findViewById(R.id.editcommend)).setText("好");
		edit.findViewById(R.id.btcommendsubmit).performClick();
		assertEquals("请输入人均价格", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		// a review the server fails to take stays on the form
		AppHost.serverDown(true);
		((EditText) edit.findViewById(R.id.editprice)).setText("80");
		edit.findViewById(R.id.btcommendsubmit).performClick();
		assertEquals(View.VISIBLE, edit.findViewById(R.id.commendedit_progressbar).getVisibility());
		AppHost.until(() -> "添加评论失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
		assertEquals("好", text(edit, R.id.editcommend));
	}

	@Test
	public void commentListShowsTheStoresComments() {
		Activity screen = Robolectric.buildActivity(StoreCommentList.class, new Intent().putExtra("storeID", "s01")).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.storecommentlist);
		AppHost.until(() -> list.getAdapter() != null);
		List<Comment> comments = HttpClientHelper.getInstance().loadComments("s01");
		assertEquals(comments.size(), list.getAdapter().getCount());
		assertEquals(comments.get(0).getUserName(), text(list.getAdapter().getView(0, null, list), R.id.comment_list_item_username));
		Robolectric.buildActivity(StoreCommentList.class, new Intent().putExtra("storeID", "s15")).setup();
		AppHost.until(() -> "暂时没有评论！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void errorReportRefusesEmptyTextAndSendsText() {
		Bundle b = new Bundle();
		b.putString("userName", "demo");
		b.putString("storeID", "s01");
		b.putDouble("latitude", 28.195279);
		b.putDouble("longitude", 112.976246);
		Activity q = Robolectric.buildActivity(SendQuestion.class,
				new Intent().putExtra("Android.intent.extra.SendQuestionMenu", b)).setup().get();
		q.findViewById(R.id.btsendquestioncommit).performClick();
		assertEquals("请输入报错内容", ShadowToast.getTextOfLatestToast());
		assertFalse(q.isFinishing());
		((EditText) q.findViewById(R.id.editsendQuestion)).setText("电话 已经换了");
		q.findViewById(R.id.btsendquestioncommit).performClick();
		assertEquals(View.VISIBLE, q.findViewById(R.id.sendquestion_progressbar).getVisibility());
		assertFalse(q.isFinishing());
		AppHost.until(() -> "报错发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(q.isFinishing());
	}

	/** The StoreItem bundle as Nearby puts it for a row. */
	private static Intent storeIntent(String id) {
		Store store = HttpClientHelper.getInstance().loadStoreIntroduce(id).get(0);
		Bundle b = new Bundle();
		b.putString("storeId", store.getStoreID());
		b.putString("storeName", store.getStoreName());
		b.putString("address", store.getAddress());
		b.putString("telephone", store.getTelephone());
		b.putString("cellphone", store.getCellphone());
		b.putString("latitude", store.getOldLat());
		b.putString("longtitude", store.getOldLong());
		b.putString("description", store.getDescription());
		b.putString("imageUrl", store.getImageUrl());
		b.putString("score", store.getScore());
		b.putString("service", store.getService());
		b.putString("environment", store.getEnvironment());
		b.putString("taste", store.getTaste());
		b.putString("recommend", store.getRecommend());
		b.putString("status", store.getStatus());
		b.putString("introduce", store.getIntroduction());
		b.putString("accuracy", store.getAccuracy());
		b.putString("price", store.getPrice());
		b.putString("busTrips", store.getBusTrips());
		b.putString("busStation", store.getBusStation());
		b.putString("distance", store.getDistance());
		return new Intent().putExtra("Android.intent.extra.StoreItem", b);
	}

	private static Activity commendEdit() {
		return Robolectric.buildActivity(CommendEdit.class, new Intent().putExtra("storeId", "s14")).setup().get();
	}

	private static Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	private static Intent opens(Activity screen, int id, Class<?> type) {
		Intent next = click(screen, id);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String text(Object parent, int id) {
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
