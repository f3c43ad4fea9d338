package com.lanmerix.lib;

import android.util.Log;

/**
 * Writes to the Android log while logging is on; ShowLog turns it on or off.
 */
public class ecLogUtil {
	private static boolean mShowLog = false;

	public static void ShowLog(boolean show) {
		mShowLog = show;
	}

	public static void ecLogInfo(String tag, String msg) {
		if (mShowLog) Log.i(tag, msg);
	}

	public static void ecLogDebug(String tag, String msg) {
		if (mShowLog) Log.d(tag, msg);
	}

	public static void ecLogError(String tag, String msg) {
		if (mShowLog) Log.e(tag, msg);
	}
}
