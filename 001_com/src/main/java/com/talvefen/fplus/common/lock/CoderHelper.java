/*
 * encrypt and decrypt only match when they get the same key string, because both derive the AES
 * key through secretKey. A fresh random IV makes two encryptions of the same text differ, so
 * stored values cannot be compared by equality.
 */
package com.talvefen.fplus.common.lock;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加密保存的账号、密码等：AES/CBC/PKCS5Padding，密钥为key字符串SHA-256摘要的前16字节，
 * 随机IV放在密文前，整体以Base64文本保存。用同一个key才能解开。
 */
public class CoderHelper {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	public static String encrypt(String data, String key) throws Exception {
		byte[] iv = new byte[16];
		// A new IV is made on each call. It is not secret and travels in front of the ciphertext.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(data.getBytes("UTF-8"));
		byte[] out = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(body, 0, out, iv.length, body.length);
		// NO_WRAP here matches the NO_WRAP used when decrypt decodes.
		return android.util.Base64.encodeToString(out, android.util.Base64.NO_WRAP);
	}

	/**
	 * 解密encrypt的结果，没有保存的值（空）原样返回。不是encrypt生成的文本或key不同时抛出异常。
	 */
	public static String decrypt(String data, String key) throws Exception {
		if (data == null || data.length() == 0) {
			return data;
		}
		byte[] in = android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
		// 32 is the 16-byte IV plus one 16-byte block, the shortest output encrypt can produce,
		// since PKCS5 pads even empty text to a full block.
		if (in.length < 32) {
			throw new IllegalArgumentException("not an encrypted value");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, 16));
		return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
	}

	private static SecretKeySpec secretKey(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		// AES-128: only the first 16 of the 32 digest bytes are used.
		return new SecretKeySpec(digest, 0, 16, "AES");
	}
}
