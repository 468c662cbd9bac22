/*
 * Lazily created singleton that groups the device's MediaStore pictures into albums. init must run
 * before getImagesBucketList, because the query uses the ContentResolver that init stores. Each
 * call queries again and builds new ImageBucket and ImageItem objects, so callers may change
 * selection flags without affecting other lists.
 */
package com.talvefen.fplus.me.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.talvefen.fplus.bean.ImageBucket;
import com.talvefen.fplus.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from MediaStore, grouped by album (bucket).
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver cr;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Keeps the first resolver; later calls do nothing. Callers pass the application context.
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * The albums that hold at least one picture file that exists, newest pictures first.
	 */
	public List<ImageBucket> getImagesBucketList() {
		// A LinkedHashMap keeps albums in first-seen order. Because rows come newest first, albums
		// are ordered by their newest picture.
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor yields an empty list rather than an error.
		if (cur == null) {
			return new ArrayList<ImageBucket>();
		}
		try {
			while (cur.moveToNext()) {
				String path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				// Skips rows whose path is null or whose file is gone, so such pictures are not
				// listed or counted.
				if (path == null || !new File(path).exists()) {
					continue;
				}
				String bucketId = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
				ImageBucket bucket = buckets.get(bucketId);
				// The first picture seen for a bucket ID creates the album and takes its display
				// name from that row. For rows A (album X), B (album Y), C (album X), newest
				// first, the result is X with A and C, then Y with B.
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
				item.imagePath = path;
				bucket.imageList.add(item);
				// Counts only kept pictures, so count always equals imageList.size().
				bucket.count++;
			}
		} finally {
			// Closing in finally also frees the cursor when getColumnIndexOrThrow throws.
			cur.close();
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
