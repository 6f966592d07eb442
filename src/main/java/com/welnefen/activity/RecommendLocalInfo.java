/*
 * Shows one food guide article. The detail id and guide id arrive in a bundle extra, and the
 * detail is fetched on a background UserTask. Its HTML, with image names switched to thumbnails,
 * is then loaded into the WebView. A bottom popup menu, built on first use, sends its four entries
 * back into the same click handler: comment, add to collection, large pictures and share. Comment
 * and collection need a user name, read from the application's SaveUser in onResume; without one
 * the login screen opens.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.model.FoodRaidersDetail;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.net.URLEncoder;
import java.util.List;

public class RecommendLocalInfo extends Activity implements View.OnClickListener {
	private WebView wvContent;
	private ProgressBar progressBar;
	private TextView gongluepinglun;
	private ImageView gongluemore;
	private ImageView pressback;
	private SaveUser saveUser;
	private PopupWindow popupWindow;
	private RelativeLayout layout;
	private TextView gonglueshouchang;
	private TextView gongluedatu;
	private TextView gongluefengxiang;
	private Bundle b;
	/**
	 * frDetailID picks the content to fetch and is handed to the comment screen; frID is the guide
	 * id sent when adding to the collection.
	 */
	private String frDetailID = null;
	private String userName = null;
	private String frID = null;
	/**
	 * Stays null until the background load returns a non-empty list; the large-picture entry does
	 * nothing while it is null.
	 */
	private FoodRaidersDetail mFoodRaidersDetail;
	private UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendlocalinfo);
		// Sets saveUser, which onResume reads, and starts the background load.
		initCofig();
		umengshare();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refreshed on every resume, so a login made on the login screen is seen when this screen
		// comes back to the front.
		userName = saveUser.getUserName();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void initCofig() {
		pressback = (ImageView) findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		saveUser = (SaveUser) getApplicationContext();

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		wvContent = (WebView) findViewById(R.id.getpoint);
		gongluemore = (ImageView) findViewById(R.id.gonglue_more);
		gongluemore.setOnClickListener(this);

		Intent intent = getIntent();
		// The caller must supply the "Android.intent.extra.frDetail" bundle holding frDetailID and
		// frID.
		if (intent != null) {
			b = intent.getBundleExtra("Android.intent.extra.frDetail");
			frDetailID = b.getString("frDetailID");
			frID = b.getString("frID");
			// The detail is fetched off the main thread and shown when it arrives.
			loadFoodRaidersDetail(frDetailID);
		}
	}

	/**
	 * Sets the share panel's fixed text and image once; the share menu entry later only opens it.
	 */
	private void umengshare() {
		mController = UMServiceFactory
				.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		mController.setShareContent("我正在使用懂味手机客户端,可以直接订餐和报名试吃活动,还挺管用的。你也试试哈：http://app.foodapp.example");

		mController
				.setShareMedia(new UMImage(this,
						"http://www.foodapp.example/resources/front/new/images/order_flow.png"));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle b;
		switch (v.getId()) {
		case R.id.press_back:
			finish();
			break;
		// Comment entry: with a user name the intent targets the comment screen, otherwise the
		// same intent is pointed at the login screen, so the startActivity below runs in both
		// cases.
		case R.id.button2:
			if (userName != null) {
				b = new Bundle();
				// The detail id is URL-encoded before it goes to the comment screen.
				b.putString("frDetailID", URLEncoder.encode(frDetailID));
				intent.putExtra("Android.intent.extra.frDetailForComment", b);
				intent.setClass(this, RecommendLocalComment.class);
			} else {
				intent.setClass(this, Land.class);
				Toast.makeText(RecommendLocalInfo.this, "请先登录", Toast.LENGTH_SHORT)
						.show();
			}
			startActivity(intent);

			break;
		// Collection entry: startActivity runs only on the login branch, since with a user name
		// the request runs and this screen stays open.
		case R.id.gonglueshouchang1:
			if (userName != null) {
				addUserFrCollection();
			} else {
				intent.setClass(this, Land.class);
				Toast.makeText(RecommendLocalInfo.this, "请先登录",
						Toast.LENGTH_SHORT).show();
				startActivity(intent);
			}

			break;
		case R.id.gongluedatu1:
			if (mFoodRaidersDetail == null) {
				break;
			}
			intent = new Intent();
			b = new Bundle();
			// Passes the content as stored in the detail, not the thumbnail-rewritten copy, which
			// is only a local string in the load callback.
			b.putString("frDetailcontent", mFoodRaidersDetail.getContent()
					.toString());

			intent.putExtra("Android.intent.extra.frDetailcontent", b);
			intent.setClass(this, BigPictureModel.class);
			startActivity(intent);
			break;
		case R.id.gongluefengxiang1:
			mController.openShare(this, false);
			break;
		case R.id.gonglue_more:
			// The first press builds and shows the popup; each later press dismisses the existing
			// window and shows it again at the bottom.
			getPopupWindowInstance();
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	/**
	 * Leaves popupWindow non-null: it creates the window on the first call and otherwise only
	 * dismisses the current one.
	 */
	private void getPopupWindowInstance() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * Inflates the menu layout into a full-width popup; being focusable and outside-touchable with
	 * a background drawable lets a touch outside close it.
	 */
	private void initPopuptWindow() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		layout = (RelativeLayout) layoutInflater.inflate(
				R.layout.gongluedialog, null);
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(layout);

		// Each entry's listener is this activity, so its view id is handled in onClick.
		gongluepinglun = (TextView) layout.findViewById(R.id.button2);
		gongluepinglun.setOnClickListener(this);

		gonglueshouchang = (TextView) layout
				.findViewById(R.id.gonglueshouchang1);
		gonglueshouchang.setOnClickListener(this);

		gongluedatu = (TextView) layout.findViewById(R.id.gongluedatu1);
		gongluedatu.setOnClickListener(this);

		gongluefengxiang = (TextView) layout.findViewById(R.id.gongluefengxiang1);
		gongluefengxiang.setOnClickListener(this);
	}

	/**
	 * Runs getDetailsInfo off the main thread and updates the views in onPostExecute; the
	 * parameter is final so the anonymous task can capture it.
	 */
	public void loadFoodRaidersDetail(final String frDetailID) {
		new UserTask<Object, Void, List<FoodRaidersDetail>>() {
			@Override
			public List<FoodRaidersDetail> doInBackground(Object... params) {
				return getDetailsInfo(frDetailID);
			}

			@Override
			public void onPostExecute(List<FoodRaidersDetail> foodRaidersDetails) {
				// The bar is hidden on success and on failure.
				progressBar.setVisibility(View.GONE);
				if (foodRaidersDetails == null || foodRaidersDetails.size() == 0) {
					Toast.makeText(RecommendLocalInfo.this, "获取后台数据失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the first element of the list is shown.
				mFoodRaidersDetail = foodRaidersDetails
						.get(0);

				WebSettings setting = wvContent.getSettings();
				String frdString = mFoodRaidersDetail.getContent().toString();
				// Points images at their thumbnail variants, so "a/1.jpg" becomes "a/1.thumbs.jpg".
				frdString = frdString.replaceAll("\\.jpg", ".thumbs.jpg");
				frdString = frdString.replaceAll("\\.png", ".thumbs.png");
				
				wvContent.loadDataWithBaseURL("", frdString, "text/html", "UTF-8","");

				setting.setTextSize(WebSettings.TextSize.NORMAL);
				setting.setUseWideViewPort(false);
				setting.setLoadWithOverviewMode(true);
			}
		}.execute();
	}

	/**
	 * Passes on whatever the helper returns, which may also be an empty list; onPostExecute treats
	 * null and empty alike as failure.
	 */
	public List<FoodRaidersDetail> getDetailsInfo(String frDetailID) {
		// After an exception the method returns null.
		List<FoodRaidersDetail> foodRaidersDetails = null;
		try {
			foodRaidersDetails = HttpClientHelper.getInstance()
					.GetFoodRaidersDetail(frDetailID);
		} catch (Exception e) {
		}

		return foodRaidersDetails;
	}

	/**
	 * Sends userName and frID; onClick calls this only when userName is set.
	 */
	public void addUserFrCollection() {
		// Only a reply of "1" (any case) counts as success. No reply (null), or "-1" from a failed
		// request or an exception, shows the failure toast; any other reply shows the "already
		// added" toast.
		new UserTask<Object, Void, String>() {
			@Override
			public String doInBackground(Object... params) {
				String message = "-1";
				try {
					message = HttpClientHelper.getInstance().AddFrCollection(userName,
							frID);
				} catch (Exception e) {
				}
				return message;
			}

			@Override
			public void onPostExecute(String message) {
				if ("1".equalsIgnoreCase(message)) {
					Toast.makeText(RecommendLocalInfo.this, "收藏美食攻略成功！",
							Toast.LENGTH_SHORT).show();
				} else if (message == null || message.equals("-1")) {
					Toast.makeText(RecommendLocalInfo.this, "获取后台数据失败",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RecommendLocalInfo.this, "该美食攻略已添加！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();

	}
}
