/*
 * Shows a list of food guide entries fetched from the server, with a keyword search dialog, a
 * share action on each row, and a tap that opens the entry's detail screen. onCreate wires the
 * views, starts the first load and sets up the share service. searchFoodRaiders checks the network
 * and launches LoadFoodRaidersTask, whose onPostExecute builds FoodRaiderssAdapter over the result
 * and hides the progress bar. The adapter constructor also stores its list in foodRaidersItemList,
 * which onItemClick reads by position, so taps resolve against the list the current adapter was
 * built with. The search dialog resets frID and replaces keyWord before reloading, and the
 * background task reads both fields.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnefen.commcom.util.AsynImageLoader;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.model.FoodRaiders;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 内容：攻略
 */
public class RecommendLocal extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Share service created in umengshare. Every row's share views call openShare on it, and rows
	 * only exist after a load completes, by which time onCreate has already set it.
	 */
	private UMSocialService mController;  
	/**
	 * One loader is shared by all rows. getView asks it for a thumbnail bitmap and falls back to a
	 * placeholder drawable when it returns null.
	 */
	private AsynImageLoader asynImageLoader = new AsynImageLoader();

	/**
	 * Set when a load starts and cleared at the end of onPostExecute.
	 */
	private UserTask<?, ?, ?> mTask;

	/**
	 * Replaced by each load result, which is null when the server call threw.
	 */
	private List<FoodRaiders> mFoodRaiderss = null;
	/**
	 * Written only by the adapter constructor; onItemClick indexes it by the clicked row position.
	 */
	private List<FoodRaiders> foodRaidersItemList = null;
	private ListView mFoodRaidersListView = null;

	/**
	 * Sent with keyWord to the server query; a confirmed search sets it back to "1".
	 */
	private String frID = "1";
	private FoodRaiderssAdapter foodRaiderssAdapter;
	/**
	 * Empty for the first load; after a search it holds the URL-encoded text the user typed.
	 */
	private String keyWord = "";
	private ProgressBar pbRecommendLocal;

	// onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_local);
		// Views and listeners must exist before the load starts, because onPostExecute writes to
		// the list view and the progress bar.
		initCofig();
		searchFoodRaiders();
		umengshare();
		

	}
    
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session calls are paired, resuming here and pausing in onPause.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void initCofig() {
		pbRecommendLocal = (ProgressBar) findViewById(R.id.progressbar);
		mFoodRaiderss = new ArrayList<FoodRaiders>();
		mFoodRaidersListView = (ListView) findViewById(R.id.listRecommend);
		mFoodRaidersListView.setDivider(null);// 去掉ListView的分隔线
		mFoodRaidersListView.setOnItemClickListener(this);
		pressback = (ImageView) findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		Recommend_local_search = (ImageView) findViewById(R.id.recommend_local_search);
		Recommend_local_search.setOnClickListener(this);

	}
	/**
	    * 友盟分享组件,设置初始内容
	    */
	private void umengshare(){
		// Text and image are set once here. Rows only call openShare and never change the content,
		// so every row shares the same content.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				 RequestType.SOCIAL);
		 //设置分享文字
		 mController.setShareContent("我正在使用好味手机客户端,可以直接订餐和报名试吃活动,还挺管用的。你也试试哈：http://app.tastyfood.example");
		 //设置分享图片
		 mController.setShareMedia(new UMImage(RecommendLocal.this, "http://www.tastyfood.example/resources/front/new/images/order_flow.png"));
	}
	
	
    private ImageView pressback;
    private ImageView Recommend_local_search;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 case R.id.press_back:
			 finish();
			break;
		  case R.id.recommend_local_search:
             	DialogSearch();
			break;
		default:
			break;
		}

	}
    /**
     * Confirming encodes the typed text and reloads with it; cancel only closes the dialog. Empty
     * input encodes to an empty keyword, the same query as the first load.
     */
    private void DialogSearch() {   
    	final EditText et = new EditText(this);   
    	new AlertDialog.Builder(this).setTitle("请输入搜索的攻略内容")   
    	.setIcon(android.R.drawable.ic_dialog_info)   
    	.setView(et)   
    	.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
    	@Override   
    	public void onClick(DialogInterface dialog, int which) {   
    		frID = "1";
    		// The one-argument form uses the platform default charset; for example, "hot pot"
    		// becomes "hot+pot".
    		keyWord = URLEncoder.encode(et.getText().toString());
    		searchFoodRaiders();
    	}   
    	})   
    	.setNegativeButton("取消", null )   
    	.show();   
    	}   
	
	
	// 在联网环境下，加载美食攻略
	public void searchFoodRaiders() {
		// Without a network, nothing is loaded, and the list and progress bar stay as they were.
		if (NetworkAvailable.isNetworkAvailable(this)) {
			loadFoodRaiderss(RecommendLocal.this);
		} else {
			Toast.makeText(RecommendLocal.this, "没有网络", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 在联网环境下，加载美食攻略
	private void loadFoodRaiderss(Context context) {
		// A new task starts only when no object was retained from a previous instance across a
		// configuration change.
		Object data = getLastNonConfigurationInstance();
		if (data == null) {
			mTask = new LoadFoodRaidersTask(context);
			mTask.execute();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The position maps straight into the list because the adapter shows every element in
		// order, with no header rows.
		FoodRaiders foodRaiders = foodRaidersItemList.get(position);
		Intent intent = new Intent();
		intent.setClass(RecommendLocal.this, RecommendLocalInfo.class);

		Bundle b = new Bundle();
		// Both IDs are URL-encoded here, so the detail screen receives them already encoded inside
		// the bundle under the extra key below.
		b.putString("frDetailID", URLEncoder.encode(foodRaiders
				.getFoodDetailID()));
		b.putString("frID", URLEncoder.encode(foodRaiders.getID()));

		intent.putExtra("Android.intent.extra.frDetail", b);
		startActivity(intent);

	}

	/**
	 * doInBackground runs the server query off the main thread, and onPostExecute then updates the
	 * views on the main thread.
	 */
	private class LoadFoodRaidersTask extends
			UserTask<Object, Void, List<FoodRaiders>> {
		private String foodRaidersHeadTitle;
		private Context context;

		public LoadFoodRaidersTask(Context ctx) {
			context = ctx;
		}

		@Override
		public List<FoodRaiders> doInBackground(Object... params) {
			List<FoodRaiders> foodRaiderss = null;
			try {

				// Any exception is swallowed and leaves the result null, which onPostExecute
				// reports the same way as an empty list.
				foodRaiderss = HttpClientHelper.getInstance().GetFoodRaiders(
						frID, keyWord);

			} catch (Exception e) {
			}
			return foodRaiderss;
		}

		@Override
		public void onPostExecute(List<FoodRaiders> foodRaiderss) {
			mFoodRaiderss = foodRaiderss;
			try {
				// Null and empty results both show the "no entries" toast. The progress bar is
				// hidden in both branches, but not when building the adapter throws.
				if (mFoodRaiderss != null && mFoodRaiderss.size() > 0) {

					foodRaiderssAdapter = new FoodRaiderssAdapter(context,
							foodRaiderss, foodRaidersHeadTitle);
					mFoodRaidersListView.setAdapter(foodRaiderssAdapter);
					pbRecommendLocal.setVisibility(View.GONE);
                  
					
				}else{
					Toast.makeText(RecommendLocal.this, "暂时没有最新的美食攻略", Toast.LENGTH_LONG).show();
					pbRecommendLocal.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				Toast.makeText(RecommendLocal.this, ex.toString(), Toast.LENGTH_LONG).show();
			}
			// Cleared whether or not the result was usable.
			mTask = null;
		}
	}

	private class FoodRaiderssAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<FoodRaiders> foodRaidersList;

		public FoodRaiderssAdapter(Context context,
				List<FoodRaiders> foodRaiderss, String foodRaidersHeadTitle) {
			this.inflater = LayoutInflater.from(context);
			this.foodRaidersList = foodRaiderss;
			// Publishing the list to the activity here is what lets onItemClick find the tapped
			// entry.
			foodRaidersItemList = foodRaiderss;
		}

		@Override
		public int getCount() {
			return this.foodRaidersList.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end yield null instead of throwing.
			return position < this.foodRaidersList.size() ? this.foodRaidersList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick uses the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FoodRaiders foodRaiders = this.foodRaidersList.get(position);
				// A fresh row is inflated on every call, so convertView is never reused and the
				// listeners below are attached to a new view each time.
				convertView = inflater.inflate(
						R.layout.recommendlocal_list_item, null);
			if (foodRaiders != null) {
				ImageView imageView;
				imageView = (ImageView) convertView
						.findViewById(R.id.imgrecommendpic);
				if (foodRaiders.getImageUrl() != null) {
					// Only a trailing .png or .jpg is rewritten; for example, "a/b.jpg" becomes
					// "a/b.thumbs.jpg", and other URLs pass through unchanged.
					String frdString = foodRaiders.getImageUrl().replaceAll("\\.png$", ".thumbs.png").replaceAll("\\.jpg$", ".thumbs.jpg");
					Bitmap cachedImage = asynImageLoader.loadDrawableFromNet(
							imageView, frdString);
					if (cachedImage != null) {
						imageView.setImageBitmap(cachedImage);
					} else {
						imageView.setBackgroundResource(R.drawable.test1);
					}
				} else {
					imageView.setBackgroundResource(R.drawable.test1);
				}

				// 攻略名称
				TextView tvTitle = (TextView) convertView
						.findViewById(R.id.txtrecommendname);
				tvTitle.setText(foodRaiders.getTitle());
				TextView tvTag = (TextView) convertView
						.findViewById(R.id.txtrecommendtips);
				tvTag.setText("标签：" + foodRaiders.getTag());

				// 攻略内容
				TextView tvFoodAbstract = (TextView) convertView
						.findViewById(R.id.txtrecommendcontent);
				String tvFoodAbstractStr = foodRaiders.getFoodAbstract();
				// A 150-character abstract shows its first 100 characters followed by "..."; one
				// of exactly 100 characters is shown whole.
				if (tvFoodAbstractStr.length() > 100) {
					tvFoodAbstractStr = tvFoodAbstractStr.substring(0, 100);
					tvFoodAbstract.setText("攻略简介:" + tvFoodAbstractStr + "...");
				} else {
					tvFoodAbstract.setText("攻略简介:" + tvFoodAbstractStr);
				}

				TextView tvDaTe = (TextView) convertView
						.findViewById(R.id.txtrecommenddate);
				TextView sharetv=(TextView)convertView.findViewById(R.id.sharetv);
				// replace removes every ".0" occurrence in the string, for example "12:30:45.0"
				// becomes "12:30:45".
				tvDaTe.setText("发布时间：" + foodRaiders.getCreateTime().replace(".0", ""));
			   ImageView recommenlocalshare=(ImageView)convertView.findViewById(R.id.recommenlocalshare);
                 // The text label and the icon both open the same share panel with the content set
                 // in umengshare.
                 sharetv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mController.openShare(RecommendLocal.this, false);
						
					}
				});
                recommenlocalshare.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mController.openShare(RecommendLocal.this, false);
						
					}
				});
			}

			return convertView;

		}
	}

}
