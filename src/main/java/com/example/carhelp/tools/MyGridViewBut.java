/*
 * GridView measured to its full content height, so every row shows when it sits inside a scroll
 * view.
 */
package com.example.carhelp.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部内容高度的GridView，用于ScrollView中
 */
public class MyGridViewBut extends GridView {
	public MyGridViewBut(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge limit lets the grid report all its rows; the value is
		// shifted right by two because the top two bits of a spec hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
