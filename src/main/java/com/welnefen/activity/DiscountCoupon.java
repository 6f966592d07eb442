/*
 * Shows a paged list of nearby discount coupons from the server, with keyword search,
 * pull-to-refresh, load-more and a map mode. Every load goes through LoadDiscountInfos, which
 * starts a LoadDiscountInfoTask. The task reads the shared fields page and keyword in the
 * background. On the UI thread it then adds the results to mDiscountInfos, the same list the
 * adapter shows. Search and refresh reset page to "1" and cancel a running task, while load-more
 * increments page. Tapping a row opens DiscountCouponDetail with that coupon.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.AsynImageLoader;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.commcom.view.XListView;
import com.welnefen.model.DiscountInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠卷，界面
 */
public class DiscountCoupon extends Activity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, View.OnClickListener {

	private static final String TAG = "DiscountCoupon";

	private ImageView pressback;
	private ImageView iv_ditumoshi;
	private EditText et_search;
	private Button btn_search;
	private ProgressBar pbdiscount;
	private List<DiscountInfo> mDiscountInfos;
	private XListView mDiscountInfoListView;
	private DiscountInfosAdapter discountInfosAdapter;
	private UserTask<?, ?, ?> mTask;

	private AsynImageLoader asynImageLoader = new AsynImageLoader();
	private Handler mHandler = new Handler();

	/**
	 * Passed as a string to loadDiscountCouponInfo; onLoadMore parses and increments it, so "2"
	 * becomes "3". The value "1" also tells onPostExecute to bind a new adapter instead of only
	 * notifying.
	 */
	private String page = "1";//页码
	private SaveUser saveUser;
	private String userName;

