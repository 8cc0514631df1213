/*
 * Caches the display's pixel width, pixel height and density in static fields. The fields stay
 * zero until init is called.
 */
package com.elterix.libcore.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息
 */
public final class ScreenUtils {
	public static int screenWidth;
	public static int screenHeight;
	public static float density;

	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;
	}
}
