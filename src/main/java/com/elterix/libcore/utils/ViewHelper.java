/*
 * Registers one page object as the click listener of several views.
 */
package com.elterix.libcore.utils;

import android.view.View;

/**
 * view工具类
 */
public final class ViewHelper {

	/**
	 * page为实现了View.OnClickListener的activity或fragment
	 */
	public static void addOnClickListener(Object page, View... views) {
		// The cast throws ClassCastException when page does not implement View.OnClickListener.
		// Null entries in views are skipped.
		View.OnClickListener listener = (View.OnClickListener) page;
		for (View view : views) {
			if (view != null) {
				view.setOnClickListener(listener);
			}
		}
	}
}
