/*
 * Collects a new restaurant listing from text fields, a category spinner and four rating bars,
 * then submits it to the server on a background task. The spinner and rating listeners write their
 * current values into fields as the user interacts with them. On commit, getStoreInfo reads the
 * text fields and nulls out an empty name or address, which stops the submission. The store ID is
 * the MD5 of name plus address and is computed before the request. UserTask runs the
 * HttpClientHelper call off the UI thread, and onPostExecute hides the progress bar and reports
 * success only when the server answers "1".
 */
package com.welnefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.commcom.util.math.MD5;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

//提供添加新商家信息的接口，提交到服务器

public class AddStore extends Activity implements View.OnClickListener{

	private String storeName;    //商家名称
	private String categroy;     //商家分类
	private String address;      //商家地址
	private String telephone;    //商家联系方式
	private String recommendFood;//商家推荐菜品
	private String price;        //商家人均消费
	private String score;        //综合评分
	private String taste;        //口味满意度
	private String service;      //服务满意度
	private String environment;  //环境满意度
	private String description;  //商家描述
	
	private TextView tvScore;    //显示综合评分
	private TextView tvService;  //显示服务满意度
	private TextView tvTaste;   //显示口味满意度
	private TextView tvEnvironment;//显示环境满意度
	
	private String storeID;   //根据name：商家名称和address：商家地址的组合生成ID
	private String stateStr;//根据返回的State值判断是否保存成功
	
