/*
 * Shows the signed-in user's discount coupons in a list loaded from the server on a background
 * task, and lets a long press remove a coupon after a confirm dialog. LoadDongkeDiscountInfos sets
 * the shared loadOperaion flag and starts LoadDiscountInfoTask. Its doInBackground either fetches
 * the user's coupons or deletes the one in delID, and both requests return a coupon list.
 * onPostExecute then builds a fresh DiscountInfosAdapter, which also points discountInfoItemList
 * at that same list, so the click handlers index the rows on screen. A tap forwards every field of
 * the chosen coupon to Discount_info in a Bundle.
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
import com.welnefen.model.DiscountInfo;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DongkeDiscount extends Activity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	private AsynImageLoader asynImageLoader = new AsynImageLoader();
	private List<DiscountInfo> mDiscountInfos = null;
	/**
	 * Row source for both click handlers. It starts as an empty list and is reassigned by every
	 * DiscountInfosAdapter constructor, so after each load it is the list of the adapter built
	 * last, or null when that load returned null.
	 */
	private List<DiscountInfo> discountInfoItemList = null;
	private ListView mDiscountInfoListView = null;
	private ProgressBar progressBar;
	private ImageView pressback;
	private DiscountInfosAdapter discountInfosAdapter;
	/**
	 * Holds the task started by LoadDongkeDiscountInfos and is cleared to null in onPostExecute.
	 */
	private UserTask<?, ?, ?> mTask;
	private String userName = null;
	/**
	 * Discount code of the long-pressed row, which the task sends in its delete request when
	 * loadOperaion is false.
	 */
	private String delID = null;
	/**
	 * Chooses the request the next task makes: true fetches the coupon list and false deletes
	 * delID. It must be set before execute, because doInBackground reads it on the worker thread.
	 */
	private boolean loadOperaion = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dongke_discount);
		// Views and userName must exist before the first load, because the task reads userName and
		// binds its result to mDiscountInfoListView.
		initCofig();
		// 初始化数据
		this.LoadDongkeDiscountInfos(DongkeDiscount.this, true);
	}

	private void initCofig() {
		pressback = (ImageView) findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		SaveUser saveUser = (SaveUser) getApplicationContext();
		userName = saveUser.getUserName();
		progressBar = (ProgressBar) findViewById(R.id.progressbar); // 旋转圈圈
		mDiscountInfos = new ArrayList<DiscountInfo>();
		discountInfoItemList = new ArrayList<DiscountInfo>();
		// 绑定优惠券列表
		mDiscountInfoListView = (ListView) findViewById(R.id.listRecommend);
		mDiscountInfoListView.setOnItemClickListener(this);
		mDiscountInfoListView.setOnItemLongClickListener(this);
		mDiscountInfoListView.setDivider(null);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 服务器请求数据
	 */
	private void LoadDongkeDiscountInfos(Context context, boolean isType) {
		// A task starts only when no retained non-configuration instance is returned. Otherwise
		// loadOperaion is still updated, but no request is made.
		Object dataObject = getLastNonConfigurationInstance();
		loadOperaion = isType;
		if (dataObject == null) {
			mTask = new LoadDiscountInfoTask(context);
			mTask.execute();
		}
	}

	/**
	 * 响应事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// position indexes discountInfoItemList, the same list the current adapter shows, so the
		// tapped row and the forwarded coupon match.
		DiscountInfo discountInfo = discountInfoItemList.get(position);
		Intent itemIntent = new Intent(this, Discount_info.class);
		Bundle b = new Bundle();
		// ID, discountID and storeID go through the single-argument URLEncoder.encode, which uses
		// the platform default charset. The other fields are passed as they are.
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
		// The whole Bundle travels under this one extra key, so the receiving activity must read
		// it by the same name.
		itemIntent.putExtra("Android.intent.extra.Discount", b);
		startActivity(itemIntent);
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int position,
			long id) {
		// The delete request is keyed by the discount code, not by the ID.
		delID = discountInfoItemList.get(position).getDiscountCode();
		delCollection("确定使用该优惠券？");
		
		// Returning true consumes the long press, so no item click fires for the same touch.
		return true;
	}
	
	public void delCollection(String dialogTitle) {
		new AlertDialog.Builder(this).setTitle(dialogTitle).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("确定", new DialogInterface.OnClickListener(){

			// Confirming reruns the load with false, so the task deletes delID and the list it
			// returns replaces the current rows.
			public void onClick(DialogInterface dialog, int which) {
				// 使用该优惠券，并重新加载列表
				  DongkeDiscount.this.LoadDongkeDiscountInfos(DongkeDiscount.this,false);
			}
			
		}).setNegativeButton("取消", new DialogInterface.OnClickListener(){

			// Cancel does nothing. delID keeps its value but is sent only after a later confirm.
			public void onClick(DialogInterface dialog, int which) {
				
			}
			
		}).show();
	}
	

	/**
	 * 定义优惠券数据适配器，并把数据加载到界面
	 */
	private class DiscountInfosAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<DiscountInfo> discountInfoList;

		public DiscountInfosAdapter(Context context,
				List<DiscountInfo> list, String discountInfoHeadTitle) {
			inflater = LayoutInflater.from(context);
			this.discountInfoList = list;
			// Publishing this list to the activity keeps item clicks indexed against this
			// adapter's rows.
			discountInfoItemList = list;
		}

		public int getCount() {
			// A null list, as when the request throws, yields an empty list view.
			return discountInfoList == null ? 0 : discountInfoList.size();
		}

		public Object getItem(int position) {
			return position < discountInfoList.size() ? discountInfoList
					.get(position) : null;
		}

		public long getItemId(int position) {
			// Every row reports id 0, so the click handlers rely on position rather than id.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			DiscountInfo discountInfo = discountInfoList.get(position);
			// A new row is inflated on every call, and convertView is never reused.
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
				RatingBar bar = (RatingBar) view
						.findViewById(R.id.store_list_item_score);
				// The rating is fixed at 4.5 for every row, and no DiscountInfo field feeds it.
				bar.setRating(4.5f);

				// 加载网络图片
				if (discountInfo.getPicUrl() != null) {
					// The thumbnail URL inserts ".thumbs" before every ".png" or ".jpg". For
					// example, "img/1.jpg" becomes "img/1.thumbs.jpg".
					String discountimg = discountInfo.getPicUrl().replaceAll(
							"\\.png", ".thumbs.png").replaceAll("\\.jpg",
							".thumbs.jpg");
					Bitmap cachedImage = asynImageLoader.loadDrawableFromNet(
							groupBuyimg, discountimg);
					// A bitmap returned at once is shown now. A null return falls back to the
					// local test1 background.
					if (cachedImage != null) {
						groupBuyimg.setImageBitmap(cachedImage);
					} else {
						// 本地图片
						groupBuyimg.setBackgroundResource(R.drawable.test1);
					}
				} else {
					// 本地图片
					groupBuyimg.setBackgroundResource(R.drawable.test1);
				}

				groupBuyWebName.setText(discountInfo.getStoreName());
				groupBuyWebName.setSingleLine(true);
				String discountinfoString = discountInfo.getContent();
				// Content longer than 35 characters is cut to its first 35 plus "...". So 40
				// characters show as 35 and an ellipsis, while 35 or fewer show whole.
				if (discountinfoString.length() > 35) {
					discountinfoString = discountinfoString.substring(0, 35);
					groupBuyContent.setText("优惠简介" + discountinfoString + "...");
				} else {
					groupBuyContent.setText("优惠简介" + discountinfoString);
				}
				groupBuyaddress.setText("优惠地址:" + discountInfo.getAddress());
				groupBuyEndtime.setText("结束时间:" + discountInfo.getEndTime());
			}
			return view;
		}
	}

	/**
	 * 从服务器加载数据
	 */
	private class LoadDiscountInfoTask extends
			UserTask<Object, Void, List<DiscountInfo>> {
		private Context context;
		private String discountInfoHeadTitle;

		public LoadDiscountInfoTask(Context ctx) {
			context = ctx;
		}

		@Override
		public List<DiscountInfo> doInBackground(Object... params) {
			// This stays null if the request throws, because the catch block leaves it unchanged.
			// onPostExecute then takes the empty-result branch.
			List<DiscountInfo> discountInfos = null;
			try {
				if (loadOperaion) {
					discountInfos = HttpClientHelper.getInstance()
							.GetUserDiscountTicket(userName);
				} else {
					discountInfos = HttpClientHelper.getInstance().DelUserDiscountTicket(userName, delID);
				}
			} catch (Exception e) {

			}
			return discountInfos;
		}

		public void onPostExecute(List<DiscountInfo> discountInfos) {
			mDiscountInfos = discountInfos;
			// Both branches bind a new adapter and hide the spinner. Only the null or empty case
			// adds the toast saying no coupons have been claimed, and that includes a delete that
			// leaves none.
			if (mDiscountInfos != null && mDiscountInfos.size() > 0) {
				discountInfosAdapter = new DiscountInfosAdapter(context,
						discountInfos, discountInfoHeadTitle);
				mDiscountInfoListView.setAdapter(discountInfosAdapter);
				discountInfosAdapter.notifyDataSetChanged();
				progressBar.setVisibility(View.GONE);
			} else {
				discountInfosAdapter = new DiscountInfosAdapter(context,
						discountInfos, discountInfoHeadTitle);
				mDiscountInfoListView.setAdapter(discountInfosAdapter);
				progressBar.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "你还没有领取优惠券，快去领取吧！",
						Toast.LENGTH_SHORT).show();
			}
			// Clearing mTask marks that no load is running.
			mTask = null;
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
}
