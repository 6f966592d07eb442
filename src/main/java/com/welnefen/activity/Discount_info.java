/*
 * Shows a discount offer built from string extras, and offers four actions: go back, dial the
 * store, download the coupon, or open the store's detail page. getDiscountItem fills the views
 * from the intent bundle, keeps that bundle in a field for later clicks, and loads the picture on
 * a separate thread. A download click reads the logged-in user from the SaveUser application
 * object. It then sets storeID, discountID and discountCode before LoadDiscountInfos starts
 * LoadDiscountInfoTask, whose background step reads those fields. A logged-out user is sent to
 * Land with the same bundle, and this screen closes. The order click sets storeID and catalogy,
 * then runs LoadStoreInfoTask, which fetches a Store and opens CommendResultStoreInfo with its
 * fields.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.DownloadImage;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.model.DiscountInfo;
import com.welnefen.model.Store;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.List;

public class Discount_info extends Activity implements View.OnClickListener {
	private ImageView pressback;
	private Button discount_order ;
	private UserTask<?, ?, ?> mTask;
	String picUrl = null;
	String urlString = null;
	String telephone = null;
	/**
	 * Kept after getDiscountItem so that onClick can read storeID and discountID and pass the
	 * bundle on to the login screen.
	 */
	private Bundle bundle;
	private List<DiscountInfo> mDiscountInfos = null;
	/**
	 * Catalog sent with GetStoreInfo; the order click resets it to "1" before each fetch.
	 */
	private String catalogy="1";
	/**
	 * Built on download as discountID followed by userName; for example "305" and "lee" give
	 * "305lee".
	 */
	private String discountCode;
	private String userName;
	private String discountID;
	private String storeID;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_info);
		
		pressback=(ImageView)this.findViewById(R.id.press_back);
		pressback.setOnClickListener(this);

		discount_order = (Button) this.findViewById(R.id.discount_order);
		discount_order.setOnClickListener(this);
		
		TextView userule = (TextView) findViewById(R.id.discount_userule);
		userule.setText("温馨提示：优惠劵采取一人一券制，每张优惠劵只能使用一次，使用优惠劵需提前一天联系优惠商家，在结账时出示优惠劵即可享受折扣，"
						+"最后别忘了点击使用优惠劵哦！");
		// Must follow setContentView, because getDiscountItem looks up views by ID.
		getDiscountItem();		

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
	public void getDiscountItem(){
		Intent intent = getIntent();
        if(intent!=null){
        	// Precondition: the caller supplies a Bundle under this key. Every getString below
        	// reads from it without a null check.
        	bundle=intent.getBundleExtra("Android.intent.extra.Discount");
        	
        	TextView txtName = (TextView) findViewById(R.id.discount_title);
    		txtName.setText("店名:" + bundle.getString("storeName"));

    		TextView content = (TextView) this.findViewById(R.id.discount_info);
    		content.setText("优惠详情：" + bundle.getString("content"));

    		TextView timeinfo = (TextView) this.findViewById(R.id.discount_timeinfo);
    		timeinfo.setText(bundle.getString("endTime"));

    		TextView addressInfo = (TextView) this.findViewById(R.id.discount_addressinfo);
    		addressInfo.setText(bundle.getString("address"));

    		TextView telephoneinfo = (TextView) this.findViewById(R.id.discount_telephoneinfo);
    		telephone = bundle.getString("tel");
    		// A missing "tel" entry leaves telephone null, which string concatenation prints as
    		// "null". The dial intent in onClick would then use "tel:null".
    		telephoneinfo.setText(telephone + "(点击拨打哦！)");
    		telephoneinfo.setOnClickListener(this);

    		TextView businfo = (TextView) this.findViewById(R.id.discount_businfo);
    		businfo.setText(bundle.getString("bus"));

    		Button download = (Button) this.findViewById(R.id.discount_download);
    		download.setOnClickListener(this);
    		// 显示图片
    		ImageView image = (ImageView) findViewById(R.id.discount_image);
    		urlString = bundle.getString("url");
    		picUrl = bundle.getString("picUrl");
    		// With no network, neither branch runs, and the image view keeps its layout default.
    		boolean isNet = NetworkAvailable.isNetworkAvailable(this);
    		if (isNet) {
    			if (picUrl != null) {
    				// DownloadImage runs on its own thread, so the picture fetch does not block
    				// the UI thread.
    				new Thread(new DownloadImage(image, picUrl)).start();
    			}
    			// An empty picUrl passes the null check above, so it gets both a download thread
    			// and the fallback background. A null picUrl gets only the fallback.
    			if (picUrl == null || picUrl.length()<=0) {
    				image.setBackgroundResource(R.drawable.test1);
    			}
    		}
        }
	

	}
	public void LoadDiscountInfos(Context context) {
		// Starts a download only when no object was retained across a configuration change.
		Object dataObject = getLastNonConfigurationInstance();
		if (dataObject == null) {
			mTask = new LoadDiscountInfoTask(context);
			mTask.execute();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.press_back:
			this.finish();
			break;
		case R.id.discount_download:
			// The Application object is a SaveUser, and a null user name means no one is logged
			// in.
			SaveUser saveUser = (SaveUser) getApplicationContext();
			userName = saveUser.getUserName();
			// 下载优惠劵
			boolean isNetworkAvailable = NetworkAvailable
					.isNetworkAvailable(this);
			// Without a network, the download click does nothing at all.
			if (isNetworkAvailable) {
				if (userName == null) {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
					// 跳到登陆页面
					Intent itemIntent = new Intent();// 创建Intent对象
					itemIntent.putExtra("line", "discount_Info");
					// The discount bundle and the "line" marker go to Land along with the
					// redirect.
					itemIntent.putExtra("Android.intent.extra.Discount", bundle);
					itemIntent.setClass(this, Land.class);// 从Contextr启动一个Activity
					startActivity(itemIntent); // 执行
					// Finishing removes this screen from the back stack, so Back from the login
					// screen does not return here.
					this.finish();

				} else {// 已经登陆
				// URLEncoder.encode with one argument uses the platform default charset.
				storeID = URLEncoder.encode(bundle
						.getString("storeID"));
				discountID = bundle.getString("discountID");
				// Concatenation with no separator: discountID "7" and userName "amy" give "7amy".
				discountCode = discountID + userName;
				// All four fields must be set before this call, because the task's background step
				// reads them from the activity.
				LoadDiscountInfos(this);

				}

			}
			break;
		case R.id.discount_telephoneinfo:
			// 拨打电话
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + telephone));// 系统自带的拨号
			startActivity(phoneIntent);
			break;
		case R.id.discount_order:
				storeID = URLEncoder.encode(bundle
					.getString("storeID"));
				catalogy = "1";
				// 后台获取商家详情，取到后再跳转
				new LoadStoreInfoTask().execute();
			break;

		}

	}

	private Store getStoreinfo(String storeid,String catalog) {
		// Store Info
		return HttpClientHelper.getInstance().GetStoreInfo(storeid, catalog);
	}
	private class LoadStoreInfoTask extends UserTask<Object, Void, Store> {

		@Override
		public Store doInBackground(Object... params) {
			// Reads storeID and catalogy as they were when the order click set them.
			return getStoreinfo(storeID,catalogy);
		}

		@Override
		public void onPostExecute(Store mstore) {
			// A failed request gives a blank store, with no ID to open.
			if (mstore.getStoreID() == null) {
				Toast.makeText(getApplicationContext(), "获取后台数据失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// 跳转页面
			Intent dishInfoIntent = new Intent(Discount_info.this,
					CommendResultStoreInfo.class);
			// This local bundle shadows the field, so the discount data held in the field stays
			// unchanged.
			Bundle bundle = new Bundle();
			// The store ID is URL-encoded before it is passed on, as storeID is on the click
			// paths.
			bundle.putString("storeId", URLEncoder.encode(mstore.getStoreID()));
			bundle.putString("storeName", mstore.getStoreName());
			bundle.putString("address", mstore.getAddress());
			bundle.putString("telephone", mstore.getTelephone());
			bundle.putString("cellphone", mstore.getCellphone());
			bundle.putString("latitude", mstore.getOldLat());
			bundle.putString("longtitude", mstore.getOldLong());
			bundle.putString("description", mstore.getDescription());
			bundle.putString("imageUrl", mstore.getImageUrl());
			bundle.putString("imageUrl", mstore.getImageUrl());
			bundle.putString("score", mstore.getScore());
			bundle.putString("service", mstore.getService());
			bundle.putString("environment", mstore.getEnvironment());
			bundle.putString("taste", mstore.getTaste());
			bundle.putString("recommend", mstore.getRecommend());
			bundle.putString("status", mstore.getStatus());
			bundle.putString("introduce", mstore.getIntroduction());
			bundle.putString("accuracy", mstore.getAccuracy());
			bundle.putString("price", mstore.getPrice());
			bundle.putString("busTrips", mstore.getBusTrips());
			bundle.putString("busStation", mstore.getBusStation());
			bundle.putString("distance", mstore.getDistance());
			// All store fields travel as one Bundle under a single extra key.
			dishInfoIntent.putExtra("Android.intent.extra.StoreItem", bundle);
			// 启动
			startActivity(dishInfoIntent);
		}
	}

	private class LoadDiscountInfoTask extends
			UserTask<Object, Void, List<DiscountInfo>> {
		private Context context;

		public LoadDiscountInfoTask(Context ctx) {
			this.context = ctx;
		}

		@Override
		public List<DiscountInfo> doInBackground(Object... params) {
			
			List<DiscountInfo> lisDiscountInfo = null;
			try {
				// Exceptions are swallowed, leaving null, which onPostExecute treats as a failed
				// download.
				lisDiscountInfo = HttpClientHelper.getInstance()
						.AddDiscountTicket(userName,discountCode,storeID,discountID);
			} catch (Exception e) {
			}
			return lisDiscountInfo;
		}

		@Override
		public void onPostExecute(List<DiscountInfo> lisDiscountInfo) {
			mDiscountInfos = lisDiscountInfo;
			// Null or size 0 gives the repeat-download toast; one or more entries gives the
			// success toast.
			if (mDiscountInfos != null && mDiscountInfos.size() > 0) {
				Toast.makeText(getApplicationContext(), "优惠劵已成功下载到懂客里", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), "请勿重复下载优惠券哦", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
