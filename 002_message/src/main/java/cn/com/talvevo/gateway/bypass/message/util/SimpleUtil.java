/*
 * Timestamps and random identifiers for messages.
 */
package cn.com.talvevo.gateway.bypass.message.util;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 描述：报文用到的时间与随机串
 * SimpleUtil
 */
public class SimpleUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 当前UTC时间（加上offsetSeconds秒），格式如 2024-01-31T08:00:00Z
     */
    public static String getUTCTime(int offsetSeconds) {
        // A new formatter is created on each call, because SimpleDateFormat is not safe to share
        // between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The 1000L makes the product a long, so large offsets do not overflow int.
        return format.format(new Date(System.currentTimeMillis() + offsetSeconds * 1000L));
    }

    /**
     * 随机请求标识：下划线开头，后跟32位十六进制字符
     */
    public static String createRandomStr() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder s = new StringBuilder("_");
        for (byte b : bytes) {
            // & 0xff turns a negative byte such as -1 into 255, so every byte prints as exactly
            // two hex digits.
            s.append(String.format("%02x", b & 0xff));
        }
        return s.toString();
    }
}
