/*
 * Ends the app by killing its own process, which skips the normal activity teardown.
 */
package com.telrevo.app.tools;

import android.os.Process;

public final class AppUtils {

	/**
	 * 结束应用进程
	 */
	public static void exitApp() {
		Process.killProcess(Process.myPid());
	}
}
