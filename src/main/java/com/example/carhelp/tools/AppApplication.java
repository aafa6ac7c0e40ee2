/*
 * Runs once when the process starts and sets up the libraries the app relies on. It first
 * configures the ImageLoader singleton that adapters such as CommentAdapter use, then starts JPush
 * in debug mode and initializes the Baidu map SDK.
 */
package com.example.carhelp.tools;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class AppApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// The application context is passed so that the loader never holds on to an Activity.
		initImageLoader(getApplicationContext());
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		// Initializing here means it happens before any activity builds a map view.
		SDKInitializer.initialize(this);
	}

	public static void initImageLoader(Context context) {
		// 缓存文件的目录
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "CAR");
		// Three worker threads run at lowered priority. LIFO order loads the most recently
		// requested images (the rows just scrolled into view) first, disk file names are MD5
		// hashes of the URLs, and the disk cache has no size limit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.writeDebugLogs().build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
