/*
 * Shows one store's details that arrive in an intent bundle, lists its comments fetched from the
 * server, and offers actions on the store: call, order, share, SMS, map, favourite, comment and
 * the jiucuo screen. onCreate binds views in initCofig, copies the bundle into string fields in
 * getintents, and fills the views from those fields in getAllInfo, so getAllInfo must run after
 * the other two. Comment loading and favourite adding run as UserTask subclasses that share the
 * mTask field and clear it when they finish. Actions that need a login send the user to Land with
 * the original bundle and close this screen.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.AsynImageLoader;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.model.Comment;
import com.welnefen.model.Store;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CommendResultStoreInfo extends Activity implements View.OnClickListener{
	/**
	 * Holds whichever background task started last; both loaders overwrite it and each task sets
	 * it back to null in onPostExecute.
	 */
	private UserTask<?,?,?> mTask;
	private Button morecomment;
	private ImageView shareImageView,ordercall;
	private ProgressBar pbComment;
	private AsynImageLoader asynImageLoader = new AsynImageLoader();
	/**
	 * Copied from the bundle in getintents, which also builds sendsStr and mapStr from them; all
	 * stay null if getIntent() returns null.
	 */
	private String telCallStr=null,searchlatStr=null,searchlongStr=null,
			sendsStr=null,storeNameStr=null,addressStr=null,mapStr=null,
			description=null,picUrl=null,recommend,introduce,
			accuracy,price,score,service,environment,taste,busTrips,busStation,distance;
	private Bundle bundle;
	private List<Comment> mComments = null;
	private ListView mCommentListView = null;
	private TextView storeinfo_telephonetitle, storeinfo_busline, storeinfo_busstatin,
			storeinfo_distance,storeinfo_address,storeinfo_price,storeinfo_invitefrinds,
			tvrecommendcontent,tvdescription;
	private ImageView pressback,imageView,storecollection,storecomment;
	private Button storeinfo_right_reserve,jiucuo;
	/**
	 * Holds the store id already URL-encoded, so server calls and the extras passed to other
	 * screens all get the encoded form.
	 */
	private String storeID=null;
	private List<Store> mStores=null;
	private CommentsAdapter commentsAdapter;
	private String userName=null;
	private SaveUser saveUser;
	private RatingBar totalScore,ratServiceScore,ratEnvironmentScore,ratTasteScore;
	/**
	 * Boxed so they can stay null until getLocation assigns them.
	 */
	private Double latitude=null,longitude=null;
	/**
	 * Reused by ShowInMap, which clears them first so each holds exactly one entry per call.
	 */
	private ArrayList<String> latArrayList=new ArrayList<String>();
	private ArrayList<String> longArrayList=new ArrayList<String>();
	private UMSocialService mController;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initCofig and getintents call findViewById.
		setContentView(R.layout.commendresultstoreinfo);
		initCofig();
		getintents();		
		getAllInfo();	
		umengshare();
		
		mComments = new ArrayList<Comment>();
		mCommentListView = (ListView) findViewById(R.id.commentList);
		mCommentListView.setDivider(null);		
		
		// Only this first load shows the progress bar; onResume also calls loadComments, and
		// Android calls it right after onCreate.
		if (NetworkAvailable.isNetworkAvailable(CommendResultStoreInfo.this)) {
			loadComments(CommendResultStoreInfo.this);
			pbComment.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(CommendResultStoreInfo.this, "没有网络！", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Binds the views, registers this activity as their click listener, and caches the login name,
	 * where null means no one is logged in.
	 */
	private void initCofig(){
		pressback=(ImageView)findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		shareImageView=(ImageView)findViewById(R.id.share);
		shareImageView.setOnClickListener(this);
		pbComment = (ProgressBar)findViewById(R.id.comment_progressbar);
		imageView = (ImageView)findViewById(R.id.storeinfo_image);
		storeinfo_price = (TextView)findViewById(R.id.storeinfo_price);		
		storeinfo_invitefrinds=(TextView)findViewById(R.id.storeinfo_invitefrinds);
		storeinfo_invitefrinds.setOnClickListener(this);
		//打电话
		storeinfo_right_reserve = (Button)findViewById(R.id.storeinfo_right_reserve);
		storeinfo_right_reserve.setOnClickListener(this);		
		storeinfo_address = (TextView)findViewById(R.id.storeinfo_address);
		storeinfo_address.setOnClickListener(this);
		storeinfo_busline=(TextView)findViewById(R.id.storeinfo_busline);
		storeinfo_distance=(TextView)findViewById(R.id.storeinfo_distance);
		storeinfo_busstatin=(TextView)findViewById(R.id.storeinfo_busstatin);
		storeinfo_telephonetitle=(TextView)findViewById(R.id.storeinfo_telephonetitle);
		storeinfo_telephonetitle.setOnClickListener(this);		
		
		tvrecommendcontent=(TextView)findViewById(R.id.tvrecommendcontent);
		tvdescription=(TextView)findViewById(R.id.tvdescription);
		storecollection=(ImageView)findViewById(R.id.store_collection);
		storecollection.setOnClickListener(this);		
		storecomment=(ImageView)findViewById(R.id.storecomment);		
		storecomment.setOnClickListener(this);
		jiucuo=(Button)findViewById(R.id.jiucuo);
		jiucuo.setOnClickListener(this);
		ordercall=(ImageView)findViewById(R.id.ordercall);
		ordercall.setOnClickListener(this);		
		morecomment=(Button)findViewById(R.id.morecomment);
		morecomment.setOnClickListener(this);
		
		// The cast needs the application object to be a SaveUser.
		saveUser=(SaveUser)getApplicationContext();
		userName=saveUser.getUserName();
	}
	/**
	 * Sets fixed share text and a fixed image URL on the share controller; the share tap in
	 * onClick opens this content, so this must run before that tap.
	 */
	private void umengshare(){
		mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);	
		mController.setShareContent("我正在使用食客手机客户端,可以直接订餐和报名试吃活动,还挺管用的。你也试试哈：http://app.foodguide.example");
		mController.setShareMedia(new UMImage(CommendResultStoreInfo.this, "http://www.foodguide.example/resources/front/new/images/order_flow.png"));
	}
	private void getintents() {
		Intent i = getIntent();
		if (i != null) {
			bundle = i.getBundleExtra("Android.intent.extra.StoreItem");			
			// The one-argument URLEncoder.encode uses the platform default charset; for example, a
			// space in the id becomes '+'.
			storeID= URLEncoder.encode(bundle.getString("storeId"));
			telCallStr = bundle.getString("telephone");
			searchlatStr = bundle.getString("latitude");
			searchlongStr = bundle.getString("longtitude");
			addressStr = bundle.getString("address");
			storeNameStr = bundle.getString("storeName");
			description=bundle.getString("description");
			picUrl=bundle.getString("imageUrl");	
			
			recommend=bundle.getString("recommend");
			introduce=bundle.getString("introduce");
			accuracy=bundle.getString("accuracy");
			price=bundle.getString("price");
			score=bundle.getString("score");
			service=bundle.getString("service");
			environment=bundle.getString("environment");
			taste=bundle.getString("taste");
			busTrips=bundle.getString("busTrips");
			busStation=bundle.getString("busStation");
			distance=bundle.getString("distance");
			// A status of "20" shows the rllyyouhui block and any other value hides it; the status
			// key must be present because equals is called on the returned string.
			if(bundle.getString("status").equals("20")){
				RelativeLayout rl_youhui=(RelativeLayout)findViewById(R.id.rllyyouhui);
				rl_youhui.setVisibility(View.VISIBLE);
			}else{
				RelativeLayout rl_youhui=(RelativeLayout)findViewById(R.id.rllyyouhui);
				rl_youhui.setVisibility(View.GONE);
			}
			
			// Three-line SMS body: store name, then the phone line, then the address line.
			sendsStr = storeNameStr + "\n" + "电话：" + telCallStr + "\n" + "地址："
					+ addressStr;
			// Stored as "latitude,longitude" joined by a comma, from the raw bundle strings.
			mapStr = searchlatStr + "," + searchlongStr;
		}
	}
	/**
	 * Fills the detail views from the fields set by getintents; recommend, score, service,
	 * environment and taste must be non-null because their lengths are read.
	 */
	public void getAllInfo() {
		if (picUrl != null) {
			// The returned bitmap is set at once; the loader is handed the view as well as the
			// URL.
			Bitmap cachedImage = asynImageLoader.loadDrawableFromNet(imageView,		
					picUrl);
			imageView.setImageBitmap(cachedImage);
		}
		// A null or empty URL leaves a placeholder background image.
		if (picUrl == null || picUrl.length() <= 0) {
			imageView.setBackgroundResource(R.drawable.test1);
		}
		storeinfo_price.setText("¥ "+price+"元");
        storeinfo_address.setText(addressStr);
		storeinfo_busline.setText(busTrips);
		storeinfo_busstatin.setText(busStation);
		storeinfo_distance.setText("离我"+distance);		
		storeinfo_telephonetitle.setText(telCallStr);	
		
		// The length must be more than 1, so a one-character value also shows the no-dish text.
		if(recommend.length()>1){
			tvrecommendcontent.setText("推荐菜:"+recommend);
		}else{
			tvrecommendcontent.setText("暂无推荐菜");
		}
		
		tvdescription.setText("商家简介:"+introduce);
		totalScore=(RatingBar)findViewById(R.id.storeinfo_totalscore);
		ratServiceScore=(RatingBar)findViewById(R.id.storeinfo_servicescore);
		ratEnvironmentScore=(RatingBar)findViewById(R.id.storeinfo_environmentscore);
		ratTasteScore=(RatingBar)findViewById(R.id.storeinfo_tastescore);	
		
		//评分做缺省提示(缺省已设各个评分为0)
		if(score.length()<=0){
			totalScore.setRating(0);
		}else{
			// Float.valueOf parses the text, so "3.5" gives three and a half stars; here no
			// fallback catches text that cannot be parsed.
			totalScore.setRating(Float.valueOf(score));
		}
		if(service.length()<=0){
			ratServiceScore.setRating(0);
		}else{
			ratServiceScore.setRating(Float.valueOf(service));
		}
		if(environment.length()<=0){
			ratEnvironmentScore.setRating(0);
		}else{
			ratEnvironmentScore.setRating(Float.valueOf(environment));
		}
		if(taste.length()<=0){
			ratTasteScore.setRating(0);
		}else{
			ratTasteScore.setRating(Float.valueOf(taste));
		}
		
	}
	/**
	 * Runs after onCreate and on every return to this screen, so coming back from CommendEdit or
	 * Land reloads the comment list.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (NetworkAvailable.isNetworkAvailable(CommendResultStoreInfo.this)) {
			loadComments(CommendResultStoreInfo.this);
		} else {
			Toast.makeText(CommendResultStoreInfo.this,
					"Please connect to internet!", Toast.LENGTH_SHORT).show();
		}
    }

    /**
     * Pairs with the analytics call in onResume.
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	/**
	 * Dispatches on the id of the tapped view; every case listed is registered in initCofig.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.press_back:
			finish();
			break;
			
		case R.id.share:
			mController.openShare(CommendResultStoreInfo.this, false);
			break;
			
		case R.id.store_collection:
			// Uses userName as cached in initCofig or by the last storecomment tap, not a fresh
			// read from SaveUser.
			if(userName==null){
				Toast.makeText(CommendResultStoreInfo.this, "请先登录", Toast.LENGTH_LONG).show();
				Intent intents=new Intent();
				// The "line" extra and the returned bundle go to Land so it can reopen this store
				// after login.
				intents.putExtra("line", "recommendLine");
				intents.putExtra("Android.intent.extra.StoreItem", bundle);
				intents.setClass(CommendResultStoreInfo.this, Land.class);
				startActivity(intents);
				finish();
			}else{
				// Sends the add-favourite request in the background; LoadStoresTask reports the
				// outcome with a toast.
				loadStores(CommendResultStoreInfo.this);
			}
			
			break;
			
		case R.id.storeinfo_invitefrinds:
			SendSMS();//发短信
			break;
			
		case R.id.storeinfo_right_reserve:
			TelCall();
			break;

		case R.id.storeinfo_address:
			ShowInMap();
			break;
		
		case R.id.storeinfo_telephonetitle:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent dialIntent1 = new Intent(
					Intent.ACTION_DIAL, Uri.parse("tel:" + telCallStr));
			startActivity(dialIntent1);
			break;
		
		case R.id.ordercall:
			Intent dialIntent = new Intent(
					Intent.ACTION_DIAL, Uri.parse("tel:" + telCallStr));
			startActivity(dialIntent);
			break;

		case R.id.storecomment:	
			// Re-reads the login name so a login made since this screen opened counts here.
			userName=saveUser.getUserName();
			if(userName!=null){
				Intent intent = new Intent();
				intent.setClass(v.getContext(), CommendEdit.class);
				intent.putExtra("storeId", storeID);
				startActivity(intent);			
			}else{
				Toast.makeText(CommendResultStoreInfo.this, "请先登录", Toast.LENGTH_LONG).show();
				Intent intents=new Intent();
				intents.putExtra("line", "recommendLine");
				intents.putExtra("Android.intent.extra.StoreItem", bundle);
				intents.setClass(CommendResultStoreInfo.this, Land.class);
				startActivity(intents);
				finish();
			}
			break;

		case R.id.morecomment:
			Intent intent1 = new Intent();
			// The key is spelled "storeID" here, while CommendEdit, OrderTable and Land get
			// "storeId".
			intent1.putExtra("storeID", storeID);
			intent1.setClass(this, StoreCommentList.class);
			startActivity(intent1);
			
			break;
			
		case R.id.jiucuo:			
			// getLocation must run first. putDouble unboxes latitude and longitude, and they
			// stay null until that method assigns them. With no network the tap does nothing and
			// shows no message.
			if(NetworkAvailable.isNetworkAvailable(CommendResultStoreInfo.this)){
				getLocation();
				Intent intent2 = new Intent();
				Bundle b = new Bundle();
				b.putString("userName", userName);
				b.putString("storeID", storeID);
				b.putDouble("latitude", latitude);
				b.putDouble("longitude", longitude);
				intent2.putExtra("Android.intent.extra.SendQuestionMenu", b);
				intent2.setClass(this,SendQuestion.class);
				startActivity(intent2);				
			}
			break;
		default:
			break;
		}
	}	
	/**
	 * When accuracy is "1", the reserve button opens OrderTable, or Land first if no one is logged
	 * in. Otherwise it opens the dialer when a number exists, and else shows a toast.
	 */
	public void TelCall() {	
		if(this.accuracy.equals("1")){
			if(this.userName==null){
				Toast.makeText(CommendResultStoreInfo.this, "请先登录", Toast.LENGTH_LONG).show();
				Intent intent=new Intent();
				intent.putExtra("line", "orderLine");
				Bundle b = new Bundle();
				b.putString("storeId", this.storeID);
				intent.putExtra("Android.intent.extra.orderItem", b);
				intent.setClass(CommendResultStoreInfo.this, Land.class);
				startActivity(intent);				
				finish();
			}else{
				Intent oderintent = new Intent(this,
						OrderTable.class);
				Bundle b = new Bundle();
				b.putString("storeId", this.storeID);
				oderintent.putExtra("Android.intent.extra.orderItem", b);
				startActivity(oderintent);
			}
		}else if(telCallStr.trim().length() != 0) {
			Intent dialIntent = new Intent(
					Intent.ACTION_DIAL, Uri.parse("tel:" + telCallStr));
			startActivity(dialIntent);
		}else{
			Toast.makeText(this, "没有电话号码！",
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Opens an SMS composer prefilled with sendsStr; setType clears the tel: data given to the
	 * constructor, so the intent is matched by its MIME type alone.
	 */
	public void SendSMS() {
		Intent sendIntent = new Intent(
				Intent.ACTION_VIEW, Uri.parse("tel:"));
		// 设置短信内容
		sendIntent.putExtra("sms_body", sendsStr);
		// 设置显示源数据类型
		sendIntent.setType("vnd.android-dir/mms-sms");
		// 发送短信
		startActivity(sendIntent);

	}
	/**
	 * Sends the store's raw latitude and longitude strings to MapModel as one-element lists, under
	 * keys spelled "latarraylist" and "longArrayList".
	 */
	public void ShowInMap() {
		Intent mapIntent = new Intent();
		Bundle b = new Bundle();
		latArrayList.clear();
		longArrayList.clear();
		latArrayList.add(searchlatStr);
		longArrayList.add(searchlongStr);
		b.putStringArrayList("latarraylist", latArrayList);
		b.putStringArrayList("longArrayList", longArrayList);
		mapIntent.putExtra("Android.intent.extra.mapmode", b);
		mapIntent.setClass(this,MapModel.class);
		startActivity(mapIntent);	
	}
	
	private void loadComments(Context context) {
		
		// A task starts only when no object was kept across a configuration change.
		final Object data = getLastNonConfigurationInstance();

		if (data == null) {
			mTask = new LoadCommentsTask(context);
			mTask.execute();
		}
	}
	
	private void loadStores(Context context) {
		
		final Object data = getLastNonConfigurationInstance();

		if (data == null) {
			mTask = new LoadStoresTask(context);
			mTask.execute();
		}
	}
	
	/**
	 * Fetches the store's comments off the UI thread. Any exception gives null, which
	 * onPostExecute treats the same as an empty list.
	 */
	private class LoadCommentsTask extends UserTask<Object, Void, List<Comment>> {
		private Context context;
		private String commentHeadTitle;
		public LoadCommentsTask(Context ctx) {
			context = ctx;
		}
		@Override
		public List<Comment> doInBackground(Object... params) {
			List<Comment> comments = null;
			try {
				comments = HttpClientHelper.getInstance().loadComments(storeID);
			} catch (Exception e) {

			}
			return comments;
		}
		@Override
		public void onPostExecute(List<Comment> comments) {
			// Replaces the whole list, including with null after a failed load.
			mComments = comments;
			RelativeLayout relList = (RelativeLayout) findViewById(R.id.relayoutlist);
			TextView tvNoComment = (TextView)findViewById(R.id.tvnocomment);
			// An empty or failed result hides the spinner and list and shows the no-comment text;
			// otherwise a new adapter wraps the returned list and relayoutlist becomes visible.
			if (mComments == null || mComments.size() <= 0) {
				pbComment.setVisibility(View.GONE);
				tvNoComment.setVisibility(View.VISIBLE);
				mCommentListView.setVisibility(View.GONE);
				
			} else {
				commentsAdapter = new CommentsAdapter(context,comments,commentHeadTitle);
				mCommentListView.setAdapter(commentsAdapter);
				pbComment.setVisibility(View.GONE);
				tvNoComment.setVisibility(View.GONE);
				relList.setVisibility(View.VISIBLE);
				mCommentListView.setVisibility(View.VISIBLE);
			}
			
			mTask = null;
		}
	}

	/**
	 * Sends the add-favourite request for storeID and userName off the UI thread.
	 */
	private class LoadStoresTask extends UserTask<Object, Void, List<Store>> {
		private Context context;

		public LoadStoresTask(Context ctx) {
			context = ctx;
		}

		@Override
		public List<Store> doInBackground(Object... params) {
			List<Store> stores = null;
			try {
				stores = HttpClientHelper.getInstance().addFavoriteStore(
						storeID, userName);
			} catch (Exception e) {

			}
			return stores;
		}

		@Override
		public void onPostExecute(List<Store> stores) {
			mStores = stores;
			// Null covers both a server reply with no stores and any exception in doInBackground,
			// so either case shows the first message.
			if (mStores == null || mStores.size() <= 0) {
				Toast.makeText(context, "请勿重复添加" , Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "添加成功" , Toast.LENGTH_SHORT).show();
				
			}

			mTask = null;
		}
	}

	/**
	 * Shows comments from the list it is given; the third constructor argument is not stored.
	 */
	private class CommentsAdapter extends BaseAdapter {	
		private LayoutInflater inflater;
		private List<Comment> commentList;
		public CommentsAdapter(Context context,List<Comment> list,String commentHeadTitle) {
			inflater = LayoutInflater.from(context);
			commentList = list;
		}

		public int getCount() {
			return commentList.size();
		}

		public Object getItem(int position) {
			// Positions past the end return null instead of throwing.
			return position < commentList.size() ? commentList.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			Comment comment = commentList.get(position);
			View view = convertView;
			// Reuses a recycled row when the list offers one, and inflates a new row only when
			// convertView is null.
			if (view == null) {
				view = inflater.inflate(R.layout.comment_list_item, parent, false);
			}

			if (comment != null) {
				TextView commentUserName = (TextView)view.findViewById(R.id.comment_list_item_username);
				commentUserName.setText(comment.getUserName());
				
				TextView commentCreatTime = (TextView)view.findViewById(R.id.comment_list_item_creattime);
				commentCreatTime.setText(comment.getLastUpdateTime());
				
				RatingBar ratCommentScore = (RatingBar)view.findViewById(R.id.comment_list_item_score);
				// An empty score shows 0 stars, text that cannot be parsed shows 4.5, and a number
				// such as "4" shows 4 stars.
				if(comment.getScore().length()<=0){
					ratCommentScore.setRating(0);
				}else{
					try{
						ratCommentScore.setRating(Float.valueOf(comment.getScore()));
					}catch(Exception e){
						ratCommentScore.setRating(4.5f);
					}				
				}
				
				TextView commentInfo = (TextView)view.findViewById(R.id.comment_list_item_comment);		
				commentInfo.setText(comment.getComment());
				
				TextView commentPrice=(TextView)view.findViewById(R.id.comment_list_item_price);
				commentPrice.setText("人均："+comment.getPrice()+"元");
				
			}

			return view;
		}
	}
	/**
	 * Takes the coordinates saved in SaveUser when its latitude is non-null; longitude is copied
	 * in that case whatever its value. Otherwise it uses a fixed pair of fallback coordinates.
	 */
	public void getLocation(){
		SaveUser saveuser=(SaveUser)getApplicationContext();
		if(saveuser.getLatitude()!=null){
			latitude=saveuser.getLatitude();
			longitude=saveuser.getLongitude();
		}else{
			latitude=28.195279;
			longitude=112.976317;	
		}
		
	}
}
