/*
 * Shares toHex with MD5Helper, so names and file ids come out in the same hex form.
 */
package com.talvefen.fplus.common.lock;

import java.security.MessageDigest;

/**
 * 把JID等字符串变成固定、可作文件名的名字（UTF-8的MD5，32位小写十六进制），用于头像缓存文件。
 */
public class EncryptDecrypt {

	public static String encrypt(String text) {
		try {
			// A null text hashes as the string "null".
			return MD5Helper.toHex(MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
