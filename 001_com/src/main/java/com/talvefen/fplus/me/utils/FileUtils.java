/*
 * Keeps compressed picture copies in one folder on external storage. saveBitmap writes each copy
 * as a JPEG named after picName, creating the folder first if needed. deleteDir removes the
 * folder's files and then the folder.
 */
package com.talvefen.fplus.me.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The folder where compressed copies of picked pictures are kept until they are uploaded.
 */
public class FileUtils {

	/**
	 * Fixed once, when the class loads.
	 */
	public static final String SDPATH = Environment.getExternalStorageDirectory() + "/fplus_photo/";

	/**
	 * Saves bm as SDPATH/picName.JPEG and returns that file; null if bm is null or cannot be
	 * written.
	 */
	public static File saveBitmap(Bitmap bm, String picName) {
		if (bm == null) {
			return null;
		}
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File f = new File(dir, picName + ".JPEG");
		try {
			FileOutputStream out = new FileOutputStream(f);
			// Quality is 90 of 100; an existing file with the same name is overwritten.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			return f;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Deletes the files in SDPATH and the folder itself.
	 */
	public static void deleteDir() {
		File dir = new File(SDPATH);
		if (!dir.exists() || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		dir.delete();
	}
}
