/*
 * Gallery subclass with only the inflation constructor, so it can be declared in layout XML.
 */
package com.example.carhelp.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 广告滚动栏
 */
@SuppressWarnings("deprecation")
public class MGalleryView extends Gallery {
	public MGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
