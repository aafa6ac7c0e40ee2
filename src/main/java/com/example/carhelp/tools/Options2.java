/*
 * Builds display options with memory and disk caching and no placeholder images.
 */
package com.example.carhelp.tools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示选项（无占位图）
 */
public class Options2 {
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
