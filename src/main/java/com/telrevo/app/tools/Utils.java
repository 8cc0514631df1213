/*
 * Provides a network availability check and a process-wide guard against rapid repeat clicks.
 */
package com.telrevo.app.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class Utils {
	private static final long DOUBLE_CLICK_INTERVAL = 500;
	private static long lastClickTime;

	/**
	 * 两次点击间隔小于500ms时为快速重复点击
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// Each call records its time even when flagged. Clicks at 0, 300 and 600 ms are therefore
		// all fast after the first, since each gap is 300.
		boolean fast = time - lastClickTime < DOUBLE_CLICK_INTERVAL;
		lastClickTime = time;
		return fast;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// No connectivity service and no active network both count as offline.
		return info != null && info.isConnected();
	}
}
