/*
 * Binds a food card to the logged-in user. Tapping the bind button reads the card number and
 * activation code. It then checks for a logged-in user in SaveUser, and after that for network
 * access. Only when both checks pass does it send the request through usercardbinding.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welnefen.base.SaveUser;
import com.welnefen.commcom.util.HttpClientHelper;
import com.welnefen.commcom.util.NetworkAvailable;
import com.welnefen.commcom.util.UserTask;
import com.welnefen.model.UserCardState;
import com.umeng.analytics.MobclickAgent;

public class UserFoodCard extends Activity implements View.OnClickListener {

	private ImageView pressback;
	private Button btbangding;
	private String username;
	private String usercardnum,usercardjihuoma;
	private EditText edtcardnum,edtcardjihuonum ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.userfoodcard);
		this.initconfig();
	}

	private void initconfig() {
		// The back image only finishes this screen.
		pressback = (ImageView) findViewById(R.id.press_back); // 初始化返回图片按钮
		pressback.setOnClickListener(this); // 为返回按钮添加监听事件
		btbangding = (Button) findViewById(R.id.btbangding);
		btbangding.setOnClickListener(this);
		edtcardnum = (EditText) findViewById(R.id.edtcardnum);
		edtcardjihuonum = (EditText) findViewById(R.id.edtcardjihuonum);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.press_back:
			this.finish();
			break;
		case R.id.btbangding:
			// The inputs are sent exactly as typed; no trimming or empty check happens here.
			usercardnum =  edtcardnum.getText().toString();
			usercardjihuoma = edtcardjihuonum.getText().toString();
			SaveUser saveUser = (SaveUser) this.getApplicationContext();
			username = saveUser.getUserName();
			// A null user name means nobody is logged in, so the Land screen opens instead. This
			// screen stays open, so returning from login keeps the typed values for another try.
			if(username == null){
				Toast.makeText(UserFoodCard.this, "请先登录", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setClass(UserFoodCard.this, Land.class);
				// 启动一个新的Activity
				startActivity(intent);

			}else{
				// Without network the request is skipped and only a toast is shown.
				if (NetworkAvailable.isNetworkAvailable(UserFoodCard.this)) {			
						usercardbinding(usercardnum,usercardjihuoma,username);
				} else {
					Toast.makeText(UserFoodCard.this, "网络不可用", Toast.LENGTH_SHORT).show();
				}		}
			
			break;
		}

	}

	/**
	 * The request runs in the background; its answer is handled back on the main thread.
	 */
	private void usercardbinding(final String casrdnum, final String jihuoma, final String Username) {
		new UserTask<Object, Void, UserCardState>() {
			@Override
			public UserCardState doInBackground(Object... params) {
				// The three arguments are final so the anonymous task can capture them for the
				// background call.
				return HttpClientHelper.getInstance().GetUserCardState(casrdnum, jihuoma, Username);
			}

			@Override
			public void onPostExecute(UserCardState usercardstate) {
				// Only state "1" counts as bound. No state means the request failed; any other value
				// shows the failure toast. On success this screen is not finished, so closing
				// UserCardSuccess comes back here.
				if("1".equals(usercardstate.getState()))
				{
					Intent intent = new Intent();
					intent.setClass(UserFoodCard.this, UserCardSuccess.class);
					// 启动一个新的Activity
					startActivity(intent);
				}else if(usercardstate.getState() == null){
					Toast.makeText(UserFoodCard.this, "获取后台数据失败", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(UserFoodCard.this, "绑定失败，您输入的卡号或激活码有误", Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
		
	}
	/**
	 * Umeng analytics session tracking; onResume and onPause calls must stay paired.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
