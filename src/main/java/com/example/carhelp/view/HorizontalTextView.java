/*
 * Single-line text that scrolls as a marquee without end.
 */
package com.example.carhelp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自动横向滚动的单行文字
 */
public class HorizontalTextView extends TextView {
	public HorizontalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// Reporting focus at all times lets the marquee run without the view holding real focus.
		return true;
	}
}