	/**
	 * Both lists are rebuilt from mDiscountInfos on each map-mode click, so index i in each
	 * belongs to the same coupon.
	 */
	private ArrayList<String> latArrayList = new ArrayList<String>();
	private ArrayList<String> longArrayList = new ArrayList<String>();
	/**
	 * Search term sent with each request; empty means no filter. onPostExecute empties it after a
	 * search that returns rows, and doInBackground empties it when the request throws, so later
	 * pages are requested without it.
	 */
	private String keyword = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_coupon);
		// The application object is a SaveUser; the task reads the user name, the current address
		// and the coordinates from it.
		saveUser = (SaveUser) getApplicationContext();
		saveUser.getUserName();
		// initCofig must run before the network check, because the offline branch hides
		// pbdiscount, which initCofig looks up.
		initCofig();
		// 判断网络是否可用
		if (NetworkAvailable.isNetworkAvailable(this)) {
			LoadDiscountInfos(DiscountCoupon.this);
		} else {
			Toast.makeText(DiscountCoupon.this, "没有网络", Toast.LENGTH_SHORT)
					.show();
			pbdiscount.setVisibility(View.GONE);
		}
	}

	/**
	 * Both pull gestures start disabled, and onPostExecute enables them after the first non-empty
	 * page. mDiscountInfos is created here and is only cleared and appended to afterwards, because
	 * the adapter holds this same list object.
	 */
	private void initCofig() {
		mDiscountInfos = new ArrayList<DiscountInfo>();

		pressback = (ImageView) findViewById(R.id.press_back);
		pressback.setOnClickListener(this);

		iv_ditumoshi = (ImageView) findViewById(R.id.ditumoshi);
		iv_ditumoshi.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.discount_coupon_search_et);
		btn_search = (Button) findViewById(R.id.discount_coupon_search_btn);
		btn_search.setOnClickListener(this);

		pbdiscount = (ProgressBar) findViewById(R.id.discount_coupon_progressbar);
		pbdiscount.setVisibility(View.VISIBLE);

		mDiscountInfoListView = (XListView) findViewById(R.id.listdiscountresult);
		mDiscountInfoListView.setDivider(null);
		mDiscountInfoListView.setOnItemClickListener(this);
		mDiscountInfoListView.setPullLoadEnable(false);
		mDiscountInfoListView.setPullRefreshEnable(false);
		mDiscountInfoListView.setXListViewListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		saveUser.getUserName();
	}

	/**
	 * Starts a new task only when getLastNonConfigurationInstance returns null. The task reads
	 * page and keyword when it runs, so callers set those fields before calling this.
	 */
	public void LoadDiscountInfos(Context context) {

		Object dataObject = getLastNonConfigurationInstance();
		if (dataObject == null) {
			mTask = new LoadDiscountInfoTask(context);
			mTask.execute();

		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.press_back:
			finish();
			break;
		case R.id.ditumoshi:
			Toast.makeText(DiscountCoupon.this, "打开地图模式", Toast.LENGTH_SHORT)
					.show();

			// The map screen gets the coordinates as two parallel string lists, along with the
			// whole list under the key "mDiscountInfos".
			latArrayList.clear();
			longArrayList.clear();
			if (mDiscountInfos.size() != 0) {

				for (DiscountInfo dis : mDiscountInfos) {
					latArrayList.add(dis.getLatitude());
					longArrayList.add(dis.getLongtitude());
				}
			}

			Intent intent = new Intent();
			intent.setClass(DiscountCoupon.this, DiscountCouponMapModel.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("latarraylist", latArrayList);
			bundle.putStringArrayList("longArrayList", longArrayList);

			// The cast works because mDiscountInfos is an ArrayList, which is Serializable.
			bundle.putSerializable("mDiscountInfos",
					(Serializable) mDiscountInfos);
			intent.putExtra("Android.intent.extra.DiscountCouponMapModel",
					bundle);

			startActivity(intent);

			break;

		case R.id.discount_coupon_search_btn:
			et_search.getText();
			// Only a non-blank trimmed keyword starts a search; input of only spaces gets the
			// prompt toast instead.
			keyword = et_search.getText().toString().trim();
			if (keyword.length() > 0) {
				if (NetworkAvailable.isNetworkAvailable(this)) {
					// A new search always starts again from page 1, and drops a page still loading.
					page = "1";//如果是查询 页码从一开始
					if (mTask != null) {
						mTask.cancel(false);
					}
					// The old rows stay on screen while the search loads; onPostExecute replaces
					// them only if the search returns at least one row.
					mDiscountInfoListView.setPullLoadEnable(false);
					LoadDiscountInfos(DiscountCoupon.this);
					pbdiscount.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(DiscountCoupon.this, "没有网络",
							Toast.LENGTH_SHORT).show();
					pbdiscount.setVisibility(View.GONE);
				}

			} else {

				Toast.makeText(DiscountCoupon.this, "请输入要查询的店名或地址",
						Toast.LENGTH_SHORT).show();
			}
			break;

		}

	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Posted to the UI-thread handler, so the reset runs after the list's refresh callback has
		// returned.
		mHandler.post(new Runnable() {
			@Override
			public void run() {

				page = "1";
				// The rows vanish at once. discountInfosAdapter is non-null here because
				// pull-to-refresh is only enabled after an adapter exists.
				mDiscountInfos.clear();
				discountInfosAdapter.notifyDataSetChanged();
				pbdiscount.setVisibility(View.VISIBLE);
				// A page still loading would land in the refreshed list, so it is dropped.
				if (mTask != null) {
					mTask.cancel(false);
				}
				LoadDiscountInfos(DiscountCoupon.this);

				// Load-more and pull-to-refresh stay off until onPostExecute turns them back on.
				// This stops a second load while one is running.
				mDiscountInfoListView.setPullLoadEnable(false);
				mDiscountInfoListView.setPullRefreshEnable(false);
				Toast.makeText(DiscountCoupon.this, "刷新完成",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The page goes up by one before loading, so "1" becomes "2". onPostExecute
				// appends that page to the current rows.
				int pageint = Integer.parseInt(page);
				pageint++;
				page = String.valueOf(pageint);

				mDiscountInfoListView.setPullLoadEnable(false);

				LoadDiscountInfos(DiscountCoupon.this);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		// Positions are offset by one: list position 1 maps to index 0, so position 0 has no
		// coupon behind it.
		DiscountInfo discountInfo = mDiscountInfos.get(position - 1);

		Intent itemIntent = new Intent(this, DiscountCouponDetail.class);
		Bundle b = new Bundle();
		b.putSerializable("discountInfo", discountInfo);
		itemIntent.putExtra("Android.intent.extra.DiscountCouponDetail", b);
		startActivity(itemIntent);
	}

	//listview适配器
	private class DiscountInfosAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * This is the activity's own mDiscountInfos, not a copy, so changes to it show after
		 * notifyDataSetChanged.
		 */
		private List<DiscountInfo> discountInfoList;

		public DiscountInfosAdapter(Context context,
				List<DiscountInfo> discountInfoList) {

			this.inflater = LayoutInflater.from(context);
			this.discountInfoList = discountInfoList;

		}

		@Override
		public int getCount() {

			return discountInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			if (position < discountInfoList.size()) {
				return discountInfoList.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick goes by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			DiscountInfo discountInfo = discountInfoList.get(position);
			// A fresh row is inflated on every call, and convertView is not reused.
			View view = inflater.inflate(R.layout.discount_coupon_item, null);
			if (discountInfo != null) {
				TextView tv_title = (TextView) view
						.findViewById(R.id.discount_coupon_item_title);
				TextView tv_info = (TextView) view
						.findViewById(R.id.discount_coupon_item_info);
				TextView tv_address = (TextView) view
						.findViewById(R.id.discount_coupon_item_address);
				ImageView iv_img = (ImageView) view
						.findViewById(R.id.discount_coupon_item_img);

				Log.e(TAG, "pic url-->" + discountInfo.getPicUrl());
				if (discountInfo.getPicUrl() != null) {

					// The thumbnail URL is built from the picture URL, so "a/b.jpg" becomes
					// "a/b.thumbs.jpg" and "a/b.png" becomes "a/b.thumbs.png".
					String imgurl = discountInfo.getPicUrl().replaceAll(
							".png", ".thumbs.png").replaceAll(".jpg",
							".thumbs.jpg");
					Bitmap cachedImage = asynImageLoader.loadDrawableFromNet(
							iv_img, imgurl);

					// A bitmap that comes back is set at once; on null this method sets no image.
					if (cachedImage != null) {
						Log.e(TAG, "cachedImage 不为 null");
						iv_img.setImageBitmap(cachedImage);
					} else
						Log.e(TAG, "cachedImage = null");

				} else {
					Log.e(TAG, "pic url 为 null");
				}

				String discountinfoString = discountInfo.getContent();
				// Content longer than 40 characters is cut to 40 and marked with "..."; null
				// content is printed as "null" after the prefix.
				if (discountinfoString != null
						&& discountinfoString.length() > 40) {
					discountinfoString = discountinfoString.substring(0, 40);
					tv_info.setText("优惠简介:" + discountinfoString + "...");
				} else {
					tv_info.setText("优惠简介:" + discountinfoString);
				}

				String address = discountInfo.getAddress();
				// An address longer than 18 characters is cut to 18 plus "...", while a store name
				// longer than 15 is cut to 15 with no marker.
				if (address != null && address.length() > 18) {
					address = address.substring(0, 18) + "...";
				}
				String storeName = discountInfo.getStoreName();
				if (storeName != null && storeName.length() > 15) {
					storeName = storeName.substring(0, 15);
				}
				tv_title.setText(storeName);
				tv_address.setText(address);

			} else {
				Log.e(TAG, "discountInfo 为null");
			}

			return view;
		}
	}

	/**
	 * 后台查询附近优惠卷
	 */
	private class LoadDiscountInfoTask extends
			UserTask<Object, Void, List<DiscountInfo>> {
		private Context context;

		public LoadDiscountInfoTask(Context ctx) {
			this.context = ctx;
		}

		@Override
		public List<DiscountInfo> doInBackground(Object... params) {

			List<DiscountInfo> discountInfos = new ArrayList<DiscountInfo>();
			Log.i(TAG, "key word==" + keyword);
			userName = saveUser.getUserName();
			Double latitude = null;
			Double longitude = null;
			// The saved location is used only when a current address is set; otherwise fixed
			// fallback coordinates are sent.
			if (saveUser.getCurrentAddress() != null) {
				latitude = saveUser.getLatitude();
				longitude = saveUser.getLongitude();
			} else { // 设置默认坐标
				latitude = 28.195279;
				longitude = 112.976317;
			}

			// On any exception the empty list from above is returned, so onPostExecute shows the
			// no-coupons toast.
			try {
				discountInfos = HttpClientHelper.getInstance()
						.loadDiscountCouponInfo(page, keyword, latitude,
								longitude);

			} catch (Exception e) {
				Log.i(TAG, "获取后台数据失败，出现异常：" + e.getMessage());
				keyword = "";
			}

			return discountInfos;

		}

		@Override
		public void onPostExecute(List<DiscountInfo> discountInfos) {
			// For a search, the old rows are dropped only when the search finds something. keyword
			// is emptied at that point, so the next load-more pages without it.
			if (!keyword.equals("")) {
				if (discountInfos != null && discountInfos.size() > 0) {
					mDiscountInfos.clear();
					keyword = "";
				}
			}
			// Every other load appends, so load-more grows the list; refresh has already cleared
			// it before loading.
			mDiscountInfos.addAll(discountInfos);

			pbdiscount.setVisibility(View.INVISIBLE);
			try {
				if (discountInfos != null && discountInfos.size() > 0) {
					// A first page binds a new adapter over mDiscountInfos; a further page only
					// notifies it, so the list keeps its place.
					if (page.equals("1")) {
						discountInfosAdapter = new DiscountInfosAdapter(
								DiscountCoupon.this, mDiscountInfos);
						mDiscountInfoListView.setAdapter(discountInfosAdapter);
					}
					discountInfosAdapter.notifyDataSetChanged();
					mDiscountInfoListView.setPullLoadEnable(true);// 设置成true
					mDiscountInfoListView.setPullRefreshEnable(true);
				} else {
					// After an empty page, pull-load is turned off; refresh comes back once a list
					// has been shown.
					mDiscountInfoListView.setPullLoadEnable(false);
					mDiscountInfoListView.setPullRefreshEnable(discountInfosAdapter != null);
					Toast.makeText(context, "暂时没有优惠信息", Toast.LENGTH_LONG)
							.show();
				}
				// Both stop calls run for every outcome, so whichever pull gesture started the
				// load leaves its loading state.
				mDiscountInfoListView.stopLoadMore();
				mDiscountInfoListView.stopRefresh();
			} catch (Exception e) {
				Log.i(TAG, "获取后台数据失败");
			}

		}

	}

}
