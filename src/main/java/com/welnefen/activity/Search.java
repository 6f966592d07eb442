/*
 * Takes a store name, adds the coordinates held by the application's SaveUser, and opens
 * SearchResultByCategroy. These go in a bundle under the "Android.intent.extra.CateGroyId" extra,
 * marked with activity "search". sendCateID opens the same screen under the same extra key with
 * only a category id, so the results screen can get either bundle shape.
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
import com.umeng.analytics.MobclickAgent;

public class Search extends Activity implements View.OnClickListener {
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private String search_store_name;
	private String latStr;
	private String longStr;
	private EditText search_store_edit;
	private ImageView pressback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		initCofig();
	}
	public void initCofig() {
		pressback = (ImageView) findViewById(R.id.press_back);
		pressback.setOnClickListener(this);
		search_store_edit = (EditText) findViewById(R.id.editsearchinput);
		Button btSearch = (Button) findViewById(R.id.btsearch);
		btSearch.setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.press_back:
			finish();
			break;
		case R.id.btsearch:
			
			search_store_name = search_store_edit.getText().toString();
			// Only an empty field is rejected; a string of spaces has a length above zero and is
			// searched as typed.
			if (search_store_name.length()>0) {
				// Coordinates are read when the search is made, so they are whatever SaveUser
				// holds at that moment.
				getLocation();
				Intent intent = new Intent();
				intent.setClass(v.getContext(),SearchResultByCategroy.class);
				Bundle b= new Bundle();
				b.putString("activity","search");
				b.putString("storeName",search_store_name);
				b.putString("latString",latStr);
				b.putString("longString",longStr);
				intent.putExtra("Android.intent.extra.CateGroyId",b);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请输入商家名称！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	

	/**
	 * Other way into the results screen: its bundle carries only CateGroyId, with no activity,
	 * storeName or coordinates.
	 */
	public void sendCateID(String categroy) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("CateGroyId", categroy);
		intent.putExtra("Android.intent.extra.CateGroyId", b);
		intent.setClass(this, SearchResultByCategroy.class);
		startActivity(intent);
	}

	/**
	 * String.valueOf turns whatever the getters return into text for the bundle.
	 */
	public void getLocation() {
		SaveUser saveuser = (SaveUser) getApplicationContext();
		latStr = String.valueOf(saveuser.getLatitude());
		longStr = String.valueOf(saveuser.getLongitude());
	}
}
