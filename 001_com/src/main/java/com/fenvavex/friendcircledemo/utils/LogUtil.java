/*
 * Writes info messages to logcat under the fixed tag "friendcircle".
 */
package com.fenvavex.friendcircledemo.utils;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "friendcircle";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
