/*
 * Shows a paged list of stores from a search by category or store name, fetched from the server
 * and added to one page at a time. onCreate runs initCofig, which reads the search parameters and
 * coordinates from the starting intent, and then starts LoadStoresTask. The task's background step
 * fetches one page into stores, and its onPostExecute appends that page to mStores, the list
 * StoresAdapter draws from. Pull-to-load-more raises page by one and loads again, while
 * pull-to-refresh resets page to "1", clears mStores and reloads. Tapping a row packs that store's
 * fields into a bundle and opens the store detail screen.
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
import com.welnefen.model.Store;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchResultByCategroy extends Activity implements AdapterView.OnItemClickListener,XListView.IXListViewListener,View.OnClickListener{
	private static final String LOG_TAG = "SearchResultByCategroy";
	private StoresAdapter storesAdapter;// 门店列表适配器
	private UserTask<?, ?, ?> mTask;// 用于后台获取列表信息异步任务
	private ImageView pressback;// 后退图标 
	private AsynImageLoader asynImageLoader = new AsynImageLoader();// 异步下载图片
	/**
	 * Holds every row shown so far. The adapter keeps this same list, so appending here and then
	 * calling notifyDataSetChanged is how new rows appear.
	 */
	private List<Store> mStores = new ArrayList<Store>();// 后台返回的store数据
	/**
	 * Holds only the latest fetched page and is cleared at the start of each fetch.
	 */
	private List<Store> stores = new ArrayList<Store>();// 后台返回的store数据
	private XListView mStoreListView;// 上拉刷新
	/**
	 * onRefresh and onLoadMore post their work through this handler, so it runs later on the
	 * thread that created the activity.
	 */
	private Handler mHandler = new Handler();
	private String price = "1";// 价格
	private String storeName	= "";// 商户名称
	private String categroy = "1";//分类
	/**
	 * Kept as a string and sent as-is. onLoadMore parses and raises it, so "2" becomes "3", and
	 * onRefresh resets it to "1".
	 */
	private String page = "1";//请求第几页
	private String latStr = null;//地图中返回的纬度坐标
	private Double latitude = null;//当前纬度
	private String longStr =  null;//地图中返回的经度坐标
	private Double longitude = null;//当前经度
	private String sort = "1";//排序
	private String radius = "600000";//范围
	/**
	 * Built in doInBackground from the five searchTerms fields below and sent as a single request
	 * parameter.
	 */
	private String searchTerms = null;//搜索多重条件
	private String keyWord = "";//关键字
	private String iMEI = null;
	private String userName = null;
	private String searchTermsSpot;// 自定义筛选-商圈
	private String searchTermsPrice;// 自定义筛选-价格
	private String searchTermsDistance;// 自定义筛选-距离
	private String searchTermsSort;// 自定义筛选-排序
	private String searchTermsCate;// 自定义筛选-分类
	private ProgressBar pbsearchresultbycategroy;// 显示进度条
	private SaveUser saveUser;// 设置全局变量
	private String versionName = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresultbycategroy);
		// Must run before loadStores, because the task and its onPostExecute use the parameters,
		// list view, adapter and progress bar that initCofig sets up.
		initCofig();
		if (NetworkAvailable.isNetworkAvailable(this)) {
			loadStores(this);
			pbsearchresultbycategroy.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(this, "没有网络！", Toast.LENGTH_SHORT).show();
		}
}
	
	/**
	 * 初始化资源 
	 */
	private void initCofig() {
		// Assigned before anything else because getLocation, called further down, reads and writes
		// the stored location through it.
		saveUser = (SaveUser) getApplicationContext();
		pressback = (ImageView) this.findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		mStoreListView = (XListView) this.findViewById(R.id.listsearchresult);
		mStoreListView.setDivider(null);
		mStoreListView.setOnItemClickListener(this);
	    //设置是否显示正在加载
		mStoreListView.setPullLoadEnable(false);
		//设置是否显示刷新首页
		mStoreListView.setPullRefreshEnable(false);
		mStoreListView.setXListViewListener(this);
		// The adapter holds a reference to mStores rather than its own list, so later changes to
		// mStores show after a notify.
		storesAdapter = new StoresAdapter(this, mStores);
		mStoreListView.setAdapter(storesAdapter);
		pbsearchresultbycategroy = (ProgressBar) findViewById(R.id.searchbycategroy_progressbar);
		// 获取传递过来的坐标等参数
		Intent startingIntent = getIntent();
		if (startingIntent != null) {
			Bundle b = startingIntent.getBundleExtra("Android.intent.extra.CateGroyId");
			// When "activity" is "category", the bundle carries the category id and a keyword.
			// Type 2 also carries coordinates as strings, which are parsed here, so "28.1" becomes
			// 28.1. Otherwise only a store name is read, and the coordinates come from
			// getLocation.
			if(b.getString("activity").equals("category")){
				categroy = b.getString("CateGroyId");
				storeName = b.getString("keyword");
				if(b.getInt("type")==2){
					latStr = b.getString("latStr");
					latitude = Double.parseDouble(latStr);
					longStr = b.getString("longStr");
					longitude = Double.parseDouble(longStr);
				}else{
					getLocation();
				}
				
			}else{
				storeName = b.getString("storeName");
				getLocation();
			}
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	/**
	 *  加载商户
	 * @param context
	 */
	private void loadStores(Context context) {
		// 没有保留下来的对象时才启动后台任务获取数据
		Object data = getLastNonConfigurationInstance();
		if (data == null) {
			// mTask is replaced by each new task, so onRefresh cancels only the most recent one.
			mTask = new LoadStoresTask(context);
			mTask.execute();
		}
	}

	/**
	 * 后台获取商户列表 
	 *  
	 */
	private class LoadStoresTask extends UserTask<Object, Void, List<Store>> {
		private Context context;
		public LoadStoresTask(Context ctx) {
			this.context = ctx;
		}
		@Override
		public List<Store> doInBackground(Object... params) {
			// stores is emptied before the request. If the request throws, that empty list is
			// returned and onPostExecute reports everything loaded.
			stores.clear();
			iMEI = saveUser.getiMEI();
			userName = saveUser.getUserName();
			versionName = saveUser.getVersionName();
			// 带multi时的keyword
			if(searchTermsSort == null){
				searchTerms = null;
			}else{
			 searchTerms  = searchTermsSpot + ";" + searchTermsPrice + ";" + searchTermsDistance + ";" +searchTermsSort + ";" + searchTermsCate;
			}
			try {
				stores = HttpClientHelper.getInstance().loadRecommendStore(storeName, latitude, longitude, radius, sort, categroy, page, price, iMEI, userName,keyWord , searchTerms, versionName);
			} catch (Exception e) {
				Log.i(LOG_TAG, "获取后台数据失败");
			}
			return stores;

		}

		@Override
		public void onPostExecute(List<Store> storeList) {
			// Appends rather than replaces, so each load-more page adds to the rows already shown.
			// onRefresh empties mStores before its first page arrives.
			mStores.addAll(storeList);
			pbsearchresultbycategroy.setVisibility(View.INVISIBLE);
			try {
				// A non-empty page re-enables load-more. An empty page disables it and reports that
				// everything is loaded. Either way refresh comes back and the header and footer
				// spinners stop.
				if(storeList.size()>0 && storeList != null){
					storesAdapter.notifyDataSetChanged();
					mStoreListView.setPullLoadEnable(true);
				}else{
					mStoreListView.setPullLoadEnable(false);
					Toast.makeText(context, "全部加载完毕", Toast.LENGTH_LONG).show();
				}
				mStoreListView.setPullRefreshEnable(true);
				mStoreListView.stopLoadMore();
				mStoreListView.stopRefresh();
			} catch (Exception e) {
				Log.i(LOG_TAG, "获取后台数据失败");
			}
			
		}

	}
	
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// List positions run one ahead of mStores, so tapping list position 1 reads mStores index
		// 0.
		Store store = mStores.get(position - 1);
		Intent intent = new Intent(this, CommendResultStoreInfo.class);
		Bundle b = new Bundle();
		// Only the store id is URL-encoded. The other fields are passed exactly as the Store
		// returns them.
		b.putString("storeId", URLEncoder.encode(store.getStoreID()));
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
		b.putString("status", store.getStatus());
		b.putString("recommend", store.getRecommend());
		b.putString("introduce", store.getIntroduction());
		b.putString("accuracy", store.getAccuracy());
		b.putString("price", store.getPrice());
		b.putString("busTrips", store.getBusTrips());
		b.putString("busStation", store.getBusStation());
		b.putString("distance", store.getDistance());
		// Every value travels under this single extra name, so a receiving screen must read these
		// keys spelled exactly as written, including "longtitude".
		intent.putExtra("Android.intent.extra.StoreItem", b);
		startActivity(intent);

	}
	
	/**
	 * 门店列表适配器  
	 *  
	 */
	private class StoresAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Store> storeList;

		public StoresAdapter(Context context, List<Store> list) {
			inflater = LayoutInflater.from(context);
			this.storeList = list;
		}

		public int getCount() {
			return storeList.size();
		}

		public Object getItem(int position) {
			// A position past the end gives null instead of throwing.
			return position < storeList.size() ? storeList.get(position) : null;
		}

		public long getItemId(int position) {

			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused.
			Store storeInfo = storeList.get(position);
			convertView = inflater.inflate(R.layout.recommend_list_item,
					null);
			if (storeInfo != null) {
				ImageView img_store_listitem_img = (ImageView) convertView.findViewById(R.id.img_store_listitem_img);
				ImageView storeStatus = (ImageView) convertView.findViewById(R.id.store_list_item_status);
				ImageView isSeat = (ImageView) convertView.findViewById(R.id.store_list_item_seat);
				TextView storeName = (TextView) convertView.findViewById(R.id.store_list_item_name);
				TextView storeAddress = (TextView) convertView.findViewById(R.id.store_list_item_address);
				TextView storeDistance = (TextView) convertView.findViewById(R.id.store_list_item_distance);
				RatingBar storeScore = (RatingBar) convertView.findViewById(R.id.store_list_item_score);
				TextView storePrice = (TextView) convertView.findViewById(R.id.store_list_item_price);
				TextView storeIntroduction = (TextView) convertView.findViewById(R.id.store_list_item_introduction);
				// The thumbnail URL adds ".thumbs" before the extension, so "a/b.jpg" becomes
				// "a/b.thumbs.jpg". A bitmap returned by the loader is shown at once. On null, or
				// when there is no image URL, the placeholder background is set.
				if (storeInfo.getImageUrl() != null) {
					String storeimg = storeInfo.getImageUrl();
					storeimg = storeimg.replaceAll(".png", ".thumbs.png");
					storeimg = storeimg.replaceAll(".jpg", ".thumbs.jpg");
					Bitmap cachedImage = asynImageLoader.loadDrawableFromNet(img_store_listitem_img, storeimg);
					if (cachedImage != null) {
						img_store_listitem_img.setImageBitmap(cachedImage);
					} else {
						img_store_listitem_img.setBackgroundResource(R.drawable.test1);
					}
				} else {
					img_store_listitem_img.setBackgroundResource(R.drawable.test1);
				}
				// An empty score shows zero stars. Otherwise the text is parsed as a float, so
				// "3.5" gives three and a half stars.
				if(storeInfo.getScore().length()<=0){
					storeScore.setRating(0.0f);
				}else{
					storeScore.setRating(Float.valueOf(storeInfo.getScore()));
				}
				// Status "20" shows the status icon and accuracy "1" below shows the seat icon.
				// Any other value hides them.
				if (storeInfo.getStatus().equals("20")) {
					storeStatus.setVisibility(View.VISIBLE);
				} else {
					try {
						storeStatus.setVisibility(View.GONE);
					} catch (Exception e) {
					}
				}
				if (storeInfo.getAccuracy().equals("1")) {
					isSeat.setVisibility(View.VISIBLE);
				} else {
					try {
						isSeat.setVisibility(View.GONE);
					} catch (Exception e) {
					}
				}
				storeName.setText(storeInfo.getStoreName());
				// A fixed place-name prefix is removed from the address before it is shown.
				storeAddress.setText("地址:"+storeInfo.getAddress().replace("湖南省长沙市", ""));
				storeDistance.setText("距离:"+storeInfo.getDistance());
				storePrice.setText("人均消费:"+storeInfo.getPrice()+"元");
				String introduction = storeInfo.getIntroduction();
				// Text over 100 characters is cut to its first 100 and given "...", so a
				// 150-character introduction shows 100 characters plus the dots.
				if(introduction.length()>100){
					introduction = introduction.substring(0, 100);
					storeIntroduction.setText("商家简介:"+introduction+"...");
				}else{
					storeIntroduction.setText("商家简介:"+introduction);
				}
			}

			return convertView;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.press_back:
			finish();
			break;

		default:
			break;
		}
		
	}
	/**
	 * 获取经纬度信息
	 */
	public void getLocation() {
	 	// Without a current address, the address text is replaced and fixed fallback coordinates
	 	// are used and stored with it.
	 	if (saveUser.getCurrentAddress() != null) {
			// When an address is already known, the coordinates stored with it are reused.
			latitude = saveUser.getLatitude();
			longitude = saveUser.getLongitude();
		} else {
			saveUser.setCurrentAddress("无法获取准确的地理位置信息");
			latitude = 28.195279;
			longitude = 112.976317;
			saveUser.setLatitude(latitude);
			saveUser.setLongitude(longitude);
		}
	}
	
	public void onRefresh() {
		mHandler.post(new Runnable() {
			public void run() {
				// The page is reset and the old rows are cleared before the reload, so the new
				// first page is not appended after old results.
				page = "1";
				mStores.clear();
				storesAdapter.notifyDataSetChanged();
				pbsearchresultbycategroy.setVisibility(View.VISIBLE);
				// A page still loading would land in the refreshed list, so it is dropped.
				if (mTask != null) {
					mTask.cancel(false);
				}
				loadStores(SearchResultByCategroy.this);
				// Both off until the new first page arrives and onPostExecute turns them back on.
				mStoreListView.setPullLoadEnable(false);
				mStoreListView.setPullRefreshEnable(false);
				Toast.makeText(SearchResultByCategroy.this, "刷新完成",
						Toast.LENGTH_LONG).show();
			}
		});

	}

	public void onLoadMore() {
		mHandler.post(new Runnable() {
			public void run() {
				pbsearchresultbycategroy.setVisibility(View.VISIBLE);
			    // Load-more is switched off while this page loads, so a second pull cannot raise
			    // page again. onPostExecute switches it back on only if the page has rows.
			    page = String.valueOf(Integer.parseInt(page) + 1);
		        mStoreListView.setPullLoadEnable(false);
			    loadStores(SearchResultByCategroy.this);
			}
		});

	}
}
