/*
 * Wraps the private SharedPreferences file "user" for saving and reading string values by key.
 */
package com.example.carhelp.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedFileUtil {
	SharedPreferences usersetting;

	public SharedFileUtil(Context context) {

		usersetting = context.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	// 存储多个值SharedPreferences

	public boolean saveData(Map<String, String> map) {
		// All entries go into one editor and are written by a single synchronous commit.
		SharedPreferences.Editor userinfoeditor = usersetting.edit();
		for (Map.Entry<String, String> mapItem : map.entrySet()) {
			userinfoeditor.putString(mapItem.getKey(), mapItem.getValue());
		}
		userinfoeditor.commit();
		// Returns true whatever commit reports.
		return true;
	}

	// 参数1：存储的键值名称，参数2:存储的数据
	public boolean saveData(String key, String value) {
		// Any exception is printed and swallowed, and the method still returns true.
		try {
			SharedPreferences.Editor userinfoeditor = usersetting.edit();
			userinfoeditor.putString(key, value);
			userinfoeditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	// 获取某个SharedPreferences值
	public String getData(String key, String defaultvalue) {

		// Returns defaultvalue when the key has never been saved.
		return usersetting.getString(key, defaultvalue);

	}
}
