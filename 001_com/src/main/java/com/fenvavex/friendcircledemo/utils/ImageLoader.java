/*
 * Returns one shared instance, created on the first getInstance call.
 */
package com.fenvavex.friendcircledemo.utils;

import android.widget.ImageView;

/**
 * Loads local pictures into image views for the picture picker grid. The loading itself is handed
 * on to universal-image-loader, whose thread pool and queue are set up by the application.
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader mInstance;

	public static ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new ImageLoader();
		}
		return mInstance;
	}

	/**
	 * Shows the picture file at path in imageView.
	 */
	public void loadImage(String path, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + path, imageView);
	}
}
