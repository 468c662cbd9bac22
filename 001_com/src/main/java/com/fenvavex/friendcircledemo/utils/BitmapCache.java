/*
 * Declares only the callback through which a finished bitmap load reports the target ImageView,
 * the bitmap and any caller-supplied parameters.
 */
package com.fenvavex.friendcircledemo.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Bitmap loading callbacks for the picture picker grid.
 */
public class BitmapCache {

	/**
	 * Called with the loaded bitmap for imageView; params carry what the request was made with.
	 */
	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}
}
