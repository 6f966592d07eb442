/*
 * Shows a paged list of stores around a search centre, fetched in the background and drawn by an
 * inner adapter. onCreate takes the centre from the application object or from fixed coordinates,
 * binds the views in initCofig and starts the first LoadStoresTask. Refresh, load-more and the
 * advanced-search submit button change the shared query fields (page, coordinates, radius, price,
 * sort, category) and start another task. Each task reads those fields in doInBackground, and its
 * onPostExecute appends the result to mStores, which the adapter wraps, then switches paging back
 * on. The spinners in the advanced-search panel only set query fields; nothing is fetched until
 * submit, refresh or load-more.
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.AsynImageLoader;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.commcom.view.ScrollForeverTextView;
import com.welnefen.commcom.view.XListView;
import com.welnefen.commom.util.baidumap.GetAppLacation;
import com.welnefen.model.Store;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own row-click, button-click and pull listener, so every user action comes back to
 * this one instance and its shared fields.
 */
public class Nearby extends Activity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Replaced on each submit, but every instance wraps the same mStores list.
	 */
	private StoresAdapter storesAdapter;

	private XListView mStoreListView;

	private ProgressBar pbrecomment;

	private AsynImageLoader asynImageLoader = new AsynImageLoader();

	/**
	 * Rows on screen; onPostExecute appends to it, and refresh and submit clear it.
	 */
	private List<Store> mStores = new ArrayList<Store>();

	/**
	 * Result of the latest task; doInBackground clears it and then reassigns it.
	 */
	private List<Store> stores = new ArrayList<Store>();

	/**
	 * Latest task started; refresh and submit cancel it with cancel(false) before starting a new
	 * one.
	 */
	private UserTask<?, ?, ?> mTask;

	/**
	 * Created while the activity is constructed, so the runnables posted by onRefresh and
	 * onLoadMore run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	private static final String LOG_TAG = "Nearby";

	private ScrollForeverTextView locationtext;

	/**
	 * Query values are sent as strings. The spinners overwrite price, sort and categroy with codes
	 * picked by position, and page counts up from "1".
	 */
	private String storeName = "";
	private String price = "1";
	private String page = "1";
	private String categroy = "1";
	/**
	 * Used only in the distance listener, where the "M" is stripped before the value is copied
	 * into radius.
	 */
	private String radiuString = "1000";
	/**
	 * Radius sent to the server; it stays "2500" until the distance spinner reports a choice.
	 */
	private String radius = "2500";
	private String sort = "1";
	/**
	 * Search centre, set from saveuser, from the fallback pair or from the spot spinner.
	 */
	private Double latitude = null;
	private Double longitude = null;
	/**
	 * Never assigned in this class, so every request passes null here.
	 */
	private String keyWord = null;
	private ImageButton regetlocation;
	private SaveUser saveuser;
	private String iMEI;
	private String userName;
	private String versionName;
	/**
	 * Built in doInBackground from the five spinner labels below; it stays null until a sort label
	 * exists.
	 */
	private String searchTerms;
	private String searchTermsSpot;
	private String searchTermsPrice;
	private String searchTermsDistance;
	private String searchTermsSort;
	private String searchTermsCate;
	private RelativeLayout rladvancedsearch;
	private Spinner spinnerSpot, spinnerPrice, spinnerDistance, spinnerSort,
			spinnerCategroy;
	private Button button1_cancel, button1_submit;
	private ImageView advancesearch;
	private ImageButton ditumoshi;
	private ArrayAdapter<CharSequence> adapterspot, adapterprice,
			adapterdistance, adaptersort, adaptercategroy;
	/**
	 * Parallel coordinate lists for the map screen: index i belongs to store i of mStores. They
	 * are rebuilt on each map click.
	 */
	private ArrayList<String> latArrayList = new ArrayList<String>();
	private ArrayList<String> longArrayList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby);

		// The application object must be a SaveUser for this cast; it holds the address and
		// coordinates shared between screens.
		saveuser = (SaveUser) getApplicationContext();
		// Unlike getLocation, this branch does not write the fallback back into saveuser; onResume
		// calls getLocation right after and does that.
		if (saveuser.getCurrentAddress() != null) {
			latitude = saveuser.getLatitude();
			longitude = saveuser.getLongitude();
		} else {
			latitude = 28.195279;
			longitude = 112.976317;
		}
		// Must run before loadStores, because onPostExecute uses mStoreListView, storesAdapter and
		// pbrecomment.
		initCofig();

		// Without a network no task starts and the list stays empty; pulling is still disabled, so
		// only a later submit can load stores.
		if (NetworkAvailable.isNetworkAvailable(this)) {
			loadStores(this);
			pbrecomment.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(this, "没有网络！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Binds views and listeners. Pull-refresh and load-more start disabled and are enabled only by
	 * onPostExecute once a page has arrived; the advanced-search panel starts hidden.
	 */
	private void initCofig() {
		regetlocation = (ImageButton) findViewById(R.id.regetlocation);
		regetlocation.setOnClickListener(this);
		ditumoshi = (ImageButton) findViewById(R.id.ditumoshi);
		ditumoshi.setOnClickListener(this);
		advancesearch = (ImageView) findViewById(R.id.advancesearch);
		advancesearch.setOnClickListener(this);
		pbrecomment = (ProgressBar) findViewById(R.id.recomment_progressbar);
		mStoreListView = (XListView) findViewById(R.id.listrecommentresult);
		mStoreListView.setDivider(null);
		mStoreListView.setOnItemClickListener(this);
		mStoreListView.setPullLoadEnable(false);
		mStoreListView.setPullRefreshEnable(false);
		mStoreListView.setXListViewListener(this);

		// The adapter keeps a reference to mStores, not a copy, so adding to mStores and calling
		// notifyDataSetChanged updates the list.
		storesAdapter = new StoresAdapter(this, mStores);
		mStoreListView.setAdapter(storesAdapter);
		locationtext = (ScrollForeverTextView) findViewById(R.id.locationtx);
		// An alpha of 200 out of 255 leaves the location text background partly see-through.
		locationtext.getBackground().setAlpha(200);
		rladvancedsearch = (RelativeLayout) findViewById(R.id.rladvancedsearch);
		rladvancedsearch.setVisibility(View.INVISIBLE);
		button1_cancel = (Button) findViewById(R.id.button1_cancel);
		button1_cancel.setOnClickListener(this);
		button1_submit = (Button) findViewById(R.id.button1_submit);
		button1_submit.setOnClickListener(this);
	}

	/**
	 * Also called from onResume and from spot position 0. When an address is stored, this puts the
	 * centre back on the stored coordinates, so returning to this screen undoes a spot picked in
	 * the spinner.
	 */
	public void getLocation() {
		if (saveuser.getCurrentAddress() != null) {
			latitude = saveuser.getLatitude();
			longitude = saveuser.getLongitude();
		} else {
			// A placeholder address is stored so later code that builds the location text never
			// sees a null address, and the fallback coordinates go with it.
			saveuser.setCurrentAddress("无法获取准确的地理位置信息");
			latitude = 28.195279;
			longitude = 112.976317;
			saveuser.setLatitude(latitude);
			saveuser.setLongitude(longitude);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		getLocation();
		// getLocation runs first, so the address shown here is never null.
		locationtext.setText("你的位置：" + saveuser.getCurrentAddress());
	}

	/**
	 * Pairs with the analytics call in onResume.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Starts a task only when getLastNonConfigurationInstance returns null. The task reads the
	 * query fields when it runs, so callers set page and filters before calling this.
	 */
	private void loadStores(Context context) {
		Object data = getLastNonConfigurationInstance();

		if (data == null) {
			mTask = new LoadStoresTask(context);
			mTask.execute();
		}
	}

	/**
	 * item监听事件
	 */
	@Override
	public void onItemClick(AdapterView parent, // The AdapterView where the
			// click happened.
			View v, // The view within the AdapterView that was clicked
			// (this will be a view provided by the adapter)
			int position, // The position of the view in the adapter.
			long id // The row id of the item that was clicked.
	) {
		// 跳转到附近商家详细页面（列表第一行是下拉刷新的头部）
		Store store = mStores.get(position - 1);
		// The detail screen receives the store's fields as one Bundle under a single extra key.
		Intent itemIntent = new Intent(this, CommendResultStoreInfo.class);

		Bundle b = new Bundle();
		// Only the store id is URL-encoded; every other field is passed as it stands.
		b.putString("storeId", URLEncoder.encode(store.getStoreID()));
		b.putString("storeName", store.getStoreName());
		b.putString("address", store.getAddress());
		b.putString("telephone", store.getTelephone());
		b.putString("cellphone", store.getCellphone());
		// The coordinates come from getOldLat and getOldLong, while the map button below uses
		// getLatitude and getLongtitude.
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
		itemIntent.putExtra("Android.intent.extra.StoreItem", b);
		startActivity(itemIntent);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.regetlocation:
			// toastlocation runs right after GetLocation returns and reports whatever address
			// saveuser holds then; no store reload starts here.
			GetAppLacation ge = new GetAppLacation();
			ge.GetLocation(this);
			toastlocation();
			break;
		case R.id.ditumoshi:
			// Cleared first so repeated clicks do not pile up coordinates; with no stores, empty
			// lists are sent.
			latArrayList.clear();
			longArrayList.clear();
			if(mStores.size()!=0){
				for (Store s : mStores) {
					latArrayList.add(s.getLatitude());
					longArrayList.add(s.getLongtitude());
				}
			}
			Intent intent = new Intent();
			intent.setClass(this, MapModel.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("latarraylist", latArrayList);
			bundle.putStringArrayList("longArrayList", longArrayList);
			intent.putExtra("Android.intent.extra.mapmode", bundle);
			startActivity(intent);
			break;
		case R.id.advancesearch:
			// The list is disabled while the panel is open so touches do not reach the rows behind
			// it.
			mStoreListView.setEnabled(false);
			mStoreListView.setFocusable(false);
			mStoreListView.setFocusableInTouchMode(false);
			advancesearchinit();
			break;
		// Submit applies the filters the spinners have already written: it resets page to "1",
		// empties the rows and loads again.
		case R.id.button1_submit:
			rladvancedsearch.setVisibility(view.INVISIBLE);
			mStoreListView.setEnabled(true);
			mStoreListView.setFocusable(true);
			mStoreListView.setFocusableInTouchMode(true);
			if (NetworkAvailable.isNetworkAvailable(this)) {
				pbrecomment.setVisibility(view.VISIBLE);
				mStoreListView.setPullLoadEnable(false);
				page = "1";
				mStores.clear();
				// The new adapter wraps the same mStores list, so later appends by onPostExecute
				// still reach it. A page still loading would land in it too, so it is dropped.
				storesAdapter = new StoresAdapter(this, mStores);
				storesAdapter.notifyDataSetChanged();
				mStoreListView.setAdapter(storesAdapter);
				if (mTask != null) {
					mTask.cancel(false);
				}
				loadStores(this);
			} else {
				Toast.makeText(this, "没有网络！", Toast.LENGTH_SHORT).show();
			}
			break;
		// Cancel only hides the panel; values the spinners already wrote stay in the fields, and
		// the next refresh or load-more uses them.
		case R.id.button1_cancel:
			rladvancedsearch.setVisibility(view.INVISIBLE);
			mStoreListView.setEnabled(true);
			mStoreListView.setFocusable(true);
			mStoreListView.setFocusableInTouchMode(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds new adapters each time the panel opens. A Spinner with a new adapter is back at
	 * position 0 and reports that first selection to its listener, so each opening resets the
	 * fields to the first entries' values.
	 */
	private void advancesearchinit() {
		rladvancedsearch.setVisibility(View.VISIBLE);
		spinnerSpot = (Spinner) findViewById(R.id.spsldspot);
		spinnerPrice = (Spinner) findViewById(R.id.spsldprice);
		spinnerDistance = (Spinner) findViewById(R.id.spslddistance);
		spinnerSort = (Spinner) findViewById(R.id.spsldsort);
		spinnerCategroy = (Spinner) findViewById(R.id.spsldcategroy);
		adapterspot = ArrayAdapter.createFromResource(this, R.array.spot,
				android.R.layout.simple_spinner_item);
		adapterprice = ArrayAdapter.createFromResource(this, R.array.price,
				android.R.layout.simple_spinner_item);
		adapterdistance = ArrayAdapter.createFromResource(this, R.array.distance,
				android.R.layout.simple_spinner_item);
		adaptersort = ArrayAdapter.createFromResource(this, R.array.sort,
				android.R.layout.simple_spinner_item);
		adaptercategroy = ArrayAdapter.createFromResource(this, R.array.categroy,
				android.R.layout.simple_spinner_item);

		adapterspot.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterprice.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterdistance.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adaptersort.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adaptercategroy.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSpot.setAdapter(adapterspot);
		spinnerPrice.setAdapter(adapterprice);
		spinnerDistance.setAdapter(adapterdistance);
		spinnerSort.setAdapter(adaptersort);
		spinnerCategroy.setAdapter(adaptercategroy);

		spinnerSpot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				switch (spinnerSpot.getSelectedItemPosition()) {
				case 0:
					// Position 0 uses the device location. Positions 1 to 4 replace the search
					// centre with fixed coordinates, which stay in place until this spinner or
					// getLocation changes them.
					getLocation();
					searchTermsSpot = spinnerSpot.getSelectedItem().toString();
					break;
				case 1:
					longitude = 112.976317;
					latitude = 28.195279;
					searchTermsSpot = spinnerSpot.getSelectedItem().toString();
					break;
				case 2:
					longitude = 113.011570;
					latitude = 28.194258;
					searchTermsSpot = spinnerSpot.getSelectedItem().toString();
					break;
				case 3:
					longitude = 112.994835;
					latitude = 28.169348;
					searchTermsSpot = spinnerSpot.getSelectedItem().toString();
					break;
				case 4:
					longitude = 112.952371;
					latitude = 28.196054;
					searchTermsSpot = spinnerSpot.getSelectedItem().toString();
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// With nothing selected, the search centre falls back to the stored location, as
				// at position 0.
				getLocation();
				searchTermsSpot = spinnerSpot.getSelectedItem().toString();
			}
		});

		spinnerPrice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Position n sends price code n+1, e.g. position 2 sends "3". Positions past 4
				// leave both price and its label unchanged.
				switch (spinnerPrice.getSelectedItemPosition()) {
				case 0:
					price = "1";
					searchTermsPrice = spinnerPrice.getSelectedItem().toString();
					break;
				case 1:
					price = "2";
					searchTermsPrice = spinnerPrice.getSelectedItem().toString();
					break;
				case 2:
					price = "3";
					searchTermsPrice = spinnerPrice.getSelectedItem().toString();
					break;
				case 3:
					price = "4";
					searchTermsPrice = spinnerPrice.getSelectedItem().toString();
					break;
				case 4:
					price = "5";
					searchTermsPrice = spinnerPrice.getSelectedItem().toString();
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Same values as position 0.
				price = "1";
				searchTermsPrice = spinnerPrice.getSelectedItem().toString();
			}
		});

		// The radius comes from the label text itself rather than from a position table, so the
		// distance entries are expected to be numbers followed by M.
		spinnerDistance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Looked up again by id; this is the same view as the spinnerDistance field.
				Spinner spinnerDistance = (Spinner) findViewById(R.id.spslddistance);
				radiuString = spinnerDistance.getSelectedItem().toString();
				searchTermsDistance = radiuString;
				// The label keeps its "M" for searchTermsDistance, while the radius sent to the
				// server drops it, e.g. "500M" gives "500". Only radius is sent; radiuString is
				// not passed to the request.
				radiuString = radiuString.replace("M", "");
				radius = radiuString;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Spinner spinnerDistance = (Spinner) findViewById(R.id.spslddistance);
				radiuString = spinnerDistance.getSelectedItem().toString();
				searchTermsDistance = radiuString;
				radiuString = radiuString.replace("M", "");
				radius = radiuString;
			}
		});

		spinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0 and 1 send "1" and "0"; positions 2 to 5 send their own number.
				// Other positions change nothing.
				switch (spinnerSort.getSelectedItemPosition()) {
				case 0:
					sort = "1";
					searchTermsSort = spinnerSort.getSelectedItem().toString();
					break;
				case 1:
					sort = "0";
					searchTermsSort = spinnerSort.getSelectedItem().toString();
					break;
				case 2:
					sort = "2";
					searchTermsSort = spinnerSort.getSelectedItem().toString();
					break;
				case 3:
					sort = "3";
					searchTermsSort = spinnerSort.getSelectedItem().toString();
					break;
				case 4:
					sort = "4";
					searchTermsSort = spinnerSort.getSelectedItem().toString();
					break;
				case 5:
					sort = "5";
					searchTermsSort = spinnerSort.getSelectedItem().toString();
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				sort = "1";
				searchTermsSort = spinnerSort.getSelectedItem().toString();
			}
		});

		spinnerCategroy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 sends "1", and positions 1 to 7 send 11 plus the position, e.g.
				// position 3 sends "14".
				switch (spinnerCategroy.getSelectedItemPosition()) {
				case 0:
					categroy = "1";
					searchTermsCate = spinnerCategroy.getSelectedItem()
							.toString();
					break;
				case 1:
					categroy = "12";
					searchTermsCate = spinnerCategroy.getSelectedItem()
							.toString();
					break;
				case 2:
					categroy = "13";
					searchTermsCate = spinnerCategroy.getSelectedItem()
							.toString();
					break;
				case 3:
					categroy = "14";
					searchTermsCate = spinnerCategroy.getSelectedItem()
							.toString();
					break;
				case 4:
					categroy = "15";
					searchTermsCate = spinnerCategroy.getSelectedItem()
							.toString();
					break;
				case 5:
					categroy = "16";
					searchTermsCate = spinnerCategroy.getSelectedItem()
							.toString();
					break;
				case 6:
					categroy = "17";
					searchTermsCate = spinnerCategroy.getSelectedItem()
							.toString();
					break;
				case 7:
					categroy = "18";
					searchTermsCate = spinnerCategroy.getSelectedItem()
							.toString();
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				categroy = "1";
				searchTermsCate = spinnerCategroy.getSelectedItem().toString();
			}
		});
	}

	/**
	 * Shows the stored address, or a waiting message when none is stored yet.
	 */
	private void toastlocation() {
		if (saveuser.getCurrentAddress() != null) {
			Toast.makeText(getApplicationContext(),
					"您的地理位置是:" + saveuser.getCurrentAddress(), Toast.LENGTH_LONG)
					.show();
		} else {

			Toast.makeText(getApplicationContext(), "正在获取你的位置",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onRefresh() {
		// Pulling stays off until onPostExecute turns it back on, so a second refresh cannot start
		// while this one loads.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The list is emptied before loading because onPostExecute appends, and a page
				// still loading is dropped.
				page = "1";
				mStores.clear();
				storesAdapter.notifyDataSetChanged();
				pbrecomment.setVisibility(View.VISIBLE);
				if (mTask != null) {
					mTask.cancel(false);
				}
				loadStores(Nearby.this);
				mStoreListView.setPullLoadEnable(false);
				mStoreListView.setPullRefreshEnable(false);
				// Shown as soon as the task starts, not when its results arrive.
				Toast.makeText(Nearby.this, "刷新完成", Toast.LENGTH_LONG).show();
			}
		});

	}

	@Override
	public void onLoadMore() {
		// The previous task is not cancelled here, unlike in refresh and submit.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				pbrecomment.setVisibility(View.VISIBLE);
				// The page is kept as text, so it is parsed and advanced, e.g. "3" becomes "4".
				page = String.valueOf(Integer.parseInt(page) + 1);
				// Load-more stays off until onPostExecute decides whether another page exists.
				mStoreListView.setPullLoadEnable(false);
				loadStores(Nearby.this);
			}
		});

	}

	/**
	 * 自定义的Adapter
	 */
	private class StoresAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		/**
		 * Same list object as mStores, so it changes whenever mStores does.
		 */
		private List<Store> storeList;

		public StoresAdapter(Context context, List<Store> list) {
			inflater = LayoutInflater.from(context);
			storeList = list;
		}

		@Override
		public int getCount() {
			return storeList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null past the end instead of throwing.
			return position < storeList.size() ? storeList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick works from the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			Store store = storeList.get(position);

			convertView = inflater.inflate(R.layout.recommend_list_item, null);

			if (store != null) {

				ImageView img_store_listitem_img = (ImageView) convertView
						.findViewById(R.id.img_store_listitem_img);
				ImageView storeStatus = (ImageView) convertView
						.findViewById(R.id.store_list_item_status);
				ImageView isSeat = (ImageView) convertView
						.findViewById(R.id.store_list_item_seat);
				TextView storeName = (TextView) convertView
						.findViewById(R.id.store_list_item_name);
				TextView storeAddress = (TextView) convertView
						.findViewById(R.id.store_list_item_address);
				TextView storeDistance = (TextView) convertView
						.findViewById(R.id.store_list_item_distance);
				RatingBar storeScore = (RatingBar) convertView
						.findViewById(R.id.store_list_item_score);
				TextView storePrice = (TextView) convertView
						.findViewById(R.id.store_list_item_price);
				TextView storeIntroduction = (TextView) convertView
						.findViewById(R.id.store_list_item_introduction);

				Bitmap cachedImage = null;

				// 获取商家缩略图
				if (store.getImageUrl() != null) {
					String storeimg = store.getImageUrl();
					// Inserts ".thumbs" before the extension, e.g. "a/b.jpg" becomes
					// "a/b.thumbs.jpg".
					storeimg = storeimg.replaceAll(".png", ".thumbs.png");
					storeimg = storeimg.replaceAll(".jpg", ".thumbs.jpg");
					cachedImage = asynImageLoader.loadDrawableFromNet(
							img_store_listitem_img, storeimg);
					// When the loader returns no bitmap, the placeholder background is shown.
					if (cachedImage != null) {
						img_store_listitem_img.setImageBitmap(cachedImage);
					} else {
						img_store_listitem_img
								.setBackgroundResource(R.drawable.test1);
					}
				} else {
					img_store_listitem_img
							.setBackgroundResource(R.drawable.test1);
				}

				// An empty score shows zero stars; otherwise the text is parsed as a float, e.g.
				// "4.5" gives four and a half stars.
				if (store.getScore().length() <= 0) {
					storeScore.setRating(0);
				} else {
					storeScore.setRating(Float.valueOf(store.getScore()));

				}
				// The status icon is shown only for status "20", and the seat icon below only for
				// accuracy "1".
				if (store.getStatus().equals("20")) {
					storeStatus.setVisibility(ImageView.VISIBLE);
				} else {
					try {
						storeStatus.setVisibility(ImageView.GONE);
					} catch (Exception e) {
					}
				}
				if (store.getAccuracy().equals("1")) {
					isSeat.setVisibility(ImageView.VISIBLE);
				} else {
					try {
						isSeat.setVisibility(ImageView.GONE);
					} catch (Exception e) {
					}
				}
				storeName.setText(store.getStoreName());
				storeAddress.setText("地址:"
						+ store.getAddress().replace("湖南省长沙市", ""));
				storeDistance.setText("距离:" + store.getDistance());
				storePrice.setText("人均消费:" + store.getPrice() + "元");

				String introduction = store.getIntroduction();
				// Longer introductions are cut to their first 100 characters plus "...", e.g. a
				// 150-character text shows 100 of them.
				if (introduction.length() > 100) {
					introduction = introduction.substring(0, 100);
					storeIntroduction.setText("商家简介:" + introduction + "...");
				} else {
					storeIntroduction.setText("商家简介:" + introduction);
				}

			}
			return convertView;
		}

	}

	/**
	 * One fetch of a single page. doInBackground runs off the UI thread; onPostExecute runs on it
	 * and is the only place rows are added.
	 */
	private class LoadStoresTask extends UserTask<Object, Void, List<Store>> {

		/**
		 * Used only for the all-loaded toast.
		 */
		private Context context;

		public LoadStoresTask(Context ctx) {
			super();
			this.context = ctx;
		}

		/**
		 * 此方法完成后台操作，不能完成界面操作
		 */
		@Override
		public List<Store> doInBackground(Object... params) {

			stores.clear();
			// Device id, user name and version are read from saveuser on every run, so changes
			// there reach the next request.
			iMEI = saveuser.getiMEI();
			userName = saveuser.getUserName();
			versionName = saveuser.getVersionName();
			if (searchTermsSort == null) {
				searchTerms = null;
			} else {
				// Labels are joined in the order spot, price, distance, sort, category, e.g.
				// "a;b;c;d;e"; a label never set appears as "null".
				searchTerms = searchTermsSpot + ";" + searchTermsPrice + ";"
						+ searchTermsDistance + ";" + searchTermsSort + ";"
						+ searchTermsCate;
			}
			try {
				// Every query field is read now, on the background thread, with whatever values
				// the UI thread last wrote.
				stores = HttpClientHelper.getInstance().loadRecommendStore(
						storeName, latitude, longitude, radius, sort,
						categroy, page, price, iMEI, userName, keyWord,
						searchTerms, versionName);
			} catch (Exception e) {
				// On failure, stores is still the list cleared above, so onPostExecute gets an
				// empty page and treats it like the end of the data.
				Log.i(LOG_TAG, "获取后台数据失败");
			}
			return stores;
		}

		/**
		 * 完成后台的操作之后，执行界面操作
		 */
		@Override
		public void onPostExecute(List<Store> tmpStores) {

			// Appends rather than replaces, which is why refresh and submit clear mStores before
			// loading.
			mStores.addAll(tmpStores);
			pbrecomment.setVisibility(View.INVISIBLE);
			try {
				// An empty page switches load-more off and shows the all-loaded toast; a non-empty
				// page redraws the rows and switches load-more back on.
				if (tmpStores.size() <= 0 || tmpStores == null) {
					mStoreListView.setPullLoadEnable(false);
					Toast.makeText(context, "全部加载完毕", Toast.LENGTH_LONG).show();
				} else {
					storesAdapter.notifyDataSetChanged();
					mStoreListView.setPullLoadEnable(true);
				}
				// Refresh is switched back on whatever the outcome, and the list's loading states
				// are ended.
				mStoreListView.setPullRefreshEnable(true);
				mStoreListView.stopLoadMore();
				mStoreListView.stopRefresh();
			} catch (Exception e) {
				Log.i(LOG_TAG, "获取后台数据失败");
			}
		}
	}

}
