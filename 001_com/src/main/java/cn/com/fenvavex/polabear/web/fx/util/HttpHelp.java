/*
 * Helpers for calling the platform over HTTP. platformUrl gives the base address, http fetches a
 * URL as trimmed UTF-8 text, jsonTranscoding encodes a JSON argument for such a URL, and
 * objectTojsonStr fills in a Result and serializes it as the JSON reply.
 */
package cn.com.fenvavex.polabear.web.fx.util;

import cn.com.fenvavex.polabear.web.fx.result.Result;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.sf.json.JSONObject;

/**
 * 访问平台接口及组装返回结果的工具类
 */
public class HttpHelp {

	/**
	 * 平台（F+）服务地址，系统属性 fx.platform.url，默认本机
	 */
	public static String platformUrl() {
		return System.getProperty("fx.platform.url", "http://127.0.0.1:8080");
	}

	/**
	 * GET 访问地址，返回响应内容（UTF-8）
	 */
	public static String http(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// A status of 400 or above reads the error body instead. That stream may be null,
			// which yields an empty string, and in either case the text is returned with no
			// exception raised for the status.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				try (InputStream is = in) {
					byte[] buf = new byte[4096];
					for (int n; (n = is.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				}
			}
			return out.toString("UTF-8").trim();
		} catch (IOException e) {
			// I/O failures become an unchecked IllegalStateException that names the URL.
			throw new IllegalStateException("访问" + url + "失败：" + e, e);
		}
	}

	/**
	 * 设置结果及说明，返回结果的json串
	 */
	public static String objectTojsonStr(Result result, boolean flag, String explain) {
		result.setResult(flag);
		result.setResultExplain(explain);
		// Changes the passed Result before serializing it, so the caller's object keeps the new
		// flag and explanation.
		return JSONObject.fromObject(result).toString();
	}

	/**
	 * json串转码，用作地址参数
	 */
	public static String jsonTranscoding(String json) {
		try {
			// Form-encodes with UTF-8, so {"a":1} becomes %7B%22a%22%3A1%7D and a space becomes +.
			return URLEncoder.encode(json, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
