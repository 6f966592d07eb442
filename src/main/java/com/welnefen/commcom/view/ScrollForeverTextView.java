/*
 * TextView that keeps a single-line marquee running.
 */
package com.welnefen.commcom.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直滚动的跑马灯TextView。
 */
public class ScrollForeverTextView extends TextView {

	public ScrollForeverTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without limit.
		setMarqueeRepeatLimit(-1);
	}

	// 跑马灯只在获得焦点时滚动，所以总是报告有焦点
	@Override
	public boolean isFocused() {
		return true;
	}
}
