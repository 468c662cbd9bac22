/*
 * Shows short toasts from any thread.
 */
package com.fenvavex.friendcircledemo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * Shows a short toast. Callers also use it from worker threads, where the toast is posted to
	 * the main thread.
	 */
	public static void showShort(final Context context, final CharSequence message) {
		// Equal loopers mean the caller already runs on the main thread, so the toast is shown at
		// once; otherwise it is built and shown inside a Runnable posted to the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