	private ProgressBar pbAddStore;//提供界面的进度条显示
	private ImageView pressback;//返回键
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addstore);
		// These two helpers look up views by ID, so they must run after setContentView.
		getCategroy();
		getStoreScore();
		
		pressback = (ImageView) this.findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		pbAddStore = (ProgressBar) findViewById(R.id.addstore_progressbar);
		Button btcommit = (Button) findViewById(R.id.btcommit);
		btcommit.setOnClickListener(this);
	}
	
	/**
	 * 初始化商家分类控件，提供接口
	 */
	public void getCategroy(){
		
		// Declared final so the anonymous listener below can read its selected position.
		final Spinner spCategroy = (Spinner) findViewById(R.id.categroy);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.categroy, android.R.layout.simple_spinner_item);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCategroy.setAdapter(adapter);
		spCategroy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				//根据选择设置商家分类编号
				switch (spCategroy.getSelectedItemPosition()) {
				case 0:
					categroy ="1";
					break;
				case 1:
					categroy ="12";
					break;
				case 2:
					categroy ="13";
					break;
				case 3:
					categroy ="14";
					break;
				case 4:
					categroy ="15";
					break;
				case 5:
					categroy ="16";
					break;
				case 6:
					categroy ="17";
					break;
				case 7:
					categroy ="18";
					break;
				default:
					break;
				}

			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// When the selection is cleared, the first category's code is used.
				categroy ="1";
			}
		});
	}
	@Override
	protected void onResume() {
		/**
		 *友盟统计 
		 */   
		super.onResume();
	    MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 得到用户填写所有的商家信息
	 */
	public void getStoreInfo(){
		EditText editStoreName = (EditText) findViewById(R.id.storename); 
		EditText editStoreAddress = (EditText) findViewById(R.id.address); 
		EditText editTelephone = (EditText) findViewById(R.id.telephone); 
		EditText editRecommendFood = (EditText) findViewById(R.id.recommendfood); 
		EditText editPrice = (EditText) findViewById(R.id.price); 
		EditText editDescription = (EditText) findViewById(R.id.description); 
		storeName = editStoreName.getText().toString();
		// An empty name becomes null, and onClick checks for that to skip submission. If both name
		// and address are empty, both toasts are shown.
		if (storeName.length() <= 0) {
			Toast.makeText(this, "请输入店名", Toast.LENGTH_SHORT).show();
			storeName = null;
		}
		address = editStoreAddress.getText().toString();
		if(address.length()<=0){
			Toast.makeText(this, "请输入商家地址", Toast.LENGTH_SHORT).show();
			address = null;
		}
		// The optional fields are kept exactly as typed and may be empty strings.
		telephone = editTelephone.getText().toString();
		recommendFood = editRecommendFood.getText().toString();
		price = editPrice.getText().toString();
		description = editDescription.getText().toString();
	}
	/*
	 * 提供商家的偏好评分接口
	 */
	public void getStoreScore(){
		
		RatingBar ratScore = (RatingBar) findViewById(R.id.scoreratingbar);
		tvScore = (TextView) findViewById(R.id.tvscore);
		RatingBar ratService = (RatingBar) findViewById(R.id.serviceratingbar);
		tvService = (TextView) findViewById(R.id.tvservice);
		RatingBar ratEnvironment = (RatingBar) findViewById(R.id.environmentratingbar);
		tvEnvironment = (TextView) findViewById(R.id.tvenvironment);
		
		RatingBar ratTaste = (RatingBar) findViewById(R.id.tasteratingbar);
		tvTaste = (TextView) findViewById(R.id.tvtaste);
		
		ratScore.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The float rating is turned into text, so 3.5 becomes "3.5". That text is stored
				// for submission and echoed in the label, and the three listeners below work the
				// same way for their fields.
				String scoreStr = rating + "";
				score = scoreStr;
				tvScore.setText(scoreStr);
			}
		});
		ratService.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				String serviceStr = rating + "";
				service = serviceStr;
				tvService.setText(serviceStr);
			}
		});
		ratEnvironment.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				String environmentStr = rating + "";
				environment = environmentStr;
				tvEnvironment.setText(environmentStr);
			}
		});
		
		ratTaste.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				String tasteStr = rating + "";
				taste = tasteStr;
				tvTaste.setText(tasteStr);
			}
		});
	}

	/**
	 * 根据商家名称和地址的MD5值生成商家ID
	 * @return
	 */
	public String getStoreID(String name, String address) {
		// The two values are joined with no separator, so name "Ab" with address "c" gives the
		// same ID as "A" with "bc".
		String temp = name + address;
		return MD5.Md5(temp);
	}
	
	/*
	 * 返回键和提交商家信息
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.press_back:
			finish();
			break;
		case R.id.btcommit:
			getStoreInfo();
			// getStoreInfo signals a missing name or address by nulling the field. Stopping here
			// prevents the progress bar from showing and the server from being called.
			if(storeName==null || address ==null)break;
			pbAddStore.setVisibility(ProgressBar.VISIBLE);
			// The ID is computed on the UI thread before the task starts, so doInBackground reads
			// a value that is already fixed.
			storeID = getStoreID(storeName,address);
			new UserTask<Object, Void, String>() {
				@Override
				public String doInBackground(Object... params) {
					//通过HttpClientHelper把商家信息提交到服务器
					stateStr = HttpClientHelper.getInstance().getAddStoreIs(storeID,URLEncoder.encode(storeName),categroy,URLEncoder.encode(address),URLEncoder.encode(telephone),URLEncoder.encode(recommendFood),URLEncoder.encode(price),score,taste,environment,service,URLEncoder.encode(description));
					return stateStr;
				}

				@Override
				public void onPostExecute(String stateStr) {
					// Only the exact string "1" counts as success; any other reply, including
					// null, is reported as failure. The progress bar is hidden in both branches.
					if("1".equals(stateStr)){
						Toast.makeText(getApplicationContext(), "添加商家成功", Toast.LENGTH_SHORT).show();
						pbAddStore.setVisibility(ProgressBar.GONE);
					}
					else {
						Toast.makeText(getApplicationContext(), "添加商家失败", Toast.LENGTH_SHORT).show();
						pbAddStore.setVisibility(ProgressBar.GONE);
					}
				}
			}.execute();
			break;
		default :
			break;
		}
		
	}
}
