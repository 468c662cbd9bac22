/*
 * Both overloads forward the path, the text params and one or several files to the common
 * HttpUtils.post and return its boolean. Any exception it throws reaches the caller.
 */
package com.fenvavex.friendcircledemo.utils;

import java.util.Map;

/**
 * Multipart upload of pictures to the fx module's uploadFile.action: the params go as text parts,
 * the file as the "file" part. True when the server answers 200.
 */
public class HttpUtils {

	public static boolean post(String path, Map<String, String> params, FormFile file) throws Exception {
		return com.talvefen.fplus.common.HttpUtils.post(path, params, file);
	}

	public static boolean post(String path, Map<String, String> params, FormFile[] files) throws Exception {
		return com.talvefen.fplus.common.HttpUtils.post(path, params, files);
	}
}
