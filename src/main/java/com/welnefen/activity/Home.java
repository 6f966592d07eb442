/*
 * Runs the home screen, which has a banner flipper, a row of dot indicators that follow the
 * visible page, and tiles that open other screens. onCreate wires the views, shows the stored
 * location and starts a background fetch. That fetch fills the banner images and the urls list in
 * page order. onCreate then selects the first dot and starts a timer thread. The thread only posts
 * SHOW_NEXT every eight seconds, and mHandler turns the page on the UI thread in the direction of
 * the last fling. currentPage is shared by the page-turn methods, the indicator methods and
 * onSingleTapUp, which opens the link stored for the visible page.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.AsynImageLoader;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.commom.util.baidumap.GetAppLacation;
import com.welnefen.model.DWIndexData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Home extends Activity implements GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener {

	private ViewFlipper viewFlipper;

	private RelativeLayout relativerlrecommentlocal;
	private RelativeLayout relativerldiscount;
	private RelativeLayout relativerlusercard;
	private RelativeLayout relativerldwactivity;
	private ImageButton imgbsearch;
	private ImageButton regetlocation;

	// 广告图片控件
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;

	/**
	 * Holds the five banner views in flipper page order, so index i of the fetched data is drawn
	 * into imgs.get(i).
	 */
	private List<ImageView> imgs;

	/**
	 * Filled in the same order as imgs, so urls.get(i) is the link for banner page i; it stays
	 * empty until the fetch succeeds.
	 */
	private List<String> urls;
	private UserTask<?, ?, ?> mTask;

	private AsynImageLoader asynImageLoader = new AsynImageLoader();

	/**
	 * Message code that mHandler reacts to; other codes are ignored.
	 */
	private final int SHOW_NEXT = 9;
	private boolean isRun = true;
	/**
	 * Direction of the automatic turn, set by the last fling: true moves forward, false moves
	 * back.
	 */
	private boolean showNext = true;

	/**
	 * Index of the visible flipper page, kept in 0..childCount-1 by the page-turn methods and also
	 * used as the indicator index.
	 */
	private int currentPage = 0;

	private GestureDetector mGestureDetector;

	/**
	 * Passed unchanged to GetIndexData as the only request parameter.
	 */
	private String bid = "1";
	
	/**
	 * A fling must move more than 30 pixels horizontally; with a velocity floor of 0, any nonzero
	 * horizontal speed passes.
	 */
	private static final int FLING_MIN_DISTANCE = 30;
	private static final int FLING_MIN_VELOCITY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initCofig();
		toastlocation();
		indexloading();
		// Marks dot 0 selected, because the flipper starts on its first child and the page-turn
		// methods only clear the dot they leave.
		displayRatio_selelct(currentPage);
		// Started after the views and currentPage are ready, since its first message turns a page
		// eight seconds later.
		thread.start();
	}

	//初始化
	private void initCofig() {

		relativerlrecommentlocal = (RelativeLayout) findViewById(R.id.rlrecommentlocal);
		relativerldiscount = (RelativeLayout) findViewById(R.id.rldiscount);
		relativerlusercard = (RelativeLayout) findViewById(R.id.rlusercard);
		relativerldwactivity = (RelativeLayout) findViewById(R.id.rldwactivity);
		imgbsearch = (ImageButton) findViewById(R.id.ibsearch);
		regetlocation = (ImageButton) findViewById(R.id.regetlocation);

		relativerlrecommentlocal.setOnClickListener(this);
		relativerldiscount.setOnClickListener(this);
		relativerlusercard.setOnClickListener(this);
		relativerldwactivity.setOnClickListener(this);
		imgbsearch.setOnClickListener(this);
		regetlocation.setOnClickListener(this);

		viewFlipper = (ViewFlipper) findViewById(R.id.mViewFliper_vf);
		viewFlipper.setOnTouchListener(this);
		// Long-clickable makes the flipper claim the gesture from the down event, so later move
		// and up events keep reaching onTouch and the detector.
		viewFlipper.setLongClickable(true);
		viewFlipper.setOnClickListener(this);

		mGestureDetector = new GestureDetector(this);

		img1 = (ImageView) findViewById(R.id.banner1);
		img2 = (ImageView) findViewById(R.id.banner2);
		img3 = (ImageView) findViewById(R.id.banner3);
		img4 = (ImageView) findViewById(R.id.banner4);
		img5 = (ImageView) findViewById(R.id.banner5);

		imgs = new ArrayList<ImageView>();
		imgs.add(img1);
		imgs.add(img2);
		imgs.add(img3);
		imgs.add(img4);
		imgs.add(img5);

		urls = new ArrayList<String>();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止自动切换线程
		isRun = false;
		// The interrupt wakes the thread from its sleep, and with isRun already false the loop
		// ends instead of posting again.
		thread.interrupt();
	}

	private void indexloading() {
		if (NetworkAvailable.isNetworkAvailable(Home.this)) {
			loadindex(Home.this);
		} else {
			Toast.makeText(Home.this, "没有网络", Toast.LENGTH_SHORT).show();
		}
	}

	// 加载首页数据任务
	private void loadindex(Context context) {
		// Starts a new fetch only when no object was retained from a previous instance.
		Object dataObject = getLastNonConfigurationInstance();
		if (dataObject == null) {
			mTask = new LoadIndexTask(context);
			mTask.execute();
		}
	}

	private class LoadIndexTask extends
			UserTask<Object, Void, List<DWIndexData>> {
		private Context context;

		public LoadIndexTask(Context ctx) {
			context = ctx;
		}

		@Override
		public List<DWIndexData> doInBackground(Object... params) {
			List<DWIndexData> dwIndexData = null;
			try {
				// Any failure is swallowed and null is returned, which onPostExecute reports as a
				// network error.
				dwIndexData = HttpClientHelper.getInstance().GetIndexData(bid);
			} catch (Exception e) {

			}
			return dwIndexData;
		}

		@Override
		public void onPostExecute(List<DWIndexData> dwIndexDatas) {

			// Runs on the UI thread; at most five records are used because there are five banner
			// views, and extra records are ignored.
			if (dwIndexDatas != null && dwIndexDatas.size() > 0) {

				for (int i = 0; i < 5 && i < dwIndexDatas.size(); i++) {
					DWIndexData dWIndexData = dwIndexDatas.get(i);
					ImageView img = imgs.get(i);
					if (dWIndexData.getPicUrl() != null) {

						// Asks for the mobile variant of the image, e.g. "a/b.png" becomes
						// "a/b.mobile.png" and "a/b.jpg" becomes "a/b.mobile.jpg".
						String indexpicString = dWIndexData.getPicUrl()
								.replaceAll(".png", ".mobile.png")
								.replaceAll(".jpg", ".mobile.jpg");

						// If the loader returns a bitmap it is shown at once; on null the
						// placeholder background is set instead.
						Bitmap cachedImage = asynImageLoader.loadDrawableFromNet(
								img, indexpicString);
						if (cachedImage != null) {
							img.setImageBitmap(cachedImage);
						} else {
							img.setBackgroundResource(R.drawable.test1);
						}
					} else {
						img.setBackgroundResource(R.drawable.test1);
					}
					String url;

					if (dWIndexData.getUrl() != null) {
						url = dWIndexData.getUrl().trim();
					} else {
						url = "http://www.food-guide.example/foodRaiders/list.htm";
					}

					// A URL is added for every record used, with a fixed fallback when the record
					// has none, so the list index keeps matching the banner index.
					urls.add(url);

				}

			} else {
				Toast.makeText(Home.this, "网络错误", Toast.LENGTH_LONG).show();
			}
			// Clears the reference once the task has finished, on success and on failure alike.
			mTask = null;
		}

	}

	private void toastlocation() {
		// Requires the application object to be a SaveUser; the toast reports whatever address it
		// holds at this moment, or a waiting message if none.
		SaveUser saveuser = (SaveUser) getApplicationContext();
		if (saveuser.getCurrentAddress() != null) {
			Toast.makeText(getApplicationContext(),
					"您的地理位置是:" + saveuser.getCurrentAddress(),
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getApplicationContext(), "正在获取你的位置",
					Toast.LENGTH_LONG).show();
		}
	}

	private void showNextView() {
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));
		viewFlipper.showNext();

		currentPage++;
		// Wraps at the end; with 5 children, page 4 becomes 5, dot 4 is cleared, and currentPage
		// becomes 0 with dot 0 selected.
		if (currentPage == viewFlipper.getChildCount()) {

			displayRatio_normal(currentPage - 1);

			currentPage = 0;
			displayRatio_selelct(currentPage);

		} else {

			displayRatio_selelct(currentPage);
			displayRatio_normal(currentPage - 1);

		}
	}

	private void showPreviousView() {

		displayRatio_selelct(currentPage);

		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_out));
		viewFlipper.showPrevious();

		currentPage--;
		// Wraps at the start; from page 0 the count drops to -1, dot 0 is cleared, and currentPage
		// becomes childCount-1, e.g. 4, with that dot selected.
		if (currentPage == -1) {
			displayRatio_normal(currentPage + 1);
			currentPage = viewFlipper.getChildCount() - 1;
			displayRatio_selelct(currentPage);

		} else {

			displayRatio_selelct(currentPage);
			displayRatio_normal(currentPage + 1);
		}
	}

	// 重点
	private void displayRatio_selelct(int id) {
		// The ids are listed in reverse, so page 0 maps to home_ratio_img_05 and page 4 to
		// home_ratio_img_01; id must be 0..4 or the lookup throws.
		int[] ids = new int[] { R.id.home_ratio_img_05, R.id.home_ratio_img_04,
				R.id.home_ratio_img_03, R.id.home_ratio_img_02,
				R.id.home_ratio_img_01 };
		((ImageView) findViewById(ids[id])).setSelected(true);
	}

	// 正常点
	private void displayRatio_normal(int id) {
		int[] ids = new int[] { R.id.home_ratio_img_05, R.id.home_ratio_img_04,
				R.id.home_ratio_img_03, R.id.home_ratio_img_02,
				R.id.home_ratio_img_01 };
		((ImageView) findViewById(ids[id])).setSelected(false);
	}

	@Override
	public void onClick(View v) {

		Intent intent = null;

		switch (v.getId()) {
		case R.id.regetlocation:
			GetAppLacation ge = new GetAppLacation();
			ge.GetLocation(this);
			toastlocation();		
			break;
		case R.id.ibsearch:
			intent = new Intent();
			intent.setClass(Home.this, Search.class);
			startActivity(intent);
			break;
		case R.id.rlrecommentlocal:
			intent = new Intent();
			intent.setClass(Home.this, RecommendLocal.class);
			startActivity(intent);
			break;
		case R.id.rldwactivity:
			intent = new Intent();
			intent.setClass(Home.this, DWactivity.class);
			startActivity(intent);
			break;
		case R.id.rldiscount:
			intent = new Intent();
			intent.setClass(Home.this, DiscountCoupon.class);
			startActivity(intent);
			break;
		case R.id.rlusercard:
			intent = new Intent();
			intent.setClass(Home.this, FoodCard.class);
			startActivity(intent);
			break;
		}

	}

	public boolean onTouchEvent(MotionEvent me) {
		return mGestureDetector.onTouchEvent(me);
	}

	// ---event the GestureDetector---//
	public boolean onTouch(View view, MotionEvent me) {
		
		return mGestureDetector.onTouchEvent(me);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		boolean isFling = false;

		// A swipe from x=200 to x=150 gives 50 > 30, so it moves forward; from x=150 to x=200 it
		// moves back and sets later auto-turns backward.
		if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {

			showNext = true;
			showNextView();
			isFling = true;
		} else if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {

			showNext = false;
			showPreviousView();
			isFling = true;
		}
		return isFling;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		// 广告链接尚未加载时不处理点击
		if (currentPage >= urls.size()) {
			return false;
		}
		Uri url;
		Intent intent;
		// Every case does the same thing for its index: it opens urls.get(currentPage) in a
		// viewer, but only while the network is available.
		switch (currentPage) {
		case 0:

			if (NetworkAvailable.isNetworkAvailable(this)) {

				url = Uri.parse(urls.get(0));
				intent = new Intent(Intent.ACTION_VIEW, url);
				startActivity(intent);

			}
			break;
		case 1:

			if (NetworkAvailable.isNetworkAvailable(this)) {

				url = Uri.parse(urls.get(1));
				intent = new Intent(Intent.ACTION_VIEW, url);
				startActivity(intent);
			}
			break;
		case 2:
			if (NetworkAvailable.isNetworkAvailable(this)) {

				url = Uri.parse(urls.get(2));
				intent = new Intent(Intent.ACTION_VIEW, url);
				startActivity(intent);
			}
			break;
		case 3:
			if (NetworkAvailable.isNetworkAvailable(this)) {

				url = Uri.parse(urls.get(3));
				intent = new Intent(Intent.ACTION_VIEW, url);
				startActivity(intent);
			}
			break;
		case 4:
			if (NetworkAvailable.isNetworkAvailable(this)) {

				url = Uri.parse(urls.get(4));
				intent = new Intent(Intent.ACTION_VIEW, url);
				startActivity(intent);

			}
			break;

		}

		return false;
	}

	// ---------自动切换动画-----------///
	Handler mHandler = new Handler() {
		// Runs on the thread that created the handler, the UI thread, so the flipper and
		// indicators are changed only there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_NEXT:

				if (showNext) {
					showNextView();

				} else {
					showPreviousView();
				}
			}
		}
	};

	Thread thread = new Thread() {
		public void run() {
			while (isRun) {
				try {
					// Sleeps before each post, so the first automatic turn happens eight seconds
					// after start.
					Thread.sleep(8000);
					Message msg = new Message();
					msg.what = SHOW_NEXT;
					mHandler.sendMessage(msg);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

}
