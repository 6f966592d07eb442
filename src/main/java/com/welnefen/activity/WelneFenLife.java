/*
 * Shows a static page whose back button closes the screen and whose download text opens a fixed
 * web address through ACTION_VIEW. onResume and onPause report the screen to the Umeng analytics
 * agent.
 */
package com.welnefen.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class WelneFenLife extends Activity implements View.OnClickListener {
	public int versionCode = 0;
	private ImageView pressback;
	private TextView dongwaylifedownload;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dongwaylife);
		
		pressback=(ImageView)this.findViewById(R.id.press_back);
		pressback.setOnClickListener(this);

		dongwaylifedownload=(TextView)this.findViewById(R.id.dongwaylifedownload);
		dongwaylifedownload.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.press_back:
			this.finish();
			break;
		case R.id.dongwaylifedownload:
			Uri uri = Uri.parse("http://app.sample-eats.example");
			// The system picks an app that can view the http URI, usually a browser. If none is
			// installed, startActivity throws ActivityNotFoundException.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	protected void onPause() {
		// Pairs with the onResume call, so the analytics agent can time each visit.
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
