/*
 * Displays the signed-in user's profile, read from the SaveUser application object. It offers
 * three actions: go back, open the password change screen, or log out. The fields are filled in
 * onResume rather than onCreate, so returning from the change screen redraws them. Logging out
 * clears the saved credentials in the "UserInfo" preferences and the user name held in memory.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnefen.base.SaveUser;
import com.umeng.analytics.MobclickAgent;

public class DongkeImformation extends Activity implements View.OnClickListener{
	private TextView dongkeiconutshouji,dongkeiconutemail,txtusername1,txtcreattime1,txtuserlevel1,changepassword;
	private Button logout;
	private SaveUser saveuser;
	private ImageView pressback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dongkeimformation);
		saveuser = (SaveUser) getApplicationContext();
	}
	  protected void onResume() {
		  super.onResume();
		  // Runs on every resume, so views and listeners are looked up again each time and show
		  // the current SaveUser values.
		  initCofig();
		  MobclickAgent.onResume(this);
	  }

	  protected void onPause() {
		  super.onPause();
		  MobclickAgent.onPause(this);
	  }
	  
	/**
	 * 信息设置
	 */
	private void initCofig() {
		saveuser = (SaveUser) getApplicationContext();
		logout = (Button)findViewById(R.id.logout);
		logout.setOnClickListener(this);
		pressback = (ImageView)findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		txtusername1 = (TextView)findViewById(R.id.txtusername1);
		txtusername1.setText("用户名："+saveuser.getUserName());
		txtcreattime1 = (TextView)findViewById(R.id.txtcreattime1);
		txtcreattime1.setText("注册时间："+saveuser.getCreatTime());
		txtuserlevel1 = (TextView)findViewById(R.id.txtuserlevel1);
		txtuserlevel1.setText("等级:"+saveuser.getUserTitle());
		changepassword = (TextView)findViewById(R.id.changepassword);
		changepassword.setOnClickListener(this);
		dongkeiconutshouji = (TextView)findViewById(R.id.dongkeiconutshouji);
		dongkeiconutshouji.setText("手机:"+saveuser.getTelephone());
		dongkeiconutemail = (TextView)findViewById(R.id.dongkeiconutemail);
		dongkeiconutemail.setText("邮箱:"+saveuser.getEmail());
	}




	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.press_back:
			finish();
			break;
		case R.id.changepassword:
			Intent intent = new Intent();
			intent.setClass(DongkeImformation.this, DongkeImformationChange.class);
			startActivity(intent);
			break;
		case R.id.logout:
			// Removes the stored user name and password and turns off the cbSaveUser and
			// cbAutoLand flags. Each edit is committed on its own.
			SharedPreferences sp = getSharedPreferences("UserInfo",
					Context.MODE_PRIVATE);
			sp.edit().remove("username").commit();
			sp.edit().remove("password").commit();
			sp.edit().putBoolean("cbSaveUser", false)
			.putBoolean("cbAutoLand", false).commit();
			// Clearing the in-memory user name as well stops SaveUser from still holding the
			// logged-out account after the stored copy is gone.
			saveuser.setUserName(null);
			DongkeImformation.this.finish();
			break;
		}
	}
}
