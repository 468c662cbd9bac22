/*
 * Makes random 8-digit group numbers from one shared SecureRandom.
 */
package cn.com.fenvavex.polabear.web.fx.util;

import java.security.SecureRandom;

/**
 * 随机串
 */
public class StringRandom {

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 随机的8位数字群号（首位不为0），调用方自行判断是否已被占用
	 */
	public static String getStringRandomByGroupedId() {
		// nextInt gives 0 to 89999999, so the result always runs from 10000000 to 99999999.
		return String.valueOf(10000000 + RANDOM.nextInt(90000000));
	}
}
