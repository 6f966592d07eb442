/*
 * Shows a list of tasting activities fetched from the backend, with two tab buttons that switch
 * between the current set (state "1") and the previous set (state "3"). onCreate wires the views,
 * starts the first fetch through serchactivity, then prepares the share content. Each fetch runs
 * as a LoadActivitiesTak whose background step calls HttpClientHelper with the current states
 * value; its result replaces dwactivities and is bound to a new ActivityRaiderssAdapter. Tapping a
 * row opens that activity's forum URL, and tapping a row's share icon or text opens the share
 * panel set up in umengshare.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnefen.commcom.util.AsynImageLoader;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.model.DWActivities;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class DWactivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * 返回按钮
	 */
	private ImageView pressback;
	private ListView activityListView;
	private List<DWActivities> dwactivities;
	private TextView btdongweiactivity;
	private AsynImageLoader asynImageLoader = new AsynImageLoader();
	/**
	 * Holds the running fetch; onPostExecute sets it back to null once the result has been
	 * handled.
	 */
	private UserTask<?, ?, ?> mTask;
	private ActivityRaiderssAdapter activityRaiderssAdapter;
	private String activityRaidersHeadTitle;
	private ProgressBar pbactivity;
	private Button currentactivity,previousactivity;
	/**
	 * Filter sent to GetDWActivities: "1" for the current tab and "3" for the previous tab. The
	 * task reads it when its background step runs, not when the task is created.
	 */
	private String states="1";
	private RelativeLayout lldongweiactivity;
	/**
	 * Share service configured once in umengshare and used by the share handlers of every row.
	 */
	private UMSocialService mController;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eatactivity);
		// The row share handlers read mController only when tapped, so setting it up after the
		// first fetch has started still gives them a configured service.
		initCofig();
		umengshare();
		
	}

	private void initCofig() {
		pressback = (ImageView) findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		pbactivity=(ProgressBar)findViewById(R.id.progressbar);
		dwactivities=new ArrayList<DWActivities>();
		activityListView = (ListView) findViewById(R.id.listActivity);
		activityListView.setDivider(null);
		activityListView.setOnItemClickListener(this);
		btdongweiactivity = (TextView) findViewById(R.id.btdongweiactivity);
		btdongweiactivity.setOnClickListener(this);
		lldongweiactivity=(RelativeLayout)findViewById(R.id.lldongweiactivity);
		lldongweiactivity.setOnClickListener(this);
		currentactivity = (Button) findViewById(R.id.currentactivity);
		currentactivity.setOnClickListener(this);
		previousactivity = (Button) findViewById(R.id.previousactivity);
		previousactivity.setOnClickListener(this);
		// The first fetch always asks for the current activities.
		states="1";
		
		serchactivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * 初始化分享内容
	 */
	private void umengshare(){
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		// 设置分享内容
		mController.setShareContent("我正在使用美食手机客户端,可以直接订餐和报名试吃活动,还挺管用的。你也试试哈：http://app.tastyapp.example");
		mController.setShareMedia(new UMImage(this, "http://www.tastyapp.example/resources/front/new/images/order_flow.png"));
	}
	
	/**
	 * 搜索后台数据
	 */
	private void serchactivity(){
		// Without a connection only a toast is shown; no task starts and the list keeps what it
		// had.
		if(NetworkAvailable.isNetworkAvailable(this)){
			loadactivity(this);
		}else{
			Toast.makeText(this, "没有网络", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 加载后台数据
	 * @param context
	 */
	
	private void loadactivity(Context context) {
		// A new task starts only when getLastNonConfigurationInstance returns null, meaning
		// nothing was carried over from an earlier instance of this activity.
		Object dataObject = getLastNonConfigurationInstance();
		if (dataObject == null) {
			mTask = new LoadActivitiesTak(context);
			mTask.execute();
		}

	}
	private class LoadActivitiesTak extends UserTask<Object, Void,List<DWActivities>>{
			private Context context;
			private String activityRaidersHeadTitle;
			public LoadActivitiesTak(Context ctx) {
				this.context = ctx;
			}
			@Override
			public List<DWActivities> doInBackground(Object... params) {
				List<DWActivities> dwactivityList =null;
				
			    try {
			    	// Any exception leaves dwactivityList null, which onPostExecute handles the
			    	// same way as an empty result.
			    	dwactivityList = HttpClientHelper.getInstance().GetDWActivities(states);
				} catch (Exception e) {
				}
			    return dwactivityList;				
			}
			@Override
			public void onPostExecute(List<DWActivities> dwactivityList) {
				dwactivities=dwactivityList;
				try {
					// A null or empty result gives a toast instead of an adapter; in both branches
					// the progress bar is hidden.
					if(dwactivities!=null&&dwactivities.size()>0){
						activityRaiderssAdapter = new ActivityRaiderssAdapter(context,dwactivities, activityRaidersHeadTitle);
						activityListView.setAdapter(activityRaiderssAdapter);
						pbactivity.setVisibility(View.GONE);
					}else{
						Toast.makeText(DWactivity.this, "暂时没有最新的试吃活动\uedaf", Toast.LENGTH_LONG).show();
						pbactivity.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					Toast.makeText(DWactivity.this, e.toString(), Toast.LENGTH_LONG).show();
				}
				mTask = null;
			}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Row positions map one-to-one onto dwactivities, because every adapter this class binds
		// is built over that same list.
		DWActivities dwactivity = dwactivities.get(position);
		// ACTION_VIEW on the parsed URL lets the system pick an app to open it.
		Uri uri=Uri.parse(dwactivity.getBBSUrl());
		Intent intent=new Intent(Intent.ACTION_VIEW,uri);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.press_back:
			finish();
			break;
		case R.id.currentactivity:
			// The pressed tab gets acitivitycolor1 and the other acitivitycolor2, the current rows
			// are cleared and a fetch for state "1" starts.
			pbactivity.setVisibility(View.VISIBLE);
			previousactivity.setBackgroundResource(R.color.acitivitycolor2);
			currentactivity.setBackgroundResource(R.color.acitivitycolor1);
			states="1";
			dwactivities.clear();
			serchactivity();
			// Until the fetch returns, this adapter over the emptied list blanks the view;
			// onPostExecute then binds a new adapter over the fetched list.
			activityRaiderssAdapter = new ActivityRaiderssAdapter(this,
					dwactivities, activityRaidersHeadTitle);
			activityListView.setAdapter(activityRaiderssAdapter);
			break;
		case R.id.previousactivity:
			pbactivity.setVisibility(View.VISIBLE);
			previousactivity.setBackgroundResource(R.color.acitivitycolor1);
			currentactivity.setBackgroundResource(R.color.acitivitycolor2);
			// Same steps as the current tab, with the colours swapped and state "3".
			states="3";
			dwactivities.clear();
			serchactivity();
			activityRaiderssAdapter = new ActivityRaiderssAdapter(this,
					dwactivities, activityRaidersHeadTitle);
			activityListView.setAdapter(activityRaiderssAdapter);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Binds a list of DWActivities to rows of eatactivity_list_item; the head-title argument is
	 * accepted but not stored.
	 */
	private class ActivityRaiderssAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<DWActivities> activityRaidersList;
		public ActivityRaiderssAdapter(Context context,
				List<DWActivities> list, String activityRaidersHeadTitle) {
			inflater = LayoutInflater.from(context);
			this.activityRaidersList = list;

		}

		@Override
		public int getCount() {
			return this.activityRaidersList.size();
		}

		@Override
		public Object getItem(int position) {
			// An out-of-range position returns null instead of throwing.
			return position < this.activityRaidersList.size() ? this.activityRaidersList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so onItemClick works from the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DWActivities dwactivity = activityRaidersList.get(position);
			// A fresh row is inflated on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.eatactivity_list_item, null);
			if (dwactivity != null) {
				ImageView imageView = (ImageView) view.findViewById(R.id.imgactivity);
				if (dwactivity.getImageUrl() != null) {
					String activityString=dwactivity.getImageUrl();
					// Rewrites the image URL to its thumbnail: "a.png" becomes "a.jpg.thumb.png"
					// and "a.jpg" becomes "a.jpg.thumb.jpg". The png rule runs first and its
					// output still ends in .png, so the anchored jpg rule cannot match it again.
					activityString = activityString.replaceAll("\\.png$",".jpg.thumb.png");
					activityString = activityString.replaceAll("\\.jpg$",".jpg.thumb.jpg");
					// A non-null bitmap is shown at once; on null a placeholder background is set
					// instead.
					Bitmap cachedImage = asynImageLoader.loadDrawableFromNet(
							imageView, activityString);
					if (cachedImage != null) {
						imageView.setImageBitmap(cachedImage);
					} else {
						imageView.setBackgroundResource(R.drawable.test1);					}
				} else {
					imageView.setBackgroundResource(R.drawable.test1);
				}
				
				TextView acTitle=(TextView)view.findViewById(R.id.txactivitytitle);
				acTitle.setText(dwactivity.getTitle());
				TextView acTime=(TextView)view.findViewById(R.id.txactivitytime);
				acTime.setText(dwactivity.getTime());
				TextView acAddress=(TextView)view.findViewById(R.id.txactivityaddress);
				acAddress.setText(dwactivity.getAddress());
				TextView acPeoplenum=(TextView)view.findViewById(R.id.txactivitypeoplenum);
				acPeoplenum.setText(dwactivity.getPeopleNum());
				TextView acstatus=(TextView)view.findViewById(R.id.txactivitystatus);
				String acstatusText;
				// Status "1" shows the in-progress text in red; any other value shows the ended
				// text in the default colour.
				if(dwactivity.getStatus().equals("1")){
					acstatusText="活动正在进行";
					acstatus.setTextColor(Color.RED);
				}else{
					acstatusText="活动已经结束";
				}
				acstatus.setText(acstatusText);
				TextView accontent=(TextView)view.findViewById(R.id.txactivitycontent);
				accontent.setText(dwactivity.getContent());
				TextView accreatetime=(TextView)view.findViewById(R.id.txcreatedate);
				accreatetime.setText("发布时间："+dwactivity.getCreateTime());
				ImageView activityshare=(ImageView)view.findViewById(R.id.activityshare);
				TextView sharetv=(TextView) view.findViewById(R.id.sharetv);
				// The text and the icon both open the same share panel, with the content set in
				// umengshare rather than anything from this row.
				sharetv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mController.openShare(DWactivity.this, false);
						
					}
				});
				activityshare.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mController.openShare(DWactivity.this, false);
					}
				});
			}
			return view;
		}
	}
}
