/*
 * Adds a pull-to-refresh header and a tap-to-load footer to a ListView and reports both to one
 * IXListViewListener. onTouchEvent grows the header while the list is at its top, and a release
 * past headerHeight enters the refreshing state. A footer tap enters the loading state. Each state
 * lasts until the owner calls stopRefresh or stopLoadMore, and repeat triggers are ignored in the
 * meantime. The listener must be set before either gesture is enabled.
 */
package com.welnefen.commcom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新头部和“查看更多”底部的ListView。头部是列表的第0行，数据从第1行开始。
 */
public class XListView extends ListView implements View.OnClickListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private TextView headerText, footerText;
	private int headerHeight; // 下拉超过这个高度松开就刷新
	private int pullHeight; // 头部当前露出的高度
	/**
	 * -1 marks that no gesture is in progress; it is reset on up or cancel.
	 */
	private float lastY = -1;
	private boolean refreshEnable, loadEnable, refreshing, loading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is 60dp in pixels, for example 120 at density 2.0.
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// 头部和底部都包在LinearLayout里，里面的TextView高度为0或GONE时就不占位置
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setText("下拉刷新");
		LinearLayout header = new LinearLayout(context);
		header.addView(headerText, LayoutParams.MATCH_PARENT, 0);
		// The header is added as not selectable, so the header row takes no list clicks.
		addHeaderView(header, null, false);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setText("查看更多");
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(this);
		LinearLayout footer = new LinearLayout(context);
		// The footer text is as tall as the refresh threshold.
		footer.addView(footerText, LayoutParams.MATCH_PARENT, headerHeight);
		// Both the footer and its text take clicks, so a tap anywhere in the row loads more.
		footer.setOnClickListener(this);
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		// Collapsing the header fully is how the owner ends the refreshing state set on release.
		setHeaderHeight(0);
		headerText.setText("下拉刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText("查看更多");
	}

	private void setHeaderHeight(int height) {
		// Clamping at 0 keeps an upward drag from giving a negative height, so pullHeight always
		// equals the header's laid-out height.
		pullHeight = Math.max(height, 0);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText
				.getLayoutParams();
		lp.height = pullHeight;
		headerText.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no down seen first starts measuring from the current point, so its dy is
			// 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// 列表在顶部时往下拉，头部跟着变高
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (dy > 0 || pullHeight > 0)) {
				setHeaderHeight(pullHeight + (int) dy);
				// The hint switches at the threshold; with a 120px threshold, 130px shows the
				// release text and 110px the pull text.
				headerText.setText(pullHeight > headerHeight ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// During a refresh the header stays at headerHeight until stopRefresh.
			if (refreshing) {
				break;
			}
			// A release past the threshold snaps the header to exactly headerHeight and calls
			// onRefresh once; a shorter pull closes the header.
			if (refreshEnable && pullHeight > headerHeight) {
				refreshing = true;
				setHeaderHeight(headerHeight);
				headerText.setText("正在刷新");
				listener.onRefresh();
			} else {
				setHeaderHeight(0);
			}
			break;
		}
		// Every event is also passed to ListView, so the list still scrolls normally during a
		// pull.
		return super.onTouchEvent(ev);
	}

	// 点击底部加载更多
	@Override
	public void onClick(View v) {
		// loading stays true until stopLoadMore, so further taps in the meantime do nothing.
		if (loadEnable && !loading) {
			loading = true;
			footerText.setText("正在加载");
			listener.onLoadMore();
		}
	}
}
