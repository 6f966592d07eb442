/*
 * Shows one coupon passed in from the list screen and lets the user dial its number or go on to
 * DiscountCoupon_info. getDiscountItem fills the views from the DiscountInfo in the intent bundle.
 * It keeps the bundle, telephone and URL in fields for onClick to use. The banner image downloads
 * on its own thread when a picture URL exists and the network is up. LoadDiscountInfoTask sends an
 * add-ticket request built from the userName, discountCode, storeID and discountID fields and
 * reports the outcome in a toast.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnefen.commcom.util.DownloadImage;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.model.DiscountInfo;
import com.welnefen.model.Store;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DiscountCouponDetail extends Activity implements View.OnClickListener{
	private final static String TAG = "DiscountCouponDetail";
	String urlString = null;
	String telephone = null;
	private List<DiscountInfo> mDiscountInfos = null;
	private UserTask<?, ?, ?> mTask;
	private ImageView pressback;
	private String discountID;
	private String discountCode;
	private String storeID;
	private String userName;
	/**
	 * The bundle is kept so the download button can forward the same extras to
	 * DiscountCoupon_info.
	 */
	private Bundle bundle;
	
	
	
	
	private String catalogy="1";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_coupon_detail);

		pressback = (ImageView) findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		// Runs after setContentView, since it looks up views in this layout.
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


	
	/**
	 *  获取优惠详细详情
	 */
	public void getDiscountItem(){
		Intent intent = getIntent();
		if (intent != null) {
			// getSerializable is called on this bundle with no null check.
			// DiscountCoupon.onItemClick puts the bundle under this key.
			bundle = intent
					.getBundleExtra("Android.intent.extra.DiscountCouponDetail");
			DiscountInfo discountInfo = (DiscountInfo)  bundle.getSerializable("discountInfo");

			TextView tv_content = (TextView) findViewById(R.id.discount_coupon_detail_content);
			TextView tv_validity_date = (TextView) findViewById(R.id.discount_coupon_detail_validity_date);
			TextView tv_address = (TextView) findViewById(R.id.discount_coupon_detail_address);
			TextView tv_tel = (TextView) findViewById(R.id.discount_coupon_detail_tel);
			TextView tv_download = (TextView) findViewById(R.id.discount_coupon_detail_download);
			ImageView iv_banner = (ImageView) findViewById(R.id.discount_coupon_detail_banner);
			TextView tv_tips = (TextView) findViewById(R.id.discount_coupon_detail_tips);

			if (discountInfo == null) {
				Log.e(TAG, "没有优惠信息....");
			} else {

				tv_content.setText("优惠：" + discountInfo.getContent());
				// Tips are shown only when non-blank after trimming; otherwise the whole tips
				// block is hidden. getTips must not return null here.
				if (discountInfo.getTips().trim().length() > 0) {
					
					tv_tips.setText("温馨提示：\n" + discountInfo.getTips());
				} else {
					LinearLayout ll_tips = (LinearLayout) findViewById(R.id.discount_coupon_detail_tips_ll);
					ll_tips.setVisibility(View.GONE);
				}
				tv_validity_date.setText(discountInfo.getEndTime());
				tv_address.setText(discountInfo.getAddress());
				telephone = discountInfo.getTel();
				tv_tel.setText(telephone);
				// The number is underlined and clickable; onClick opens the dialer with it.
				tv_tel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tv_tel.setOnClickListener(this);

				tv_download.setOnClickListener(this);

				urlString = discountInfo.getUrl();

				String picUrl = discountInfo.getPicUrl();

				// The banner is touched only when online. A non-null URL starts a download thread,
				// and a null or empty one sets the bundled banner. An empty but non-null URL does
				// both.
				if (NetworkAvailable.isNetworkAvailable(this)) {
					if (picUrl != null) {
						
						new Thread(new DownloadImage(iv_banner, picUrl)).start();
					}

					if (picUrl == null || picUrl.length() <= 0) {
						iv_banner
								.setBackgroundResource(R.drawable.discount_coupon_banner);
					}
				}
			}
		}
	}


	

	/**
	 * Starts an add-ticket task only when getLastNonConfigurationInstance returns null.
	 */
	private void LoadDiscountInfos(Context context) {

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

		case R.id.discount_coupon_detail_tel:
			// ACTION_DIAL opens the dialer with the number filled in rather than placing the call,
			// so no call permission is needed.
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + telephone));
			startActivity(phoneIntent);

			break;

		case R.id.discount_coupon_detail_download:

			Intent intent = new Intent();
			intent.setClass(DiscountCouponDetail.this, DiscountCoupon_info.class);


			// The same bundle that brought the DiscountInfo here is passed on under a new key.
			intent.putExtra("Android.intent.extra.DiscountCoupon_info", bundle);
			startActivity(intent);

			break;
		default:
			break;
		}

	}

	
	/**
	* 获取店铺详情
	* @param storeId
	* @param catalogy
	* 
	* @return
	*/
	private Store getStoreinfo(String storeId,String catalogy){
		// Delegates to the shared HttpClientHelper with the given store id and category.
		return HttpClientHelper.getInstance().GetStoreInfo(storeId, catalogy);
		
	}

	
	
	
	
	/**
	* 下载优惠卷
	*/
	private class LoadDiscountInfoTask extends UserTask<Object, Void, List<DiscountInfo>> {
		private Context context;

		public LoadDiscountInfoTask(Context ctx) {
			this.context = ctx;
		}

		@Override
		public List<DiscountInfo> doInBackground(Object... params) {
			// Any exception leaves the result null. onPostExecute reports null with the same
			// already-downloaded toast as an empty list.
			List<DiscountInfo> discountInfos = null;
			try {
				discountInfos = HttpClientHelper.getInstance()
						.AddDiscountTicket(userName, discountCode,storeID,discountID);
	
			} catch (Exception e) {
			}

			return discountInfos;
		}

		@Override
		public void onPostExecute(List<DiscountInfo> discountInfos) {

			mDiscountInfos = discountInfos;

			// Only a non-empty list counts as a successful download.
			if (mDiscountInfos == null || mDiscountInfos.size() <= 0) {
				Toast.makeText(DiscountCouponDetail.this.getApplicationContext(),
						"请勿重复下载优惠券哦", Toast.LENGTH_SHORT).show();
			} else {

				Toast.makeText(DiscountCouponDetail.this.getApplicationContext(),
						"优惠劵已成功下载到懂客里", Toast.LENGTH_SHORT).show();

			}
		}

	}
}
