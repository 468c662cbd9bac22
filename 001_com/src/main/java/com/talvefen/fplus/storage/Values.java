/*
 * Provides the app's folders under one root on external storage and reads pictures from disk at
 * reduced size. Each folder getter goes through dir, so the folder exists by the time its path is
 * returned. getFitBitmap and getImageThumbnail both read the picture's bounds first and then
 * decode with a sample size.
 */
package com.talvefen.fplus.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;

import com.talvefen.fplus.common.ImageTools;

import java.io.File;
import java.io.IOException;

/**
 * 本地存储目录（外部存储下的OCS目录）和图片读取。取目录的方法会先建好该目录。
 */
public class Values {
	/** 根目录，以"/"结尾 */
	public static final String OCS_WISHA_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/OCS/";

	/** getFitBitmap解出的图片宽高不超过这个值 */
	private static final int FIT_SIZE = 1024;

	/** 头像缓存目录 */
	public static String getBitmapCachePath() {
		return dir("cache/");
	}

	/** 文件（导出的聊天记录等）保存目录 */
	public static String getFileSavePath() {
		return dir("file/transfile/");
	}

	/** 拍照等图片保存目录 */
	public static String getImageSavePath() {
		return dir("image/");
	}

	/** 发送图片的临时目录 */
	public static String getTransPictureSavePath() {
		return dir("file/transpic/");
	}

	/** 语音保存目录 */
	public static String getTransPptSavePath() {
		return dir("file/transppt/");
	}

	/**
	 * Runs on every getter call, so a folder deleted while the app runs is created again on the
	 * next call.
	 */
	private static String dir(String sub) {
		String path = OCS_WISHA_ROOT_PATH + sub;
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path;
	}

	/**
	 * 建立文件（连同所在目录），已存在则直接返回。
	 */
	public static File createNewFile(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// A file that already exists is returned untouched, not emptied.
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/**
	 * 读出图片，按宽高不超过1024缩小采样；文件不存在或不是图片时返回null。
	 */
	public static Bitmap getFitBitmap(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// The sample size halves the picture until both sides are at most 1024. A 4000x3000
		// picture tries 1, 2 and 4 and is decoded at 1000x750. A file the decoder cannot read
		// leaves the sizes at -1, so the sample stays 1 and the second decode returns null.
		while (options.outWidth / options.inSampleSize > FIT_SIZE || options.outHeight / options.inSampleSize > FIT_SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 图片的缩略图，宽width高height（居中裁剪）；读不出图片时返回null。
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		if (imagePath == null || !new File(imagePath).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inSampleSize = ImageTools.calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap == null) {
			return null;
		}
		// The sampled bitmap is scaled and centre-cropped to exactly width by height, and
		// OPTIONS_RECYCLE_INPUT frees the intermediate bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
