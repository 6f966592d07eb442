/*
 * Shows the logged-in user's favourite stores in a list fetched on a background task, opens a
 * detail screen on tap, and removes a favourite after a confirmation dialog on long press. Loading
 * and deleting share one task, whose branch is picked by the loadOperaion flag set just before it
 * runs; the delete request also returns a store list, which replaces the one on screen. Each new
 * StoresAdapter writes its list into storeItemList, so the click handlers always index the rows
 * currently shown. delID carries the long-pressed store to the confirmed delete.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.AsynImageLoader;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.model.Store;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DongkeStores extends Activity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	private ImageView pressback;
	/**
	 * Holds the running task; onPostExecute sets it back to null.
	 */
	private UserTask<?, ?, ?> mTask;
	private AsynImageLoader asynImageLoader = new AsynImageLoader();
	private List<Store> mStores = null;
	/**
	 * Shared with the adapter: every StoresAdapter constructor replaces it, so click positions map
	 * to the displayed rows.
	 */
	private List<Store> storeItemList = null;
	private ListView mStoreListView = null;
	private StoresAdapter storesAdapter;
	private String userName = null;
	/**
	 * Set by a long press and read later by the delete branch on the background thread.
	 */
	private String delID = null;
	private ProgressBar progressBar;
	/**
	 * True fetches the favourites, false deletes delID; it is read inside doInBackground, so it
	 * must be set before execute, as LoadDongkeDongkeStores does.
	 */
	private boolean loadOperaion = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dongke_stores);

		// Runs before the first load because it reads userName and sets up the list view and
		// progress bar that the task's result path uses.
		initCofig();
		LoadDongkeDongkeStores(DongkeStores.this, true);

	}

	private void initCofig() {
		pressback = (ImageView) findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		SaveUser saveUser = (SaveUser) getApplicationContext();
		userName = saveUser.getUserName();
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mStores = new ArrayList<Store>();
		storeItemList = new ArrayList<Store>();
		mStoreListView = (ListView) findViewById(R.id.listRecommend);
		mStoreListView.setOnItemClickListener(this);
		mStoreListView.setOnItemLongClickListener(this);
		mStoreListView.setDivider(null);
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

	private void LoadDongkeDongkeStores(Context context, boolean isType) {
		// The task only starts when no object was retained across a configuration change;
		// otherwise nothing is loaded here.
		final Object dataObject = getLastNonConfigurationInstance();
		loadOperaion = isType;
		if (dataObject == null) {
			mTask = new LoadDongkeDongkeStoresTask(context);
			mTask.execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// The position indexes storeItemList, the list handed to the most recent adapter.
		Store store = storeItemList.get(position);
		Intent itemIntent = new Intent(DongkeStores.this,
				CommendResultStoreInfo.class);
		Bundle b = new Bundle();
		// Only the store ID is URL-encoded; every other field is copied as the Store returns it.
		b.putString("storeId", URLEncoder.encode(store.getStoreID()));
		b.putString("storeName", store.getStoreName());
		b.putString("address", store.getAddress());
		b.putString("telephone", store.getTelephone());
		b.putString("cellphone", store.getCellphone());
		b.putString("latitude", store.getOldLat());
		b.putString("longtitude", store.getOldLong());
		b.putString("description", store.getDescription());

		b.putString("imageUrl", store.getImageUrl());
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

		// The detail screen receives all fields as one nested Bundle under this extra key.
		itemIntent.putExtra("Android.intent.extra.StoreItem", b);
		startActivity(itemIntent);
	}

	// 长按删除商家
	public boolean onItemLongClick(AdapterView parent, View v, int position,
			long id) {
		// The ID is kept for the confirm button; returning true consumes the long press, so
		// onItemClick does not also fire.
		delID = storeItemList.get(position).getStoreID();
		delCollection("确定取消该商家收藏？");
		return true;
	}

	public void delCollection(String dialogTitle) {
		new AlertDialog.Builder(this)
				.setTitle(dialogTitle)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming reruns the task in delete mode, and the list it
								// returns redraws the screen; the negative button only closes the
								// dialog.
								LoadDongkeDongkeStores(DongkeStores.this, false);
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	private class LoadDongkeDongkeStoresTask extends
			UserTask<Object, Void, List<Store>> {
		private String storeHeadTitle;
		private Context context;

		public LoadDongkeDongkeStoresTask(Context ctx) {
			context = ctx;
		}

		@Override
		public List<Store> doInBackground(Object... params) {
			// If the request throws, stores stays null and onPostExecute treats it as an empty
			// result.
			List<Store> stores = null;
			try {
				if (loadOperaion) {
					stores = HttpClientHelper.getInstance().getFavoriteStore(
							userName);
				} else {
					stores = HttpClientHelper.getInstance().delFavoriteStore(
							delID, userName);

				}

			} catch (Exception e) {

			}
			return stores;
		}

		@Override
		public void onPostExecute(List<Store> stores) {
			// Both branches build a fresh adapter so the rows and storeItemList match the new
			// result; a null or empty list gives zero rows plus the "no favourites" toast, and the
			// progress bar is hidden either way.
			mStores = stores;
			if (mStores != null && mStores.size() > 0) {
				storesAdapter = new StoresAdapter(context, stores,
						storeHeadTitle);
				mStoreListView.setAdapter(storesAdapter);
				storesAdapter.notifyDataSetChanged();
				progressBar.setVisibility(ProgressBar.GONE);
			} else {
				storesAdapter = new StoresAdapter(context, stores,
						storeHeadTitle);
				mStoreListView.setAdapter(storesAdapter);
				Toast.makeText(getApplicationContext(), "你还没有收藏商家！",
						Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(ProgressBar.GONE);
			}
			mTask = null;
		}

	}

	/******************************************* adapter **************************************/

	private class StoresAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Store> storeList;// beanlist

		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public StoresAdapter(Context context, List<Store> list,
				String storeHeadTitle) {
			inflater = LayoutInflater.from(context);
			this.storeList = list;
			// Also replaces the activity's storeItemList, keeping click positions aligned with
			// this adapter's rows.
			storeItemList = list;
		}

		public int getCount() {
			// A null list counts as zero rows, so a failed load shows an empty list.
			return storeList == null ? 0 : storeList.size();
		}

		public Object getItem(int position) {
			// Positions past the end give null.
			return position < storeList.size() ? storeList.get(position) : null;
		}

		public long getItemId(int position) {
			// Every row reports ID 0; nothing in this class reads item IDs.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Store store = storeList.get(position);
			// A new row view is inflated for every call; convertView is not reused.
			View view = inflater.inflate(R.layout.recommend_list_item_dongke,
					null);
			if (store != null) {
				TextView storeName = (TextView) view
						.findViewById(R.id.store_list_item_name);
				TextView storeAddress = (TextView) view
						.findViewById(R.id.store_list_item_address);
				ImageView img_store_listitem_img = (ImageView) view
						.findViewById(R.id.img_store_listitem_img);
				RatingBar storeScore = (RatingBar) view
						.findViewById(R.id.store_list_item_score);
				TextView storePrice = (TextView) view
						.findViewById(R.id.store_list_item_price);
				if (store.getImageUrl() != null) {
					// Builds the thumbnail URL, e.g. "a/b.jpg" becomes "a/b.thumbs.jpg" and
					// "a/b.png" becomes "a/b.thumbs.png".
					String storeimg = store.getImageUrl()
							.replaceAll("\\.png", ".thumbs.png")
							.replaceAll("\\.jpg", ".thumbs.jpg");
					// A non-null bitmap is shown at once; a null return leaves the placeholder
					// background set below.
					Bitmap cachedImage = asynImageLoader.loadDrawableFromNet(
							img_store_listitem_img, storeimg);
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
				// 评分
				if (store.getScore().length() <= 0) {
					storeScore.setRating(0);
				} else {
					storeScore.setRating(Float.valueOf(store.getScore()));
				}
				// 商家名称
				storeName.setText(store.getStoreName());
				// 商家地址
				storeAddress.setText(store.getAddress().replace("湖南省长沙市",
						""));
				// 人均多少钱
				storePrice.setText("人均：" + store.getPrice() + "元");
			}
			return view;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; it closes this screen.
		switch (v.getId()) {
		case R.id.press_back:
			finish();
			break;
		default:
			break;
		}
	}

}
