/*
 * Stores and reads string values in one private SharedPreferences store named app_preferences.
 */
package com.elterix.libcore.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取工具类
 */
public final class PreferenceUtils {
	private static final String PREFERENCE_NAME = "app_preferences";

	private static SharedPreferences getPreferences(Context context) {
		// Going through the application context makes every caller's context resolve to the same
		// store.
		return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveStringValue(Context context, String key, String value) {
		// commit writes synchronously on the calling thread, and its boolean result is discarded.
		getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 未保存的key返回""
	 */
	public static String readStringValue(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}
}
