package com.welnefen.commcom.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnefen.activity.R;

/**
 * Stand-in for a map SDK's map view, which cannot be had here. It draws no map: each marker is a
 * child view (a circle and an optional label) placed at its latitude and longitude scaled into
 * the view's bounds, north up.
 */
public class MarkerMapView extends FrameLayout {

	private List<Double> lats = new ArrayList<Double>();
	private List<Double> longs = new ArrayList<Double>();

	public MarkerMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// A pair that is null or doesn't parse is skipped.
	public void addMarker(String lat, String lng, String label) {
		double la, lo;
		try {
			la = Double.parseDouble(lat);
			lo = Double.parseDouble(lng);
		} catch (RuntimeException e) {
			return;
		}
		lats.add(la);
		longs.add(lo);
		TextView marker = new TextView(getContext());
		marker.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.map_marker, 0, 0);
		marker.setText(label);
		addView(marker, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
			int x = (int) (scale(longs, i) * (r - l - w));
			int y = (int) ((1 - scale(lats, i)) * (b - t - h));
			v.layout(x, y, x + w, y + h);
		}
	}

	// The value's place between the smallest and the largest, 0 to 1; the middle if all are equal.
	private static double scale(List<Double> values, int i) {
		double min = Collections.min(values), max = Collections.max(values);
		return max > min ? (values.get(i) - min) / (max - min) : 0.5;
	}
}
