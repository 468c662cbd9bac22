/*
 * Reads width, height in pixels and density from the context's DisplayMetrics, fetched on every
 * call rather than stored.
 */
package com.talvefen.fplus.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高（像素）和密度。
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return metrics(context).heightPixels;
	}

	public static float getScreenDensity(Context context) {
		return metrics(context).density;
	}

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
