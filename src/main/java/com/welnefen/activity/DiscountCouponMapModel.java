/*
 * Map screen for discount coupons that takes its coordinates and a serialized DiscountInfo list
 * from one bundle and labels each marker with a store name.
 */
package com.welnefen.activity;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;

import com.welnefen.model.DiscountInfo;

/**
 * 优惠券的地图模式：标记上写着商家名。
 */
public class DiscountCouponMapModel extends MapModel {

	@Override
	@SuppressWarnings("unchecked")
	protected void showMarkers() {
		Bundle bundle = getIntent().getBundleExtra(
				"Android.intent.extra.DiscountCouponMapModel");
		List<String> names = new ArrayList<String>();
		// The i-th DiscountInfo names the i-th coordinate, so this list must be in the same order
		// as latarraylist.
		for (DiscountInfo info : (List<DiscountInfo>) bundle
				.getSerializable("mDiscountInfos")) {
			names.add(info.getStoreName());
		}
		showMarkers(bundle, names);
	}
}
