/*
 * List view with a text header for pull-to-refresh and a text footer for load-more, both added as
 * unselectable rows. Touch handling records where the finger went down and updates the header hint
 * while it moves. On release it fires onRefresh if the list was pulled far enough at its top, and
 * clicking the footer fires onLoadMore. Callers restore the texts with stopRefresh and
 * stopLoadMore once loading finishes.
 */
package com.example.carhelp.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击底部加载更多的ListView（头部占position 0）
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mHeader, mFooter;
	private String mTime = "";
	/**
	 * -1 means no gesture is being tracked; it is reset after each release.
	 */
	private float mDownY = -1;
	private final float mPull;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Pull threshold of 60 dp converted to pixels, for example 120 px at density 2.
		mPull = 60 * getResources().getDisplayMetrics().density;
		mHeader = addRow(context, true);
		mHeader.setText("下拉刷新");
		mFooter = addRow(context, false);
		mFooter.setText("查看更多");
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener a footer click does nothing, and the text stays as it was.
				if (mListener != null) {
					mFooter.setText("正在加载...");
					mListener.onLoadMore();
				}
			}
		});
	}

	private TextView addRow(Context context, boolean header) {
		LinearLayout layout = new LinearLayout(context);
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		layout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		if (header) {
			// Passing false for isSelectable keeps the header and footer rows from being clicked
			// as list items.
			addHeaderView(layout, null, false);
		} else {
			addFooterView(layout, null, false);
		}
		return tv;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mHeader.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mHeader.setText("下拉刷新" + mTime);
	}

	public void stopLoadMore() {
		mFooter.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		// The time is kept so every later header text carries it.
		mTime = "\n最近更新：" + time;
		mHeader.setText("下拉刷新" + mTime);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded start takes its own position as the start.
			if (mDownY == -1) {
				mDownY = ev.getRawY();
			} else if (mHeader.getVisibility() == View.VISIBLE) {
				mHeader.setText((isPulled(ev) ? "松开刷新" : "下拉刷新") + mTime);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Refresh fires only on release; the start point is cleared either way.
			if (isPulled(ev) && mListener != null) {
				mHeader.setText("正在刷新..." + mTime);
				mListener.onRefresh();
			}
			mDownY = -1;
			break;
		}
		// The event is always passed on, so normal scrolling still works.
		return super.onTouchEvent(ev);
	}

	private boolean isPulled(MotionEvent ev) {
		// Counts as pulled only when a gesture started, the header is visible, the first row is at
		// the top, and the finger moved down more than mPull.
		return mDownY != -1 && mHeader.getVisibility() == View.VISIBLE && getFirstVisiblePosition() == 0
				&& ev.getRawY() - mDownY > mPull;
	}
}
