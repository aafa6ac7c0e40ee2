/*
 * Builds display options that show the given drawable while loading, for an empty uri and on
 * failure, with caching in memory and on disk.
 */
package com.example.carhelp.tools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示选项（带占位图）
 */
public class Options {
	public static DisplayImageOptions getListOptions(int drawable) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(drawable)
				.showImageForEmptyUri(drawable)
				.showImageOnFail(drawable)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
