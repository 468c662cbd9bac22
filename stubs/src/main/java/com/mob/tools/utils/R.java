/*
 * Stand-in for the mob.com tools library that ShareSDK brings: only the member the app calls.
 */
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class R {
	/** The app's cache folder (or the named folder in it), created, with a trailing slash. */
	public static String getCachePath(Context context, String category) {
		File dir = category == null ? context.getCacheDir() : new File(context.getCacheDir(), category);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
