/*
 * Static registry of activities: screens add themselves on creation, and exit finishes every
 * registered one and then empties the list.
 */
package com.example.carhelp.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记住打开的界面，退出时一起关闭
 */
public class Destroy {
	private static List<Activity> activitys = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		// Nothing removes entries before exit, so finished activities stay listed until then.
		activitys.add(activity);
	}

	public static void exit() {
		for (Activity activity : activitys) {
			activity.finish();
		}
		activitys.clear();
	}
}
