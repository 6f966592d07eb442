/*
 * Puts one marker per coordinate pair on a MarkerMapView. onCreate sets the layout and then calls
 * showMarkers(), which subclasses override to read a different bundle or supply labels. Every
 * route ends in showMarkers(bundle, labels), which walks the latitude list.
 */
package com.welnefen.activity;

import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.welnefen.commcom.view.MarkerMapView;

/**
 * 地图模式：把传来的经纬度逐个标在地图上。
 */
public class MapModel extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapmodel);
		findViewById(R.id.press_back).setOnClickListener(this);
		// This call comes after setContentView because showMarkers looks up mapmodel_map in that
		// layout.
		showMarkers();
	}

	// 附近和商家详情传来的坐标，标记不带名字
	protected void showMarkers() {
		showMarkers(getIntent().getBundleExtra("Android.intent.extra.mapmode"),
				null);
	}

	// 第i个坐标用labels的第i个名字（有的话）
	protected void showMarkers(Bundle bundle, List<String> labels) {
		MarkerMapView map = (MarkerMapView) findViewById(R.id.mapmodel_map);
		// Latitude and longitude arrive as parallel string lists, and index i is read from both,
		// so longArrayList must be at least as long as latarraylist.
		List<String> lats = bundle.getStringArrayList("latarraylist");
		List<String> longs = bundle.getStringArrayList("longArrayList");
		for (int i = 0; i < lats.size(); i++) {
			// A null or shorter labels list leaves the remaining markers without a name; for
			// example, 3 coordinates and 2 names give the third marker null.
			String label = labels != null && i < labels.size() ? labels.get(i)
					: null;
			map.addMarker(lats.get(i), longs.get(i), label);
		}
	}

	@Override
	public void onClick(View v) {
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
