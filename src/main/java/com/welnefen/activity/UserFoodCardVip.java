/*
 * Shows the user's card number, taken from the SaveUser application object, with a back image that
 * finishes the screen. The number is read once in onCreate, so a change made while the screen is
 * open appears only when it is created again.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnefen.base.SaveUser;
import com.umeng.analytics.MobclickAgent;

public class UserFoodCardVip extends Activity implements View.OnClickListener {

	private ImageView pressback;
	private SaveUser saveUser;
	private TextView vip_no ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.userfoodcardvip);
		this.initconfig();
	}
	private void initconfig(){
		pressback = (ImageView)findViewById(R.id.press_back); // 初始化返回图片按钮
		pressback.setOnClickListener(this); // 为返回按钮添加监听事件
		saveUser = (SaveUser)UserFoodCardVip.this.getApplicationContext();
		vip_no = (TextView)findViewById(R.id.vipno);
		// The text comes straight from getCardNo, so whatever SaveUser holds is shown unchanged.
		vip_no.setText(saveUser.getCardNo());
	}
	
	/**
	 * Umeng analytics session tracking, paired with onPause.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.press_back:
			this.finish();
			break;
		}
		
	}

}
