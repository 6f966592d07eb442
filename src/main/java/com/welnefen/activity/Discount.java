/*
 * Lists discount offers in an XListView, fetched a page at a time from the backend and accumulated
 * in mDiscountInfos. onCreate reads the SaveUser application object, sets up the views and starts
 * loading page "1" when a network is available. Each load runs a LoadDiscountInfoTask that sends
 * the page, device and user details and a location to HttpClientHelper, then appends the returned
 * rows. Pull-to-refresh resets to page one and load-more advances the page before starting another
 * task. Load-more is switched off whenever a load starts and switched back on only by a non-empty
 * page. Tapping a row packs its fields into a Bundle and opens Discount_info.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Discount extends Activity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, View.OnClickListener {
	private static final String LOG_TAG = "Discount";
	private ImageView pressback;
	private AsynImageLoader asynImageLoader = new AsynImageLoader();
	private XListView mDiscountInfoListView;
	private UserTask<?, ?, ?> mTask;
	private List<DiscountInfo> mDiscountInfos;
	private DiscountInfosAdapter discountInfosAdapter;
	private Handler mHandler;
	/**
	 * Page number kept as a string; "1" makes onPostExecute bind a new adapter, and larger values
	 * append to the list already shown.
	 */
	private String page;
	private ProgressBar pbdiscount;
	private SaveUser saveUser;
	/**
	 * Written by the task's background step from SaveUser.
	 */
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		page = "1";
		setContentView(R.layout.discount);
		// The application object is a SaveUser, which holds the user, device and location details
		// that the task reads.
		saveUser = (SaveUser) getApplicationContext();
		saveUser.getUserName();
		initCofig();
		if (NetworkAvailable.isNetworkAvailable(this)) {
			LoadDiscountInfos(this);
		} else {
			Toast.makeText(this, "没有网络", Toast.LENGTH_SHORT).show();
			// With no network the spinner is hidden and no task starts; both pull actions stay off
			// as set in initCofig.
			pbdiscount.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化界面和变量
	 */
	private void initCofig() {
		mDiscountInfos = new ArrayList<DiscountInfo>();
		pressback = (ImageView) findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		pbdiscount = (ProgressBar) findViewById(R.id.discount_progressbar);
		pbdiscount.setVisibility(View.VISIBLE);
		mDiscountInfoListView = (XListView) findViewById(R.id.listdiscountresult);
		mDiscountInfoListView.setDivider(null);
		mDiscountInfoListView.setOnItemClickListener(this);
		// Both pull actions start off and are first enabled once a non-empty page arrives.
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
		// On returning to this screen, it closes if SaveUser no longer holds a user name.
		if (saveUser.getUserName() == null) {
			finish();
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param context
	 */
	public void LoadDiscountInfos(Context context) {
		// A new task starts only when nothing was carried over from an earlier instance of this
		// activity.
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
		}
	}

	@Override
	public void onRefresh() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Refresh is only reachable after onPostExecute has enabled it, and by then
				// discountInfosAdapter has been created, so the notify call has an adapter.
				page = "1";
				mDiscountInfos.clear();
				discountInfosAdapter.notifyDataSetChanged();
				pbdiscount.setVisibility(View.VISIBLE);
				// A page still loading would land in the refreshed list, so it is dropped.
				if (mTask != null) {
					mTask.cancel(false);
				}
				LoadDiscountInfos(Discount.this);
				// Load-more and pull-refresh stay off until onPostExecute re-enables them.
				mDiscountInfoListView.setPullLoadEnable(false);
				mDiscountInfoListView.setPullRefreshEnable(false);
				Toast.makeText(Discount.this, "刷新完成", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// For example, "1" becomes "2". The next page is appended to mDiscountInfos rather
				// than replacing it.
				int pageint = Integer.parseInt(page);
				pageint = pageint + 1;
				page = String.valueOf(pageint);
				mDiscountInfoListView.setPullLoadEnable(false);
				LoadDiscountInfos(Discount.this);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The list view's positions run one ahead of mDiscountInfos: position 1 maps to index 0.
		DiscountInfo discountInfo = mDiscountInfos.get(position - 1);
		Intent itemIntent = new Intent(this, Discount_info.class);
		Bundle b = new Bundle();
		// The three IDs are URL-encoded with the platform default charset; the other fields are
		// passed as they are. Discount_info receives the whole Bundle under the extra key below.
		b.putString("ID", URLEncoder.encode(discountInfo.getID()));
		b.putString("address", discountInfo.getAddress());
		b.putString("bus", discountInfo.getBus());
		b.putString("content", discountInfo.getContent());
		b.putString("discount", discountInfo.getDiscount());
		b.putString("discountCode", discountInfo.getDiscountCode());
		b.putString("discountID", URLEncoder.encode(discountInfo.getDiscountID()));
		b.putString("endTime", discountInfo.getEndTime());
		b.putString("picUrl", discountInfo.getPicUrl());
		b.putString("price", discountInfo.getPrice());
		b.putString("state", discountInfo.getState());
		b.putString("storeID", URLEncoder.encode(discountInfo.getStoreID()));
		b.putString("storeName", discountInfo.getStoreName());
		b.putString("tel", discountInfo.getTel());
		b.putString("url", discountInfo.getUrl());
		b.putString("webName", discountInfo.getWebName());
		itemIntent.putExtra("Android.intent.extra.Discount", b);
		startActivity(itemIntent);
	}
	
	
	private class LoadDiscountInfoTask extends
			UserTask<Object, Void, List<DiscountInfo>> {
		private Context context;

		public LoadDiscountInfoTask(Context ctx) {
			this.context = ctx;
		}

		@Override
		public List<DiscountInfo> doInBackground(Object... params) {
			// Starting from an empty list means a failed request returns no rows rather than null,
			// which onPostExecute then treats as the end of the data.
			List<DiscountInfo> discountInfos = new ArrayList<DiscountInfo>();
			String searchTerms = null;
			String keyWord = null;
			String iMEI = saveUser.getiMEI();
			userName = saveUser.getUserName();
			String versionName = saveUser.getVersionName();
			Double latitude;
			Double longitude;
			// Without a current address, fixed fallback coordinates are sent instead of the saved
			// location.
			if (saveUser.getCurrentAddress() != null) {
				latitude = saveUser.getLatitude();
				longitude = saveUser.getLongitude();
			} else {
				latitude = 28.195279;
				longitude = 112.976317;
			}
			try {
				discountInfos = HttpClientHelper.getInstance()
						.loadDiscountInfo(page, iMEI, userName, keyWord,
								searchTerms, versionName, latitude, longitude);
			} catch (Exception e) {
				Log.i(LOG_TAG, "获取后台数据失败");
			}
			return discountInfos;
		}

		@Override
		public void onPostExecute(List<DiscountInfo> discountInfos) {
			// Rows are appended before the checks, so a further page extends the same list the
			// adapter already shows.
			mDiscountInfos.addAll(discountInfos);
			pbdiscount.setVisibility(View.INVISIBLE);
			try {
				if (discountInfos.size() > 0 && discountInfos != null) {
					// A first page binds a new adapter over the whole accumulated list; a further
					// page only notifies it, so the list keeps its place.
					if (page.equals("1")) {
						discountInfosAdapter = new DiscountInfosAdapter(Discount.this,
								mDiscountInfos);
						mDiscountInfoListView.setAdapter(discountInfosAdapter);
					}
					discountInfosAdapter.notifyDataSetChanged();
					mDiscountInfoListView.setPullLoadEnable(true);
					mDiscountInfoListView.setPullRefreshEnable(true);
				} else {
					// An empty page is taken as the end of the data, so load-more is switched off.
					// Refresh comes back once a list has been shown.
					mDiscountInfoListView.setPullLoadEnable(false);
					mDiscountInfoListView.setPullRefreshEnable(discountInfosAdapter != null);
					Toast.makeText(context, "全部加载完毕", Toast.LENGTH_LONG).show();
				}
				// Both pull indicators are stopped whatever the result, so the list leaves its
				// loading state.
				mDiscountInfoListView.stopLoadMore();
				mDiscountInfoListView.stopRefresh();
			} catch (Exception e) {
				Log.i(LOG_TAG, "获取后台数据失败");
			}
		}
	}

	/**
	 * Binds the shared discount list to rows of store_list_item.
	 */
	private class DiscountInfosAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<DiscountInfo> discountInfoList;

		public DiscountInfosAdapter(Context context,
				List<DiscountInfo> discountInfos) {
			inflater = LayoutInflater.from(context);
			this.discountInfoList = discountInfos;

		}

		@Override
		public int getCount() {
			// Counts the shared list directly, so rows appended by the task appear after
			// notifyDataSetChanged.
			return this.discountInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return position < discountInfoList.size() ? discountInfoList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DiscountInfo discountInfo = discountInfoList.get(position);
			// A fresh row is inflated on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.store_list_item, null);
			if (discountInfo != null) {
				ImageView groupBuyimg = (ImageView) view
						.findViewById(R.id.img_discount_img);
				TextView groupBuyWebName = (TextView) view
						.findViewById(R.id.store_list_item_name);
				TextView groupBuyaddress = (TextView) view
						.findViewById(R.id.store_list_item_address);
				TextView groupBuyContent = (TextView) view
						.findViewById(R.id.store_list_item_content);
				TextView groupBuyEndtime = (TextView) view
						.findViewById(R.id.store_list_item_endtime);
				RatingBar score = (RatingBar) view
						.findViewById(R.id.store_list_item_score);
				// Every row shows the same fixed rating of 4.5.
				score.setRating(4.5f);
				// 显示优惠图片
				if (discountInfo.getPicUrl() != null) {
					// replaceAll treats ".png" as a regex, and its dot matches any character. For
					// example, "pic.png" becomes "pic.thumbs.png", and the next line turns
					// "pic.jpg" into "pic.thumbs.jpg".
					String discountimg = discountInfo.getPicUrl().replaceAll(
							".png", ".thumbs.png");
					discountimg = discountimg.replaceAll(".jpg", ".thumbs.jpg");
					Bitmap cachedImage = asynImageLoader
							.loadDrawableFromNet(groupBuyimg, discountimg);
					if (cachedImage != null) {
						groupBuyimg.setImageBitmap(cachedImage);
					} else {
						groupBuyimg.setBackgroundResource(R.drawable.test1);
					}
				} else {
					groupBuyimg.setBackgroundResource(R.drawable.test1);
				}
				groupBuyWebName.setText(discountInfo.getStoreName());
				groupBuyWebName.setSingleLine(true);
				String discountinfoString = discountInfo.getContent();
				// Content longer than 35 characters is cut to its first 35 and followed by "...";
				// text of exactly 35 characters is shown whole.
				if (discountinfoString.length() > 35) {
					discountinfoString = discountinfoString.substring(0, 35);
					groupBuyContent.setText("优惠简介:" + discountinfoString + "...");
				} else {
					groupBuyContent.setText("优惠简介:" + discountinfoString);
				}
				groupBuyaddress.setText("优惠地址:" + discountInfo.getAddress());
				groupBuyEndtime.setText("结束时间:" + discountInfo.getEndTime());
			}
			return view;
		}
	}
}
