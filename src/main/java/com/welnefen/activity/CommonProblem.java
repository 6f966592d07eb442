/*
 * Shows the common-problems page from its layout; tapping the press_back view closes it, and each
 * resume and pause is reported to MobclickAgent.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * 常见问题
 */
public class CommonProblem extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonproblem);
		findViewById(R.id.press_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only press_back has this listener, so any click here finishes the screen.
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
