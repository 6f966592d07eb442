/*
 * Shows the help screen, whose back button closes it and whose problems entry opens the
 * CommonProblem screen. onResume and onPause report the session to the analytics agent.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class Help extends Activity implements View.OnClickListener {
	private ImageView pressback;
	private TextView problems;
	public int versionCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		pressback = (ImageView) findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		problems = (TextView) findViewById(R.id.problems);
		// Both views share this activity as click listener, and onClick tells them apart by view
		// ID.
		problems.setOnClickListener(this);
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.press_back:
			finish();
			break;
		case R.id.problems:
			// Opens CommonProblem on top of this screen; help stays on the back stack.
			Intent intent = new Intent();
			intent.setClass(Help.this, CommonProblem.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Paired with the onResume call so the analytics agent records when the session ends.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
