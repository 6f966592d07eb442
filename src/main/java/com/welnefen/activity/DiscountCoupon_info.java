/*
 * Shows one coupon, taken from a serialized DiscountInfo in the launching intent, and lets the
 * user share the app or close the screen. onCreate binds the back and share buttons, fills the
 * text views through getDiscountItem, and builds the share controller in umengshare, so
 * mController exists before any click can reach onClick. LoadDiscountInfos starts
 * LoadDiscountInfoTask, which sends the userName, discountCode, storeID and discountID fields to
 * AddDiscountTicket off the UI thread. onPostExecute stores the returned list in mDiscountInfos
 * and shows a toast for the outcome. onResume and onPause report the screen to the Umeng analytics
 * agent.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.model.DiscountInfo;
import com.welnefen.model.Store;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public class DiscountCoupon_info extends Activity implements View.OnClickListener {
	private ImageView pressback;
	/**
	 * Holds the most recently started download task, typed loosely because only execute is called
	 * on it.
	 */
	private UserTask<?, ?, ?> mTask;
	private ImageView iv_share;
	String picUrl = null;
	String urlString = null;
	String telephone = null;
	private Bundle bundle;
	/**
	 * Filled only by LoadDiscountInfoTask.onPostExecute, with the server reply to the last
	 * download.
	 */
	private List<DiscountInfo> mDiscountInfos = null;
	private String catalogy="1";
	private String discountCode;
	private String userName;
	private String discountID;
	private String storeID;
	// umeng分享
	private UMSocialService mController;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_coupon_info);
		
		pressback=(ImageView)this.findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		
		iv_share = (ImageView)this.findViewById(R.id.share);
		iv_share.setOnClickListener(this);

		// Both calls must follow setContentView, because they look up views by ID and the share
		// button's click handler uses mController.
		getDiscountItem();		
		umengshare();
	}

//友盟分享
	private void umengshare() {
	
		
		// 设置分享内容
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		// The share text and image are fixed and do not depend on the coupon being shown.
		mController.setShareContent("我正在使用懂味手机客户端,可以直接订餐和报名试吃活动,还挺管用的。你也试试哈：http://app.sample-eats.example");

		// 设置分享图片, 参数2为图片的url地址
		String urlString = "http://www.sample-eats.example/resources/front/new/images/order_flow.png";
		mController.setShareMedia(new UMImage(this, urlString));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume, so the analytics agent can time each visit to this
		// screen.
		MobclickAgent.onPause(this);
	}
	public void getDiscountItem(){
		Intent intent = getIntent();
        if(intent!=null){
        	// Precondition: the caller puts a Bundle under this key holding a DiscountInfo under
        	// "discountInfo". The next line reads from that bundle with no null check.
        	bundle=intent.getBundleExtra("Android.intent.extra.DiscountCoupon_info");
        	DiscountInfo dis = (DiscountInfo) bundle.getSerializable("discountInfo");
        	
        	TextView discounttitle = (TextView) findViewById(R.id.discount_coupon_info_title);
    		TextView discountcontent = (TextView) findViewById(R.id.discount_coupon_info_content);
    		TextView discountaddress = (TextView)findViewById(R.id.discount_coupon_info_address);
    		TextView discountCode = (TextView) findViewById(R.id.discount_coupon_info_code);
        	
		     if(dis!=null){
			  
	        	  discounttitle.setText(dis.getStoreName());
	        	  discountcontent.setText(dis.getContent());
	        	  discountaddress.setText("地址："+dis.getAddress());  
	        	  // A null or empty code shows the placeholder, so "" gives "券号：暂无", while "A12"
	        	  // gives "券号：A12".
	        	  if(dis.getDiscountCode() != null && !dis.getDiscountCode().equals("")){
	        		  discountCode.setText("券号："+dis.getDiscountCode());
	        	  }else{
	        		  discountCode.setText("券号：暂无");
	        	  }			 
			  	}else{	
				  // With no DiscountInfo in the bundle, the text views keep their layout defaults
				  // and only this toast appears.
				  Toast.makeText(this, "暂无优惠券可下载", Toast.LENGTH_SHORT).show();
			  }			
        }

	}
	public void LoadDiscountInfos(Context context) {
		// The task starts only when no object was retained across a configuration change.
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
		case R.id.share:
			Toast.makeText(DiscountCoupon_info.this, "准备分享", Toast.LENGTH_SHORT).show();
			mController.openShare(DiscountCoupon_info.this, false);
			break;
		}

	}

	/**
	 * Makes a blocking network call through the shared HttpClientHelper, so it must run off the UI
	 * thread.
	 */
	private Store getStoreinfo(String storeid, String catalog) {
		// Store Info
		return HttpClientHelper.getInstance().GetStoreInfo(storeid, catalog);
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
		// Any exception is swallowed and the result stays null, which onPostExecute handles the
		// same way as an empty list.
		lisDiscountInfo = HttpClientHelper.getInstance()
				.AddDiscountTicket(userName,discountCode,storeID,discountID);
	} catch (Exception e) {
	}
	return lisDiscountInfo;
}

@Override
public void onPostExecute(List<DiscountInfo> lisDiscountInfo) {
	mDiscountInfos = lisDiscountInfo;
	// Only a non-empty list counts as success. Null, or a list of size 0, gives the
	// repeat-download toast.
	if (mDiscountInfos != null && mDiscountInfos.size() > 0) {
		Toast.makeText(getApplicationContext(), "优惠劵已成功下载到懂客里", Toast.LENGTH_SHORT).show();
	}else{
		Toast.makeText(getApplicationContext(), "请勿重复下载优惠券哦", Toast.LENGTH_SHORT).show();
	}
}
}
}
