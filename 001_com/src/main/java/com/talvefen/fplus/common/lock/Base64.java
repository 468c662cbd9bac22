/*
 * Wraps android.util.Base64 decoding with the DEFAULT flag.
 */
package com.talvefen.fplus.common.lock;

/**
 * Base64文本（如服务器返回的头像）解码为字节。
 */
public class Base64 {

	public static byte[] decode(String data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
