/*
 * Lists the food guides the signed-in user has collected and lets them open one or remove it.
 * Loading and deleting share one task. LoadDongkeRecommendLocal records in loadOperaion whether to
 * load or delete, and a long press stores the chosen guide's id in delID before asking for
 * confirmation. The task reads both fields when it runs and, after either operation, fetches the
 * user's collection again for FoodRaiderssAdapter to show. The adapter publishes its list into
 * foodRaidersItemList, so click and long-press positions map to the rows shown. A plain tap opens
 * RecommendLocalInfo for that guide.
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
import android.widget.TextView;
import android.widget.Toast;

import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.AsynImageLoader;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.model.FoodRaiders;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DongkeRecommendLocal extends Activity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	/**
	 * Single loader shared by all rows; getView asks it for thumbnails.
	 */
	private AsynImageLoader asynImageLoader = new AsynImageLoader();
	
	private List<FoodRaiders> mFoodRaiderss = null;
	/**
	 * List that the click and long-press handlers index into; each new adapter replaces it with
	 * its own list.
	 */
	private List<FoodRaiders> foodRaidersItemList = null;
	private ListView mFoodRaidersListView = null;
	private ImageView pressback;
	private String userName=null;
	private ProgressBar progressBar;
	private FoodRaiderssAdapter foodRaiderssAdapter;
	private UserTask<?, ?, ?> mTask;
	/**
	 * When true the task only fetches the collection; when false it deletes delID first and then
	 * fetches. LoadDongkeRecommendLocal sets it before the task starts.
	 */
	private boolean loadOperaion = true;
	/**
	 * Id of the guide chosen by the last long press; the delete branch of the task sends it.
	 */
	private String delID=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dongke_recommendlocal);
		initCofig();
		LoadDongkeRecommendLocal(this, true);

	}
	private void initCofig() {
		pressback = (ImageView) findViewById(R.id.press_back);
		pressback.setOnClickListener(this);

		SaveUser saveUser = (SaveUser) getApplicationContext();
		userName =  saveUser.getUserName();
		
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mFoodRaiderss = new ArrayList<FoodRaiders>();
		foodRaidersItemList = new ArrayList<FoodRaiders>();
		mFoodRaidersListView = (ListView) findViewById(R.id.listRecommend);
		
		mFoodRaidersListView.setOnItemClickListener(this);
		mFoodRaidersListView.setOnItemLongClickListener(this);
		mFoodRaidersListView.setDivider(null);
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
	 * 加载个人收藏的美食攻略列表，istype为false时先删除delID对应的收藏
	 */
	private void LoadDongkeRecommendLocal(Context context, boolean istype) {

		Object dataObject = getLastNonConfigurationInstance();
		// The flag is set even when no task is started, so the next task reads the latest request.
		loadOperaion =istype;
			// A task starts only when no retained configuration instance is returned.
			if(dataObject==null){
				mTask = new LoadDongkeRecommendLocalTask(context);
				mTask.execute();
			}
	}
	/**
	 * 查看收藏的美食攻略详细内容
	 */
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		final FoodRaiders foodRaiders = foodRaidersItemList
				.get(position);
		Intent intent = new Intent();
		intent.setClass(DongkeRecommendLocal.this, RecommendLocalInfo.class);
		Bundle b=new Bundle();
		// Both ids are URL-encoded and put in a bundle under keys frDetailID and frID, and the
		// bundle is passed as the Android.intent.extra.frDetail extra.
		b.putString("frDetailID",URLEncoder.encode(foodRaiders.getFoodDetailID()));
		b.putString("frID",URLEncoder.encode(foodRaiders.getID()));
		intent.putExtra("Android.intent.extra.frDetail", b);
		startActivity(intent);
	}
	/**
	 * 长按删除收藏的美食攻略
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view,
			int position, long id) {
		// The id is stored rather than passed on, because the delete runs later through the task,
		// which reads delID.
		delID = foodRaidersItemList.get(position).getID();
		delCollection("确定取消该美食攻略收藏？");
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
	/**
	 * 删除美食攻略收藏的确定对话框
	 * 
	 */
	public void delCollection(String dialogtitle) {

		new AlertDialog.Builder(DongkeRecommendLocal.this)
				.setTitle(dialogtitle)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming reruns the task in delete mode; cancelling does
								// nothing, and delID keeps its value until the next long press.
								LoadDongkeRecommendLocal(DongkeRecommendLocal.this, false);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
	/***
	 * 处理返回事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.press_back: // "返回"按钮
			finish();
			break;
		}
	}
	private class LoadDongkeRecommendLocalTask extends
	UserTask<Object, Void, List<FoodRaiders>> {

		private Context context;
		private String foodRaidersHeadTitle;
		public LoadDongkeRecommendLocalTask(Context context) {
			this.context = context;
		}
		@Override
		public List<FoodRaiders> doInBackground(Object... params) {
			List<FoodRaiders> foodRaiderss  = null;
			try {
				
				if (loadOperaion) {
					foodRaiderss = HttpClientHelper.getInstance().GetFRCollectionsByUserName(userName);
					
				}else{
					String delResult = HttpClientHelper.getInstance().DelFrCollection(userName,delID);
					// The list is reloaded whatever the result, so the guides still collected stay
					// on screen; only a result of "1" gets the toast.
					foodRaiderss = HttpClientHelper.getInstance().GetFRCollectionsByUserName(userName);
					if("1".equals(delResult))
					{
					// The toast is posted through runOnUiThread so it is shown on the UI thread
					// whichever thread runs doInBackground.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(DongkeRecommendLocal.this, "成功取消美食攻略", Toast.LENGTH_LONG).show();
						}
					});
					}
				}
			} catch (Exception e) {
			}	
			// Any exception, whether from the delete or the reload, leaves the result null, and
			// onPostExecute shows that as an empty list.
			return foodRaiderss;
		}

		public void onPostExecute(List<FoodRaiders>  foodRaiderss) {
			mFoodRaiderss = foodRaiderss;
			try {

				// A non-empty result gets a new adapter; otherwise an empty adapter is set, so
				// removing the only collected guide makes its row vanish.
				if (mFoodRaiderss != null && mFoodRaiderss.size() > 0) {
					foodRaiderssAdapter =	new FoodRaiderssAdapter(context, foodRaiderss,
							foodRaidersHeadTitle);
					
					mFoodRaidersListView.setAdapter(foodRaiderssAdapter);
					progressBar.setVisibility(View.GONE);
				}else{
					// 加载失败时以空列表清空显示
					foodRaiderssAdapter =	new FoodRaiderssAdapter(context,
							foodRaiderss != null ? foodRaiderss : new ArrayList<FoodRaiders>(),
							foodRaidersHeadTitle);
					mFoodRaidersListView.setAdapter(foodRaiderssAdapter);
					Toast.makeText(DongkeRecommendLocal.this, "暂时没有收藏美食攻略",Toast.LENGTH_LONG).show();
					progressBar.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// Any exception while binding is shown as a toast with its text, and mTask is
				// still cleared afterwards.
				Toast.makeText(DongkeRecommendLocal.this, e.toString(),Toast.LENGTH_LONG).show();
			}
			mTask = null;
		}
	}
/**
 * 个人收藏列表适配器
 */
private class FoodRaiderssAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<FoodRaiders> foodRaidersList;
		
		public FoodRaiderssAdapter(Context context, List<FoodRaiders> list,
				String foodRaidersHeadTitle) {
			inflater = LayoutInflater.from(context);
			foodRaidersList = list;
			// Publishing the list here keeps the click and long-press positions aligned with the
			// rows.
			foodRaidersItemList = list;
		}

		@Override
		public int getCount() {
			return foodRaidersList.size();
		}

		@Override
		public Object getItem(int position) {
			return position < foodRaidersList.size() ? foodRaidersList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the handlers use position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
				final ViewGroup parent) {
			
			final FoodRaiders foodRaiders = foodRaidersList.get(position);
			
			// A fresh row is inflated on each call; convertView is not reused.
			View view = inflater.inflate(R.layout.recommendlocal_list_item, null);
			if(foodRaiders == null)
			{
				return view;
			}
			ImageView recommendpic = (ImageView) view.findViewById(R.id.imgrecommendpic);
			if (foodRaiders.getImageUrl() != null) {
				// The thumbnail URL is derived by inserting .thumbs before each .png or .jpg, e.g.
				// pic/a.jpg becomes pic/a.thumbs.jpg.
				String frdString = foodRaiders.getImageUrl().replaceAll("\\.png", ".thumbs.png").replaceAll("\\.jpg", ".thumbs.jpg");
				Bitmap cachedImage = asynImageLoader.loadDrawableFromNet(recommendpic, frdString);
				// A non-null bitmap is shown at once; a null result leaves the test1 placeholder
				// as the background.
				if (cachedImage != null) {
					recommendpic.setImageBitmap(cachedImage);
				} else {
					recommendpic.setBackgroundResource(R.drawable.test1);
				}
				
			} else {
				recommendpic.setBackgroundResource(R.drawable.test1);
			}
			
			ImageView recommendshare = (ImageView) view.findViewById(R.id.recommenlocalshare);
			// The share icon in the row layout is hidden in this list.
			recommendshare.setVisibility(View.INVISIBLE);
			TextView txtTitile = (TextView) view.findViewById(R.id.txtrecommendname);
			txtTitile.setText(foodRaiders.getTitle());
			
			TextView txtTag = (TextView) view.findViewById(R.id.txtrecommendtips);
			txtTag.setText("标签："+foodRaiders.getTag());
		
			TextView txtRecommendatione = (TextView) view.findViewById(R.id.txtrecommendcontent);
			String foodAbstract = foodRaiders.getFoodAbstract();
			// Abstracts longer than 100 characters are cut to their first 100 plus "...". For
			// example, a 150-character abstract shows 100 characters and the ellipsis, while one
			// of exactly 100 shows in full.
			if(foodAbstract.length()>100)
			{
				foodAbstract = foodAbstract.substring(0, 100); 
				txtRecommendatione.setText("攻略简介:"+ foodAbstract+"...");
			}
			else{
				txtRecommendatione.setText("攻略简介:"+ foodAbstract);
			}
			
			TextView txtDaTe = (TextView) view.findViewById(R.id.txtrecommenddate);
			String StampCreate =  foodRaiders.getCreateTime();
			// Every ".0" substring is removed, e.g. 12:30:00.0 becomes 12:30:00.
			StampCreate = StampCreate.replace(".0", "");
		    txtDaTe.setText("发布时间："+StampCreate);
			return view;
		}	
	}
	
}
