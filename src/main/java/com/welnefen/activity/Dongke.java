/*
 * Shows the user's account hub. Each time the screen resumes, initCofig rebuilds the header and
 * listeners from the SaveUser application object, so a login made on another screen shows up on
 * return. A non-null user name marks the user as logged in. Each of the six clickable rows opens
 * its own screen for a logged-in user and the Land login screen otherwise. The card row also
 * branches on the VIP flag. onResume and onPause report the screen to the Umeng analytics agent.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.DownloadImage;
import com.umeng.analytics.MobclickAgent;

/**
 * @category 懂客
 */
public class Dongke extends Activity implements View.OnClickListener {

	// 实例对象
	public static Dongke _instance = null;
	// 用户信息
	private TextView tvUserName, tvCreateTime, tvUserlevel;
	// 头像信息
	private ImageView ivUserImage;
	// 五类信息列
	private LinearLayout linearUserDiscount, linearUserOrder,
			linearUserRecommend, linearUserStore, linearUserCard;
	// 懂客通行证
	private RelativeLayout dongkeimformation;
	// 当前用户数据信息
	private SaveUser saveUser;
	// 用户名
	private String userName;
	// 用户头像
	private String userImageUrl;

	/**
	 * Only the layout is set here; views and listeners are bound in onResume through initCofig.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dongke);
	}

	/**
	 * 初始化
	 */
	private void initCofig() {
		// saveUser is assigned here, and onClick relies on it; clicks can only arrive after
		// onResume has run this method.
		saveUser = (SaveUser) getApplicationContext();
		tvUserName = (TextView) findViewById(R.id.txtusername);
		tvCreateTime = (TextView) findViewById(R.id.txtcreattime);
		tvUserlevel = (TextView) findViewById(R.id.txtuserlevel);
		ivUserImage = (ImageView) findViewById(R.id.imguserphoto);
		if (saveUser.getUserName() != null) {
			userName = saveUser.getUserName();
			tvUserName.setText("用户名:" + userName);
			tvCreateTime.setText("注册时间:" + saveUser.getCreatTime());
			tvUserlevel.setText("头衔:" + saveUser.getUserTitle());
			userImageUrl = saveUser.getImageUrl();
			// A URL must be longer than one character to be fetched, so "x" falls back to the
			// default photo, the same as null.
			if (userImageUrl!=null&&userImageUrl.length()>1) {
			new Thread(new DownloadImage(ivUserImage, userImageUrl)).start();
			}else{
				ivUserImage.setBackgroundResource(R.drawable.userphoto);
			}
		}else{
			//未登录
			tvUserName.setText("登陆/注册");
			ivUserImage.setBackgroundResource(R.drawable.userphoto);
			tvCreateTime.setText("注册时间");
			tvUserlevel.setText("头衔");
		}
		// 五列初始化
		linearUserDiscount = (LinearLayout) findViewById(R.id.lineruserdiscount);
		linearUserOrder = (LinearLayout) findViewById(R.id.lineruserorder);
		linearUserRecommend = (LinearLayout) findViewById(R.id.lineruserrecommend);
		linearUserStore = (LinearLayout) findViewById(R.id.lineruserstore);
		linearUserCard = (LinearLayout) findViewById(R.id.linerusercard);
		// 懂客通行证初始化
		dongkeimformation = (RelativeLayout) findViewById(R.id.dongkeimformation);

		// 事件监听
		linearUserDiscount.setOnClickListener(this);
		// Listeners are set again on every resume, and each call replaces the previous listener.
		linearUserOrder.setOnClickListener(this);
		linearUserRecommend.setOnClickListener(this);
		linearUserStore.setOnClickListener(this);
		linearUserCard.setOnClickListener(this);
		dongkeimformation.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running initCofig here rather than in onCreate refreshes the header after returning from
		// Land or other screens.
		initCofig();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {

		Intent mIntent;

		// Every branch checks login again at click time, because the session can change while this
		// screen is paused.
		switch (v.getId()) {
		case R.id.linerusercard:
			mIntent = new Intent();
			if (saveUser.getUserName() != null) {
				// Only the exact value "1" opens the VIP card screen; any other value opens the
				// regular card screen.
				if (saveUser.getIs_vip().equals("1")) {
					mIntent.setClass(this, UserFoodCardVip.class);
				} else {
					// 跳到用户食点卡主页面
					mIntent.setClass(this, UserFoodCard.class);
				}
			} else {
				// 跳到登陆页面
				mIntent.setClass(this, Land.class);
			}
			startActivity(mIntent);
			break;
		case R.id.lineruserdiscount:
			mIntent = new Intent();// 创建Intent对象
			// The same pattern repeats for each row below: the target screen when logged in, and
			// Land otherwise.
			if (saveUser.getUserName() != null) {
				mIntent.setClass(this, DongkeDiscount.class);// 从Contextr启动一个Activity
			} else {
				mIntent.setClass(this, Land.class);// 从Contextr启动一个Activity
			}
			startActivity(mIntent); // 执行

			break;

		case R.id.lineruserorder:

			mIntent = new Intent();// 创建Intent对象
			if (saveUser.getUserName() != null) {
				mIntent.setClass(this, DongkeOrder.class);// 从Contextr启动一个Activity
			} else {
				mIntent.setClass(this, Land.class);// 从Contextr启动一个Activity
			}
			startActivity(mIntent); // 执行
			break;
		case R.id.lineruserstore:
			mIntent = new Intent();// 创建Intent对象
			if (saveUser.getUserName() != null) {
				mIntent.setClass(this, DongkeStores.class);// 从Contextr启动一个Activity
			} else {
				mIntent.setClass(this, Land.class);// 从Contextr启动一个Activity
			}
			startActivity(mIntent); // 执行
			break;
		case R.id.lineruserrecommend:
			mIntent = new Intent();// 创建Intent对象
			if (saveUser.getUserName() != null) {
				mIntent.setClass(this, DongkeRecommendLocal.class);// 从Contextr启动一个Activity
			} else {
				mIntent.setClass(this, Land.class);// 从Contextr启动一个Activity
			}
			startActivity(mIntent); // 执行
			break;
		case R.id.dongkeimformation:
			mIntent = new Intent();// 创建Intent对象
			if (saveUser.getUserName() != null) {
				mIntent.setClass(this, DongkeImformation.class);// 从Contextr启动一个Activity
			} else {
				mIntent.setClass(this, Land.class);// 从Contextr启动一个Activity
			}
			startActivity(mIntent); // 执行
			break;
		}
	}

}
