/*
 * Writes bitmaps to disk as JPEG at the highest quality setting and reads them back. save and
 * restoreBitmap build the same path from the cache directory in Values and the username passed
 * through EncryptDecrypt.encrypt, so a cached image is found again only if encrypt returns the
 * same text for that name. saveTransPic writes under a separate directory and returns the path it
 * used.
 */
package com.talvefen.fplus.storage;

import android.graphics.Bitmap;

import com.talvefen.fplus.common.lock.EncryptDecrypt;

import java.io.FileOutputStream;

public class Cache {
	
	/**
	 * 图片缓存
	 * @param username
	 * @param bitmap
	 */
	public static void save(String username, Bitmap bitmap) throws Exception{
		FileOutputStream fos = new FileOutputStream(Values.getBitmapCachePath()+EncryptDecrypt.encrypt(username)+".jpg");
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.close();
	}
	
	/**
	 * 根据用户名获取Bitmap
	 * @param username
	 * @return
	 */
	public static Bitmap restoreBitmap(String username) throws Exception{
		Bitmap bitmap = Values.getFitBitmap(Values.getBitmapCachePath()+EncryptDecrypt.encrypt(username)+".jpg");
		return bitmap;
	}
	
	/**
	 * 临时图片缓存
	 * @param name
	 * @param bitmap
	 * @return 保存路径
	 */
	public static String saveTransPic(String name,Bitmap bitmap) throws Exception{
		// The same name gives the same path, and FileOutputStream truncates an existing file, so a
		// second save replaces the first.
		String path = Values.getTransPictureSavePath()+"sendpic_"+name+".jpg";
		FileOutputStream fos = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.close();
		return path;
	}
	
}
