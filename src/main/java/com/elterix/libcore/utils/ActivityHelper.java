/*
 * Starts an activity of the given class from a context, optionally with a bundle of extras.
 */
package com.elterix.libcore.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * activity跳转工具类
 */
public final class ActivityHelper {

	public static void startActivity(Context context, Class<?> clazz) {
		startActivity(context, clazz, null);
	}

	public static void startActivity(Context context, Class<?> clazz, Bundle extras) {
		Intent intent = new Intent(context, clazz);
		// A null bundle skips putExtras, so the intent carries no extras.
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}
}
