/*
 * First-run guide screen: tapping the enter view clears the first-login flag in the UserInfo
 * preferences, then opens Loading and closes this screen.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * 首次使用的引导页：进入应用后不再显示。
 */
public class Welcome_Guide extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_guide);
		findViewById(R.id.welcome_guide_enter).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Welcome读的是"isFristLogin"
		getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
				.putBoolean("isFristLogin", false).commit();
		// commit() writes synchronously, so the flag is already stored as false before Loading
		// starts.
		startActivity(new Intent(this, Loading.class));
		finish();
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
}
