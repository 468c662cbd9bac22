/*
 * One static map shared by all code in the process; GalleryAdapter reads and fills it by picture
 * path.
 */
package com.talvefen.fplus.activity.imagetransfer;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 图片缓存：按图片路径保存已读出的图片，内存不足时可被回收。
 */
public class ImageCache {
	public static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
}
