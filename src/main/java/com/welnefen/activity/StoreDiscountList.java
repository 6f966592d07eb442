/*
 * Shows the discounts offered by one store. onCreate reads the store ID from the launching intent,
 * checks the network and starts LoadDiscountInfoTask. That task fetches the list in the
 * background, using user and location data from the SaveUser application object. Its onPostExecute
 * then builds DiscountInfosAdapter, whose constructor also stores the list in
 * discountInfoItemList. onItemClick uses that list to turn a tapped row into a DiscountInfo and
 * opens Discount_info with the discount's fields. The back image finishes the screen, and Umeng
 * analytics is told of each resume and pause.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.model.DiscountInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class StoreDiscountList extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {

	/**
	 * Holds the latest fetch result. onPostExecute replaces it, with null when the request failed.
	 */
	private List<DiscountInfo> mDiscountInfos = null;
	private ListView mDiscountInfoListView = null;
	/**
	 * Reference to the running load task; onPostExecute clears it once results are handled.
	 */
	private UserTask<?, ?, ?> mTask;
	/**
	 * Only the first page is requested; nothing in this class changes this value.
	 */
	private String page = "1";
	private ProgressBar pbStoreDiscountList;
	private ImageView pressback;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storediscountlist);
		pbStoreDiscountList = (ProgressBar) findViewById(R.id.pbstorediscountlist);
		// The spinner is hidden only in onPostExecute, in both its branches.
		pbStoreDiscountList.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		Bundle bundle = intent
				.getBundleExtra("Android.intent.extra.StoreID");
		// storeID is read from the bundle stored under the extra "Android.intent.extra.StoreID"; a
		// null ID skips loading and only shows a toast.
		storeID = bundle.getString("storeID");
		mDiscountInfos = new ArrayList<DiscountInfo>();
		mDiscountInfoListView = (ListView) findViewById(R.id.storediscountlist);
		mDiscountInfoListView.setOnItemClickListener(this);
		pressback = (ImageView)findViewById(R.id.press_back); 
        pressback.setOnClickListener(this);
		
		// Without network no load starts and no message is shown.
		if (NetworkAvailable.isNetworkAvailable(StoreDiscountList.this)) {
			
			if (storeID!=null) {
				LoadDiscountInfos(StoreDiscountList.this);
			} else {
				Toast.makeText(StoreDiscountList.this, "请检查网络或者再试一次",
						Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
	
	
	/**
	 * Umeng analytics session tracking; onResume and onPause calls must stay paired.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Set by the adapter constructor, so it is the same list the adapter draws and maps a row
	 * position back to its DiscountInfo.
	 */
	private List<DiscountInfo> discountInfoItemList = null;
	private DiscountInfosAdapter discountInfosAdapter;

	/**
	 * Uses position rather than id, since getItemId returns 0 for every row. Each field is copied
	 * as a string into one bundle sent under the extra "Android.intent.extra.Discount".
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DiscountInfo discountInfo = discountInfoItemList.get(position);
		Intent itemIntent = new Intent(StoreDiscountList.this, Discount_info.class);
		Bundle b = new Bundle();
		b.putString("ID", discountInfo.getID());
		b.putString("address", discountInfo.getAddress());
		b.putString("bus", discountInfo.getBus());
		b.putString("content", discountInfo.getContent());
		b.putString("discount", discountInfo.getDiscount());
		b.putString("discountCode", discountInfo.getDiscountCode());
		b.putString("discountID", discountInfo.getDiscountID());
		b.putString("endTime", discountInfo.getEndTime());
		b.putString("picUrl", discountInfo.getPicUrl());
		b.putString("price", discountInfo.getPrice());
		b.putString("state", discountInfo.getState());
		b.putString("storeID", discountInfo.getStoreID());
		b.putString("storeName", discountInfo.getStoreName());
		b.putString("tel", discountInfo.getTel());
		b.putString("url", discountInfo.getUrl());
		b.putString("webName", discountInfo.getWebName());
		itemIntent.putExtra("Android.intent.extra.Discount", b);
		startActivity(itemIntent);
		
	}

	private class DiscountInfosAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<DiscountInfo> discountInfoList;

		public DiscountInfosAdapter(Context context, List<DiscountInfo> list,
				String discountInfoHeadTitle) {
			inflater = LayoutInflater.from(context);
			discountInfoList = list;
			
			StoreDiscountList.this.discountInfoItemList = list;
			
		}
		@Override
		public int getCount() {
			return discountInfoList.size();
		}
		@Override
		public Object getItem(int position) {
			return (position < discountInfoList.size()) ? discountInfoList
					.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so callers must rely on position.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DiscountInfo discountInfo = discountInfoList.get(position);
			View view = convertView;
			// Reuses a recycled row when one is passed in; otherwise inflates the store_list_item
			// layout.
			if (view == null) {
				view = inflater.inflate( R.layout.store_list_item, parent,false);
			}
			if(discountInfo != null){
				TextView groupBuyWebName = (TextView) view
						.findViewById(R.id.store_list_item_name);
				TextView groupBuyContent = (TextView) view
						.findViewById(R.id.store_list_item_address);
				RatingBar discountscore = (RatingBar) view
						.findViewById(R.id.store_list_item_score);
				// The layout carries a score bar that discounts do not fill, so it is hidden on
				// every bind, recycled rows included.
				discountscore.setVisibility(View.GONE);
				
				// Example: store name "Cafe" and web name "SiteA" display as "Cafe<SiteA>".
				groupBuyWebName.setText(discountInfo.getStoreName()+"<"+discountInfo.getWebName()+">");
				groupBuyContent.setText(discountInfo.getContent());
			}
			return view;
		}
	}

	private String storeID;

	public void LoadDiscountInfos(Context context) {
		// getLastNonConfigurationInstance is null unless something was retained across a
		// configuration change; only then does a new task start.
		final Object lastInstance = getLastNonConfigurationInstance();
		if (lastInstance == null) {
			mTask = new StoreDiscountList.LoadDiscountInfoTask(context);
			mTask.execute();
		}
	}

	private class LoadDiscountInfoTask extends
			UserTask<Object, Void, List<DiscountInfo>> {
		private String discountInfoHeadTitle;
		private Context context;

		public LoadDiscountInfoTask(Context ctx) {
			this.context = ctx;
			
		}

		@Override
		public List<DiscountInfo> doInBackground(Object... params) {
			List<DiscountInfo> discountInfos = null;
			// keyWord and searchTerms are sent as null.
			String keyWord = null;
			String searchTerms = null;
			SaveUser saveUser = (SaveUser) StoreDiscountList.this.getApplicationContext();
			String iMEI = saveUser.getiMEI();
			String userName = saveUser.getUserName();
			String versionName = saveUser.getVersionName();
			Double latitude = saveUser.getLatitude();
			Double longitude = saveUser.getLongitude();
			try {
				discountInfos = HttpClientHelper.getInstance()
						.loadStoreDiscountInfo(page,storeID, iMEI, userName,
								keyWord, searchTerms, versionName, latitude,
								longitude);
			} catch (Exception e) {
			}
			// Any exception leaves this null, which onPostExecute treats like an empty result.
			return discountInfos;
		}

		@Override
		public void onPostExecute(List<DiscountInfo> discountInfos) {
			mDiscountInfos = discountInfos;
			// An adapter is built only for a non-empty list; null or empty shows the not-found
			// toast and leaves the list view without an adapter.
			if (StoreDiscountList.this.mDiscountInfos != null&& StoreDiscountList.this.mDiscountInfos.size() > 0) {
				discountInfosAdapter = new DiscountInfosAdapter(context,discountInfos, discountInfoHeadTitle);
				mDiscountInfoListView.setAdapter(discountInfosAdapter);
				pbStoreDiscountList.setVisibility(ProgressBar.GONE);
			} else {
				pbStoreDiscountList.setVisibility(ProgressBar.GONE);
				Toast.makeText(context, "没有找到优惠信息", Toast.LENGTH_SHORT).show();
			}
			mTask = null;
		}
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.press_back:
			finish();
			break;
		}

	}

}
