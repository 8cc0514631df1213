/*
 * Shows short toasts from text or a string resource using the context from BaseApplication, so
 * callers need no context of their own.
 */
package com.telrevo.app.tools;

import android.widget.Toast;

import com.elterix.libcore.base.BaseApplication;

/**
 * Toast工具类, 使用application context
 */
public final class ToastUtil {

	public static void show(String text) {
		Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT).show();
	}

	public static void show(int resId) {
		Toast.makeText(BaseApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
	}
}
