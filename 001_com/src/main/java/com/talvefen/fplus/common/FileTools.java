/*
 * Static helpers for files about to be sent: a MIME type looked up from the extension, a check
 * against a 10 MB limit, the size in bytes or as text, and a digits-only test. Only names and
 * sizes are read, never file content.
 */
package com.talvefen.fplus.common;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 文件大小、类型相关的工具。
 */
public class FileTools {
	/** 可发送文件的最大字节数：10M */
	private static final long MAX_SEND_SIZE = 10L * 1024 * 1024;

	private static final String[][] MIME_TYPES = {
			{ "jpg", "image/jpeg" }, { "jpeg", "image/jpeg" }, { "png", "image/png" }, { "gif", "image/gif" },
			{ "bmp", "image/bmp" }, { "mp3", "audio/mpeg" }, { "amr", "audio/amr" }, { "wav", "audio/x-wav" },
			{ "mp4", "video/mp4" }, { "3gp", "video/3gpp" }, { "txt", "text/plain" }, { "htm", "text/html" },
			{ "html", "text/html" }, { "xml", "text/xml" }, { "pdf", "application/pdf" },
			{ "doc", "application/msword" }, { "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ "xls", "application/vnd.ms-excel" }, { "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ "ppt", "application/vnd.ms-powerpoint" }, { "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ "zip", "application/zip" }, { "rar", "application/x-rar-compressed" }, { "apk", "application/vnd.android.package-archive" } };

	/**
	 * 按扩展名取文件的MIME类型，未知时为"*\/*"。
	 */
	public static String getMIMEType(File file) {
		String name = file.getName();
		// lastIndexOf takes the final extension, so "a.tar.zip" gives "zip". A name without a dot
		// goes straight to the wildcard.
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			// Locale.ENGLISH keeps lowercasing stable under other default locales, so "PNG"
			// matches "png".
			String ext = name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
			for (String[] t : MIME_TYPES) {
				if (t[0].equals(ext)) {
					return t[1];
				}
			}
		}
		return "*/*";
	}

	/**
	 * 检查文件能否发送：文件不存在或大小未知返回1，大于10M返回-1，否则返回0。
	 */
	public static int ifBeyondFileSize(String path) {
		File file = new File(path);
		// isFile is false both for a missing path and for a directory, and both count as not
		// sendable.
		if (!file.isFile()) {
			return 1;
		}
		// Exactly 10485760 bytes still passes; one byte more gives -1.
		return file.length() > MAX_SEND_SIZE ? -1 : 0;
	}

	/** 文件大小（格式化文本） */
	public static String getFileSize(String path) {
		return formatFileSize(getFileSizeLong(path));
	}

	/** 文件大小（字节），文件不存在时为0 */
	public static long getFileSizeLong(String path) {
		return new File(path).length();
	}

	/** 是否全为数字 */
	public static boolean isNumeric(String str) {
		// Null and empty are not numeric. Character.isDigit also accepts non-ASCII digits.
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 字节数转为文本：1023 为"1023B"，1536 为"1.50KB"，以此类推到GB。
	 */
	public static String formatFileSize(long size) {
		// Above bytes, two decimals are always printed, and DecimalFormat uses the default
		// locale's decimal separator.
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			// Rounding can reach the next unit's value: 1048575 bytes is 1023.999 KB and prints
			// "1024.00KB".
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
